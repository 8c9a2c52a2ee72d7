/*
 * Wraps a MIDI resource in an MMAPI Player, and also holds the static script helpers that act on
 * shared game state. The sound constructors load "/name.mid", realize, prefetch and set the loop
 * count. They swallow any failure, so player may stay null, and stop, start and close then do
 * nothing. The static helpers look names up in the GameConfig tables and variable map, lay dialog
 * text out into GameConfig.textLines, load save games and .scene files, and set fields on
 * GameCore, GameConfig and the engine. Many of them finish with engine.post so the engine reacts
 * to the change.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiPlayer
{
    /**
     * Null until a constructor succeeds, and null again after close; every instance method checks
     * it first.
     */
    private Player player;

    public MidiPlayer (String name, int loopCount)
    {
        // The name is taken from the resource root, so "theme" opens "/theme.mid".
        String path = new StringBuffer ().append ("/").append (name).append (".mid").toString ();
        InputStream input = getClass ().getResourceAsStream (path);
        // Any exception, including a missing resource, is caught and ignored, leaving the player
        // unset or only partly set up.
        try
        {
            player = Manager.createPlayer (input, "audio/midi");
            player.realize ();
            player.prefetch ();
            player.setLoopCount (loopCount);
        }
        catch (Exception e)
        {
        }
    }

    public final void stop ()
    {
        // Acts only when the player reports state 400, so calls in any other state, or after
        // close, do nothing.
        if (player != null && player.getState () == 400)
            try
            {
                player.stop ();
            }
            catch (MediaException e)
            {
            }
    }

    public final void start ()
    {
        // Starts only from state 300, so a player already in state 400 is left alone and start is
        // not called on it again.
        if (player != null && player.getState () == 300)
            try
            {
                player.start ();
            }
            catch (MediaException e)
            {
            }
    }

    public final void close ()
    {
        if (player == null)
            return;
        // Nulling the field makes any later stop, start or close call a no-op.
        player.close ();
        player = null;
    }

    /**
     * Loads the same way as the two-argument constructor but with loop count -1, which MMAPI
     * treats as looping indefinitely.
     */
    public MidiPlayer (String name)
    {
        String path = new StringBuffer ().append ("/").append (name).append (".mid").toString ();
        InputStream input = getClass ().getResourceAsStream (path);
        try
        {
            player = Manager.createPlayer (input, "audio/midi");
            player.realize ();
            player.prefetch ();
            player.setLoopCount (-1);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Leaves player null, so every instance method does nothing.
     */
    public MidiPlayer ()
    {
    }

    /**
     * Searches characters, props, walls and then doors, skipping null slots, and returns the first
     * entry whose id matches. An id present in two tables resolves to the earlier table, and null
     * comes back when nothing matches.
     */
    public static Goods findItemByName (String id)
    {
        for (int i = 0; i < GameConfig.characters.length; i++)
            if (GameConfig.characters[i] != null && GameConfig.characters[i].id.equals (id))
                return GameConfig.characters[i];

        for (int i = 0; i < GameConfig.props.length; i++)
            if (GameConfig.props[i] != null && GameConfig.props[i].id.equals (id))
                return GameConfig.props[i];

        for (int i = 0; i < GameConfig.walls.length; i++)
            if (GameConfig.walls[i] != null && GameConfig.walls[i].id.equals (id))
                return GameConfig.walls[i];

        for (int i = 0; i < GameConfig.doors.length; i++)
            if (GameConfig.doors[i] != null && GameConfig.doors[i].id.equals (id))
                return GameConfig.doors[i];

        return null;
    }

    /**
     * Returns the first mission with that name, or null.
     */
    public static ScriptTask findMissionByName (String name)
    {
        for (int i = 0; i < GameConfig.missions.length; i++)
            if (GameConfig.missions[i].name.equals (name))
                return GameConfig.missions[i];

        return null;
    }

    /**
     * Prints the table size on every call, then returns null for an index at or past the end.
     */
    public static ScriptTask getMissionAt (int index)
    {
        System.out.println (new StringBuffer ("Global.missions.length==").append (GameConfig.missions.length).toString ());
        if (index < GameConfig.missions.length)
            return GameConfig.missions[index];

        return null;
    }

    public static Variable findNamedObject (String name)
    {
        return (Variable) GameConfig.variables.get (name);
    }

    public static Variable findObject (Script script, String name)
    {
        // Global named objects take precedence over the script's own lists.
        Variable found = findNamedObject (name);

        if (found == null)
        {
            // Locals are searched before the script's variables, so a local shadows a variable of
            // the same name; the first match in each list wins.
            for (int i = 0; i < script.locals.size (); i++)
            {
                if (((Variable) script.locals.elementAt (i)).name.equals (name))
                    return (Variable) script.locals.elementAt (i);

            }

            for (int i = 0; i < script.variables.size (); i++)
            {
                if (((Variable) script.variables.elementAt (i)).name.equals (name))
                    return (Variable) script.variables.elementAt (i);

            }

            // Reached only when the global map and both script lists all miss.
            return null;
        }
        else
        {
            return found;
        }
    }

    /**
     * Variables, in findObject's order, come before the item tables, so a variable named like an
     * item id hides that item.
     */
    public static ValueTarget findTarget (Script script, String name)
    {
        ValueTarget target = findObject (script, name);

        if (target == null)
        {
            target = findItemByName (name);
        }

        return target;
    }

    // characters found in the char table are kept apart from the wrapped text, with their positions
    public static void layoutText (Script script, String text, int width)
    {
        // Brackets are expanded first, so table characters that come from an object's text are
        // also picked out.
        String expanded = expandText (script, text);
        int count = 0;
        // The first pass only counts table characters, so both glyph arrays can be sized exactly.
        for (int i = 0; i < expanded.length (); i++)
        {
            char ch = expanded.charAt (i);

            if (CharTable.indexOf (ch) != -1)
                count++;

        }

        GameConfig.glyphCodes = new int[count];
        GameConfig.glyphOffsets = new int[count];
        int glyph = 0;
        StringBuffer plain = new StringBuffer ();

        for (int i = 0; i < expanded.length (); i++)
        {
            char ch = expanded.charAt (i);

            int index = CharTable.indexOf (ch);

            if (index != -1)
            {
                GameConfig.glyphCodes[glyph] = CharTable.codes[index];
                // The offset is the glyph's position in the plain text, because the table
                // characters before it have been removed. If the characters at 2 and 4 of a
                // five-character string are in the table, they get 2 - 0 = 2 and 4 - 1 = 3, both
                // counted in the three-character plain text.
                GameConfig.glyphOffsets[glyph] = i - glyph;
                glyph++;
            }
            else
            {
                plain.append (ch);
            }
        }

        // Only the plain text is wrapped to width with GameConfig.font; the glyphs stay out of the
        // wrapped lines.
        GameConfig.textLines = ImageUtil.wrapText (GameConfig.font, plain.toString (), width);

        for (int i = 0; i < GameConfig.textLines.length; i++)
        {
            if (Debug.enabled)
                System.out.println (GameConfig.textLines[i]);
        }

    }

    // replaces every [name] with the text of the named object
    public static String expandText (Script script, String text)
    {
        // Text without '[' is returned unchanged, with no lookups.
        if (text.indexOf ('[') == -1)
            return text;
        StringBuffer buffer = new StringBuffer ();
        int open = text.indexOf ('[');
        int close = 0;
        buffer.append (text.substring (0, open));

        // The walk starts just after the first '['. Each ']' appends the looked-up text of the
        // name since the last '[', and each later '[' appends the literal text since the last ']'.
        // For "Hi [a] and [b]!" it appends "Hi ", the text of a, " and ", the text of b, and
        // finally "!" after the last ']'.
        for (int i = open + 1; i < text.length (); i++)
        {
            if (text.charAt (i) == ']')
            {
                close = i;
                // Names resolve through findObject: globals first, then the script's locals, then
                // its variables.
                buffer.append (findObject (script, text.substring (open + 1, close)).getText ());
            }

            if (text.charAt (i) == '[')
            {
                open = i;
                buffer.append (text.substring (close + 1, open));
            }
        }

        int last = text.lastIndexOf (']');
        buffer.append (text.substring (last + 1));
        return buffer.toString ();
    }

    public static void startDialog (Script script, int speaker, int loops, String text)
    {
        // Set before any branch; only speaker 0 with a non-empty name resets it, and a negative
        // speaker leaves the current portrait as it is.
        GameCore.portraitShown = 1;
        if (speaker >= 0)
        {
            String speakerName = GameConfig.speakers[speaker].name;
            // An empty speaker name only drops the current portrait.
            if (speakerName.equals (""))
            {
                if (GameCore.portrait != null)
                {
                    GameCore.portrait.release ();
                    GameCore.portrait = null;
                }
            }
            else
            {
                // The old portrait is released before a new one is loaded, so at most one sheet is
                // held.
                if (GameCore.portrait != null)
                {
                    GameCore.portrait.release ();
                    GameCore.portrait = null;
                }

                // The portrait is made only on screens wider than 208 pixels; narrower ones show
                // none.
                if (GameConfig.width > 208)
                    GameCore.portrait = new SpriteSheet (new StringBuffer ("/").append (speakerName).toString ());

                if (GameCore.portrait != null)
                    GameCore.portrait.play (loops, 1);

                // Speaker 0 clears the flag set above.
                if (speaker == 0)
                {
                    GameCore.portraitShown = 0;
                }
            }
        }

        // The text width is the screen width less a margin on each side: width 240 with margin 8
        // gives 240 - 16 = 224.
        layoutText (script, text, GameConfig.width - (GameCore.margin << 1));

        GameConfig.reloadPending = true;
        // Reset so the new text is shown from its first line.
        GameCore.textOffset = 0;
        GameCore.refreshView ();
    }

    public static void setDialogLines (Script script, String text, String firstOption, String secondOption)
    {
        // Lays text out like startDialog, but leaves the portrait alone and shows two option
        // strings instead of refreshing the view.
        layoutText (script, text, GameConfig.width - (GameCore.margin << 1));
        GameConfig.firstOption = firstOption;
        GameConfig.secondOption = secondOption;
        GameConfig.optionsVisible = true;
        GameCore.textOffset = 0;
    }

    public static void openScene (GameCore engine, Script script)
    {
        // Argument 0 names the ambient sprite. When it is empty, or the screen is 208 pixels wide
        // or narrower, nothing is loaded and engine.ambient keeps whatever it held.
        String ambientName = script.stringArg (0);
        if (!ambientName.equals (""))
            if (GameConfig.width > 208)
                engine.ambient = new SpriteSheet (new StringBuffer ("/").append (ambientName).toString ());

        // Argument 1 is the intro text, laid out at the same width as dialog text.
        layoutText (script, script.stringArg (1), GameConfig.width - (GameCore.margin << 1));
        GameConfig.introShowing = true;
        GameConfig.introTicks = 20;
        GameConfig.timerC = GameConfig.attrE;
    }

    public static void spawnActor (Viewport map, int x, int y, int width, int height, int layer, boolean flag, String label, int roleIndex, boolean visible)
    {
        // roleIndex must be a valid index into the map's roles.
        Role role = map.roles.get (roleIndex);
        RoleUtil.setRole (label, role, visible);
        if (Debug.enabled)
            System.out.println (new StringBuffer ("find role ").append (role.roleName).toString ());
        Widget entry = new Widget (flag, role);
        entry.label = label;
        // bounds keeps the raw cell rectangle, while moveTo below takes pixels: with 16-pixel
        // tiles, cell x 3 becomes 3 * 16 + 8 = 56.
        entry.bounds = new MenuButton (x, y, width, height);
        // The actor stands centred on its cell.
        entry.moveTo (x * Viewport.tileWidth () + (Viewport.tileWidth () >> 1), y * Viewport.tileHeight () + (Viewport.tileHeight () >> 1));
        entry.visible = visible;
        entry.layer = layer;

        map.widgets.addElement (entry);
    }

    /**
     * Adds a widget for tile object id, centred on the cell at col and row, on the given layer.
     */
    public static void addActor (World world, int id, int col, int row, int layer)
    {
        // Unlike spawnActor, the role is built from the tile entry's kind, no bounds are set and
        // the widget is always visible.
        Widget widget = new Widget (false, new Role (Tiles.entries[id].kind));
        widget.label = Tiles.entries[id].kind;
        widget.moveTo (col * Viewport.tileWidth () + (Viewport.tileWidth () >> 1), row * Viewport.tileHeight () + (Viewport.tileHeight () >> 1));
        widget.layer = layer;
        widget.visible = true;
        world.viewport.widgets.addElement (widget);
    }

    public static void loadMap (GameCore engine, String name, int x, int y)
    {
        engine.world.viewport.load (name, x, y, false, true);
    }

    public static void loadSaveGame (GameCore engine, int slot)
    {
        SceneManager manager = engine.sceneManager;

        // The file name is savePrefix followed by the slot number, so slot 2 appends "2".
        DataFile saveFile = new DataFile (new StringBuffer (String.valueOf (GameConfig.savePrefix)).append (slot).toString ());

        byte bytes[] = saveFile.read ();
        DataInputStream in = new DataInputStream (new ByteArrayInputStream (bytes));
        try
        {
            // The world is cleared before any reading, so it stays cleared if the save then fails
            // to read.
            manager.engine.world.clear ();

            // Two leading strings are read and discarded to reach the object data.
            in.readUTF ();

            in.readUTF ();

            // The stream has no tags, so it is read strictly in this order: four (index, value)
            // lists for characters, props, walls and doors, then progress, one state per mission,
            // the named variables, the writable flags and the scene manager entries.
            int characterCount = in.readInt ();

            for (int i = 0; i < characterCount; i++)
            {
                int index = in.readInt ();

                Goods character = GameConfig.characters[index];

                int value = in.readInt ();

                character.set (value);
            }

            int propCount = in.readInt ();

            for (int i = 0; i < propCount; i++)
            {
                int index = in.readInt ();

                Prop prop = GameConfig.props[index];

                int value = in.readInt ();

                prop.set (value);
            }

            int wallCount = in.readInt ();

            for (int i = 0; i < wallCount; i++)
            {
                int index = in.readInt ();

                Goods wall = GameConfig.walls[index];

                int value = in.readInt ();

                wall.set (value);
            }

            int doorCount = in.readInt ();

            for (int i = 0; i < doorCount; i++)
            {
                int index = in.readInt ();

                Goods door = GameConfig.doors[index];

                int value = in.readInt ();

                door.set (value);
            }

            GameConfig.progress = in.readInt ();
            // One int per mission in table order, with no count before them, so the save must hold
            // exactly GameConfig.missions.length states.
            for (int i = 0; i < GameConfig.missions.length; i++)
            {
                ScriptTask mission = GameConfig.missions[i];
                mission.state = in.readInt ();
            }

            int objectCount = in.readInt ();

            // Variables are rebuilt from the save alone, and any not in it are dropped.
            GameConfig.variables.clear ();
            for (int i = 0; i < objectCount; i++)
            {
                String name = in.readUTF ();

                int value = in.readInt ();

                Variable variable = new Variable (name, value);
                GameConfig.variables.put (name, variable);
            }

            for (int i = 0; i < GameConfig.flags.length; i++)
            {
                // Read-only flags have no value in the stream, so the set of read-only flags must
                // match the one in force when the save was written.
                if (!GameConfig.flags[i].readOnly)
                {
                    GameConfig.flags[i].setState (in.readBoolean ());
                }
            }

            // Each manager entry reads its own block, in the manager's list order.
            for (int i = 0; i < manager.entries.size (); i++)
            {
                StateHandler saveable = (StateHandler) manager.entries.elementAt (i);

                saveable.readState (in);
            }

            in.close ();
        }
        catch (IOException e)
        {
            // A save that ends early is not taken as loaded: the menu opens again.
            engine.post (1, -1);
            return;
        }

        // Posted only when every read above has succeeded.
        engine.post (2, 0);
    }

    public static void resetScenes (GameCore engine, int mode)
    {
        // Every scene index whose keptScenes flag is false is deactivated, and kept ones are left
        // as they are.
        for (int i = 0; i < GameConfig.keptScenes.length; i++)
            if (!GameConfig.keptScenes[i])
                engine.sceneManager.deactivate (i);

    }

    public static SceneData loadScene (GameCore engine, String name)
    {
        SceneData scene = engine.sceneData;
        String fileName = name;

        // The suffix is added only when missing, so "town" and "town.scene" open the same
        // resource.
        if (!fileName.endsWith (".scene"))
            fileName = new StringBuffer (String.valueOf (fileName)).append (".scene").toString ();

        try
        {
            DataInputStream in = ImageUtil.openStream (new StringBuffer ("/").append (fileName).toString ());

            scene.sceneId = in.readShort ();

            String mapName = in.readUTF ();

            if (!mapName.endsWith (".map"))
                mapName = new StringBuffer (String.valueOf (mapName)).append (".map").toString ();

            // If the live viewport already shows this map, the scene shares it and ownsMap is
            // false; otherwise the scene loads its own Viewport and owns it.
            if (scene.engine.world.viewport.mapName.equals (mapName))
            {
                scene.map = scene.engine.world.viewport;
                scene.ownsMap = false;
            }
            else
            {
                scene.map = new Viewport (scene.engine.world);
                scene.map.load (mapName, 0, 0, true, false);
                scene.ownsMap = true;
            }

            byte entityCount = in.readByte ();

            SceneEntity entities[] = new SceneEntity[entityCount];

            int zeroCount = 0;
            int oneCount = 0;
            int twoCount = 0;
            // The first pass reads each entity and counts kinds 0 and 1; any other kind is counted
            // as kind 2.
            for (int i = 0; i < entityCount; i++)
            {
                SceneEntity entity = new SceneEntity (i, scene);
                entity.read (in);
                entities[i] = entity;
                if (entity.kind == 0)
                    zeroCount++;
                else if (entity.kind == 1)
                    oneCount++;
                else
                    twoCount++;
            }

            scene.secondaryObjects = entities;
            scene.typeOne = new SceneEntity[oneCount];
            scene.typeZero = new SceneEntity[zeroCount];
            scene.typeTwo = new SceneEntity[twoCount];

            int oneIndex = 0;
            int zeroIndex = 0;
            int twoIndex = 0;
            // The second pass sorts entities into the sized arrays, keeping file order within each
            // kind. Kinds 0, 2, 1, 0 give typeZero entities 0 and 3, typeTwo entity 1 and typeOne
            // entity 2.
            for (int i = 0; i < entityCount; i++)
                if (entities[i].kind == 1)
                {
                    scene.typeOne[oneIndex] = entities[i];
                    oneIndex++;
                }
                else if (entities[i].kind == 0)
                {
                    scene.typeZero[zeroIndex] = entities[i];
                    zeroIndex++;
                }
                else
                {
                    scene.typeTwo[twoIndex] = entities[i];
                    twoIndex++;
                }

            // Each kind array goes to the map with its kind number as the second argument.
            scene.map.addEntities (scene.typeZero, 0);
            scene.map.addEntities (scene.typeOne, 1);
            scene.map.addEntities (scene.typeTwo, 2);

            byte triggerCount = in.readByte ();

            scene.triggers = new Trigger[triggerCount];

            for (int i = 0; i < triggerCount; i++)
            {
                byte type = in.readByte ();
                Trigger trigger = null;
                // Trigger types other than 0 and 1 leave a null in that slot.
                switch (type)
                {
                    case 0:
                        trigger = new TriggerA ();
                        trigger.read (in);
                        break;
                    case 1:
                        trigger = new TriggerB ();
                        trigger.read (in);
                        break;
                }
                scene.triggers[i] = trigger;
            }

            scene.entryList = new EntryList ();
            scene.entryList.read (in, scene);
        }
        catch (Exception e)
        {
        }

        // Any exception above is swallowed, so the scene is still marked loaded and the event
        // still posted after a partial read.
        scene.loaded = true;
        scene.elapsed = 0;
        // The second post argument is 0 for a scene that loaded its own map and -1 for one sharing
        // the live viewport.
        if (scene.ownsMap)
        {
            scene.engine.post (7, 0);
        }
        else
        {
            scene.engine.post (7, -1);
        }

        // Returns the engine's scene object, the same one filled above.
        return engine.sceneData;
    }

    public static void moveCamera (SceneManager manager, int x, int y, int width, int height)
    {
        manager.engine.post (10, 1);
        manager.engine.world.viewport.focus (x, y, width, height);
    }

    public static void setMode13 (GameCore engine)
    {
        engine.menu.state = 13;
        engine.post (1, -1);
    }

    public static void setMode16 (GameCore engine)
    {
        engine.menu.state = 16;
        engine.post (1, -1);
    }

    public static void setTimers (int time, int count)
    {
        // time is doubled, so 5 gives 10 ticks; count is cut to a byte, so 300 becomes 44.
        GameCore.timerTicks = time << 1;
        GameCore.timerCount = (byte) count;
    }

    public static void setBounds (int left, int top, int right)
    {
        // Only left is doubled; top and right are stored as given.
        GameCore.boundLeft = left << 1;
        GameCore.boundTop = top;
        GameCore.boundRight = right;
    }

    public static void notImplemented ()
    {
        // Prints a fixed message only when Debug.enabled is set; otherwise the call does nothing.
        if (Debug.enabled)
            System.out.println ("\u5C1A\u672A\u7F16\u5199");
    }

    public static void setPaused (GameCore engine, boolean paused)
    {
        engine.setPaused (paused);
    }

    public static void setDialogVisible (GameCore engine, boolean visible)
    {
        engine.world.viewport.dialogVisible = visible;
    }
}
