/*
 * Interprets compiled script files. load reads a binary .sc stream into per-line command codes
 * with string and integer argument arrays, and caches the result by file key. register adds a
 * Script to a shared list and runs it at once. Each later runAll call resumes every registered
 * script at its pc: run first returns early while a timer, dialog, option menu, scene, view
 * change, resource load, widget move or focus scroll is pending, then dispatches one line (several
 * in repeat mode) to the command methods below. Commands steer control by setting pc one below the
 * wanted line, because run always increments it afterwards.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Implements ScriptCommands, whose commandNames, stringArgCounts and intArgCounts tables are
 * indexed by the command code that load reads for each line.
 */
public final class ScriptRunner implements ScriptCommands {
    /**
     * Set by the constructor, and register runs scripts through it, so a ScriptRunner must be
     * constructed before any script is registered.
     */
    private static ScriptRunner instance;

    /**
     * Game core whose view rectangle, world, sound, shop and state the commands read and change.
     */
    private GameCore screen;
    private CommandHandler listener;// 脚本扩展接口

    /**
     * Scripts currently registered, shared by all instances; register adds to it and run removes a
     * script once it has stopped.
     */
    private static Vector scripts = new Vector();
    /**
     * Operand stack for commands 61 to 63: 61 pushes a parsed integer, 62 pops it into a new
     * local, and 63 pops a line number to jump to. One stack serves every script this runner
     * executes.
     */
    private Stack valueStack = new Stack();

    /**
     * Parsed scripts keyed by file name including the .sc suffix; a hit returns the same Script
     * object whatever owner or repeat flag is passed to load.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Widget last chosen by a widget command; while it has a nonzero dx or dy or reports that it
     * is moving, run holds every non-stepping script on its current line.
     */
    private Widget currentWidget;

    /**
     * Sprite sheet that blocks non-stepping scripts until isDone returns true; addSprite and
     * addTimedEvent set it when their wait flag is nonzero.
     */
    private SpriteSheet pendingResource;

    /**
     * Scene from the last scene command; run waits while its playing flag is set, then clears
     * this field.
     */
    private SceneData currentScene;

    /**
     * Seeds the predefined global variables before publishing this runner as the static instance
     * that register uses.
     */
    public ScriptRunner(GameCore screen) {
        this.screen = screen;
        initVariables();
        instance = this;
    }

    /**
     * Makes sure every name in VarNames.names and CalcNames.names has a global Variable. A name
     * that MidiPlayer.findNamedObject cannot resolve gets a new one with value 0 in
     * GameConfig.variables, while existing ones keep their values, so calling this again does not
     * reset them.
     */
    public static void initVariables() {
        Variable var;
        for (int i = 0; i < VarNames.names.length; i++) {
            if ((var = MidiPlayer.findNamedObject(VarNames.names[i])) == null) {
                var = new Variable(VarNames.names[i], 0);
                GameConfig.variables.put(VarNames.names[i], var);
            }
        }
        for (int i = 0; i < CalcNames.names.length; i++) {
            if ((var = MidiPlayer.findNamedObject(CalcNames.names[i])) == null) {
                var = new Variable(CalcNames.names[i], 0);
                GameConfig.variables.put(CalcNames.names[i], var);
            }
        }
    }

    /**
     * Adds the script only if the Vector does not already contain it, compared with equals. It
     * marks the script running, lets it prepare, and executes it immediately through the static
     * instance instead of waiting for the next runAll.
     */
    public static void register(Script script) {
        if (!scripts.contains(script)) {
            script.running = true;
            script.prepare();
            scripts.addElement(script);
            instance.run(script);
            // If that first run already ended the script, GameConfig.waiting becomes true;
            // otherwise it stays false.
            GameConfig.waiting = !script.running;
        } else {
            if (Debug.enabled) {
                System.out.println("script have been reg-ed already");
            }
        }
    }

    /**
     * Stops every registered script and empties the cache, so that the next load of any key reads
     * its file again.
     */
    public static void clearCache() {
        scripts.removeAllElements();
        cache.clear();
    }

    /**
     * Returns the cached Script for key, or parses the stream from ImageUtil.openStream. The
     * layout is a short line count, then for each line a short command code followed by its
     * arguments, then three sections each prefixed by a short count: labels, global variables and
     * script-local variables.
     */
    public static Script load(String key, Widget owner, boolean repeat) {
        Script script = null;
        final String SC_EXT = ".sc";

        // Callers may pass the key with or without the extension; both forms share one cache
        // entry, for example intro and intro.sc.
        if (!key.endsWith(SC_EXT)) {
            key = key + SC_EXT;
        }

        if (cache.containsKey(key)) {
            return (Script) cache.get(key);
        }

        try {
            script = new Script(owner);
            script.repeat = repeat;

            if (Debug.enabled) {
                System.out.println(key);
            }
            DataInputStream dis = ImageUtil.openStream(key);
            // commands, intArgs and strings are all sized by this count and indexed by line
            // number, the same number pc holds while running.
            short nLine = dis.readShort();
            script.lineCount = nLine;
            script.commands = new short[nLine];
            script.intArgs = new int[nLine][];
            script.strings = new String[nLine][];
            for (int i = 0; i < nLine; i++) {
                short k = dis.readShort();
                if (Debug.enabled) {
                    System.out.println("line=" + i + " " + commandNames[k]);
                }
                script.commands[i] = k;
                // The per-command tables give how many string and int arguments a code takes, and
                // -1 marks a count stored as an int in the stream. Both counts come before any
                // argument. For table entries -1 and 2, the stream supplies an int such as 3, then
                // readArgs reads three UTF strings and two ints.
                int m = stringArgCounts[k];
                int n = intArgCounts[k];
                if (Debug.enabled) {
                    System.out.println(" cmd var " + m + " " + n);
                }
                if (m == -1) {
                    m = dis.readInt();
                }
                script.strings[i] = new String[m];
                if (n == -1) {
                    n = dis.readInt();
                }
                script.intArgs[i] = new int[n];
                readArgs(script, i, dis);
            }
            // Each label record is a UTF name, a scope byte and a short line index, stored in
            // script.labels under its name; a later duplicate name replaces the earlier one.
            short nLabel = dis.readShort();
            for (int j = 0; j < nLabel; j++) {
                String labelName = dis.readUTF();
                byte scopeType = dis.readByte();
                short index = dis.readShort();
                script.labels.put(labelName, new Label(labelName, scopeType,
                        index));
            }
            // Variables in this section go into the global GameConfig.variables table, replacing
            // any entry of the same name, and also into the script's own list.
            nLabel = dis.readShort();
            for (int j = 0; j < nLabel; j++) {
                String labelName = dis.readUTF();
                int value = dis.readInt();
                Variable newVar = new Variable(labelName, value);
                GameConfig.variables.put(labelName, newVar);
                script.variables.addElement(newVar);
            }
            // These variables are kept only in the script's list and are not reachable through
            // GameConfig.variables.
            nLabel = dis.readShort();
            for (int j = 0; j < nLabel; j++) {
                String labelName = dis.readUTF();
                int value = dis.readInt();
                script.variables.addElement(new Variable(labelName, value));
            }
            dis.close();
            // Only a fully read script is cached. When an IOException interrupts reading, the
            // partly filled script is returned uncached, so the next load of the key reads the
            // file again.
            cache.put(key, script);
        } catch (IOException e) {
            // 打开脚本文件失败
        }
        return script;
    }

    /**
     * Fills one line from the stream, using the array lengths load has already set: first all
     * string arguments as UTF, then all int arguments. The order must match the file layout
     * exactly or every later line is misread.
     */
    private static void readArgs(Script script, int index, DataInputStream dis)
            throws IOException {
        for (int j = 0; j < script.strings[index].length; j++) {
            script.strings[index][j] = dis.readUTF();
            if (Debug.enabled) {
                System.out.print(script.strings[index][j] + " ");
            }
        }
        for (int j = 0; j < script.intArgs[index].length; j++) {
            script.intArgs[index][j] = dis.readInt();
            if (Debug.enabled) {
                System.out.print(script.intArgs[index][j] + " ");
            }
        }
        if (Debug.enabled) {
            System.out.println();
        }
    }

    /**
     * Marks the game as waiting before giving each registered script one turn. run sets the flag
     * back to false for any script still running, so it stays true only when none of them is.
     */
    public final void runAll() {
        GameConfig.waiting = true;
        for (int i = 0; i < scripts.size(); i++) {
            Script script = (Script) scripts.elementAt(i);
            run(script);
            // A script that run took off the list must not cost the next one its turn.
            if (i < scripts.size() && scripts.elementAt(i) != script) {
                i--;
            }
        }
    }

    /**
     * Executes script from its pc until it stops, blocks on a pending condition, or finishes one
     * line outside repeat mode. Once running is false the loop is skipped, the script is removed
     * from the list and its variables are cleared, so a script that stopped during one call is
     * removed on the next.
     */
    private void run(Script script) {
        while (script.running) {
            GameConfig.waiting = false;
            if (script.pc >= script.lineCount - 1) {
                script.running = false;
                if (Debug.enabled) {
                    System.out.println("脚本结束");
                }
                return;
            }
            script.running = true;
            // Each call takes 50 off the remaining delay and keeps waiting while the result is
            // zero or more. A delay of 100 gives 50 and then 0 on two waiting calls, and -50 on
            // the third call, which resumes.
            if (script.delayed) {
                script.delay -= 50;
                if (script.delay >= 0) {
                    return;
                }
                script.delayed = false;
            }
            // Stepping scripts skip every gate below, so they keep executing while dialogs,
            // scenes, view changes, resources, widget moves and focus scrolls are pending.
            if (!script.stepping) {
                // Each gate returns without advancing pc, so the same line is tried again on the
                // next call.
                if (GameConfig.dialogWait || GameConfig.optionsWait || GameConfig.screenWait) {
                    return;
                }
                if (currentScene != null) {
                    if (currentScene.playing) {
                        return;
                    }
                    currentScene = null;
                }
                // Any difference between the view rectangle and its target, such as one set by
                // command 72, holds the script until the two agree.
                if (screen.viewLeft != screen.targetLeft || screen.viewTop != screen.targetTop
                        || screen.viewRight != screen.targetRight || screen.viewBottom != screen.targetBottom) {
                    return;
                }
                // A completed resource is released here, so later lines do not wait on it again.
                if (pendingResource != null) {
                    if (!pendingResource.isDone()) {
                        return;
                    }
                    pendingResource = null;
                }
                if (currentWidget != null) {
                    if (currentWidget.dx != 0 || currentWidget.dy != 0
                            || currentWidget.isMoving()) {
                        return;
                    }
                }
                // A pending focus move is consumed here in steps instead of running a line, and
                // the script stays on its line until both counters reach 0.
                if (GameConfig.focusMoveX != 0 || GameConfig.focusMoveY != 0) {
                    // scroll the viewport by up to 10 pixels per axis towards the focus target
                    Viewport viewport = screen.world.viewport;
                    // Each call moves each axis by at most 10 steps of one. The counter shrinks
                    // even when the scroll is clamped to 0 .. mapWidth - screenWidth (or the
                    // height range), so a move towards an edge still finishes. A focusMoveX of 25
                    // needs three calls: 15, then 5, then 0.
                    for (int i = 0; i < 10; i++) {
                        if (GameConfig.focusMoveX > 0) {
                            GameConfig.focusMoveX--;
                            if (viewport.scrollX < viewport.mapWidth - GameConfig.width) {
                                viewport.scrollX++;
                            }
                        } else if (GameConfig.focusMoveX < 0) {
                            GameConfig.focusMoveX++;
                            if (viewport.scrollX > 0) {
                                viewport.scrollX--;
                            }
                        }
                        if (GameConfig.focusMoveY > 0) {
                            GameConfig.focusMoveY--;
                            if (viewport.scrollY < viewport.mapHeight - GameConfig.height) {
                                viewport.scrollY++;
                            }
                        } else if (GameConfig.focusMoveY < 0) {
                            GameConfig.focusMoveY++;
                            if (viewport.scrollY > 0) {
                                viewport.scrollY--;
                            }
                        }
                    }
                    viewport.dirty = true;
                    viewport.following = false;
                    return;
                }
            }

            // Command codes index commandNames and the dispatch below; a code with no case here,
            // such as 25, does nothing and pc still advances past it.
            short cmd = script.commands[script.pc];
            if (Debug.enabled) {
                System.out.println("run. cmd " + script.pc + " "
                        + commandNames[cmd] + " " + script.toString());
            }
            switch (cmd) {
                // Defines or overwrites a global: an existing Variable found by
                // MidiPlayer.findObject is set, otherwise a new one is stored in
                // GameConfig.variables.
                case 0:
                    String id = script.stringArg(0);
                    int i = script.intArg(0);
                    Variable field = MidiPlayer.findObject(script, id);
                    if (field == null) {
                        field = new Variable(id, i);
                        GameConfig.variables.put(id, field);
                    } else {
                        field.set(i);
                    }
                    if (Debug.enabled) {
                        System.out.println("def " + id + " " + i);
                    }
                    break;

                case 1:
                    // Each conditional jump takes a name, a comparison value and a target line;
                    // jumpIfLessOrEqual shows the lookup order they all share.
                    jumpIfNotEqual(script);
                    break;

                case 2:
                    jumpIfLessOrEqual(script);
                    break;

                case 3:
                    jumpIfGreaterOrEqual(script);
                    break;

                case 4:
                    // The whole string argument list of the current line is the postfix
                    // expression, with the target name first.
                    evaluate(script, script.strings[script.pc]);
                    break;

                case 5:
                    setWidgetPosition(script);
                    break;

                case 6:
                    selectWidget(script);
                    break;

                case 7:
                    setWidgetWidth(script);
                    break;

                case 8:
                    moveWidget(script);
                    break;

                case 9:
                    showDialog(script);
                    break;

                case 10:
                    // Commands 10, 12, 16 and 18 only clear a global wait flag; clearing
                    // dialogWait, screenWait or optionsWait lets non-stepping scripts pass the
                    // gates at the top of run again.
                    GameConfig.dialogWait = false;
                    break;

                case 11:
                    MidiPlayer.openScene(screen, script);
                    break;

                case 12:
                    GameConfig.screenWait = false;
                    break;

                case 13:
                    startTimer(script);
                    break;

                case 14:
                    gotoLine(script);
                    break;

                case 15:
                    showOptions(script);
                    break;

                case 16:
                    GameConfig.optionsWait = false;
                    break;

                case 17:
                    showChoice(script);
                    break;

                case 18:
                    GameConfig.eventWait = false;
                    break;

                case 19:
                    scanKey(script);
                    break;

                case 20:
                    claimTask(script);
                    break;

                case 21:
                    finishTask(script);
                    break;

                case 22:
                    unsupported(script);
                    break;

                case 23:
                    placeObject(script);
                    break;

                case 24:
                    spawnObject(script);
                    break;

                case 26:
                    moveFocus(script);
                    break;

                case 27:
                    loadMap(script);
                    break;

                case 28:
                    setWidgetHeight(script);
                    break;

                case 30:
                    randomize(script);
                    break;

                case 65:
                    nop(script);
                    break;

                case 31:
                    ignoreUnimplementedA(script);
                    break;

                case 32:
                    ignoreUnimplementedB(script);
                    break;

                case 33:
                    MidiPlayer.resetScenes(screen, -1);
                    break;

                case 34:
                    i = script.intArg(0);
                    MidiPlayer.loadSaveGame(screen, i);
                    break;

                case 35:
                    addMessage(script);
                    break;

                case 36:
                    GameCore.refresh();
                    if (Debug.enabled) {
                        System.out.println("不建议使用");
                    }
                    break;

                case 37:
                    openShop(script);
                    break;

                case 38:
                    addSprite(script);
                    break;

                case 39:
                    setItemFlag(script);
                    break;

                case 40:
                    playMusic(script);
                    break;

                case 41:
                    stopSound();
                    break;

                case 42:
                    i = script.intArg(0);
                    boolean s = script.intArg(1) == 0 ? false : true;
                    Widget widget;
                    // Missing widgets are ignored; a nonzero second argument activates the widget
                    // and zero deactivates it.
                    if ((widget = screen.world.viewport.widgets.get(i)) != null) {
                        widget.setActive(s);
                    }
                    break;

                case 43:
                    // Stores the index to follow and turns following back on, which a focus scroll
                    // in run turns off.
                    GameConfig.followTarget = i = script.intArg(0);
                    screen.world.viewport.following = true;
                    break;

                case 44:
                    setElementState(script);
                    break;

                case 45:
                    i = script.intArg(0);
                    // Sends the key code through the normal key handler and updates input at once,
                    // so the simulated press takes effect within this line.
                    screen.keyPressed(i);
                    if (Debug.enabled) {
                        System.out.println("press " + i);
                    }
                    screen.updateInput();
                    break;

                case 46:
                    setWidgetCenter(script);
                    break;

                case 47:
                    abandonTask(script);
                    break;

                case 48:
                    setLayer(script);
                    break;

                case 49:
                    // One argument sets both flags. Nonzero makes the script execute several lines
                    // per call and ignore the gates above; zero returns it to one gated line per
                    // call.
                    boolean stepMode = script.intArg(0) == 0 ? false : true;
                    script.repeat = stepMode;
                    script.stepping = stepMode;
                    break;

                case 50:
                    setTileAt(script);
                    break;

                case 51:
                    loadScene(script);
                    break;

                case 52:
                    // Stops without advancing pc; the script leaves the list on its next run call.
                    script.running = false;
                    return;

                case 53:
                    setElementFlag(script);
                    break;

                case 54:
                    MidiPlayer.setMode16(screen);
                    break;

                case 55:
                    MidiPlayer.notImplemented();
                    break;

                case 56:
                    MidiPlayer.setMode13(screen);
                    break;

                case 57:
                    loadScreenResource(script);
                    break;

                case 58:
                    boolean mode = script.intArg(0) == 0 ? false : true;
                    MidiPlayer.setPaused(screen, mode);
                    break;

                case 59:
                    addTimedEvent(script);
                    break;

                case 60:
                    defineLocal(script);
                    break;

                case 61:
                    id = script.stringArg(0);
                    i = Integer.parseInt(id);
                    // The string argument is parsed as a decimal integer; a non-numeric string
                    // throws NumberFormatException.
                    valueStack.push(new Integer(i));
                    break;

                case 62:
                    id = script.stringArg(0);
                    // Pops a value pushed by an earlier command 61, possibly from another script
                    // because the stack is shared; an empty stack throws EmptyStackException.
                    i = ((Integer) valueStack.pop()).intValue();
                    Variable local = new Variable(id, i);
                    script.locals.addElement(local);
                    script.variables.addElement(local);
                    break;

                case 63:
                    // With nothing on the stack this acts as the end of the script: running
                    // becomes false, pc still advances, and removal happens when the loop next
                    // checks running.
                    if (valueStack.isEmpty()) {
                        script.running = false;
                        if (Debug.enabled) {
                            System.out.println("script end!");
                        }
                        break;
                    }
                    // Otherwise the script records a return through pushReturn and jumps to the
                    // popped line number.
                    script.pushReturn();
                    i = ((Integer) valueStack.pop()).intValue();
                    jumpTo(script, i);
                    break;

                case 66:
                    script.reset();
                    break;

                case 67:
                    // Removes only the entry from the global table; any script list holding the
                    // same Variable keeps it.
                    GameConfig.variables.remove(script.stringArg(0));
                    break;

                case 68:
                    MidiPlayer.setTimers(script.intArg(0), script.intArg(1));
                    break;

                case 69:
                    // Both string arguments are parsed as base-16 numbers, so ff gives 255.
                    MidiPlayer.setBounds(script.intArg(0), Integer.parseInt(script.stringArg(0), 0x10), Integer.parseInt(script.stringArg(1), 0x10));
                    break;

                case 70:
                    boolean enabled = script.boolArg(0);
                    MidiPlayer.setDialogVisible(screen, enabled);
                    break;

                case 71:
                    forwardExtension(script);
                    break;

                case 72:
                    setViewRect(script);
                    break;

                case 73:
                    jumpIfEqual(script);
                    break;

                case 74:
                    stopTask(script);
                    break;

                case 76:
                    jumpIfLess(script);
                    break;

                case 77:
                    jumpIfGreater(script);
                    break;
            }

            // Every executed line advances pc here, which is why jumps store their target minus
            // one and scanKey decrements pc to stay on its line.
            script.pc++;

            // In repeat mode the loop continues through more lines in the same call, except after
            // a timer start (13), which always yields so that the delay is counted on later calls.
            if (script.repeat && cmd != 13) {
                continue;
            }
            return;
        }

        // Reached only when running is already false at the loop check.
        scripts.removeElement(script);
        script.variables.removeAllElements();
        return;
    }

    /**
     * Closes and removes pending items whose name equals the first string argument, such as
     * dialogs added by addTimedEvent under their title.
     */
    private static void stopTask(Script script) {
        String name = script.stringArg(0);
        for (int i = GameConfig.pendingItems.size() - 1; i >= 0; i--) {
            Dialog item;
            if (name.equals((item = (Dialog) GameConfig.pendingItems
                    .elementAt(i)).name)) {
                item.close();
                GameConfig.pendingItems.removeElementAt(i);
            }
        }
    }

    /**
     * Arguments are percentages of the screen size, and multiplying before dividing keeps integer
     * precision. A value of 25 with a screen width of 240 gives 60, whereas dividing 25 by 100
     * first would give 0.
     */
    private void setViewRect(Script script) {
        GameCore core = this.screen;
        int x = script.intArg(0);
        int y = script.intArg(1);
        int x2 = script.intArg(2);
        int y2 = script.intArg(3);

        core.viewLeft = x * GameConfig.width
                / 100;
        core.viewTop = y * GameConfig.height
                / 100;
        core.viewRight = x2 * GameConfig.width
                / 100;
        core.viewBottom = y2 * GameConfig.height
                / 100;
    }

    /**
     * Reads its single integer argument and discards it.
     */
    private static void nop(Script script) {
        script.intArg(0);
    }

    private void loadScreenResource(Script script) {
        // the numeric arguments are read but not used
        script.intArg(0);
        script.intArg(1);
        script.intArg(2);
        script.intArg(3);
        script.intArg(4);
        script.intArg(5);
        script.intArg(6);
        script.intArg(7);
        script.intArg(8);
        script.intArg(9);
        script.intArg(10);
        // The sheet path is the first string argument with a leading slash, the same form
        // addTimedEvent uses.
        String resourceKey = script.stringArg(0);
        new SpriteSheet("/" + resourceKey);
    }

    /**
     * Passes the second argument as a flag to the widget at the first argument's index in the
     * viewport's widget table.
     */
    private void setElementFlag(Script script) {
        int index = script.intArg(0);
        int flag = script.intArg(1);

        Widget widget = this.screen.world.viewport.widgets
                .get(index);
        widget.setFlag(flag);
    }

    /**
     * The returned scene becomes currentScene, so non-stepping scripts pause until its playing
     * flag clears.
     */
    private void loadScene(Script script) {
        String sceneName = script.stringArg(0);
        currentScene = MidiPlayer.loadScene(screen, sceneName);
    }

    /**
     * Arguments are the tile id, then x and y, passed to World.setTile in that order.
     */
    private void setTileAt(Script script) {
        int id = script.intArg(0);
        int x = script.intArg(1);
        int y = script.intArg(2);

        World world = this.screen.world;

        world.setTile(id, x, y);
    }

    private void setLayer(Script script) {
        int layer = script.intArg(0);

        World world = this.screen.world;

        world.setLayer(layer);
    }

    /**
     * Negative states and missing widgets are ignored; a new state always comes with stateChanged
     * raised.
     */
    private void setElementState(Script script) {
        int index = script.intArg(0);
        int state = script.intArg(1);

        Widget widget;
        if (state >= 0 && (widget = screen.world.viewport.widgets.get(index)) != null) {
            widget.stateChanged = true;
            widget.state = state;
        }
    }

    /**
     * Replaces the game's music: the old player is stopped and closed, then a new MidiPlayer is
     * built from the string id and the int count and started.
     */
    private void playMusic(Script script) {
        if (Debug.enabled) {
            System.out.println("ScInterPreter.PlaySound()");
        }
        String musicId = script.stringArg(0);
        int times = script.intArg(0);

        screen.sound.stop();
        screen.sound.close();
        screen.sound = new MidiPlayer(musicId, times);
        screen.sound.start();
    }

    /**
     * Stops the current player if there is one but leaves it in screen.sound.
     */
    private void stopSound() {
        if (screen.sound != null) {
            screen.sound.stop();
        }
    }

    /**
     * Group 0, 1 or 2 selects items, items2 or items3, and other groups change nothing; a nonzero
     * check makes the item visible and zero hides it.
     */
    private void setItemFlag(Script script) {
        int group = script.intArg(0);
        int index = script.intArg(1);
        int check = script.intArg(2);

        boolean checked = (check == 0) ? false : true;
        switch (group) {
            case 0:
                (screen.world.viewport.items[index]).visible = checked;
                return;
            case 1:
                (screen.world.viewport.items2[index]).visible = checked;
                return;
            case 2:
                (screen.world.viewport.items3[index]).visible = checked;
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are the name, then mode, x, y, z (passed to viewport.addSprite), id and a wait
     * flag. With a nonzero wait flag the sprite's sheet becomes pendingResource, and scripts pause
     * until it is done.
     */
    private void addSprite(Script script) {
        String spriteName = script.stringArg(0);
        int mode = script.intArg(0);
        int x = script.intArg(1);
        int y = script.intArg(2);
        int z = script.intArg(3);
        int id = script.intArg(4);
        int w = script.intArg(5);

        boolean flag = (w == 0) ? false : true;

        Sprite spr = new Sprite(spriteName, id, mode);
        spr.setPosition(x, y);

        screen.world.viewport.addSprite(spr, z);
        if (flag) {
            pendingResource = spr.sheet;
        }
    }

    /**
     * Builds a Dialog from the sheet at a slash plus the first string and files it in
     * GameConfig.pendingItems under the second string, where stopTask finds it by name. The
     * constructor receives the ints in the order 1, 2, 3, 0, and the fifth int is a wait flag as
     * in addSprite.
     */
    private void addTimedEvent(Script script) {
        String fileKey = script.stringArg(0);
        String title = script.stringArg(1);
        int speed = script.intArg(0);
        int x = script.intArg(1);
        int y = script.intArg(2);
        int loops = script.intArg(3);
        int check = script.intArg(4);
        boolean flag = (check == 0) ? false : true;

        SpriteSheet sheet = new SpriteSheet("/" + fileKey);
        Dialog dialog = new Dialog(sheet, x, y, loops, speed);
        dialog.name = title;
        GameConfig.pendingItems.addElement(dialog);
        if (flag) {
            pendingResource = dialog.sheet;
        }
    }

    /**
     * The first int picks one of four item tables and the remaining ints are indices into it, so
     * arguments 2, 4, 7 select GameConfig.walls[4] and walls[7]. An unlisted table id leaves the
     * array full of nulls. The core switches to state 5 before the selection is handed to the
     * shop.
     */
    private void openShop(Script script) {
        int setId = script.intArg(0);

        int values[] = new int[script.intArgs[script.pc].length - 1];

        for (int i = 0; i < values.length; i++) {
            values[i] = script.intArg(i + 1);
        }

        Goods[] selected = new Goods[values.length];
        switch (setId) {
            case 0:
                for (int j = 0; j < values.length; j++) {
                    selected[j] = GameConfig.characters[values[j]];
                }
                break;
            case 1:
                for (int j = 0; j < values.length; j++) {
                    selected[j] = GameConfig.props[values[j]];
                }
                break;
            case 2:
                for (int j = 0; j < values.length; j++) {
                    selected[j] = GameConfig.walls[values[j]];
                }
                break;
            case 3:
                for (int j = 0; j < values.length; j++) {
                    selected[j] = GameConfig.doors[values[j]];
                }
                break;
        }
        screen.post(5, -1);
        ShopScreen shop = screen.shop;
        shop.items = selected;
    }

    /**
     * A nonzero int argument becomes the Message flag.
     */
    private static void addMessage(Script script) {
        String text = script.stringArg(0);
        boolean flag = script.intArg(0) != 0;
        GameConfig.messages.addElement(new Message(text, flag));
    }

    private void ignoreUnimplementedA(Script script) {
        script.intArg(0);
        if (Debug.enabled) {
            System.out.println("尚未编写");
        }
    }

    private void ignoreUnimplementedB(Script script) {
        script.intArg(0);
        if (Debug.enabled) {
            System.out.println("尚未编写");
        }
    }

    /**
     * Sets the variable to ImageUtil.randomBetween(min, max); whether the bounds are inclusive
     * depends on that method.
     */
    private static void randomize(Script script) {
        String name = script.stringArg(0);
        int min = script.intArg(0);
        int max = script.intArg(1);

        Variable var;
        if ((var = MidiPlayer.findObject(script, name)) == null) {
            var = new Variable(name, 0);
            GameConfig.variables.put(name, var);
        }
        var.set(ImageUtil.randomBetween(min, max));
        if (Debug.enabled) {
            System.out.println("random " + var.get());
        }
    }

    /** Evaluates a postfix expression and stores the result in the target named by tokens[0]. */
    private static void evaluate(Script script, String[] tokens) {
        // Operators pop the right operand first, then the left, and push the result back as a
        // decimal string. For tokens x a 3 + 2 * with a = 4, a and 3 give 7, then 7 and 2 give 14,
        // which is stored into x. Division truncates toward zero, as Java int division does.
        Stack stack = new Stack();
        ValueTarget target = MidiPlayer.findTarget(script, tokens[0]);
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.equals("+") || token.equals("-") || token.equals("*") || token.equals("/")) {
                int right = valueOf(script, (String) stack.pop());
                int left = valueOf(script, (String) stack.pop());
                int result = token.equals("+") ? left + right
                        : token.equals("-") ? left - right
                        : token.equals("*") ? left * right
                        : left / right;
                stack.push(new Integer(result).toString());
            } else {
                stack.push(token);
            }
        }
        target.set(valueOf(script, (String) stack.pop()));
    }

    /**
     * A token starting with a digit, or with a minus sign before a digit, is a literal. Otherwise
     * it is looked up as a Variable, then as an item whose count is used, and an unknown name
     * counts as 0.
     */
    private static int valueOf(Script script, String token) {
        if (Character.isDigit(token.charAt(0))
                || token.charAt(0) == '-' && token.length() > 1 && Character.isDigit(token.charAt(1))) {
            return Integer.parseInt(token);
        }
        Variable var;
        if ((var = MidiPlayer.findObject(script, token)) != null) {
            return var.get();
        }
        Goods item;
        if ((item = MidiPlayer.findItemByName(token)) != null) {
            return item.count;
        }
        if (Debug.enabled) {
            System.out.println("get null of calc var");
        }
        return 0;
    }

    /**
     * Creates or updates a local in the script's locals list; unlike command 62, a new local is
     * not also added to script.variables.
     */
    private static void defineLocal(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);

        Variable local = script.findLocal(name);

        if (local == null) {
            local = new Variable(name, value);
            script.locals.addElement(local);
        } else {
            local.set(value);
        }
        if (Debug.enabled) {
            System.out.println("def local " + name + " " + value);
        }
    }

    /**
     * Marks the mission complete, queues a message only for kind 0, and always calls the mission
     * listener; an id with no mission only logs. The states 1, 2 and 3 set by claimTask,
     * finishTask and abandonTask are what the conditional jumps compare when a name resolves to a
     * mission.
     */
    private static void finishTask(Script script) {
        int id = script.intArg(0);

        ScriptTask mission;

        if ((mission = MidiPlayer.getMissionAt(id)) != null) {
            mission.state = 2; // 完成任务状态
            if (mission.kind == 0) {
                GameConfig.messages.addElement(new Message("任务"
                        + mission.name + "完成"));
            }
            mission.listener.onComplete();
        } else {
            if (Debug.enabled) {
                System.out.println("脚本逻辑错误：未领取此任务！");
            }
        }
    }

    /**
     * Sets state 3 and queues a message for kind 0 missions; unlike finishTask, no listener is
     * called.
     */
    private static void abandonTask(Script script) {
        int id = script.intArg(0);

        ScriptTask mission;

        if ((mission = MidiPlayer.getMissionAt(id)) != null) {
            mission.state = 3; // 放弃任务状态
            if (mission.kind == 0) {
                GameConfig.messages.addElement(new Message("放弃任务："
                        + mission.name));
            }
        } else {
            if (Debug.enabled) {
                System.out.println("脚本逻辑错误：未领取此任务！");
            }
        }
    }

    /**
     * Stores line - 1 because run increments pc after every command, so a target of 12 leaves pc
     * at 12 for the next line.
     */
    private void gotoLine(Script script) {
        int line = script.intArg(0);
        script.pc = line - 1;
    }

    /**
     * Applies the same minus-one adjustment as gotoLine, here for a line number taken from the
     * value stack.
     */
    private static void jumpTo(Script script, int line) {
        script.pc = line - 1;
    }

    private void jumpIfLessOrEqual(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (variable.get() <= value) {
                script.pc = line - 1;
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count <= value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state <= value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * Uses the same lookup order as jumpIfLessOrEqual and jumps when the found value differs from
     * the argument.
     */
    private void jumpIfNotEqual(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (variable.get() != value) {
                script.pc = line - 1;
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count != value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state != value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * Jumps when the resolved value is at least the argument; an unresolved name also jumps.
     */
    private void jumpIfGreaterOrEqual(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        if (Debug.enabled) {
            System.out.println("jms " + name + " " + value + " " + line);
        }
        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (Debug.enabled) {
                System.out.println(variable.name + "=" + variable.get() + "?" + value);
            }
            if (variable.get() >= value) {
                script.pc = line - 1;
                if (Debug.enabled) {
                    System.out.println("jump to line " + script.pc);
                }
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count >= value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state >= value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * Jumps when the resolved value equals the argument; an unresolved name also jumps.
     */
    private void jumpIfEqual(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        if (Debug.enabled) {
            System.out.println("jms " + name + " " + value + " " + line);
        }
        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (Debug.enabled) {
                System.out.println(variable.name + "=" + variable.get() + "?" + value);
            }
            if (variable.get() == value) {
                script.pc = line - 1;
                if (Debug.enabled) {
                    System.out.println("jump to line " + script.pc);
                }
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count == value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state == value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * Jumps when the resolved value is strictly greater than the argument; an unresolved name also
     * jumps.
     */
    private void jumpIfGreater(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        if (Debug.enabled) {
            System.out.println("jms " + name + " " + value + " " + line);
        }
        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (Debug.enabled) {
                System.out.println(variable.name + "=" + variable.get() + "?" + value);
            }
            if (variable.get() > value) {
                script.pc = line - 1;
                if (Debug.enabled) {
                    System.out.println("jump to line " + script.pc);
                }
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count > value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state > value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * Jumps when the resolved value is strictly less than the argument; an unresolved name also
     * jumps.
     */
    private void jumpIfLess(Script script) {
        String name = script.stringArg(0);
        int value = script.intArg(0);
        int line = script.intArg(1);

        if (Debug.enabled) {
            System.out.println("jms " + name + " " + value + " " + line);
        }
        Variable variable;
        if ((variable = MidiPlayer.findObject(script, name)) != null) {
            if (Debug.enabled) {
                System.out.println(variable.name + "=" + variable.get() + "?" + value);
            }
            if (variable.get() < value) {
                script.pc = line - 1;
                if (Debug.enabled) {
                    System.out.println("jump to line " + script.pc);
                }
            }
        } else {
            Goods item;
            if ((item = MidiPlayer.findItemByName(name)) != null) {
                if (item.count < value) {
                    script.pc = line - 1;
                }
            } else {
                ScriptTask mission;
                if ((mission = MidiPlayer.findMissionByName(name)) != null) {
                    if (mission.state < value) {
                        script.pc = line - 1;
                    }
                } else {
                    script.pc = line - 1;
                }
            }
        }
    }

    /**
     * For every registry entry whose name equals the current map name, an actor is added with that
     * entry's type, or with type 2 when the tile kind of id equals a fixed string. A final
     * addActor call follows the loop with the last type found, or 0 if no entry matched.
     */
    private void placeObject(Script script) {
        int id = script.intArg(0);
        int col = script.intArg(1);
        int row = script.intArg(2);

        byte type = 0;
        for (int i = 0; i < Registry.entries.length; i++) {
            ItemData data = Registry.entries[i];
            if (data.name.equals(screen.world.viewport.mapName)) {
                type = data.kind;
                if (Tiles.entries[id].kind.equals("水")) {
                    type = 2;
                }
                MidiPlayer.addActor(screen.world, id, col, row, type);
            }
        }
        MidiPlayer.addActor(screen.world, id, col, row, type);
    }

    private void spawnObject(Script script) {
        int layer = script.intArg(0);
        int x = script.intArg(1);
        int y = script.intArg(2);
        int width = script.intArg(3);
        int height = script.intArg(4);

        if (x == -1 || y == -1) {
            // pick a random free cell
            do {
                // x is taken as ImageUtil.nextRandom() modulo half the column count and y modulo half
                // the row count, retrying until cells[y][x] is 0; with 40 columns, x is a
                // remainder modulo 20.
                x = ImageUtil.nextRandom() % (screen.world.viewport.cols >> 1);
                y = ImageUtil.nextRandom() % (screen.world.viewport.rows >> 1);
            } while ((screen.world.viewport.cells[y][x]) != 0);
            if (Debug.enabled) {
                System.out.println("x=" + x + " y=" + y);
            }
        }

        // The remaining arguments are read after the position is settled: the script name, a
        // flag, the role index and a visibility flag, all passed to spawnActor together with the
        // layer.
        String scriptName = script.stringArg(0);
        boolean flag = script.intArg(5) != 0;
        int roleIndex = script.intArg(6);
        boolean visible = script.intArg(7) != 0;

        MidiPlayer.spawnActor(screen.world.viewport, x, y, width, height, layer, flag, scriptName, roleIndex, visible);

        if (Debug.enabled) {
            System.out.println(scriptName);
        }
    }

    /**
     * Forwards the resource name and two ints to MidiPlayer.loadMap.
     */
    private void loadMap(Script script) {
        String resourceName = script.stringArg(0);
        int x = script.intArg(0);
        int y = script.intArg(1);
        MidiPlayer.loadMap(screen, resourceName, x, y);

    }

    /**
     * Sets the widget's pending offsets directly, so run holds non-stepping scripts until the
     * widget brings dx and dy back to 0.
     */
    private void selectWidget(Script script) {
        int index = script.intArg(0);

        currentWidget = screen.world.viewport.widgets.get(index);
        currentWidget.dx = script.intArg(1);
        currentWidget.dy = script.intArg(2);
    }

    private void moveFocus(Script script) {
        int x = script.intArg(0);
        int y = script.intArg(1);

        // The offset is x minus (screenWidth + tileWidth) >> 1, because + binds tighter than >>,
        // minus the current scroll. With width 240, tile width 16, x = 400 and scrollX = 100, the
        // move is 400 - 128 - 100 = 172, which run consumes over 18 calls.
        GameConfig.focusMoveX = ((x - (GameConfig.width + Viewport
                .tileWidth() >> 1)) - (screen.world.viewport.scrollX));
        GameConfig.focusMoveY = ((y - (GameConfig.height + Viewport
                .tileHeight() >> 1)) - (screen.world.viewport.scrollY));
        if (Debug.enabled) {
            System.out.println("Global.focusMoveX=" + GameConfig.focusMoveX);
        }
        if (Debug.enabled) {
            System.out.println("Global.focusMoveY=" + GameConfig.focusMoveY);
        }
    }

    /**
     * Arms the delay read by run, which counts it down by 50 per call; command 13 also ends the
     * current call even in repeat mode.
     */
    private static void startTimer(Script script) {
        int times = script.intArg(0);
        script.delayed = true;
        script.delay = times;
    }

    /**
     * Moves an unclaimed mission (state 0) to claimed (state 1) and queues a message for kind 0
     * missions; any other state only logs.
     */
    private static void claimTask(Script script) {
        int id = script.intArg(0);

        ScriptTask mission;

        if ((mission = MidiPlayer.getMissionAt(id)).state == 0) {
            mission.state = 1;
            if (mission.kind == 0) {
                GameConfig.messages.addElement(new Message("领取任务："
                        + mission.name));
            }
        } else {
            if (Debug.enabled) {
                System.out.println("脚本逻辑错误：已经领取任务！");
            }
        }
    }

    /**
     * With no int arguments on the line, any nonzero pressed key is accepted; otherwise only a key
     * equal to one of the arguments is. An accepted key is stored in the global named
     * VarNames.names[0], and pressedKey and scanningKey are reset. With arguments 5 and 8,
     * pressing 7 keeps waiting and pressing 8 stores 8.
     */
    private static void scanKey(Script script) {
        int argCount = script.intArgs[script.pc].length;

        // Raised on every attempt and cleared only once a key is accepted.
        GameConfig.scanningKey = true;
        if (argCount == 0) {
            if (GameConfig.pressedKey != 0) {
                int key = GameConfig.pressedKey;
                Variable v;
                if ((v = MidiPlayer.findObject(script, VarNames.names[0])) == null) {
                    v = new Variable(VarNames.names[0], key);
                } else {
                    v.set(key);
                }
                GameConfig.variables.put(VarNames.names[0], v);
                GameConfig.scanningKey = false;
                GameConfig.pressedKey = 0;
            } else {
                // Decrementing pc cancels the increment in run, so this line runs again on the
                // next call.
                script.pc--;
            }
        } else {
            int args[] = new int[argCount];
            for (int j = 0; j < args.length; j++) {
                args[j] = script.intArg(j);
            }
            int matched = 0;// 玩家按得键是否与限定键一致
            for (int j = 0; j < args.length; j++) {
                if (GameConfig.pressedKey == args[j]) {
                    matched = 1;
                }
            }
            if (matched == 1) {// 有按键则跳，无按键则停在本行
                int key = GameConfig.pressedKey;
                Variable v;
                if ((v = MidiPlayer.findObject(script, VarNames.names[0])) == null) {
                    v = new Variable(VarNames.names[0], key);
                } else {
                    v.set(key);
                }
                GameConfig.variables.put(VarNames.names[0], v);
                GameConfig.scanningKey = false;
                GameConfig.pressedKey = 0;
            } else {
                script.pc--;// 没按键则停在这个脚本行
            }
        }
        if (Debug.enabled) {
            System.out.println("scan key=" + GameConfig.pressedKey);
        }
    }

    /**
     * A missing widget leaves currentWidget null, which also lifts the widget gate in run.
     */
    private void setWidgetWidth(Script script) {
        int index = script.intArg(0);

        currentWidget = screen.world.viewport.widgets.get(index);
        if (currentWidget == null) {
            return;
        }
        currentWidget.setWidth(script.intArg(1));
    }

    private void setWidgetHeight(Script script) {
        int index = script.intArg(0);

        currentWidget = screen.world.viewport.widgets.get(index);
        if (currentWidget == null) {
            return;
        }
        currentWidget.height = script.intArg(1);
    }

    private void setWidgetPosition(Script script) {
        int index = script.intArg(0);

        currentWidget = screen.world.viewport.widgets.get(index);
        if (currentWidget == null) {
            return;
        }
        if (Debug.enabled) {
            System.out.println("setpos owner=" + currentWidget.owner);
        }

        // Coordinates are shifted by half a tile: x 64 with tile width 16 stores 72.
        currentWidget.x = script.intArg(1) + (Viewport.tileWidth() >> 1);
        currentWidget.y = script.intArg(2) + (Viewport.tileHeight() >> 1);
        screen.world.viewport.widgetsMoved = true;

        if (Debug.enabled) {
            System.out.println("setpos loc=" + currentWidget.x + " "
                    + currentWidget.y);
        }
    }

    /**
     * Switches the core to the state given by the argument, with -1 as the second parameter, as
     * openShop does for state 5.
     */
    private void unsupported(Script script) {
        int state = script.intArg(0);
        screen.post(state, -1);
        if (Debug.enabled) {
            System.out.println("不建议使用!");
        }
    }

    private static void showDialog(Script script) {
        String dialog = script.stringArg(0);
        int start = script.intArg(0);
        int count = script.intArg(1);

        // The first int indexes GameConfig.speakers; the text passed on is D, the speaker's name,
        // a separator and the line's string.
        MidiPlayer.startDialog(script, start, count, "D"
                + GameConfig.speakers[start].name
                + "：" + dialog);
    }

    /**
     * Passes the line's three strings to MidiPlayer.setDialogLines.
     */
    private static void showChoice(Script script) {
        String text = script.stringArg(0);
        String firstOption = script.stringArg(1);
        String secondOption = script.stringArg(2);
        MidiPlayer.setDialogLines(script, text, firstOption, secondOption);
    }

    /**
     * The first string is the prompt and the rest become GameConfig.options. Setting optionsWait
     * holds non-stepping scripts until it is cleared, for example by command 16.
     */
    private static void showOptions(Script script) {
        String dialog = script.stringArg(0);
        String[] lines = new String[script.strings[script.pc].length - 1];
        for (int j = 0; j < lines.length; j++) {
            lines[j] = script.stringArg(j + 1);
        }
        String[] options = lines;
        String content = dialog;
        Script s = script;

        // text not starting with one of the special characters gets a 'D' prefix
        boolean needsPrefix = true;
        // A prompt whose first character is in SpecialChars.chars is passed on unchanged.
        for (int j = 0; j < SpecialChars.chars.length; j++) {
            if ((content).charAt(0) == (SpecialChars.chars[j])) {
                needsPrefix = false;
                break;
            }
        }
        if (needsPrefix) {
            content = 'D' + content;
        }
        // Text width is three quarters of the screen less two margins: with width 240 and margin 4
        // that is 180 - 8 = 172.
        MidiPlayer.layoutText(
                s,
                content,
                (GameConfig.width >> 2) * 3 - (GameCore.margin << 1));

        GameConfig.options = options;
        GameConfig.optionsWait = true;
    }

    private void moveWidget(Script script) {
        int index = script.intArg(0);

        int dx = 0;
        int dy = 0;

        currentWidget = screen.world.viewport.widgets.get(index);
        if (currentWidget == null) {
            return;
        }
        // Turns an absolute target, shifted by half a tile, into the offset the widget still has
        // to travel. Moving from x 40 to an argument of 64 with tile width 16 gives dx = 72 - 40 =
        // 32.
        int targetX = script.intArg(1) + (Viewport.tileWidth() >> 1);
        int targetY = script.intArg(2) + (Viewport.tileHeight() >> 1);
        dx = targetX - currentWidget.x;
        dy = targetY - currentWidget.y;

        currentWidget.dx = dx;
        currentWidget.dy = dy;
        if (Debug.enabled) {
            System.out.println("move x=" + dx + " y=" + dy);
        }
    }

    private void setWidgetCenter(Script script) {
        int index = script.intArg(0);

        currentWidget = screen.world.viewport.widgets.get(index);
        if (currentWidget == null) {
            return;
        }

        // Places the widget at once through moveTo with half-tile shifted coordinates instead of
        // setting dx and dy.
        int x = script.intArg(1) + (Viewport.tileWidth() >> 1);
        int y = script.intArg(2) + (Viewport.tileHeight() >> 1);

        currentWidget.moveTo(x, y);
    }

    /**
     * Installs the handler that receives command 71; passing null removes it.
     */
    public final void setExtension(CommandHandler handler) {
        this.listener = handler;
    }

    /**
     * Hands the script, still positioned at the current line, to the handler; without a handler
     * the command does nothing.
     */
    private void forwardExtension(Script script) {
        if (listener != null) {
            listener.handleCommand(script);
        } else {
            if (Debug.enabled) {
                System.out.println("无扩展接口！");
            }
        }
    }
}
