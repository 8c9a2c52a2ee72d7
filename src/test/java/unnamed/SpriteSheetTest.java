/*
 * Builds a tiny one-bit indexed PNG with ImageIO and cuts it into the name.p and name.i files that
 * SpriteSheet reads, plus a sheet file of frames. The sheet is then drawn onto a white MIDP image
 * and compared colour by colour. The tests cover index 0 drawn or left clear depending on the
 * transparency flag, a whole PNG in name.i when name.p is empty, and how play and shift step and
 * hold frames. A last test checks Checksum.crc against java.util.zip.CRC32.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteSheetTest
{
    /**
     * These are the colours compared once the alpha byte is masked off.
     */
    private static final int R = 0xFF0000, B = 0x0000FF, W = 0xFFFFFF;

    /** A 4 by 2 one-bit indexed PNG, palette red (0) and blue (1), pixels 0 1 1 0 / 1 0 0 1. */
    private static byte[] png () throws Exception
    {
        // IndexColorModel takes red, green and blue arrays, so entry 0 is red (-1 is 0xFF) and
        // entry 1 is blue.
        BufferedImage image = new BufferedImage (4, 2, BufferedImage.TYPE_BYTE_BINARY,
            new IndexColorModel (1, 2, new byte[] { -1, 0 }, new byte[] { 0, 0 }, new byte[] { 0, -1 }));
        image.getRaster ().setPixels (0, 0, 4, 2, new int[] { 0, 1, 1, 0, 1, 0, 0, 1 });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        ImageIO.write (image, "png", bytes);
        return bytes.toByteArray ();
    }

    /** Splits the PNG into name.p and name.i, the layouts PngImageLoader.readParts reads. */
    private static void split (String name, boolean transparent) throws Exception
    {
        byte[] png = png ();
        // Skips the 8-byte PNG signature. Each chunk is then a length, a 4-byte type, the data and
        // a CRC, which is read and dropped.
        DataInputStream in = new DataInputStream (new ByteArrayInputStream (png, 8, png.length - 8));
        ByteArrayOutputStream p = new ByteArrayOutputStream ();
        ByteArrayOutputStream i = new ByteArrayOutputStream ();
        for (String type = ""; !type.equals ("IEND");)
        {
            byte[] data = new byte[in.readInt ()];
            byte[] name4 = new byte[4];
            in.readFully (name4);
            in.readFully (data);
            in.readInt ();
            type = new String (name4, "ISO-8859-1");
            // IHDR data holds width and height in its first 8 bytes, then the bit depth at 8 and
            // the colour type at 9, where 3 means indexed. name.p gets 3, 2, the bit depth and
            // then PLTE. name.i gets width, height and a transparency flag of 1 or 0, then every
            // IDAT chunk appended in order.
            if (type.equals ("IHDR"))
            {
                assertEquals ("indexed", 3, data[9]);
                p.write (new byte[] { 3, 2, data[8] });
                i.write (data, 0, 8);
                i.write (transparent ? 1 : 0);
            }
            else if (type.equals ("PLTE"))
                p.write (data);
            else if (type.equals ("IDAT"))
                i.write (data);
        }
        Game.write (name + ".p", p.toByteArray ());
        Game.write (name + ".i", i.toByteArray ());
    }

    /** A sheet file of one frame per int[] of rects, six values each. */
    private static void writeSheet (String name, int[][] frames) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        // The frame count is a short. Each frame then has a byte for its number of rects (its
        // values divided by six) and every value as a short.
        out.writeShort (frames.length);
        for (int f = 0; f < frames.length; f++)
        {
            out.writeByte (frames[f].length / 6);
            for (int i = 0; i < frames[f].length; i++)
                out.writeShort (frames[f][i]);
        }
        Game.write (name, bytes.toByteArray ());
    }

    /** The colours of a width by height white image the sheet's current frame is drawn on at x, y. */
    private static int[] draw (SpriteSheet sheet, int width, int height, int x, int y)
    {
        // A MIDP mutable image starts white, which is the W in the expected arrays.
        Image image = Image.createImage (width, height);
        sheet.draw (image.getGraphics (), x, y);
        int[] rgb = new int[width * height];
        image.getRGB (rgb, 0, width, 0, 0, width, height);
        // getRGB returns ARGB, so masking off the alpha lets results match the 24-bit constants.
        for (int i = 0; i < rgb.length; i++)
            rgb[i] &= 0xFFFFFF;
        return rgb;
    }

    /** One frame: source (1, 0) to (3, 1) drawn one right of its point, and a marker rect. */
    private static int[] loadAndDraw (String name, boolean transparent) throws Exception
    {
        Game.start ();
        split (name, transparent);
        writeSheet (name, new int[][] { { 1, 0, 3, 2, 1, 0, 0, 0, 1, 1, -1, 0 } });
        SpriteSheet sheet = new SpriteSheet ("/" + name);
        // The frame's image is the whole 4 by 2 PNG, not just the rect.
        assertEquals (1, sheet.getFrameCount ());
        assertEquals (4, sheet.getFrame (0).image.getWidth ());
        assertEquals (2, sheet.getFrame (0).image.getHeight ());
        return draw (sheet, 5, 3, 0, 1);
    }

    @Test
    public void aSheetDrawsItsSplitPngWithIndexZeroClearOnlyWhenTransparent () throws Exception
    {
        // Drawn at (0, 1) in a 5 by 3 image, row 1 holds source row 0 pixels 1 to 3 (1 1 0) at x 1
        // to 3, and row 2 holds source row 1 pixels 1 to 3 (0 0 1). Row 0 and columns 0 and 4 stay
        // white, and no expected pixel comes from the second rect. When transparent, each red
        // index 0 is left white.
        assertArrayEquals (new int[] { W, W, W, W, W, W, B, B, R, W, W, R, R, B, W }, loadAndDraw ("opaque", false));
        assertArrayEquals (new int[] { W, W, W, W, W, W, B, B, W, W, W, W, W, B, W }, loadAndDraw ("clear", true));
    }

    @Test
    public void anEmptyPaletteFileLoadsTheDataFileAsAWholePng () throws Exception
    {
        Game.start ();
        Game.write ("whole.p", new byte[0]);
        Game.write ("whole.i", png ());
        writeSheet ("whole", new int[][] { { 0, 0, 4, 2, 0, 0 } });
        // The whole file draws as the pattern 0 1 1 0 / 1 0 0 1 in red and blue.
        assertArrayEquals (new int[] { R, B, B, R, B, R, R, B }, draw (new SpriteSheet ("/whole"), 4, 2, 0, 0));
    }

    @Test
    public void shiftRepeatsThePlayedLoopsThenHoldsTheLastFrame () throws Exception
    {
        Game.start ();
        split ("anim", false);
        // Frame 0 draws a red pixel and frame 1 a blue pixel into a 1 by 1 image.
        writeSheet ("anim", new int[][] { { 0, 0, 1, 1, 0, 0 }, { 0, 0, 1, 1, 1, 0 } });
        SpriteSheet sheet = new SpriteSheet ("/anim");
        sheet.play (2, 0);
        int[] twice = { R, B, R, B, B, B };
        // Each pass draws before it shifts, so step i shows the frame after i shifts. That gives
        // R, B, R, B for the two loops, then B held, with isDone true from the fourth shift on.
        for (int i = 0; i < twice.length; i++, sheet.shift (0, 0))
        {
            assertEquals ("after " + i + " shifts", twice[i], draw (sheet, 1, 1, 0, 0)[0]);
            assertEquals (i >= 4, sheet.isDone ());
        }
        sheet.play (1, 0);
        // With two frames looping, five shifts end on frame 1, which is blue, and the sheet is not
        // done.
        for (int i = 0; i < 5; i++)
            sheet.shift (0, -1);
        assertEquals ("a negative count loops for ever", B, draw (sheet, 1, 1, 0, 0)[0]);
        assertFalse (sheet.isDone ());
    }

    @Test
    public void crcIsTheZipCrc32OfTheRangeGiven ()
    {
        byte[] data = new byte[300];
        // The fixed seed gives the same data on every run.
        new Random (7).nextBytes (data);
        CRC32 crc = new CRC32 ();
        crc.update (data, 5, 290);
        assertEquals ((int) crc.getValue (), Checksum.crc (data, 5, 290));
        // A zero-length range gives 0, the CRC-32 of no bytes.
        assertEquals (0, Checksum.crc (data, 9, 0));
    }
}
