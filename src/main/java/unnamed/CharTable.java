package unnamed;

/**
 * Marker characters of dialog text, drawn as icons: each has its icon code.
 */
public final class CharTable
{
    public static char[] chars;
    public static int[] codes;

    public static int indexOf (char ch)
    {
        for (int i = 0; i < chars.length; i++)
            if (chars[i] == ch)
                return i;
        return -1;
    }
}
