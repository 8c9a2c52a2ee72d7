package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One entry of a scene's EntryList.
 */
public abstract class Element
{
    public abstract void read (DataInputStream in, SceneData scene) throws IOException;

    /** Draws the element around the point (x, y). */
    public abstract void draw (Graphics g, int x, int y);
}
