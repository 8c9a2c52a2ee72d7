package unnamed;

import cat.platform.j2me.MainLet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas and its loop: every 50 ms it reads the key, updates the screen that shows, runs
 * the scripts while the world is up and repaints. post switches between the main menu (1), the
 * world (2), the shop over it (5) and a scene (7).
 */
public final class GameCore extends Canvas implements Runnable, TaskListener
{
    private static final String START_MAP = "start.map";
    private static final String START_SCRIPT = "start";
    private static final int TICK = 50;
    private static final int MESSAGE_TICKS = 40;

    public static GameCore instance;
    /** Portrait of the speaker of the dialog that shows. */
    public static SpriteSheet portrait;
    /** Inset of dialog text from the screen edges. */
    public static int margin = 4;
    /** 1 while the dialog shows its speaker's portrait. */
    public static int portraitShown;
    /** First line of GameConfig.textLines the dialog box shows. */
    public static int textOffset;
    public static int timerTicks;
    public static byte timerCount;
    public static int boundLeft;
    public static int boundTop;
    public static int boundRight;

    public SceneManager sceneManager;
    public MainMenuScreen menu;
    public World world;
    public ShopScreen shop;
    public PetMenuScreen systemMenu;
    public SceneData sceneData;
    public OrderQueues orders = new OrderQueues ();
    /** The music; an empty player while none plays. */
    public MidiPlayer sound = new MidiPlayer ();
    /** Ambient animation of the level that opened (command 11). */
    public SpriteSheet ambient;
    /** The world is painted inside the view rectangle, which moves to its target each tick. */
    public int viewLeft, viewTop, viewRight, viewBottom;
    public int targetLeft, targetTop, targetRight, targetBottom;
    public int state;
    private Screen2 current;
    private ScriptRunner runner;
    private boolean paused;
    boolean running = true;
    private int nextKey;
    private int messageTicks;

    public GameCore ()
    {
        instance = this;
        setFullScreenMode (true);
        GameConfig.width = getWidth ();
        GameConfig.height = getHeight ();
        GameConfig.font = Font.getDefaultFont ();
        GameConfig.lineHeight = GameConfig.font.getHeight ();
        viewRight = targetRight = GameConfig.width;
        viewBottom = targetBottom = GameConfig.height;
        try
        {
            GameConfig.load ();
        }
        catch (IOException e)
        {
            throw new RuntimeException ("no /data.txt");
        }
        sceneManager = new SceneManager (this);
        sceneManager.readSlots ();
        runner = new ScriptRunner (this);
        runner.setExtension (new CommandHandler ());
        world = new World (this);
        sceneData = new SceneData (this);
        shop = new ShopScreen (this);
        systemMenu = new PetMenuScreen (this);
        systemMenu.spriteBank = new SpriteSheet ("/U02");
        systemMenu.backgroundSprites = new SpriteSheet ("/U01");
        systemMenu.buttons = LayoutUtil.layout (systemMenu.spriteBank.getFrame (29).getAllRects (), GameConfig.width >> 1, GameConfig.height >> 1);
        menu = new MainMenuScreen (this);
        sceneManager.entries.addElement (menu);
        sceneManager.entries.addElement (shop);
        sceneManager.entries.addElement (systemMenu);
        sceneManager.entries.addElement (orders);
        open (menu);
        state = 1;
    }

    public void run ()
    {
        while (running)
        {
            long start = System.currentTimeMillis ();
            tick ();
            repaint ();
            serviceRepaints ();
            try
            {
                Thread.sleep (Math.max (1, TICK - (System.currentTimeMillis () - start)));
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    void tick ()
    {
        updateInput ();
        // A key drops the message that shows, and goes no further.
        if (!GameConfig.messages.isEmpty () && (GameConfig.pressedKey != 0 || ++messageTicks > MESSAGE_TICKS))
        {
            GameConfig.messages.removeElementAt (0);
            messageTicks = 0;
            clearInput ();
        }
        moveView ();
        if (current != null)
            current.update ();
        else if (state == 7)
        {
            sceneData.elapsed++;
            if (GameConfig.isConfirm () || GameConfig.isCancel ())
            {
                sceneData.playing = false;
                state = 2;
            }
        }
        else if (!paused)
            world.update ();
        // Scripts go on in a pause (command 58), so that one can end it.
        if (state != 1)
            runner.runAll ();
        clearInput ();
    }

    private void moveView ()
    {
        viewLeft = step (viewLeft, targetLeft);
        viewTop = step (viewTop, targetTop);
        viewRight = step (viewRight, targetRight);
        viewBottom = step (viewBottom, targetBottom);
    }

    private static int step (int value, int target)
    {
        return value < target ? Math.min (value + 8, target) : Math.max (value - 8, target);
    }

    protected void paint (Graphics g)
    {
        if (current != null)
            current.paint (g);
        else
        {
            world.paint (g);
            if (state == 7)
            {
                if (sceneData.ownsMap)
                    sceneData.map.paint (g);
                Element[] elements = sceneData.entryList.elements;
                for (int i = 0; i < elements.length; i++)
                    elements[i].draw (g, GameConfig.width >> 1, GameConfig.height >> 1);
            }
        }
        if (!GameConfig.messages.isEmpty ())
        {
            // A flagged message is a box in the middle, any other a line at the top.
            Message message = (Message) GameConfig.messages.elementAt (0);
            int width = GameConfig.font.stringWidth (message.text) + 16;
            int y = message.flag ? (GameConfig.height - GameConfig.lineHeight) >> 1 : 4;
            g.setClip (0, 0, GameConfig.width, GameConfig.height);
            g.setFont (GameConfig.font);
            g.setColor (0x000040);
            g.fillRect ((GameConfig.width - width) >> 1, y - 4, width, GameConfig.lineHeight + 8);
            g.setColor (0xFFFFFF);
            g.drawString (message.text, GameConfig.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void keyPressed (int keyCode)
    {
        nextKey = keyCode;
    }

    /** Makes the key pressed last the key of this tick. */
    public void updateInput ()
    {
        GameConfig.pressedKey = nextKey;
        nextKey = 0;
    }

    public static void clearInput ()
    {
        GameConfig.pressedKey = 0;
    }

    public static void refresh ()
    {
        instance.repaint ();
    }

    /** Ends any move of the view: the rectangle takes its target at once. */
    public static void refreshView ()
    {
        instance.viewLeft = instance.targetLeft;
        instance.viewTop = instance.targetTop;
        instance.viewRight = instance.targetRight;
        instance.viewBottom = instance.targetBottom;
    }

    /** Shows a screen over the world, or only the world when it is null. */
    public void open (Screen2 screen)
    {
        if (current != null)
            current.unload ();
        current = screen;
        if (screen != null)
            screen.load ();
        GameConfig.screenWait = screen != null;
    }

    public void post (int state, int param)
    {
        // Set first: a script that the post starts may post again, and its post stands.
        this.state = state;
        switch (state)
        {
            case 1:
                open (menu);
                break;
            case 2:
                open (null);
                world.viewport.load (START_MAP, 0, 0, false, true);
                ScriptRunner.register (ScriptRunner.load (START_SCRIPT, null, false));
                break;
            case 5:
                open (shop);
                break;
            case 7:
                open (null);
                sceneData.playing = true;
                break;
            default:
                open (null);
                this.state = 2;
                break;
        }
    }

    /** Closes the shop or the system menu. */
    public void setScreen (int screen)
    {
        open (null);
    }

    public void setPaused (boolean paused)
    {
        this.paused = paused;
    }

    public void playMusic ()
    {
        sound.close ();
        sound = new MidiPlayer ("sound0");
        sound.start ();
    }

    public void stopMusic ()
    {
        sound.close ();
    }

    public void pauseMusic ()
    {
        sound.stop ();
    }

    public void resumeMusic ()
    {
        playMusic ();
    }

    /** Ends the game. */
    public void exitToMenu ()
    {
        running = false;
        sound.close ();
        MainLet.instance.notifyDestroyed ();
    }

    /** A completed mission advances the game's progress. */
    public void onComplete ()
    {
        GameConfig.progress++;
    }
}
