package unnamed;

/**
 * Names of a monster's traits; trait 0 is the blank " " of a slot with none.
 */
public final class TraitNames
{
    public static String[] names;

    public static String nameOf (int trait)
    {
        return names[trait];
    }
}
