/*
 * Starts the MIDlet and walks the menu states by key: FIRE at state 0 turns sound on, up to 400
 * ticks bring state 1, CANCEL gives 2, and UP and DOWN move between 8 and 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theMidletReachesTheMenuAfterTheSoundPrompt () throws Exception
    {
        GameCore core = Game.start ();
        assertEquals (240, GameConfig.width);
        assertEquals (0, core.menu.state);
        Game.press (Game.FIRE);
        assertTrue (GameConfig.soundOn);
        for (int i = 0; i < 400 && core.menu.state == 0; i++)
            Game.tick (1);
        assertEquals (1, core.menu.state);
        Game.press (Game.CANCEL);
        assertEquals (2, core.menu.state);
        Game.press (Game.UP);
        assertEquals (8, core.menu.state);
        Game.press (Game.DOWN);
        assertEquals (2, core.menu.state);
    }
}
