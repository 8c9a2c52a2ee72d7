package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plain drawing helpers: an image region at a point, a string at an anchor.
 */
public final class SpriteUtil
{
    public static void drawRegion (Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height)
    {
        g.drawRegion (image, srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawString (Graphics g, String text, int x, int y, int anchor)
    {
        g.drawString (text, x, y, anchor);
    }
}
