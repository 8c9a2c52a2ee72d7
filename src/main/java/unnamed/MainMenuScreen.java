/*
 * Runs the game's front end as one state machine: a splash and logo animation, an intro pan over a
 * sky scene, a seven-item main menu, save-slot loading, help, about, exit confirmation and promo
 * screens. The constructor loads the splash images and builds the help and about text, while
 * load() must run before any state from 1 upward is painted, because it creates the sky, cloud,
 * particle and sprite data those states read. update() only reacts to keys and changes the int
 * field state. paint() draws for that state and also advances every animation counter, so
 * animation speed follows the paint rate. unload() drops the menu resources and resets the shared
 * OrderQueues.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen2 implementation whose whole behaviour is chosen by the public int state, read by both
 * update() and paint().
 */
public final class MainMenuScreen implements Screen2
{
    /**
     * True when the promo screen (state 18) was reached from the exit confirmation, so Cancel
     * there quits; false when reached from menu item 4, so Cancel returns to the menu.
     */
    private boolean exitOption;
    /**
     * Used only by state 17's strip animation, where it counts up to its limit.
     */
    private int scrollIndex;
    private GameCore game;
    /**
     * Values used: 0 splash, 1 intro pan, 2 to 8 highlighted menu item, 9 save slots, 10 help, 11
     * about, 12 exit confirm, 13 and 16 end prompts, 14 sound question, 15 and 17 animations, 18
     * promo page.
     */
    public int state;
    private SpriteSheet menuSprite;
    private SpriteSheet iconSprite;
    private Image helpBackground;
    /**
     * Static splash phase flags, set true in the static block; once the fade and the sound prompt
     * clear them they stay false for every later instance in the same run.
     */
    private static boolean animPhase;
    private static boolean logoFadeIn;
    private static boolean soundPrompt;
    private Image gameLogo;
    private Image logoImage;
    private Image soundAskImage;
    private Image backgroundImage;
    /**
     * Eight frames for the logo animation: slots 0 to 5 hold logo0 to logo5, and slots 6 and 7
     * hold logo51 and logo52.
     */
    private Image[] logoImages;
    private Image lastImage;
    /**
     * Pixel offsets added to the background's top-left corner when placing the three logo slots;
     * see the arithmetic in paint state 0.
     */
    private int[] logoOffsets;
    /**
     * Each row is one animation frame holding three (y offset, logo image index) pairs, one pair
     * per slot; an index of -1 leaves that slot empty for the frame.
     */
    private int[][] frameTable;
    /**
     * Row index into frameTable while animating. During the logo fade it is reused as a 0 to 21
     * frame counter, and it is reset to 0 between the two uses.
     */
    private int frameIndex;
    /**
     * Counts paints within one frameTable row, so each row stays on screen for three paint calls.
     */
    private int frameTick;
    /**
     * Set when a new game is started from menu item 2; it is public static so other code can read
     * it.
     */
    public static boolean gameStarted;
    /**
     * Selected save slot, 0 or 1. It indexes GameConfig.saveExists and picks iconSprite frame 9 or
     * 10.
     */
    private int saveSlot;
    /**
     * Boxes laid out from iconSprite frame 29 for the exit dialog: index 0 holds the question, 1
     * the yes label and 2 the no label.
     */
    private MenuButton[] menuButtons;
    /**
     * Boxes laid out from iconSprite frame 9: indices 0 and 1 are the slot titles, and 2 and 3
     * hold each slot's name and level text.
     */
    private MenuButton[] saveButtons;
    private static String[] aboutLines;
    /**
     * About text top y. It drops by aboutScrollStep on each paint, and leaving state 11 resets it
     * to the same start value the constructor uses.
     */
    private int aboutScrollY;
    private int aboutScrollStep;
    private static String[] helpLines;
    private static int textX;
    private static int margin;
    /**
     * Zero-based help page; update() keeps it within 0 to helpPageCount - 1.
     */
    private int helpPage;
    /**
     * Computed once in loadHelpLines from the screen height, so it is only valid for the screen
     * size known when the class first builds its text.
     */
    private static int helpPageCount;
    private Image cloudAImage;
    private Image cloudBImage;
    private Image skyImage;
    private Image starImage;
    private Image bottomImage;
    /**
     * Horizontal pan offset of the sky image. It only decreases, stopping once the image's right
     * edge reaches the screen's right edge.
     */
    private int skyX;
    /**
     * Increments on every star draw; its value modulo bobTable.length selects the bob offset.
     */
    private int bobPhase;
    /**
     * Twenty vertical offsets from -2 to 2 that make the star bob in a loop that repeats every 20
     * paints.
     */
    private int[] bobTable;
    /**
     * Number of scrollSteps entries summed to place the bottom image once the pan ends.
     */
    private int scrollStepIndex;
    /**
     * Shrinking per-frame drops for the bottom image, so it eases into place; the first n entries
     * are summed to get its y.
     */
    private int[] scrollSteps;
    /**
     * Parallel arrays for eight clouds. The first half are drawn behind the star and bottom image
     * and the second half in front of them.
     */
    private int[] cloudX;
    private int[] cloudY;
    private int[] cloudSpeed;
    private boolean[] cloudIsA;
    /**
     * Created only when the screen is 240 pixels wide, and drawWave is called only under the same
     * width test, so other sizes never touch it.
     */
    private WaveRenderer screenEffect;
    /**
     * Negative base speed given to particles picked on the 19-paint tick in paintScene, making
     * them rise.
     */
    private int particleSpeedBase;
    private int particleCount;
    private boolean[] particleFlip;
    private int[] particleX;
    private int[] particleY;
    private int[] particleSpeed;
    private int particleTick;
    private Image waveLightImage;
    private Image waveDarkImage;
    
    /**
     * Sets up the animation tables, builds the help and about lines, then loads the splash images.
     * load() must still run later before the menu scene can be drawn.
     */
    public MainMenuScreen(final GameCore game) {
        this.logoOffsets = new int[] { 12, 89, 148, 96 };
        // Every row shows for three paints, so the whole animation takes three times the row count
        // in paint calls before the screen moves on to state 1.
        this.frameTable = new int[][] { { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 0, 2, 0, 0, 0, 1 }, { 11, 2, 11, 0, 11, 1 }, { 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, 0, -1 }, { 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { 0, -1, 0, 5, 0, -1 }, { 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { 0, -1, 0, 5, 0, -1 }, { 0, -1, 0, -1, 0, -1 }, { 0, -1, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { -2, 7, 0, 5, -2, 6 }, { -2, 6, 0, -1, -2, 7 }, { 0, -1, 11, 2, 0, 5 }, { 0, 5, 4, 2, 0, -1 }, { 0, -1, -4, 2, 0, 5 }, { 11, 3, 0, 2, 0, -1 }, { -4, 3, 0, 2, 0, 5 }, { 0, 4, 0, 2, 11, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 }, { 0, 4, 0, 2, 0, 3 } };
        // Starts the about text one line height plus 10 pixels above the bottom of the screen,
        // matching the reset done on leaving state 11.
        this.aboutScrollY = GameConfig.height - 10 - GameConfig.lineHeight;
        this.aboutScrollStep = 2;
        this.bobTable = new int[] { 1, 1, 2, 2, 2, 2, 1, 1, 0, 0, -1, -1, -2, -2, -2, -2, -1, -1, 0, 0 };
        // Partial sums give the bottom image's y: nine steps reach 239 and all ten reach 244.
        this.scrollSteps = new int[] { 47, 45, 35, 35, 25, 20, 15, 10, 7, 5 };
        this.particleSpeedBase = -2;
        this.game = game;
        // textX and margin are already set here because the static block runs when the class is
        // initialised, before any constructor.
        MainMenuScreen.helpLines = loadHelpLines();
        MainMenuScreen.aboutLines = loadAboutLines();
        // State is set to 0 inside loadImages only after every splash image has loaded.
        this.loadImages();
    }
    
    /**
     * Splits the control-instructions text on '|' into paragraphs, wraps each to the screen width
     * minus twice textX, flattens the result into one line array, and computes helpPageCount as a
     * side effect.
     */
    private static String[] loadHelpLines() {
        final String text = "操作说明|方向键上（或数字键2）：向上移动；|方向键下（或数字键8）：向下移动；|方向键左（或数字键4）：向左移动；|方向键右（或数字键6）：向右移动；|五向操纵杆键的中间键（或数字键5）：确定； |左软键：调出系统菜单或确认；|右软键：返回或跳过对话。";
        final String[] parts = ImageUtil.splitText(text, "|");
        final Vector vector = new Vector<String>();
        for (int i = 0; i < parts.length; ++i) {
            // With textX 25 on a 240-pixel screen, lines wrap at 190 pixels.
            final String[] lines = ImageUtil.wrapText(GameConfig.font, parts[i], GameConfig.width - (MainMenuScreen.textX << 1));
            for (int j = 0; j < lines.length; ++j) {
                final String line = lines[j];
                vector.addElement(line);
                System.err.println(line);
            }
        }
        final String[] result = new String[vector.size()];
        vector.copyInto(result);
        // Lines that fit between the top and bottom margins after one line is reserved for the
        // title; for example, height 320 and line height 20 give (320 - 20 - 20) / 20 = 14.
        final int linesPerPage = (GameConfig.height - (MainMenuScreen.margin << 1) - GameConfig.lineHeight) / GameConfig.lineHeight;
        // Ceiling division: 30 lines at 14 per page give 2 full pages plus a remainder, so 3
        // pages.
        MainMenuScreen.helpPageCount = result.length / linesPerPage + ((result.length % linesPerPage == 0) ? 0 : 1);
        return result;
    }
    
    /**
     * Builds the about-screen lines the same way as the help text, wrapping each '|' part to the
     * screen width minus twice textX, but without paging, because paintAbout scrolls them instead.
     */
    private static String[] loadAboutLines() {
        final String text = "游戏版本：|V1.0|服务提供商：|示例工作室|客服电话：|000-00000000|客服EMAIL：|service@studio.example|示例工作室是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。";
        final String[] parts = ImageUtil.splitText(text, "|");
        final Vector vector = new Vector<String>();
        for (int i = 0; i < parts.length; ++i) {
            final String[] lines = ImageUtil.wrapText(GameConfig.font, parts[i], GameConfig.width - (MainMenuScreen.textX << 1));
            for (int j = 0; j < lines.length; ++j) {
                final String line = lines[j];
                vector.addElement(line);
            }
        }
        final String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }
    
    /**
     * Loads the menu scene resources: both sprite sheets, the help background, the clouds, sky,
     * star and bottom images, the particles and the dialog layouts. unload() releases them again.
     */
    @Override
    public final void load() {
        this.menuSprite = new SpriteSheet("/U03");
        System.out.println("cover lenght = " + this.menuSprite.getFrameCount());
        this.iconSprite = new SpriteSheet("/U02");
        this.helpBackground = ImageUtil.loadImage("/helpBg.png");
        this.cloudAImage = ImageUtil.loadImage("/yun_01.png");
        this.cloudBImage = ImageUtil.loadImage("/yun_02.png");
        this.skyImage = ImageUtil.loadImage("/bk_01.png");
        this.starImage = ImageUtil.loadImage("/bk_02.png");
        this.bottomImage = ImageUtil.loadImage("/bk_03.png");
        // The wave renderer is only built at width 240, matching the width checks around drawWave.
        if (GameConfig.width == 240) {
            this.screenEffect = new WaveRenderer();
        }
        this.initParticles();
        this.initClouds(8);
        // Both dialogs lay out the rectangles of an icon frame centred on the screen;
        // paintSaveSlots and paintExit draw the same frames at the same centre, so text lands
        // inside the boxes.
        this.saveButtons = LayoutUtil.layout(this.iconSprite.getFrame(9).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
        this.menuButtons = LayoutUtil.layout(this.iconSprite.getFrame(29).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
    }
    
    /**
     * Places eight clouds at random positions in the upper half of the screen, each with a random
     * speed and one of the two cloud images; the array size is fixed at 8.
     */
    private void initClouds(final int count) {
        this.cloudX = new int[8];
        this.cloudY = new int[8];
        this.cloudSpeed = new int[8];
        this.cloudIsA = new boolean[8];
        for (int i = 0; i < 8; ++i) {
            this.cloudX[i] = ImageUtil.randomInt(GameConfig.width);
            this.cloudY[i] = ImageUtil.randomInt(GameConfig.height >> 1);
            this.cloudSpeed[i] = ImageUtil.randomInt(2) + 1;
            this.cloudIsA[i] = ImageUtil.randomBool();
        }
    }
    
    /**
     * Loads only the splash assets. Any exception is printed and swallowed, in which case state is
     * not set here and stays at its default.
     */
    private void loadImages() {
        try {
            this.gameLogo = ImageUtil.loadImage("/gameLogo.png");
            this.logoImage = ImageUtil.loadImage("/logo2.png");
            this.soundAskImage = ImageUtil.loadImage("/soundAsk.png");
            this.backgroundImage = ImageUtil.loadImage("/bg1.png");
            // Slot order matters: frameTable stores indices 0 to 7 into this array.
            this.logoImages = new Image[8];
            for (int i = 0; i <= 5; ++i) {
                this.logoImages[i] = ImageUtil.loadImage("/logo" + i + ".png");
            }
            this.logoImages[6] = ImageUtil.loadImage("/logo51.png");
            this.logoImages[7] = ImageUtil.loadImage("/logo52.png");
            this.lastImage = ImageUtil.loadImage("/last.png");
            ImageUtil.loadImage("/SPmessage.png");
            // Reached only if every load above succeeded.
            this.state = 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Key handling per state. It never draws and finishes every call by asking GameCore to
     * refresh.
     */
    @Override
    public final void update() {
        // State 0 reacts only while the sound prompt is shown; the fade and logo animation advance
        // in paint().
        switch (this.state) {
            case 0: {
                // Fire or OK turns sound on and starts a new MidiPlayer for sound0, while Cancel
                // turns it off; either choice hides the prompt, and paint() then starts the logo
                // animation.
                if (MainMenuScreen.soundPrompt) {
                    if (GameConfig.isFire() || GameConfig.isOk()) {
                        System.out.println("Global.Fire()");
                        MainMenuScreen.soundPrompt = false;
                        GameConfig.soundOn = true;
                        this.game.sound = new MidiPlayer("sound0", 1);
                        this.game.sound.start();
                        break;
                    }
                    if (GameConfig.isCancel()) {
                        System.out.println("Global.Cancel()");
                        MainMenuScreen.soundPrompt = false;
                        GameConfig.soundOn = false;
                        this.game.stopMusic();
                        break;
                    }
                    break;
                }
                break;
            }
            case 1: {
                if (GameConfig.isCancel()) {
                    // Skipping jumps the pan to its end: the sky is aligned right and the step
                    // index is set to the full length, so paintScene draws the bottom image at its
                    // final y of 244.
                    this.scrollStepIndex = this.scrollSteps.length;
                    this.skyX = GameConfig.width - this.skyImage.getWidth();
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2:
            case 3:
            case 4: 
            case 5:
            case 6:
            case 7:
            case 8: {
                // Up and Down cycle through the seven menu states with wrap-around, so Up on 2
                // goes to 8 and Down on 8 goes to 2.
                if (GameConfig.isUpKey() || GameConfig.isUpAltKey()) {
                    --this.state;
                    if (this.state < 2) {
                        this.state = 8;
                        break;
                    }
                    break;
                }
                else if (GameConfig.isDownKey() || GameConfig.isDownAltKey()) {
                    ++this.state;
                    if (this.state > 8) {
                        this.state = 2;
                        break;
                    }
                    break;
                }
                else if (GameConfig.isFire()) {
                    // Fire acts on the highlighted item; some items change state, and item 5 only
                    // toggles sound.
                    switch (this.state) {
                        case 2: {
                            this.unload();
                            MainMenuScreen.gameStarted = true;
                            // The menu resources are unloaded before the scene manager swaps
                            // screens, so nothing below may touch them afterwards.
                            this.game.sceneManager.popScreen();
                            this.game.sceneManager.pushScreen();
                            break;
                        }
                        case 3: {
                            this.state = 9;
                            break;
                        }
                        case 4: {
                            this.state = 18;
                            this.exitOption = false;
                            break;
                        }
                        case 5: {
                            // The assignment flips soundOn and the if tests the new value: music
                            // plays when it turns on and stops when it turns off.
                            if (GameConfig.soundOn = !GameConfig.soundOn) {
                                this.game.playMusic();
                                break;
                            }
                            this.game.stopMusic();
                            break;
                        }
                        case 6: {
                            this.state = 10;
                            break;
                        }
                        case 7: {
                            this.state = 11;
                            break;
                        }
                        case 8: {
                            this.state = 12;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 9: {
                if (GameConfig.isUpKey() || GameConfig.isUpAltKey()) {
                    // Only two slots exist, so Up always selects 0 and Down always selects 1.
                    this.saveSlot = 0;
                    break;
                }
                if (GameConfig.isDownKey() || GameConfig.isDownAltKey()) {
                    this.saveSlot = 1;
                    break;
                }
                if (GameConfig.isFire() || GameConfig.isOk()) {
                    // An empty slot does not leave the screen; it queues a message naming the
                    // missing save instead.
                    if (GameConfig.saveExists[this.saveSlot]) {
                        this.unload();
                        MidiPlayer.loadSaveGame(this.game, this.saveSlot);
                        break;
                    }
                    GameConfig.messages.addElement(new Message("无存档！", true));
                    break;
                }
                else if (GameConfig.isCancel()) {
                    this.state = 3;
                    break;
                }
                break;
            }
            // Help paging clamps at the first and last page rather than wrapping; leaving resets
            // to page 0 and returns to menu item 6.
            case 10: {
                if (GameConfig.isUpAltKey() || GameConfig.isUpKey()) {
                    if (this.helpPage > 0) {
                        --this.helpPage;
                        break;
                    }
                    break;
                }
                else if (GameConfig.isDownAltKey() || GameConfig.isDownKey()) {
                    if (this.helpPage < MainMenuScreen.helpPageCount - 1) {
                        ++this.helpPage;
                        break;
                    }
                    break;
                }
                else if (GameConfig.isFire() || GameConfig.isOk() || GameConfig.isCancel()) {
                    this.helpPage = 0;
                    this.state = 6;
                    break;
                }
                break;
            }
            case 11: {
                // Leaving resets the scroll position and step, so the next visit starts the text
                // from the bottom again.
                if (GameConfig.isOk() || GameConfig.isCancel()) {
                    this.state = 7;
                    this.aboutScrollY = GameConfig.height - 10 - GameConfig.lineHeight;
                    this.aboutScrollStep = 2;
                    break;
                }
                break;
            }
            case 12: {
                // OK goes to the promo page with exitOption set, so Cancel there quits; Cancel
                // here just returns to the exit menu item.
                if (GameConfig.isOk()) {
                    this.state = 18;
                    this.exitOption = true;
                    break;
                }
                if (GameConfig.isCancel()) {
                    this.state = 8;
                    break;
                }
                break;
            }
            // States 13 and 16 share the same keys: OK returns to the main menu at item 2, and
            // Cancel calls exitToMenu.
            case 13: {
                if (GameConfig.isOk()) {
                    this.state = 2;
                    break;
                }
                if (GameConfig.isCancel()) {
                    GameCore.instance.exitToMenu();
                    break;
                }
                break;
            }
            // Both answers reset the particles before entering the intro pan; only the sound
            // setting and the music call differ.
            case 14: {
                if (GameConfig.isFire() || GameConfig.isOk()) {
                    this.initParticles();
                    GameConfig.soundOn = true;
                    this.game.playMusic();
                    this.state = 1;
                    break;
                }
                if (GameConfig.isCancel()) {
                    this.initParticles();
                    GameConfig.soundOn = false;
                    this.game.stopMusic();
                    this.state = 1;
                    break;
                }
                break;
            }
            case 15: {
                // the animation holder is never stored in this screen
                ((AnimatedSprite) null).sprite().shift(((AnimatedSprite) null).frame(), ((AnimatedSprite) null).delta());
                if (((AnimatedSprite) null).sprite().isDone()) {
                    ((AnimatedSprite) null).setDirection(0, -1);
                    this.state = 17;
                    break;
                }
                break;
            }
            case 16: {
                if (GameConfig.isOk()) {
                    this.state = 2;
                    break;
                }
                if (GameConfig.isCancel()) {
                    GameCore.instance.exitToMenu();
                    break;
                }
                break;
            }
            case 17: {
                if (this.scrollIndex < ((Object[]) null).length - 1) {
                    ++this.scrollIndex;
                }
                for (int i = 0; i < ((Object[]) null).length; ++i) {
                    if (i <= this.scrollIndex && ((int[]) null)[i] < 5) {
                        ((int[]) null)[i]++;
                    }
                }
                ((AnimatedSprite) null).sprite().shift(((AnimatedSprite) null).frame(), ((AnimatedSprite) null).delta());
                ((AnimatedSprite) null).sprite().shift(((AnimatedSprite) null).frame(), ((AnimatedSprite) null).delta());
                if (((int[]) null)[((Object[]) null).length - 1] == 5) {
                    this.state = 1;
                    break;
                }
                break;
            }
            // Promo page: the link key stops music, asks the platform to open the portal page and
            // then exits; Cancel either exits or goes back to menu item 4, depending on
            // exitOption.
            case 18: {
                // If the platform throws ConnectionNotFoundException, the trace is printed and the
                // screen stays in state 18.
                if (GameConfig.isOpenLink()) {
                    try {
                        this.game.stopMusic();
                        MainLet.instance.platformRequest("http://wap.portal.example/?from=game");
                        GameCore.instance.exitToMenu();
                    }
                    catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                if (GameConfig.isCancel()) {
                    if (this.exitOption) {
                        GameCore.instance.exitToMenu();
                        break;
                    }
                    // Returning to the menu first refreshes the view, then restores the highlight
                    // on item 4.
                    GameCore.refreshView();
                    this.state = 4;
                    break;
                }
                break;
            }
        }
        GameCore.refresh();
    }
    
    /**
     * Draws the current state and advances the animations: the splash counters, sky pan, clouds,
     * star bob and particles all move here, not in update().
     */
    @Override
    public final void paint(final Graphics graphics) {
        switch (this.state) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
                // First phase: the game logo and second logo are shown on black for about 21
                // paints, after which the flag clears and frameIndex returns to 0.
                if (MainMenuScreen.logoFadeIn) {
                    // Centres the logo horizontally and places it above mid-screen; for example, a
                    // 60-pixel-high logo on a 320-pixel screen gives y = 160 - 60 - 25 - 27 = 48.
                    graphics.drawImage(this.gameLogo, GameConfig.width / 2 - this.gameLogo.getWidth() / 2, GameConfig.height / 2 - this.gameLogo.getHeight() - (110 - this.gameLogo.getHeight()) / 2 - 27, 0);
                    graphics.drawRegion(this.logoImage, 0, 0, this.logoImage.getWidth(), this.logoImage.getHeight(), 0, GameConfig.width / 2 - this.logoImage.getWidth() / 2, GameConfig.height / 2, 0);
                    ++this.frameIndex;
                    if (this.frameIndex > 20) {
                        this.frameIndex = 0;
                        MainMenuScreen.logoFadeIn = false;
                        break;
                    }
                    break;
                }
                else {
                    // Second phase: the same logos with the sound question anchored at the
                    // bottom-left (anchor 36); it stays until update() clears soundPrompt.
                    if (MainMenuScreen.soundPrompt) {
                        graphics.drawImage(this.gameLogo, GameConfig.width / 2 - this.gameLogo.getWidth() / 2, GameConfig.height / 2 - this.gameLogo.getHeight() - (110 - this.gameLogo.getHeight()) / 2 - 27, 0);
                        graphics.drawRegion(this.logoImage, 0, 0, this.logoImage.getWidth(), this.logoImage.getHeight(), 0, GameConfig.width / 2 - this.logoImage.getWidth() / 2, GameConfig.height / 2, 0);
                        graphics.drawImage(this.soundAskImage, 0, GameConfig.height, 36);
                        break;
                    }
                    // Third phase: the logo animation over the centred background; it only runs
                    // while animPhase is true.
                    if (!MainMenuScreen.animPhase) {
                        break;
                    }
                    int scaleA = 0;
                    int scaleB = 0;
                    // Slot x positions use the 148-pixel offset: with divisor 4 they land 37, 108
                    // and 180 pixels right of the base, and with divisor 6 they land 24, 74 and
                    // 123.
                    int divisor = 6;
                    if (GameConfig.width >= 240) {
                        scaleA = 3;
                        scaleB = 5;
                        divisor = 4;
                    }
                    graphics.drawImage(this.backgroundImage, GameConfig.width / 2, GameConfig.height / 2, 3);
                    // Each slot draws the image named by its row pair, centred (anchor 3), at the
                    // y offset 89 + 48 from the background top plus the row's own y shift.
                    if (this.frameTable[this.frameIndex][1] != -1) {
                        graphics.drawImage(this.logoImages[this.frameTable[this.frameIndex][1]], GameConfig.width / 2 - this.backgroundImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] / divisor, GameConfig.height / 2 - this.backgroundImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][0], 3);
                    }
                    if (this.frameTable[this.frameIndex][3] != -1) {
                        graphics.drawImage(this.logoImages[this.frameTable[this.frameIndex][3]], GameConfig.width / 2 - this.backgroundImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] * 3 / divisor - scaleA, GameConfig.height / 2 - this.backgroundImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][2], 3);
                    }
                    if (this.frameTable[this.frameIndex][5] != -1) {
                        graphics.drawImage(this.logoImages[this.frameTable[this.frameIndex][5]], GameConfig.width / 2 - this.backgroundImage.getWidth() / 2 + this.logoOffsets[0] + this.logoOffsets[2] * 5 / divisor - scaleB, GameConfig.height / 2 - this.backgroundImage.getHeight() / 2 + this.logoOffsets[1] + this.logoOffsets[3] / 2 + this.frameTable[this.frameIndex][4], 3);
                    }
                    // frameTick runs 0, 1, 2, and frameIndex moves on only when it exceeds 1, so
                    // each row lasts three paints.
                    if (this.frameTick > 1) {
                        this.frameTick = 0;
                        ++this.frameIndex;
                    }
                    else {
                        ++this.frameTick;
                    }
                    // After the last row, the splash images are dropped, music starts if sound is
                    // on, and the state moves to the intro pan.
                    if (this.frameIndex >= this.frameTable.length) {
                        this.gameLogo = null;
                        this.logoImage = null;
                        this.soundAskImage = null;
                        this.backgroundImage = null;
                        this.logoImages = new Image[8];
                        for (int m = 0; m <= 5; ++m) {
                            this.logoImages[m] = null;
                        }
                        this.logoImages[6] = null;
                        this.logoImages[7] = null;
                        this.frameIndex = 0;
                        if (GameConfig.soundOn) {
                            this.game.playMusic();
                        }
                        this.setState(1);
                        break;
                    }
                    break;
                }
            }
            case 1: {
                graphics.drawImage(this.skyImage, this.skyX, 0, 20);
                // Same scene as paintScene, except the pan end moves the state to 2; the first
                // half of the clouds is drawn behind and scrolls left, wrapping to the right edge
                // once fully off-screen.
                for (int i = 0; i < this.cloudIsA.length / 2; ++i) {
                    if (this.cloudIsA[i]) {
                        graphics.drawImage(this.cloudAImage, this.cloudX[i], this.cloudY[i], 20);
                    }
                    else {
                        graphics.drawImage(this.cloudBImage, this.cloudX[i], this.cloudY[i], 20);
                    }
                    this.cloudX[i] -= this.cloudSpeed[i];
                    // A cloud wraps only when its x is below minus its own image width, meaning it
                    // has fully left the screen.
                    if (this.cloudX[i] < -(this.cloudIsA[i] ? this.cloudAImage.getWidth() : this.cloudBImage.getWidth())) {
                        this.cloudX[i] = GameConfig.width;
                    }
                }
                // The wave effect is drawn only at width 240, where the renderer exists.
                if (GameConfig.width == 240) {
                    this.screenEffect.drawWave(graphics, this.skyImage, true, 2, -this.skyX, (this.skyImage.getHeight() << 1) - GameConfig.height, GameConfig.width, GameConfig.height - this.skyImage.getHeight(), GameConfig.width >> 1, GameConfig.height, 33);
                }
                if (GameConfig.width == 360) {
                    graphics.drawImage(this.starImage, this.skyX + 50, this.bobTable[++this.bobPhase % this.bobTable.length] + 20, 20);
                }
                else if (GameConfig.width == 240) {
                    graphics.drawImage(this.starImage, this.skyX + 120, this.bobTable[++this.bobPhase % this.bobTable.length] + 20, 20);
                }
                // The sky pans one pixel per paint until its right edge meets the screen edge;
                // only then does the bottom image start dropping.
                if (this.skyImage.getWidth() + this.skyX > GameConfig.width) {
                    --this.skyX;
                }
                else {
                    // Unlike paintScene, the index may reach the full length here, and the next
                    // paint after that switches to the menu state.
                    if (this.scrollStepIndex < this.scrollSteps.length) {
                        ++this.scrollStepIndex;
                    }
                    else {
                        this.state = 2;
                    }
                    // The bottom image is anchored bottom-right (anchor 40) at the summed y, so it
                    // slides down by shrinking steps until its bottom edge rests at 244.
                    int worldY = 0;
                    for (int j = 0; j < this.scrollStepIndex; ++j) {
                        worldY += this.scrollSteps[j];
                    }
                    if (GameConfig.width == 360) {
                        graphics.drawImage(this.bottomImage, GameConfig.width - 10, worldY, 40);
                    }
                    else if (GameConfig.width == 240) {
                        graphics.drawImage(this.bottomImage, GameConfig.width - 10, worldY, 40);
                    }
                }
                // Back-half clouds are drawn last so they pass in front; when they wrap, they also
                // get a new random speed.
                for (int i = this.cloudIsA.length / 2; i < this.cloudIsA.length; ++i) {
                    if (this.cloudIsA[i]) {
                        graphics.drawImage(this.cloudAImage, this.cloudX[i], this.cloudY[i], 20);
                    }
                    else {
                        graphics.drawImage(this.cloudBImage, this.cloudX[i], this.cloudY[i], 20);
                    }
                    this.cloudX[i] -= this.cloudSpeed[i];
                    if (this.cloudX[i] < -(this.cloudIsA[i] ? this.cloudAImage.getWidth() : this.cloudBImage.getWidth())) {
                        this.cloudX[i] = GameConfig.width;
                        this.cloudSpeed[i] = ImageUtil.randomInt(2) + 1;
                    }
                }
                graphics.setColor(0xFFFFFF);
                // The skip label sits at the bottom-right corner, next to the Cancel key that
                // skips the pan in update().
                graphics.drawString("跳过", GameConfig.width, GameConfig.height, 40);
                break;
            }
            case 2:
            case 3:
            case 4: 
            case 5:
            case 6:
            case 7:
            case 8: {
                this.paintScene(graphics);
                break;
            }
            case 9: {
                this.paintSaveSlots(graphics);
                break;
            }
            case 10: {
                this.paintHelp(graphics);
                break;
            }
            case 11: {
                this.paintAbout(graphics);
                break;
            }
            case 12: {
                this.paintExit(graphics);
                break;
            }
            case 13: {
                paintGameEnd(graphics);
                break;
            }
            case 14: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
                graphics.setColor(16777215);
                // Sound question on black: the prompt is centred using anchor 65, with the yes
                // label at the bottom-left and the no label at the bottom-right.
                graphics.drawString("是否开启音乐？", GameConfig.width >> 1, GameConfig.height >> 1, 65);
                graphics.drawString("是", 0, GameConfig.height, 36);
                graphics.drawString("否", GameConfig.width, GameConfig.height, 40);
                break;
            }
            case 15: {
                ((AnimatedSprite) null).sprite().draw(graphics, GameConfig.width / 2, GameConfig.height / 2);
                break;
            }
            case 16: {
                paintGameOver(graphics);
                break;
            }
            case 17: {
                ((AnimatedSprite) null).sprite().draw(graphics, GameConfig.width / 2, GameConfig.height / 2);
                ((AnimatedSprite) null).sprite().draw(graphics, GameConfig.width / 2, GameConfig.height / 2);
                graphics.setColor(0);
                final int[] stripHeights = { 40, 32, 20, 8, 2, 0 };
                for (int k = 0; k < ((Object[]) null).length; ++k) {
                    graphics.fillRect(0, (k + 1) * 40 - stripHeights[((int[]) null)[k]], GameConfig.width, stripHeights[((int[]) null)[k]]);
                }
                break;
            }
            // Promo page on black: the image is centred, the text lines are top-centred (anchor
            // 17), and the right label reads exit or back depending on exitOption.
            case 18: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
                graphics.drawImage(this.lastImage, GameConfig.width / 2 - this.lastImage.getWidth() / 2, GameConfig.height / 2 - this.lastImage.getHeight() / 2, 0);
                graphics.setColor(16777215);
                graphics.drawString("更多精彩游戏", GameConfig.width / 2, 60, 17);
                graphics.drawString("尽在游戏频道", GameConfig.width / 2, 90, 17);
                graphics.drawString("\nwap.portal.example", GameConfig.width / 2, 120, 17);
                graphics.drawString("确定", 0, GameConfig.height, 36);
                if (this.exitOption) {
                    graphics.drawString("退出", GameConfig.width, GameConfig.height, 40);
                    break;
                }
                graphics.drawString("返回", GameConfig.width, GameConfig.height, 40);
                break;
            }
        }
    }
    
    /**
     * Exit confirmation over the live menu scene: frame 29 is drawn at the screen centre and each
     * label is centred in its laid-out box.
     */
    private void paintExit(final Graphics graphics) {
        this.paintScene(graphics);
        this.iconSprite.getFrame(29).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
        TextPainter.drawText(graphics, "是否退出游戏？", this.menuButtons[0].x + this.menuButtons[0].width / 2, this.menuButtons[0].y + this.menuButtons[0].height / 2, 1, 2);
        TextPainter.drawText(graphics, "是", this.menuButtons[1].x + this.menuButtons[1].width / 2, this.menuButtons[1].y + this.menuButtons[1].height / 2, 1, 2);
        TextPainter.drawText(graphics, "否", this.menuButtons[2].x + this.menuButtons[2].width / 2, this.menuButtons[2].y + this.menuButtons[2].height / 2, 1, 2);
    }
    
    /**
     * Game-over screen: a centred title plus bottom-left and bottom-right labels matching the OK
     * and Cancel keys of state 16.
     */
    private static void paintGameOver(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
        graphics.setColor(16777215);
        SpriteUtil.drawString(graphics, "游戏结束", GameConfig.width >> 1, GameConfig.height >> 1, 33);
        SpriteUtil.drawString(graphics, "返回菜单", 0, GameConfig.height, 36);
        SpriteUtil.drawString(graphics, "退出游戏", GameConfig.width, GameConfig.height, 40);
    }
    
    /**
     * Save-slot dialog over the menu scene, which also shows menu frame 1 for state 9.
     */
    private void paintSaveSlots(final Graphics graphics) {
        this.paintScene(graphics);
        // Frame 9 or 10 is chosen by saveSlot to highlight the selected slot; the boxes themselves
        // were laid out from frame 9.
        this.iconSprite.getFrame(9 + this.saveSlot).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
        if (GameConfig.saveExists[0]) {
            TextPainter.drawText(graphics, "存档一", this.saveButtons[0].x + this.saveButtons[0].width / 2, this.saveButtons[0].y + this.saveButtons[0].height / 2, 1, 2);
            TextPainter.drawText(graphics, GameConfig.saveNames[0] + GameConfig.saveLevels[0], this.saveButtons[2].x + this.saveButtons[2].width / 2, this.saveButtons[2].y + this.saveButtons[2].height / 2, 1, 2);
        }
        else {
            // For an empty slot, the no-save text is centred one box-height lower, where the name
            // and level line would otherwise go.
            TextPainter.drawText(graphics, "无存档", this.saveButtons[0].x + this.saveButtons[0].width / 2, this.saveButtons[0].y + this.saveButtons[0].height + this.saveButtons[0].height / 2, 1, 2);
        }
        if (GameConfig.saveExists[1]) {
            TextPainter.drawText(graphics, "存档二", this.saveButtons[1].x + this.saveButtons[1].width / 2, this.saveButtons[1].y + this.saveButtons[1].height / 2, 1, 2);
            TextPainter.drawText(graphics, GameConfig.saveNames[1] + GameConfig.saveLevels[1], this.saveButtons[3].x + this.saveButtons[3].width / 2, this.saveButtons[3].y + this.saveButtons[3].height / 2, 1, 2);
        }
        else {
            TextPainter.drawText(graphics, "无存档", this.saveButtons[1].x + this.saveButtons[1].width / 2, this.saveButtons[1].y + this.saveButtons[1].height + this.saveButtons[1].height / 2, 1, 2);
        }
    }
    
    /**
     * About screen: a background image on widths of 240 or more, otherwise a filled rounded panel.
     * The text scrolls up 2 pixels per paint and starts again from the bottom.
     */
    private void paintAbout(final Graphics graphics) {
        if (GameConfig.width >= 240) {
            graphics.drawImage(this.helpBackground, 0, 0, 20);
        }
        else {
            graphics.setColor(10, 142, 198);
            graphics.fillRoundRect(0, 0, GameConfig.width, GameConfig.height, 8, 8);
            graphics.setColor(45, 219, 202);
            graphics.drawRoundRect(0, 0, GameConfig.width, GameConfig.height, 8, 8);
        }
        this.menuSprite.getFrame(8).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
        // The text wraps once its top has moved past the full text height above the screen; for
        // example, 12 lines of 20 pixels restart after y drops below -240.
        this.aboutScrollY -= this.aboutScrollStep;
        if (this.aboutScrollY < -GameConfig.lineHeight * MainMenuScreen.aboutLines.length) {
            this.aboutScrollY = GameConfig.height;
        }
        graphics.setColor(16777215);
        graphics.drawString("关于", GameConfig.width >> 1, 10, 17);
        // The clip keeps scrolled text from drawing over the title row at the top.
        graphics.setClip(0, 10 + GameConfig.lineHeight, GameConfig.width, GameConfig.height);
        int yPos = this.aboutScrollY;
        for (int i = 0; i < MainMenuScreen.aboutLines.length; ++i) {
            // Only lines whose top lies strictly inside the screen are drawn, and the loop stops
            // at the first line below the bottom limit.
            if (yPos > 0 && yPos < GameConfig.height - GameConfig.lineHeight) {
                graphics.drawString(MainMenuScreen.aboutLines[i], 25, yPos, 20);
            }
            else if (yPos > GameConfig.height - GameConfig.lineHeight) {
                break;
            }
            yPos += GameConfig.lineHeight;
        }
        graphics.setClip(0, 0, GameConfig.width, GameConfig.height);
    }
    
    /**
     * Shows one page of help lines below the title, using the same lines-per-page formula that
     * loadHelpLines used for helpPageCount.
     */
    private void paintHelp(final Graphics graphics) {
        if (GameConfig.width >= 240) {
            graphics.drawImage(this.helpBackground, 0, 0, 20);
        }
        else {
            graphics.setColor(10, 142, 198);
            graphics.fillRoundRect(0, 0, GameConfig.width, GameConfig.height, 8, 8);
            graphics.setColor(45, 219, 202);
            graphics.drawRoundRect(0, 0, GameConfig.width, GameConfig.height, 8, 8);
        }
        this.menuSprite.getFrame(8).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
        graphics.setFont(GameConfig.font);
        graphics.setColor(16777215);
        graphics.drawString("帮助", GameConfig.width >> 1, 10, 17);
        // This must match the formula in loadHelpLines, or the page count and the lines shown
        // would disagree.
        final int linesPerPage = (GameConfig.height - (MainMenuScreen.margin << 1) - GameConfig.lineHeight) / GameConfig.lineHeight;
        for (int i = this.helpPage * linesPerPage; i < MainMenuScreen.helpLines.length && i < (this.helpPage + 1) * linesPerPage; ++i) {
            graphics.drawString(MainMenuScreen.helpLines[i], MainMenuScreen.textX, MainMenuScreen.margin + (i - this.helpPage * linesPerPage + 1) * GameConfig.lineHeight, 20);
        }
    }
    
    /**
     * Game-end screen for state 13: the same layout as paintGameOver, with a different title.
     */
    private static void paintGameEnd(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
        graphics.setColor(16777215);
        SpriteUtil.drawString(graphics, "游戏结束！", GameConfig.width >> 1, GameConfig.height >> 1, 33);
        SpriteUtil.drawString(graphics, "返回菜单", 0, GameConfig.height, 36);
        SpriteUtil.drawString(graphics, "退出游戏", GameConfig.width, GameConfig.height, 40);
    }
    
    /**
     * Draws the shared menu background, then the menu frame for the current state, then the rising
     * particles; it advances the clouds, star bob and particles on every call.
     */
    private void paintScene(final Graphics graphics) {
        graphics.drawImage(this.skyImage, this.skyX, 0, 20);
        for (int i = 0; i < this.cloudIsA.length / 2; ++i) {
            if (this.cloudIsA[i]) {
                graphics.drawImage(this.cloudAImage, this.cloudX[i], this.cloudY[i], 20);
            }
            else {
                graphics.drawImage(this.cloudBImage, this.cloudX[i], this.cloudY[i], 20);
            }
            this.cloudX[i] -= this.cloudSpeed[i];
            if (this.cloudX[i] < -(this.cloudIsA[i] ? this.cloudAImage.getWidth() : this.cloudBImage.getWidth())) {
                this.cloudX[i] = GameConfig.width;
            }
        }
        if (GameConfig.width == 240) {
            this.screenEffect.drawWave(graphics, this.skyImage, true, 2, -this.skyX, (this.skyImage.getHeight() << 1) - GameConfig.height, GameConfig.width, GameConfig.height - this.skyImage.getHeight(), GameConfig.width >> 1, GameConfig.height, 33);
        }
        // The star position is hard-coded for widths of 360 and 240 only; other widths draw no
        // star.
        if (GameConfig.width == 360) {
            graphics.drawImage(this.starImage, this.skyX + 50, this.bobTable[++this.bobPhase % this.bobTable.length] + 20, 20);
        }
        else if (GameConfig.width == 240) {
            graphics.drawImage(this.starImage, this.skyX + 120, this.bobTable[++this.bobPhase % this.bobTable.length] + 20, 20);
        }
        if (this.skyImage.getWidth() + this.skyX > GameConfig.width) {
            --this.skyX;
        }
        else {
            // Here the index stops at length - 1, so a pan that finishes inside this method
            // settles at y 239, while a pan finished in state 1 or skipped leaves it at the full
            // 244.
            if (this.scrollStepIndex < this.scrollSteps.length - 1) {
                ++this.scrollStepIndex;
            }
            int worldY = 0;
            for (int i = 0; i < this.scrollStepIndex; ++i) {
                worldY += this.scrollSteps[i];
            }
            if (GameConfig.width == 360) {
                graphics.drawImage(this.bottomImage, GameConfig.width - 10, worldY, 40);
            }
            else if (GameConfig.width == 240) {
                graphics.drawImage(this.bottomImage, GameConfig.width - 10, worldY, 40);
            }
        }
        for (int i = this.cloudIsA.length / 2; i < this.cloudIsA.length; ++i) {
            if (this.cloudIsA[i]) {
                graphics.drawImage(this.cloudAImage, this.cloudX[i], this.cloudY[i], 20);
            }
            else {
                graphics.drawImage(this.cloudBImage, this.cloudX[i], this.cloudY[i], 20);
            }
            this.cloudX[i] -= this.cloudSpeed[i];
            if (this.cloudX[i] < -(this.cloudIsA[i] ? this.cloudAImage.getWidth() : this.cloudBImage.getWidth())) {
                this.cloudX[i] = GameConfig.width;
                this.cloudSpeed[i] = ImageUtil.randomInt(2) + 1;
            }
        }
        // Dialog and sub-screen states reuse the frame of the menu item that opened them, so the
        // highlight stays on that item behind the dialog.
        switch (this.state) {
            case 2: {
                this.menuSprite.getFrame(0).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 3:
            case 9: {
                this.menuSprite.getFrame(1).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 4:
            case 18: {
                this.menuSprite.getFrame(2).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 5: {
                this.menuSprite.getFrame(GameConfig.soundOn ? 3 : 4).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 6:
            case 10: {
                this.menuSprite.getFrame(5).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 7:
            case 11: {
                this.menuSprite.getFrame(6).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
            case 8:
            case 12: {
                this.menuSprite.getFrame(7).draw(graphics, GameConfig.width >> 1, GameConfig.height >> 1);
                break;
            }
        }
        for (int k = 0; k < this.particleX.length; ++k) {
            // particles are drawn more often the lower they are on screen
            final int repeat = (this.particleY[k] << 2) / GameConfig.height;
            for (int l = 0; l < repeat; ++l) {
                graphics.drawImage(this.particleFlip[k] ? this.waveLightImage : this.waveDarkImage, this.particleX[k], this.particleY[k], 3);
            }
        }
        // Adding 20 modulo 19 is the same as adding 1, so the tick returns to 0 every 19 paints.
        this.particleTick = (this.particleTick + 20) % 19;
        if (this.particleTick == 0) {
            // On that tick, every step-th particle from a random start gets a rising speed of
            // particleSpeedBase minus a random remainder; for example, start 3 and step 4 pick 3,
            // 7, 11 and so on up to 47.
            final int start = ImageUtil.nextRandom() % 10;
            for (int step = ImageUtil.nextRandom() % 10 + 1, k = start; k < this.particleX.length; k += step) {
                this.particleSpeed[k] = this.particleSpeedBase - ImageUtil.nextRandom() % 2;
            }
        }
        // Positive speeds move a particle down and negative speeds move it up; once one rises
        // above the top it respawns at the bottom with a new x, speed and image.
        for (int k = 0; k < this.particleX.length; ++k) {
            this.particleY[k] += this.particleSpeed[k];
            if (this.particleY[k] < 0) {
                this.particleY[k] = GameConfig.height;
                this.particleX[k] = ImageUtil.nextRandom() % GameConfig.width;
                this.particleSpeed[k] = 1 + ImageUtil.nextRandom() % 2;
                this.particleFlip[k] = (ImageUtil.nextRandom() % 4 == 0);
            }
        }
    }
    
    /**
     * Reloads both particle images and creates 48 particles. Their starting y lies one screen
     * height below the visible area, so none are visible until they are made to rise.
     */
    private void initParticles() {
        this.waveLightImage = ImageUtil.loadImage("/d_02.png");
        this.waveDarkImage = ImageUtil.loadImage("/d_01.png");
        this.particleCount = 48;
        this.particleX = new int[this.particleCount];
        this.particleY = new int[this.particleCount];
        this.particleSpeed = new int[this.particleCount];
        this.particleFlip = new boolean[this.particleCount];
        for (int i = 0; i < this.particleX.length; ++i) {
            this.particleX[i] = ImageUtil.nextRandom() % GameConfig.width;
            // The y range runs from height to just under twice the height, which places each
            // particle off-screen below the bottom edge.
            this.particleY[i] = ImageUtil.nextRandom() % GameConfig.height + GameConfig.height;
            this.particleSpeed[i] = 1 + ImageUtil.nextRandom() % 2;
            this.particleFlip[i] = (ImageUtil.random.nextInt() % 4 == 0);
        }
    }
    
    /**
     * Used by the end of the logo animation; other transitions assign state directly.
     */
    private void setState(final int state) {
        this.state = state;
    }
    
    /**
     * Drops every menu resource so that only state 0's splash path could draw without a fresh
     * load(), and clears the shared OrderQueues, setting index to 0 and emptying pending and
     * results.
     */
    @Override
    public final void unload() {
        this.logoImages = null;
        this.helpBackground = null;
        this.waveLightImage = null;
        this.waveDarkImage = null;
        this.cloudAImage = null;
        this.cloudBImage = null;
        this.skyImage = null;
        this.starImage = null;
        this.bottomImage = null;
        this.screenEffect = null;
        if (this.menuSprite != null) {
            this.menuSprite.release();
            this.menuSprite = null;
        }
        if (this.iconSprite != null) {
            this.iconSprite.release();
            this.iconSprite = null;
        }
        this.waveLightImage = null;
        this.waveDarkImage = null;
        this.particleX = null;
        this.particleY = null;
        this.particleSpeed = null;
        this.particleFlip = null;
        this.cloudX = null;
        this.cloudY = null;
        this.cloudSpeed = null;
        this.cloudIsA = null;
        this.saveButtons = null;
        this.menuButtons = null;
        // The queue reset runs on every unload, including when a new game starts or a save is
        // loaded.
        OrderQueues.index = 0;
        if (OrderQueues.pending.size() > 0) {
            OrderQueues.pending.removeAllElements();
        }
        if (OrderQueues.results.size() > 0) {
            OrderQueues.results.removeAllElements();
        }
    }
    
    /**
     * This screen saves and restores no state of its own; both stream methods are empty.
     */
    @Override
    public final void readState(final DataInputStream dataInputStream) {
    }
    
    @Override
    public final void writeState(final DataFile file) {
    }
    
    static {
        // Every splash phase is enabled for the first instance, and the text layout constants are
        // set here so the constructor's wrapping and paging can use them.
        MainMenuScreen.animPhase = true;
        MainMenuScreen.logoFadeIn = true;
        MainMenuScreen.soundPrompt = true;
        MainMenuScreen.gameStarted = false;
        MainMenuScreen.textX = 25;
        MainMenuScreen.margin = 10;
    }
}
