/*
 * Tests ScriptRunner end to end by writing script files through Game.write, loading and
 * registering them, then advancing the game with Game.tick or Game.press. Each test then checks
 * named values, missions, items, the view or the script's pc and running flag. The @Before step
 * returns to the world and clears the waits and messages an earlier test may leave, so a new
 * script is not held by them. The helpers l build lines, v reads a named value, run writes, loads
 * and registers a script, and until ticks until gw reaches a value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

public class ScriptRunnerTest
{
    /**
     * Runs before each test. post(-1, 0) puts the core back on the world. Clearing dialogWait,
     * optionsWait and the message queue keeps a dialog, option list or message from the previous
     * test from holding the new script.
     */
    @Before
    public void showTheWorld () throws Exception
    {
        Game.toMenu ();
        Game.core.post (-1, 0);
        // Lets the scripts of earlier tests end and runAll drop them.
        Game.tick (20);
        GameConfig.dialogWait = GameConfig.optionsWait = false;
        GameConfig.messages.removeAllElements ();
    }

    /**
     * Builds a line of the given command code with no string arguments and the given ints.
     */
    private static Object[] l (int code, int... ints)
    {
        return Game.line (code, Game.s (), ints);
    }

    /**
     * Builds a line like the overload above, with the string s ahead of the ints.
     */
    private static Object[] l (int code, String s, int... ints)
    {
        return Game.line (code, Game.s (s), ints);
    }

    /**
     * Writes name.sc, loads it without registering, then registers it. It returns the Script so
     * tests can read its pc and running flag.
     */
    private static Script run (String name, Object[]... lines) throws Exception
    {
        Game.write (name + ".sc", Game.script (lines));
        Script script = ScriptRunner.load (name, null, false);
        ScriptRunner.register (script);
        return script;
    }

    /**
     * Reads the current value of a named object. A name that is not defined makes findNamedObject
     * return null and this call throw, so tests that expect absence call findNamedObject directly.
     */
    private static int v (String name)
    {
        return MidiPlayer.findNamedObject (name).get ();
    }

    /** Ticks until the global gw holds value, at most 60 ticks. */
    private static void until (int value)
    {
        for (int n = 0; n < 60 && v ("gw") != value; n++)
            Game.tick (1);
        // Fails with the last value seen if 60 ticks pass first.
        assertEquals (value, v ("gw"));
    }

    @Test
    public void aScriptWithItsOwnVariablesRunsToItsEndThroughRunAll () throws Exception
    {
        // The line with code 4 computes sg from sg and sl: 2 + 5 = 7, which is checked after three
        // ticks.
        byte[] body = Game.script (new Object[][] { Game.line (4, Game.s ("sg", "sg", "sl", "+"), Game.i ()), l (14, 3), l (0, "sg", 0), l (52),
            l (52) });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        // Keeps the empty label section, then one global and one script-local variable.
        out.write (body, 0, body.length - 4);
        out.writeShort (1);
        out.writeUTF ("sg");
        out.writeInt (2);
        out.writeShort (1);
        out.writeUTF ("sl");
        out.writeInt (5);
        // Writes the patched bytes under the name sr1, so load reads the variable sections written
        // above in place of the last four bytes of Game.script's output.
        Game.write ("sr1.sc", bytes.toByteArray ());
        Script script = ScriptRunner.load ("sr1", null, false);
        // Loading alone defines the global sg with its initial 2. The local sl cannot be found by
        // name outside the script.
        assertEquals (2, v ("sg"));
        assertNull (MidiPlayer.findNamedObject ("sl"));
        ScriptRunner.register (script);
        Game.tick (3);
        assertEquals (7, v ("sg"));
        assertFalse (script.running);
        assertEquals (0, script.variables.size ());
    }

    /** A name is a variable (a local before an item), then an item's count, then a mission's state. */
    @Test
    public void jumpsResolveVariableThenItemThenMissionAndJumpOnUnknownNames () throws Exception
    {
        // The lines at pc 3 to 7 each carry the target 11, and the line at pc 8 carries 10. A
        // final pc of 10 with the script stopped shows that each of pc 3 to 7 fell through to its
        // next line, and only the unknown name nosuch jumped.
        Script s = run ("sr2", l (0, "kx", 3), l (60, "herb", 7), l (20, 1), l (1, "kx", 3, 11), l (76, "herb", 7, 11), l (77, "stone", 0, 11),
            l (2, "寻找灵芝", 0, 11), l (3, "寻找灵芝", 2, 11), l (73, "nosuch", 5, 10), l (52), l (52), l (52), l (52));
        Game.tick (10);
        assertEquals (1, GameConfig.missions[1].state);
        assertFalse (s.running);
        assertEquals (10, s.pc);
    }

    /**
     * The door's id is its own: no predefined variable takes its calc. A negative step stays a
     * number, and command 30 keeps a variable it makes.
     */
    @Test
    public void evaluateComputesPostfixIntoVariablesAndItems () throws Exception
    {
        // Reading the door's id and count from the config lets the script use the id as both
        // target and operand, and gives the count to compare against after the run.
        String door = GameConfig.doors[0].id;
        int count = GameConfig.doors[0].count;
        // Traces: ex = (4 + 3) * 2 = 14. ey = (20 - 4) / (nosuch + 3) = 16 / 3 = 5 under integer
        // division, which holds only if the unknown nosuch reads 0. ez = (2 - 5) * 4 = -12. fence
        // takes herb's count less one.
        run ("sr3", l (0, "ea", 4), l (0, "ex", 0), l (0, "ey", 0), Game.line (4, Game.s ("ex", "ea", "3", "+", "2", "*"), Game.i ()),
            Game.line (4, Game.s ("ey", "20", "ea", "-", "nosuch", "3", "+", "/"), Game.i ()),
            Game.line (4, Game.s ("fence", "herb", "1", "-"), Game.i ()), Game.line (4, Game.s (door, door, "1", "+"), Game.i ()),
            l (0, "ez", 0), Game.line (4, Game.s ("ez", "2", "5", "-", "4", "*"), Game.i ()), l (30, "enew", 6, 6), l (52), l (52));
        Game.tick (9);
        assertEquals (14, v ("ex"));
        assertEquals (-12, v ("ez"));
        assertEquals (6, v ("enew"));
        assertEquals (5, v ("ey"));
        assertEquals (2, MidiPlayer.findItemByName ("fence").count);
        assertEquals (count + 1, GameConfig.doors[0].count);
    }

    /** A widget the map doesn't hold is skipped; command 74 stops every pending item of its name. */
    @Test
    public void aMissingWidgetIsSkippedAndStopTaskTakesEachItemOfItsName () throws Exception
    {
        // Cleared first, so the final size of 0 shows only what this script left and not items
        // from earlier tests.
        GameConfig.pendingItems.removeAllElements ();
        Object[] anim = Game.line (59, Game.s ("m0", "anim"), Game.i (0, 0, 0, 0, 0));
        run ("sr10", l (27, "start.map", 0, 0), l (42, 9, 1), l (0, "mw", 1), anim, anim, l (74, "anim"), l (52), l (52));
        Game.tick (8);
        // mw reaching 1 within eight ticks shows that neither anim line held the script.
        assertEquals (1, v ("mw"));
        assertEquals (0, GameConfig.pendingItems.size ());
    }

    /** The end screen that the start script's first line posts stands after the world's post. */
    @Test
    public void aPostMadeByTheStartScriptStands () throws Exception
    {
        // The File points at start.sc in the class-path root, and the finally block deletes it so
        // later loads of the start script do not find this one.
        java.io.File file = new java.io.File (new java.io.File (Game.class.getResource ("/").toURI ()), "start.sc");
        try
        {
            Game.write ("start.sc", Game.script (new Object[][] { l (56), l (52), l (52) }));
            ScriptRunner.clearCache ();
            ScriptRunner.load ("start", null, false);
        }
        finally
        {
            file.delete ();
        }
        Game.core.post (2, 0);
        assertEquals (1, Game.core.state);
        assertEquals (13, Game.core.menu.state);
    }

    @Test
    public void scanKeyWaitsForAnyKeyOrOneOfItsKeys () throws Exception
    {
        // Through the pcs: 0 waits for any key, 1 waits for '8', 2 is command 49 with 1, 3 presses
        // '5', 4 waits for '5', and 5 is command 49 with 0.
        Script s = run ("sr4", l (19), l (19, '8'), l (49, 1), l (45, '5'), l (19, '5'), l (49, 0), l (52), l (52));
        Game.tick (2);
        // Two ticks with no key leave the script held at pc 0.
        assertEquals (0, s.pc);
        Game.press ('7');
        assertEquals ('7', v ("key"));
        // The second '7' leaves pc at 1, so a key outside that line's own set does not release it.
        Game.press ('7');
        assertEquals (1, s.pc);
        Game.press ('8');
        assertEquals ('8', v ("key"));
        // Step mode: command 45 presses 5 and the next line takes it in the same tick.
        Game.tick (1);
        assertEquals ('5', v ("key"));
        assertEquals (6, s.pc);
    }

    @Test
    public void dialogWidgetMoveViewChangeAndPendingSpriteHoldScripts () throws Exception
    {
        // gw is created before the run so v can read it while the dialog still holds the script.
        GameConfig.variables.put ("gw", new Variable ("gw", 0));
        run ("sr5", Game.line (9, Game.s ("你好"), Game.i (1, 1)), l (0, "gw", 1), l (27, "start.map", 0, 0), l (23, 0, 2, 3), l (8, 0, 64, 48),
            l (0, "gw", 2), l (72, 10, 10, 90, 90), l (0, "gw", 3), l (38, "m0", 3, 0, 0, 0, 0, 1), l (0, "gw", 4), l (52), l (52));
        Game.tick (3);
        // After three ticks gw is still 0, because the dialog holds the script until FIRE.
        assertEquals (0, v ("gw"));
        Game.press (Game.FIRE);
        assertEquals (1, v ("gw"));
        until (2);
        Widget widget = Game.core.world.viewport.widgets.elementAt (0);
        // By the time gw is 2, the first widget has stopped at x 72 with no step left.
        assertEquals (72, widget.x);
        assertEquals (0, widget.dx);
        until (3);
        assertEquals (Game.core.targetLeft, Game.core.viewLeft);
        assertEquals (Game.core.targetBottom, Game.core.viewBottom);
        until (4);
        // The last viewport item is the pending sprite, and its sheet has finished by the time gw
        // is 4.
        Sprite[] items = Game.core.world.viewport.items;
        assertTrue (items[items.length - 1].sheet.isDone ());
    }

    /** 100 ms wait two ticks and resume on the third, even in step mode. */
    @Test
    public void delayCountsDownFiftyATick () throws Exception
    {
        // dl exists before the run so v can read 0 while the delay holds.
        GameConfig.variables.put ("dl", new Variable ("dl", 0));
        run ("sr6", l (49, 1), l (13, 100), l (0, "dl", 1), l (52), l (52));
        // The delay counts 100 down to 50 and then to 0 over two ticks with dl still 0. The next
        // line sets dl on the third tick.
        Game.tick (2);
        assertEquals (0, v ("dl"));
        Game.tick (1);
        assertEquals (1, v ("dl"));
    }

    @Test
    public void aScriptThatEndedDoesNotCostTheNextOneItsTurn () throws Exception
    {
        // sr8 is registered first and ends at once.
        run ("sr8", l (52), l (52));
        run ("sr9", l (0, "rb", 1), l (0, "rb", 2), l (52), l (52));
        Game.tick (1);
        // rb reaching 2 after one tick shows that both of sr9's lines ran in that tick.
        assertEquals (2, v ("rb"));
    }

    @Test
    public void completingAMissionAdvancesProgressAndAbandoningDoesNot () throws Exception
    {
        // progress is read before the run, so the single rise can be measured against it.
        int progress = GameConfig.progress;
        run ("sr7", l (21, 0), l (47, 0), l (21, 99), l (52), l (52));
        // These checks come before any tick: by the time run returns, mission 0 is already in
        // state 2 and progress is one higher.
        assertEquals (2, GameConfig.missions[0].state);
        assertEquals (progress + 1, GameConfig.progress);
        Game.tick (3);
        // After three ticks mission 0 is in state 3, and progress has not moved again.
        assertEquals (3, GameConfig.missions[0].state);
        assertEquals (progress + 1, GameConfig.progress);
    }
}
