package unnamed;

/**
 * Names of the predefined global variables: 0 holds the key a script scanned, 1 the option the
 * player picked.
 */
public final class VarNames
{
    public static String[] names;
}
