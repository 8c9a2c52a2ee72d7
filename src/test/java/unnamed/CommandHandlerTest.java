/*
 * Runs short scripts of command 71 against the shared game and checks the order queues they
 * change. Each test writes its lines to a .sc resource, registers it and ticks once per line. The
 * party and overflow queues are emptied before each test; the pending and results queues are not.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CommandHandlerTest
{
    @Before
    public void showTheWorld () throws Exception
    {
        // One game instance serves every test, so each test first goes back to the menu and then
        // to the world before emptying the two party queues.
        Game.toMenu ();
        Game.core.post (-1, 0);
        Game.tick (3);
        OrderQueues.party.removeAllElements ();
        OrderQueues.overflow.removeAllElements ();
    }

    /**
     * The first int differs per operation: 0 in add, and 1, 3 and 2 in the tests below.
     */
    private static Object[] ext (String[] strings, int... ints)
    {
        return Game.line (71, strings, ints);
    }

    private static Object[] add (String name, int level)
    {
        return ext (Game.s (name), 0, level);
    }

    private static void run (String name, Object[]... lines) throws Exception
    {
        Game.write (name + ".sc", Game.script (lines));
        ScriptRunner.register (ScriptRunner.load (name, null, false));
        Game.tick (lines.length);
    }

    private static void assertPets (java.util.List queue, String... namesAndLevels)
    {
        assertEquals (namesAndLevels.length / 2, queue.size ());
        for (int i = 0; i < queue.size (); i++)
        {
            Order pet = (Order) queue.get (i);
            assertEquals (namesAndLevels[2 * i], pet.monster.name);
            assertEquals (namesAndLevels[2 * i + 1], String.valueOf (pet.level));
        }
    }

    /** Five pets fill the party and spill over; the 小火狐 are removed by description; all go up a level. */
    @Test
    public void addRemoveAndAdvancePetsInThePartyAndTheOverflow () throws Exception
    {
        Object[] end = Game.line (52, Game.s (), Game.i ());
        // As the expected queues show, the first three adds fill the party and the last two spill
        // into the overflow. Removing both 小火狐 leaves 火灵狐 5 and 水灵龟 1 in the party and 水灵龟 4 in
        // the overflow, and advancing makes them 6, 2 and 5.
        run ("ch1", add ("小火狐", 3), add ("火灵狐", 5), add ("水灵龟", 1), add ("水灵龟", 4), add ("小火狐", 2),
            ext (Game.s (ItemTable.findMonster ("小火狐").description), 1), ext (Game.s (), 3), end, end);
        assertPets (OrderQueues.party, "火灵狐", "6", "水灵龟", "2");
        assertPets (OrderQueues.overflow, "水灵龟", "5");
        assertTrue (OrderQueues.unlocked[ItemTable.findMonster ("小火狐").id]);
    }

    @Test
    public void anOrderSubmitsEachMonsterAtItsLevelAndTheResult () throws Exception
    {
        // Pending is not cleared between tests, so only the orders this script appends are
        // compared.
        int pending = OrderQueues.pending.size ();
        Object[] end = Game.line (52, Game.s (), Game.i ());
        // The expected result: the first two names go to pending at levels 3 and 4, and the third
        // name's id leads the stored result, followed by 7, 1 and 9.
        run ("ch2", ext (Game.s ("小火狐", "水灵龟", "火灵狐"), 2, 2, 3, 4, 7, 1, 9), end, end);
        assertPets (OrderQueues.pending.subList (pending, OrderQueues.pending.size ()), "小火狐", "3", "水灵龟", "4");
        assertArrayEquals (new int[] { ItemTable.findMonster ("火灵狐").id, 7, 1, 9 }, (int[]) OrderQueues.results.lastElement ());
    }
}
