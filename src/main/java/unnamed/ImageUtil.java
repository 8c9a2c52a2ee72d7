package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Resource reading, text splitting and wrapping, and the game's random numbers.
 */
public final class ImageUtil
{
    public static Random random = new Random ();

    public static Image loadImage (String path)
    {
        try
        {
            return Image.createImage (path);
        }
        catch (IOException e)
        {
            System.out.println ("no image " + path);
            return null;
        }
    }

    /**
     * The whole resource in memory, so available() is the rest of it; a name without a leading
     * slash is taken from the root too.
     */
    public static DataInputStream openStream (String path) throws IOException
    {
        if (!path.startsWith ("/"))
            path = "/" + path;
        InputStream in = ImageUtil.class.getResourceAsStream (path);
        if (in == null)
            throw new IOException (path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read (buffer)) > 0;)
            bytes.write (buffer, 0, n);
        in.close ();
        return new DataInputStream (new ByteArrayInputStream (bytes.toByteArray ()));
    }

    public static String[] splitText (String text, String separator)
    {
        Vector parts = new Vector ();
        int start = 0;
        for (int end; (end = text.indexOf (separator, start)) != -1; start = end + separator.length ())
            parts.addElement (text.substring (start, end));
        parts.addElement (text.substring (start));
        String[] result = new String[parts.size ()];
        parts.copyInto (result);
        return result;
    }

    /**
     * Breaks text into lines no wider than width in the font, character by character.
     */
    public static String[] wrapText (Font font, String text, int width)
    {
        Vector lines = new Vector ();
        int start = 0;
        for (int i = 0; i < text.length (); i++)
        {
            if (text.charAt (i) == '\n')
            {
                lines.addElement (text.substring (start, i));
                start = i + 1;
            }
            else if (i > start && font.substringWidth (text, start, i + 1 - start) > width)
            {
                lines.addElement (text.substring (start, i));
                start = i;
            }
        }
        if (start < text.length ())
            lines.addElement (text.substring (start));
        String[] result = new String[lines.size ()];
        lines.copyInto (result);
        return result;
    }

    /** A random number of 0 or more. */
    public static int nextRandom ()
    {
        return random.nextInt () >>> 1;
    }

    public static int randomInt (int bound)
    {
        return nextRandom () % bound;
    }

    public static boolean randomBool ()
    {
        return random.nextInt () % 2 == 0;
    }

    /** From min to max, both included. */
    public static int randomBetween (int min, int max)
    {
        return min + randomInt (max - min + 1);
    }
}
