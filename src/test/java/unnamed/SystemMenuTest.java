/*
 * Drives PetMenuScreen, the screen held in Game.core.systemMenu, by key presses. setUp fills the
 * party through scripts, sets bag counts and opens the menu. The tests then read the screen's
 * private fields state, items, storagePreview and petIndex by reflection, along with the party in
 * OrderQueues and counts, money and messages in GameConfig. The party, the unlocked flags and the
 * menu object outlive a test, so setUp clears the first two, and the test that moves petIndex puts
 * it back itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class SystemMenuTest
{
    /**
     * Puts pets in the party through a script's command 71, as the game does, sets the bag's counts
     * (props, then walls, then doors; the rest 0) and opens the menu with the left soft key.
     */
    private static void setUp (String[] pets, int[] levels, int[] counts) throws Exception
    {
        Game.toMenu ();
        // Empties the party and gives a fresh all-false unlocked array with one slot per monster,
        // so flags set in earlier tests are gone.
        OrderQueues.party.removeAllElements ();
        OrderQueues.unlocked = new boolean[ItemTable.monsters.length];
        Game.core.post (-1, 0);
        // Each pet gets its own one-line script, run for one tick, so the party order follows the
        // array.
        for (int k = 0; k < pets.length; k++)
            run (Game.line (71, Game.s (pets[k]), Game.i (0, levels[k])));
        Goods[][] tables = { GameConfig.props, GameConfig.walls, GameConfig.doors };
        // n runs on across the three tables. counts[0] goes to props[0], and if props has p
        // entries, counts[p] goes to walls[0]. Any entry beyond the counts given is set to 0.
        for (int t = 0, n = 0; t < tables.length; t++)
            for (int k = 0; k < tables[t].length; k++, n++)
                tables[t][k].count = n < counts.length ? counts[n] : 0;
        GameConfig.messages.removeAllElements ();
        Game.press (Game.OK);
        assertEquals (0, state ());
    }

    /** Runs a script of that line over the world. */
    private static void run (Object[] line) throws Exception
    {
        // nanoTime gives each script its own file name, so scripts run one after another do not
        // share a name.
        String name = "m" + System.nanoTime ();
        Game.write (name + ".sc", Game.script (new Object[][] { line, Game.line (52, Game.s (), Game.i ()), Game.line (52, Game.s (), Game.i ()) }));
        ScriptRunner.register (ScriptRunner.load (name, null, false));
        Game.tick (1);
    }

    /** Presses the keys in order. */
    private static void keys (int... keys)
    {
        for (int k = 0; k < keys.length; k++)
            Game.press (keys[k]);
    }

    private static Object field (String name) throws Exception
    {
        // Reads a private field of the live menu screen by reflection.
        Field f = PetMenuScreen.class.getDeclaredField (name);
        f.setAccessible (true);
        return f.get (Game.core.systemMenu);
    }

    private static int state () throws Exception
    {
        return ((Integer) field ("state")).intValue ();
    }

    /** Takes the message that shows, checking its text. */
    private static void message (String text)
    {
        assertEquals (text, ((Message) GameConfig.messages.elementAt (0)).text);
        GameConfig.messages.removeAllElements ();
    }

    private static Order pet (int k)
    {
        return (Order) OrderQueues.party.elementAt (k);
    }

    /** From the main menu to the pet's action menu with 进化 chosen. */
    private static void toEvolve ()
    {
        keys (Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.UP, Game.UP, Game.FIRE);
    }

    @Test
    public void aPetEvolvesWithTheLevelAndAStone () throws Exception
    {
        // The pet is at level 5 with two of props[0]. After FIRE one of them is used, the new form
        // keeps level 5 and its unlocked flag is set, and the menu returns to state 2.
        setUp (new String[] { "小火狐" }, new int[] { 5 }, new int[] { 2 });
        toEvolve ();
        assertEquals (4, state ());
        Game.press (Game.FIRE);
        message ("进化成功！");
        assertEquals ("火灵狐", pet (0).monster.name);
        assertEquals (5, pet (0).level);
        assertEquals (1, GameConfig.props[0].count);
        assertTrue (OrderQueues.unlocked[ItemTable.indexOfMonster ("火灵狐")]);
        assertEquals (2, state ());
    }

    @Test
    public void evolutionIsRefusedShortOfLevelOrStonesAndForNoEvolution () throws Exception
    {
        // Level 4 is refused first. Raising the same pet to level 5 with still no stones gives the
        // stones message, and the pet is unchanged.
        setUp (new String[] { "小火狐" }, new int[] { 4 }, new int[] { 0 });
        toEvolve ();
        Game.press (Game.FIRE);
        message ("等级不足！");
        pet (0).level = 5;
        Game.press (Game.FIRE);
        message ("进化石不足！");
        assertEquals ("小火狐", pet (0).monster.name);
        // A fresh setUp with a pet that cannot evolve gives its refusal on reaching the action,
        // before any FIRE.
        setUp (new String[] { "水灵龟" }, new int[] { 9 }, new int[] { 9 });
        toEvolve ();
        message ("该宠物无法进化！");
        assertEquals ("水灵龟", pet (0).monster.name);
    }

    @Test
    public void thePetsOpenOnAPetStillInThePartyAfterOneLeaves () throws Exception
    {
        setUp (new String[] { "小火狐", "水灵龟" }, new int[] { 1, 1 }, new int[0]);
        // Opens the pets, moves to the second one and backs out, so the screen keeps an index past
        // the first pet.
        keys (Game.DOWN, Game.FIRE, Game.RIGHT, Game.CANCEL, Game.CANCEL);
        // Command 71 with the pet's description and 1 takes that pet out of the party, as the size
        // of 1 then shows.
        run (Game.line (71, Game.s (pet (1).monster.description), Game.i (1)));
        assertEquals (1, OrderQueues.party.size ());
        Game.press (Game.OK);
        try
        {
            keys (Game.DOWN, Game.FIRE);
            assertEquals (2, state ());
        }
        finally
        {
            // The other tests must not start on the stale index this test checks.
            Field f = PetMenuScreen.class.getDeclaredField ("petIndex");
            f.setAccessible (true);
            f.setInt (Game.core.systemMenu, 0);
        }
    }

    @Test
    public void discardingAPetBeforeTheFirstInBattleKeepsIt () throws Exception
    {
        // Levels 1, 2 and 3 tell the pets apart, and activeIndex 2 marks the third.
        setUp (new String[] { "小火狐", "水灵龟", "小火狐" }, new int[] { 1, 2, 3 }, new int[0]);
        OrderQueues.activeIndex = 2;
        keys (Game.DOWN, Game.FIRE, Game.FIRE, Game.FIRE, Game.UP, Game.UP, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals (2, OrderQueues.party.size ());
        // Only the third pet has level 3. With an earlier pet gone, activeIndex has moved with
        // that pet and still points to it.
        assertEquals (3, pet (OrderQueues.activeIndex).level);
    }

    @Test
    public void anItemIsUsedOnAPet () throws Exception
    {
        setUp (new String[] { "小火狐" }, new int[] { 1 }, new int[] { 0, 0, 0, 0, 0, 0, 2 });
        // props[6] goes from 2 to 1 and hp ends at 120, not 150, with the screen left in state 7.
        pet (0).hp = 100;
        keys (Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE, Game.UP, Game.UP, Game.FIRE, Game.FIRE);
        message ("恢复50生命！");
        assertEquals (120, pet (0).hp);
        assertEquals (1, GameConfig.props[6].count);
        assertEquals (7, state ());
    }

    @Test
    public void anItemIsSold () throws Exception
    {
        setUp (new String[0], new int[0], new int[] { 0, 0, 0, 0, 0, 0, 3 });
        int money = GameConfig.money;
        // Two RIGHT presses sell 2 of the 3: one is left and money rises by 40, which is 20 each.
        keys (Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE, Game.UP, Game.UP, Game.DOWN, Game.FIRE, Game.RIGHT, Game.RIGHT, Game.FIRE);
        assertEquals (money + 40, GameConfig.money);
        assertEquals (1, GameConfig.props[6].count);
        assertEquals (7, state ());
    }

    @Test
    public void theQuantityStaysBetweenNoneAndTheStockAndRefusedItemsStay () throws Exception
    {
        // The counts put 1 at bag index 1, 2 at props[6] and 1 at bag index 11.
        setUp (new String[0], new int[0], new int[] { 0, 1, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1 });
        int money = GameConfig.money;
        keys (Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE, Game.UP, Game.UP, Game.FIRE);
        message ("此处不可使用！");
        // LEFT at none stays at 0, two RIGHTs reach the stock of 2, and the third RIGHT gives the
        // no-more message.
        keys (Game.CANCEL, Game.DOWN, Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE, Game.LEFT, Game.RIGHT, Game.RIGHT, Game.RIGHT);
        message ("没有更多物品！");
        Game.press (Game.FIRE);
        // FIRE then takes both of props[6], with money unchanged.
        assertEquals (0, GameConfig.props[6].count);
        assertEquals (money, GameConfig.money);
        keys (Game.DOWN, Game.FIRE, Game.UP, Game.FIRE);
        message ("不可变卖！");
        // The refused item stays, so items still holds two entries.
        assertEquals (2, ((Vector) field ("items")).size ());
    }

    @Test
    public void theCatalogListsThePetsThatJoined () throws Exception
    {
        setUp (new String[0], new int[0], new int[0]);
        // With no pet ever joined, the catalog does not open and shows its empty message.
        keys (Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        message ("怪物图鉴为空！");
        setUp (new String[] { "水灵龟", "小火狐" }, new int[] { 1, 1 }, new int[0]);
        keys (Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals (9, state ());
        String seen = "";
        // Three RIGHT steps over two entries make the third name repeat the first, so the list
        // wraps.
        for (int k = 0; k < 3; k++)
        {
            seen += ((Order) field ("storagePreview")).monster.name;
            Game.press (Game.RIGHT);
        }
        assertEquals ("小火狐水灵龟小火狐", seen);
    }

    @Test
    public void backToTheMainMenuAsksFirst () throws Exception
    {
        setUp (new String[0], new int[0], new int[0]);
        // CANCEL at the question leaves no screen waiting. OK reopens the menu, and answering with
        // FIRE twice takes the core to state 1 with menu state 3.
        keys (Game.UP, Game.FIRE, Game.CANCEL);
        assertEquals (false, GameConfig.screenWait);
        Game.press (Game.OK);
        keys (Game.UP, Game.FIRE, Game.FIRE);
        assertEquals (1, Game.core.state);
        assertEquals (3, Game.core.menu.state);
    }
}
