package unnamed;

/**
 * Per map, the kind of actor that script command 23 places there.
 */
public final class Registry
{
    public static ItemData[] entries;
}
