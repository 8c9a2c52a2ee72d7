package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The pets: the party (at most three), the overflow beyond it, and the pending battle order
 * with its results. A save keeps the money with the pets.
 */
public final class OrderQueues implements StateHandler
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

    /** Writes the money, the party and the overflow pet by pet, the active slot and the catalog. */
    public void writeState (DataFile file)
    {
        try
        {
            file.writeInt (GameConfig.money);
            write (file, party);
            write (file, overflow);
            file.writeInt (activeIndex);
            for (int i = 0; i < unlocked.length; i++)
                file.writeBoolean (unlocked[i]);
        }
        catch (IOException e)
        {
            System.out.println ("save failed " + e);
        }
    }

    /** Reads back what writeState wrote; the pets read replace those held. */
    public void readState (DataInputStream in) throws IOException
    {
        GameConfig.money = in.readInt ();
        read (in, party);
        read (in, overflow);
        activeIndex = in.readInt ();
        for (int i = 0; i < unlocked.length; i++)
            unlocked[i] = in.readBoolean ();
    }

    private static void write (DataFile file, Vector pets) throws IOException
    {
        file.writeInt (pets.size ());
        for (int i = 0; i < pets.size (); i++)
        {
            Order pet = (Order) pets.elementAt (i);
            file.writeInt (pet.monster.id);
            file.writeInt (pet.level);
            file.writeInt (pet.hp);
            file.writeInt (pet.exp);
            file.writeInt (pet.skill);
            for (int j = 0; j < pet.skillPoints.length; j++)
                file.writeInt (pet.skillPoints[j]);
        }
    }

    private static void read (DataInputStream in, Vector pets) throws IOException
    {
        pets.removeAllElements ();
        for (int count = in.readInt (), i = 0; i < count; i++)
        {
            Order pet = new Order (ItemTable.monsters[in.readInt ()], in.readInt ());
            pet.hp = in.readInt ();
            pet.exp = in.readInt ();
            pet.skill = in.readInt ();
            for (int j = 0; j < pet.skillPoints.length; j++)
                pet.skillPoints[j] = in.readInt ();
            pets.addElement (pet);
        }
    }
}
