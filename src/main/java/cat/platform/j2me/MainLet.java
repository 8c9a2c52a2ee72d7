package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;

/**
 * The MIDlet: it puts the game's canvas on the display and starts its loop.
 */
public final class MainLet extends MIDlet
{
    public static MainLet instance;

    protected void startApp ()
    {
        // startApp comes again after a pause: the game goes on as it was.
        if (instance == this)
            return;
        instance = this;
        GameCore core = new GameCore ();
        Display.getDisplay (this).setCurrent (core);
        new Thread (core).start ();
    }

    protected void pauseApp ()
    {
    }

    protected void destroyApp (boolean unconditional)
    {
    }
}
