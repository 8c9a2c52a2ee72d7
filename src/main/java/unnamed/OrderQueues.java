package unnamed;

import java.util.Vector;

/**
 * The pets: the party (at most three), the overflow beyond it, and the pending battle order
 * with its results.
 */
public final class OrderQueues
{
    public static Vector party = new Vector ();
    public static Vector overflow = new Vector ();
    public static Vector pending = new Vector ();
    public static Vector results = new Vector ();
    public static int index;
    /** Party slot of the pet that goes first into battle. */
    public static int activeIndex;
    /** Per monster, whether it is in the catalog. */
    public static boolean[] unlocked;

    /**
     * Records an order: a pet for each monster id at its level in pending, and the result fields.
     */
    public void submit (int[] ids, int[] levels, int resultId, int reserved0, int quantity, int reserved1)
    {
        for (int i = 0; i < ids.length; i++)
            pending.addElement (new Order (ItemTable.monsters[ids[i]], levels[i]));
        results.addElement (new int[] { resultId, reserved0, quantity, reserved1 });
    }
}
