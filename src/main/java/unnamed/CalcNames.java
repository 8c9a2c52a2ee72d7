package unnamed;

/**
 * Names of the global variables that script expressions calculate with.
 */
public final class CalcNames
{
    public static String[] names;
}
