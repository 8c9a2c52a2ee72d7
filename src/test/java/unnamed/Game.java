package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


import org.microemu.app.Headless;

/**
 * Starts the MIDlet once under MicroEmulator, then stops its loop so that a test ticks the game
 * itself: a key, a tick and a repaint, as the loop would.
 */
final class Game
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, CANCEL = -7;

    static GameCore core;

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
        return core;
    }

    static void tick (int count)
    {
        for (int i = 0; i < count; i++)
        {
            core.tick ();
            core.repaint ();
            core.serviceRepaints ();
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

    /** Writes a resource where the game's class loader finds it: /name. */
    static void write (String name, byte[] data) throws Exception
    {
        FileOutputStream out = new FileOutputStream (new File (new File (Game.class.getResource ("/").toURI ()), name));
        out.write (data);
        out.close ();
    }

    /**
     * A .sc file in ScriptRunner.load's layout. Each line is { code, String[] strings, int[] ints };
     * the labels and both variable sections are empty.
     */
    static byte[] script (Object[][] lines) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        out.writeShort (lines.length);
        for (int i = 0; i < lines.length; i++)
        {
            int code = ((Integer) lines[i][0]).intValue ();
            String[] strings = (String[]) lines[i][1];
            int[] ints = (int[]) lines[i][2];
            out.writeShort (code);
            if (ScriptCommands.stringArgCounts[code] == -1)
                out.writeInt (strings.length);
            if (ScriptCommands.intArgCounts[code] == -1)
                out.writeInt (ints.length);
            for (int j = 0; j < strings.length; j++)
                out.writeUTF (strings[j]);
            for (int j = 0; j < ints.length; j++)
                out.writeInt (ints[j]);
        }
        out.writeShort (0);
        out.writeShort (0);
        out.writeShort (0);
        return bytes.toByteArray ();
    }

    /** A script line: its code, strings and ints. */
    static Object[] line (int code, String[] strings, int[] ints)
    {
        return new Object[] { new Integer (code), strings, ints };
    }

    static String[] s (String... strings)
    {
        return strings;
    }

    static int[] i (int... ints)
    {
        return ints;
    }
}
