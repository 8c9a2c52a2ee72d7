package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The exit test ends the MIDlet, after which no repaint is served: it runs last. */
@FixMethodOrder (MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    static Object field (Object owner, Class type, String name) throws Exception
    {
        Field field = type.getDeclaredField (name);
        field.setAccessible (true);
        return field.get (owner);
    }

    /** Presses each key, checks the menu state after it and paints the screen as the display would. */
    static void keys (int... keysAndStates)
    {
        for (int i = 0; i < keysAndStates.length; i += 2)
        {
            Game.press (keysAndStates[i]);
            assertEquals (keysAndStates[i + 1], Game.core.menu.state);
            Game.core.paint (Image.createImage (240, 320).getGraphics ());
        }
    }

    @Test
    public void entriesOpenTheirPagesAndLeadBack () throws Exception
    {
        Game.toMenu ();
        keys (Game.DOWN, 3, Game.DOWN, 4, Game.FIRE, 18, Game.CANCEL, 4, Game.DOWN, 5, Game.DOWN, 6, Game.FIRE, 10, Game.OK, 6,
            Game.DOWN, 7, Game.FIRE, 11, Game.CANCEL, 7, Game.DOWN, 8, Game.FIRE, 12, Game.CANCEL, 8);
        assertEquals (1, Game.core.state);
    }

    @Test
    public void helpPagesAreCountedRoundedUpAndClamped () throws Exception
    {
        Game.toMenu ();
        // A page one line short of all help lines, however the font wraps them: two pages (the
        // counts are shared).
        int lines = ((String[]) field (null, MainMenuScreen.class, "helpLines")).length;
        GameConfig.height = 20 + lines * GameConfig.lineHeight - 1;
        new MainMenuScreen (Game.core);
        GameConfig.height = 320;
        MainMenuScreen menu = Game.core.menu;
        menu.state = 6;
        int[] keysAndPages = { Game.FIRE, 0, Game.UP, 0, Game.DOWN, 1, '8', 1, Game.DOWN, 1, '2', 0, Game.DOWN, 1 };
        for (int i = 0; i < keysAndPages.length; i += 2)
        {
            Game.press (keysAndPages[i]);
            assertEquals (10, menu.state);
            assertEquals (keysAndPages[i + 1], field (menu, MainMenuScreen.class, "helpPage"));
        }
        keys (Game.CANCEL, 6, Game.FIRE, 10);
        assertEquals (0, field (menu, MainMenuScreen.class, "helpPage"));
        keys (Game.FIRE, 6);
    }

    @Test
    public void numberKeysWrapTheEntries () throws Exception
    {
        Game.toMenu ();
        keys ('2', 8, '2', 7, '8', 8, '8', 2, Game.LEFT, 2);
    }

    @Test
    public void soundEntryTogglesTheMusic () throws Exception
    {
        Game.toMenu ();
        keys (Game.UP, 8, Game.UP, 7, Game.UP, 6, Game.UP, 5);
        for (int i = 0; i < 2; i++)
        {
            boolean was = GameConfig.soundOn;
            MidiPlayer before = Game.core.sound;
            keys (Game.FIRE, 5);
            assertEquals (!was, GameConfig.soundOn);
            // On: a new player of sound0; off: the one playing is closed.
            assertEquals (!was, field (Game.core.sound, MidiPlayer.class, "player") != null);
            if (!was)
                assertNotSame (before, Game.core.sound);
        }
    }

    @Test
    public void theExitPathsEndTheMidlet () throws Exception
    {
        Game.toMenu ();
        MidiPlayer.setMode13 (Game.core);
        keys (Game.FIRE, 13, Game.OK, 2);
        MidiPlayer.setMode16 (Game.core);
        keys (Game.FIRE, 16, Game.OK, 2);
        // From entry 4 the right soft key leads back and ends the view's move at once.
        keys (Game.DOWN, 3, Game.DOWN, 4, Game.FIRE, 18);
        Game.core.viewLeft = Game.core.targetLeft + 100;
        keys (Game.CANCEL, 4);
        assertEquals (Game.core.targetLeft, Game.core.viewLeft);
        keys (Game.UP, 3, Game.UP, 2, Game.UP, 8, Game.FIRE, 12, Game.OK, 18);
        Game.core.running = true;
        // Ticks alone from here: once destroyed, the display serves no repaint.
        Game.core.keyPressed (Game.CANCEL);
        Game.core.tick ();
        assertFalse (Game.core.running);
        Game.core.running = true;
        MidiPlayer.setMode13 (Game.core);
        Game.core.keyPressed (Game.CANCEL);
        Game.core.tick ();
        assertFalse (Game.core.running);
        Game.core.running = true;
        MidiPlayer.setMode16 (Game.core);
        Game.core.keyPressed (Game.CANCEL);
        Game.core.tick ();
        assertFalse (Game.core.running);
    }
}
