package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once under MicroEmulator, then stops its loop so that a test ticks the game
 * itself: a key, a tick and a paint, as the loop would.
 */
final class Game
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, CANCEL = -7;

    static GameCore core;
    private static Graphics graphics;

    static synchronized GameCore start () throws Exception
    {
        if (core != null)
            return core;
        new Thread (new Runnable ()
        {
            public void run ()
            {
                Headless.main (new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                    "cat.platform.j2me.MainLet" });
            }
        }).start ();
        for (int i = 0; i < 200 && (GameCore.instance == null || GameCore.instance.menu == null); i++)
            Thread.sleep (50);
        core = GameCore.instance;
        core.running = false;
        Thread.sleep (300);
        graphics = Image.createImage (GameConfig.width, GameConfig.height).getGraphics ();
        return core;
    }

    static void tick (int count)
    {
        for (int i = 0; i < count; i++)
        {
            core.tick ();
            core.paint (graphics);
        }
    }

    static void press (int key)
    {
        core.keyPressed (key);
        tick (1);
    }

    /** Brings the game to the main menu's first entry, past the splash when it still shows. */
    static void toMenu () throws Exception
    {
        start ();
        if (core.menu.state < 2)
        {
            press (FIRE);
            for (int i = 0; i < 400 && core.menu.state == 0; i++)
                tick (1);
            press (CANCEL);
        }
        else if (core.state != 1)
        {
            core.menu.state = 2;
            core.post (1, -1);
        }
        core.menu.state = 2;
        GameConfig.messages.removeAllElements ();
    }
}
