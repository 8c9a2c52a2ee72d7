package unnamed;

/**
 * Experience a pet needs to leave each level: entry level - 1.
 */
public final class ExpTable
{
    public static int[] thresholds;
}
