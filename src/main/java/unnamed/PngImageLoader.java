/*
 * Rebuilds an image from two resources. name.p carries a format byte, a colour count, a bit depth
 * and a palette of three bytes per colour; name.i carries width, height, a transparency flag and
 * the image data. readParts fills the instance fields, then buildImage writes them out as a PNG
 * stream in memory, computing each chunk CRC with Checksum.crc, and decodes it with
 * Image.createImage. When the .p resource cannot give its first byte, the .i resource is loaded
 * directly as an image instead. loadImage returns null when an IOException escapes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PngImageLoader
{
    private static byte[] signature;
    private static byte[] headerStart;
    private byte[] width;
    private byte[] height;
    private byte bitDepth;
    private int format;
    private int colorCount;
    private static byte[] headerEnd;
    private int headerCrc;
    private int paletteLength;
    private byte[] paletteType;
    private byte[] palette;
    private int paletteCrc;
    private boolean hasTransparency;
    private byte[] transparencyChunk;
    private int dataLength;
    private byte[] dataType;
    private byte[] data;
    private int dataCrc;
    private static byte[] endChunk;

    public PngImageLoader ()
    {
        dataType = new byte[] { 73, 68, 65, 84 };
        transparencyChunk = new byte[] { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 }; // transparency
        paletteType = new byte[] { 80, 76, 84, 69 };
    }

    protected static Image loadImage (String name)
    {
        Image image;
        try
        {
            // A fresh loader is made per call, because readParts keeps per-image state in instance
            // fields.
            PngImageLoader loader = new PngImageLoader ();
            image = loader.buildImage (new StringBuffer (String.valueOf (name)).append (".p").toString (), new StringBuffer (String.valueOf (name)).append (".i").toString ());
        }
        catch (IOException e)
        {
            if (Debug.enabled)
                System.out.println (new StringBuffer ("error loading ").append (name).toString ());
            image = null;
        }
        return image;
    }

    protected static Image loadImage (String name, int mode)
    {
        Image image;
        try
        {
            PngImageLoader loader = new PngImageLoader ();
            image = loader.buildImage (new StringBuffer (String.valueOf (name)).append (".p").toString (), new StringBuffer (String.valueOf (name)).append (".i").toString ());
        }
        catch (IOException e)
        {
            if (Debug.enabled)
                System.out.println (new StringBuffer ("error loading ").append (name).toString ());
            image = null;
        }
        return image;
    }

    // rebuilds an indexed-colour PNG from the separate palette and data files
    private Image buildImage (String palettePath, String dataPath)
        throws IOException
    {
        this.readParts (palettePath, 0, dataPath);
        Image image;
        // -1 is the marker readParts sets when the .p resource has no readable format byte.
        if (format == -1)
        {
            image = Image.createImage (dataPath);
        }
        else
        {
            byte[] bytes = null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
            DataOutputStream out = new DataOutputStream (buffer);
            out.write (signature);
            out.write (headerStart);
            out.write (width);
            out.write (height);
            out.writeByte (bitDepth);
            out.write (headerEnd);
            // The header CRC covers the 4 type bytes that follow the length in headerStart, 4
            // width bytes, 4 height bytes, the bit depth and the 4 trailing bytes: 4 + 4 + 4 + 1 +
            // 4 = 17.
            byte[] header = new byte[17];
            System.arraycopy (headerStart, 4, header, 0, 4);
            System.arraycopy (width, 0, header, 4, 4);
            System.arraycopy (height, 0, header, 8, 4);
            header[12] = bitDepth;
            System.arraycopy (headerEnd, 0, header, 13, 4);
            headerCrc = Checksum.crc (header, 0, header.length);
            out.writeInt (headerCrc);
            // The palette chunk length is 3 * colorCount, as set in readParts.
            out.writeInt (paletteLength);
            out.write (paletteType);
            out.write (palette);
            byte[] paletteChunk = new byte[4 + palette.length];
            System.arraycopy (paletteType, 0, paletteChunk, 0, 4);
            System.arraycopy (palette, 0, paletteChunk, 4, palette.length);
            paletteCrc = Checksum.crc (paletteChunk, 0, paletteChunk.length);
            out.writeInt (paletteCrc);
            // Written as a fixed block with nothing computed here, and only when the .i flag marks
            // the image as having transparency.
            if (hasTransparency)
                out.write (transparencyChunk);
            out.writeInt (dataLength);
            out.write (dataType);
            out.write (data);
            byte[] dataChunk = new byte[4 + data.length];
            System.arraycopy (dataType, 0, dataChunk, 0, 4);
            System.arraycopy (data, 0, dataChunk, 4, data.length);
            dataCrc = Checksum.crc (dataChunk, 0, dataChunk.length);
            out.writeInt (dataCrc);
            out.write (endChunk);
            out.flush ();
            bytes = buffer.toByteArray ();
            image = Image.createImage (bytes, 0, bytes.length);
        }
        return image;
    }

    private void readParts (String palettePath, int mode, String dataPath)
        throws IOException
    {
        DataInputStream in = ImageUtil.openStream (palettePath);
        try
        {
            // Only this first read is guarded; a failure here, such as on an empty stream, selects
            // the direct-load fallback.
            format = in.readByte ();
        }
        catch (Exception e)
        {
            format = -1;
            in.close ();
            return;
        }
        colorCount = in.readUnsignedByte ();
        bitDepth = in.readByte ();
        // Three bytes per colour, so 16 colours give 48 bytes; colorCount is read unsigned, so it
        // ranges from 0 to 255.
        paletteLength = 3 * colorCount;
        in.skip (0);
        palette = new byte[paletteLength];
        in.read (palette);
        in.close ();
        in = ImageUtil.openStream (dataPath);
        width = new byte[4];
        // Width and height are kept as raw 4-byte fields and written unchanged into the header
        // chunk.
        in.read (width);
        height = new byte[4];
        in.read (height);
        hasTransparency = in.readBoolean ();
        // Everything left after the flag becomes the data chunk, sized by what available()
        // reports.
        dataLength = in.available ();
        data = new byte[dataLength];
        in.read (data);
        in.close ();
    }

    static 
    {
        // Fixed byte blocks shared by every loader; only the per-image chunks and their CRCs are
        // computed.
        signature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
        endChunk = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
        headerStart = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82 };
        headerEnd = new byte[] { 3, 0, 0, 0 };
    }
}
