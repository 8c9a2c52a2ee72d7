package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame of a sprite sheet or scene: rectangles relative to a centre point, each drawn from
 * the sheet image at its source x and y; a negative source x only marks a place on screen.
 */
public final class Frame extends Element
{
    public Image image;
    private MenuButton[] rects;
    private int[] sourceX;
    private int[] sourceY;

    /**
     * Layout: a byte count, then per rectangle six shorts: x, y, width, height, source x, y.
     */
    public void read (DataInputStream in, SceneData scene) throws IOException
    {
        int count = in.readUnsignedByte ();
        rects = new MenuButton[count];
        sourceX = new int[count];
        sourceY = new int[count];
        for (int i = 0; i < count; i++)
        {
            rects[i] = new MenuButton (in.readShort (), in.readShort (), in.readShort (), in.readShort ());
            sourceX[i] = in.readShort ();
            sourceY[i] = in.readShort ();
        }
    }

    public void draw (Graphics g, int x, int y)
    {
        if (image == null)
            return;
        for (int i = 0; i < rects.length; i++)
            if (sourceX[i] >= 0)
                g.drawRegion (image, sourceX[i], sourceY[i], rects[i].width, rects[i].height, 0, x + rects[i].x, y + rects[i].y,
                    Graphics.TOP | Graphics.LEFT);
    }

    public MenuButton getRect (int index)
    {
        return rects[index];
    }

    /** Rectangles first to last, both included. */
    public MenuButton[] getRects (int first, int last)
    {
        MenuButton[] result = new MenuButton[last - first + 1];
        System.arraycopy (rects, first, result, 0, result.length);
        return result;
    }

    public MenuButton[] getAllRects ()
    {
        return rects;
    }
}
