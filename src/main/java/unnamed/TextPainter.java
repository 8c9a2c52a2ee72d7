package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a string by a horizontal and a vertical anchor; vertical 2 centres it on y.
 */
public final class TextPainter
{
    public static void drawText (Graphics g, String text, int x, int y, int horizontal, int vertical)
    {
        if (vertical == Graphics.VCENTER)
        {
            y -= g.getFont ().getHeight () >> 1;
            vertical = Graphics.TOP;
        }
        g.drawString (text, x, y, horizontal | vertical);
    }
}
