package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet file and its image: the frames of a screen layout, an animation, or a speaker's
 * portrait. The file is a short frame count and the frames; the image is path.p and path.i.
 */
public final class SpriteSheet
{
    private Frame[] frames;
    private Image image;
    private int frame;
    private int loops = 1;
    private boolean done;

    public SpriteSheet (String path)
    {
        try
        {
            DataInputStream in = ImageUtil.openStream (path);
            frames = new Frame[in.readShort ()];
            for (int i = 0; i < frames.length; i++)
            {
                frames[i] = new Frame ();
                frames[i].read (in, null);
            }
            in.close ();
        }
        catch (IOException e)
        {
            System.out.println ("no sheet " + path);
            frames = new Frame[0];
        }
        image = PngImageLoader.loadImage (path);
        for (int i = 0; i < frames.length; i++)
            frames[i].image = image;
    }

    /**
     * Loads a sheet in place of an old one, which is released.
     */
    public SpriteSheet (SpriteSheet old, String path)
    {
        this (path);
        if (old != null)
            old.release ();
    }

    public Frame getFrame (int index)
    {
        return frames[index];
    }

    public int getFrameCount ()
    {
        return frames.length;
    }

    /** Draws the animation's current frame. */
    public void draw (Graphics g, int x, int y)
    {
        frames[frame].draw (g, x, y);
    }

    /**
     * Starts the animation over, to run loops times (the speed is the one shift is called at).
     */
    public void play (int loops, int speed)
    {
        this.loops = loops;
        frame = 0;
        done = false;
    }

    /**
     * Steps one frame. Past the last it starts again at first while loops is negative or the
     * count that play set lasts; otherwise it stays on the last frame and is done.
     */
    public void shift (int first, int loops)
    {
        if (done || ++frame < frames.length)
            return;
        if (loops < 0 || --this.loops > 0)
            frame = first;
        else
        {
            frame = frames.length - 1;
            done = true;
        }
    }

    public boolean isDone ()
    {
        return done;
    }

    public void release ()
    {
        image = null;
        frames = null;
    }
}
