package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A caption of a scene: text at an offset from the centre.
 */
public final class Component extends Element
{
    public String text;
    public int x;
    public int y;

    /** Layout: the text as UTF, then x and y as shorts. */
    public void read (DataInputStream in, SceneData scene) throws IOException
    {
        text = in.readUTF ();
        x = in.readShort ();
        y = in.readShort ();
    }

    public void draw (Graphics g, int x, int y)
    {
        g.setColor (0xFFFFFF);
        g.drawString (text, x + this.x, y + this.y, Graphics.TOP | Graphics.HCENTER);
    }
}
