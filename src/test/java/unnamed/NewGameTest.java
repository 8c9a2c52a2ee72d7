/*
 * Starts a new game from the main menu and follows the start script through its greeting dialog
 * and its two-option question. It then checks that a second new game resets money, missions, party
 * and unlocks instead of carrying them over from the first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest
{
    /** Menu entry 2 into the world: the start script greets, asks, and the pick is stored. */
    private static GameCore newGame () throws Exception
    {
        Game.toMenu ();
        Game.press (Game.FIRE);
        return Game.core;
    }

    @Test
    public void aNewGameShowsTheStartScriptsDialogUntilConfirmed () throws Exception
    {
        GameCore core = newGame ();
        assertEquals (2, core.state);
        assertEquals ("start.map", core.world.viewport.mapName);
        for (int i = 0; i < 10 && !GameConfig.dialogWait; i++)
            Game.tick (1);
        assertTrue (GameConfig.dialogWait);
        assertTrue (GameConfig.textLines[0].startsWith ("长老：欢迎"));
        Game.tick (5);
        // World.update closes a dialog once paging passes its last line, so one press closing it
        // means the greeting fits on a single three-line page.
        assertTrue ("the script waits on the dialog", GameConfig.dialogWait);
        Game.press (Game.FIRE);
        assertFalse (GameConfig.dialogWait);
        Game.tick (2);
        assertTrue (GameConfig.optionsWait);
        assertEquals ("想要", GameConfig.options[0]);
        // Confirming while the first option is highlighted stores choice 0 in the script's choice
        // variable.
        Game.press (Game.FIRE);
        Game.tick (3);
        assertEquals (0, MidiPlayer.findNamedObject ("choice").get ());
        assertEquals (1, OrderQueues.party.size ());
        assertEquals ("小火狐", ((Order) OrderQueues.party.elementAt (0)).monster.name);
    }

    @Test
    public void aNewGameAfterAPlayedOneStartsFromTheData () throws Exception
    {
        aNewGameShowsTheStartScriptsDialogUntilConfirmed ();
        GameConfig.money = 700;
        GameConfig.missions[0].state = 1;
        Game.toMenu ();
        GameCore core = newGame ();
        assertEquals (2, core.state);
        assertEquals (1000, GameConfig.money);
        assertEquals (0, GameConfig.missions[0].state);
        // This is checked before any tick, so the start script has not yet added its pet.
        assertEquals (0, OrderQueues.party.size ());
        assertFalse (OrderQueues.unlocked[0]);
        for (int i = 0; i < 10 && !GameConfig.dialogWait; i++)
            Game.tick (1);
        assertTrue ("start.sc greets again", GameConfig.textLines[0].startsWith ("长老：欢迎"));
    }
}
