package unnamed;

/**
 * Marker characters a prompt may start with; any other prompt gets the dialog marker D.
 */
public final class SpecialChars
{
    public static char[] chars;
}
