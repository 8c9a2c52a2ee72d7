/*
 * Draws an image region upside down, above and horizontally centred on a point. For each output
 * row it picks a source row pushed up or down by a sine value, and a frame counter that advances
 * on each call makes the ripple move.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaveRenderer
{
    private long frame;
    private static final int[] SINE_TABLE = new int[] { 0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024 };

    // draws the image region one row at a time, shifting each row along a sine wave
    public void drawWave (Graphics g, Image image, boolean flag, int mode, int srcX, int srcY, int width, int height, int x, int y,
        int extra)
    {
        int clipX = g.getClipX ();
        int clipY = g.getClipY ();
        int clipWidth = g.getClipWidth ();
        int clipHeight = g.getClipHeight ();

        if ((srcX < 0) || (srcY < 0) || (width < 0) || (height < 0) || (srcX + width > image.getWidth ()) || (srcY + height > image.getHeight ()))
            throw new IllegalArgumentException ();

        // The wave strength is an eighth of the height, for example 5 for a 40-row region.
        int amplitude = height >> 3;

        // Advanced only after the bounds check, so a rejected call leaves the animation where it
        // was.
        frame++;

        int left = -(width >> 1);
        int top = -height;

        for (int row = 0; row < height; row++)
        {
            int scale = amplitude * (row + 20);

            long phase = ((amplitude * (height - row)) / (row + 1) + frame) << 6;
            // For a non-negative phase, step runs from 0 to 39, and the ternary below folds it
            // onto the 10-entry table: 12 reads entry 7, and 25 reads entry 5 negated.
            int step = (int) (phase % 360L / 9L);
            if (step < 0)
                step += 39;
            int sine = step < 10 ? SINE_TABLE[step] : step < 20 ? SINE_TABLE[19 - step] : step < 30 ? -SINE_TABLE[step - 20] : -SINE_TABLE[39 - step];

            int shift = (((scale * sine) / height) << 1) >> 13;

            // Output row r shows source row srcY + height - 1 - r - shift, so clamping row + shift
            // to 0..height-1 keeps that source row inside the region. With height 8, row 0 and
            // shift 0, it shows srcY + 7.
            if (row + shift < 0)
                shift = -row;
            else if (row + shift >= height)
                shift = height - row - 1;

            g.setClip (x + left, y + top + row, width, 1);
            g.drawImage (image, (x + left) - srcX, ((y + top) - srcY) + (-height + 1) + (row << 1) + shift, 20);
        }

        g.setClip (clipX, clipY, clipWidth, clipHeight);
    }

    public WaveRenderer ()
    {
    }
}
