/*
 * Checks world behaviour around scripts: how a message leaves, how an option list from a script
 * takes a pick, and MidiPlayer's text expansion and line layout. Each test starts from Game.toMenu
 * or Game.start and reads GameConfig fields directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldTest
{
    @Test
    public void aMessageGoesOnAKeyOrAfterAWhile () throws Exception
    {
        Game.toMenu ();
        GameCore core = Game.core;
        core.post (-1, 0);
        // While paused, the message leaves by time alone: it is still there after 40 ticks and
        // gone on the 41st.
        core.setPaused (true);
        GameConfig.messages.addElement (new Message ("a", true));
        Game.tick (40);
        assertEquals (1, GameConfig.messages.size ());
        Game.tick (1);
        assertEquals (0, GameConfig.messages.size ());
        GameConfig.messages.addElement (new Message ("b", true));
        // With dialogWait set, FIRE removing the message while dialogWait stays true shows that
        // the key stopped at the message.
        GameConfig.dialogWait = true;
        core.setPaused (false);
        Game.press (Game.FIRE);
        assertEquals (0, GameConfig.messages.size ());
        assertTrue ("the key that drops a message goes no further", GameConfig.dialogWait);
        // Reset so later tests are not held by a dialog.
        GameConfig.dialogWait = false;
    }

    @Test
    public void upAndDownWrapTheOptionsAndConfirmStoresThePick () throws Exception
    {
        Game.toMenu ();
        Game.core.post (-1, 0);
        Game.write ("opt.sc", Game.script (new Object[][] { Game.line (15, Game.s ("q", "a", "b", "c"), Game.i ()),
            Game.line (0, Game.s ("after"), Game.i (1)), Game.line (52, Game.s (), Game.i ()), Game.line (52, Game.s (), Game.i ()) }));
        ScriptRunner.register (ScriptRunner.load ("opt", null, false));
        Game.tick (3);
        assertTrue (GameConfig.optionsWait);
        assertEquals (null, MidiPlayer.findNamedObject ("after"));
        // UP from the first of three options wraps to the last, which is stored in choice as 2.
        // The line after the options runs only on the next tick.
        Game.press (Game.UP);
        Game.press (Game.FIRE);
        assertEquals (2, MidiPlayer.findNamedObject ("choice").get ());
        Game.tick (1);
        assertEquals (1, MidiPlayer.findNamedObject ("after").get ());
    }

    @Test
    public void expandTextPutsInEachNamedValue () throws Exception
    {
        Game.start ();
        Script script = new Script (null);
        GameConfig.variables.put ("gold", new Variable ("gold", 5));
        // gold is a global and step a script local, and expandText fills in both by their
        // bracketed names.
        script.locals.addElement (new Variable ("step", 2));
        assertEquals ("no names", MidiPlayer.expandText (script, "no names"));
        assertEquals ("有5金，第2步。", MidiPlayer.expandText (script, "有[gold]金，第[step]步。"));
    }

    @Test
    public void layoutTextKeepsMarkersApartWithTheirOffsets () throws Exception
    {
        Game.start ();
        // D and N are taken out of the text. glyphCodes gets 0 and 1 for them, and glyphOffsets
        // their places: 0 before any text and 5 after the five characters 长老：你好.
        MidiPlayer.layoutText (new Script (null), "D长老：你好N啊", 200);
        assertArrayEquals (new int[] { 0, 1 }, GameConfig.glyphCodes);
        assertArrayEquals (new int[] { 0, 5 }, GameConfig.glyphOffsets);
        assertArrayEquals (new String[] { "长老：你好啊" }, GameConfig.textLines);
        // A width of four glyphs breaks the ten characters into lines of 4, 4 and 2.
        MidiPlayer.layoutText (new Script (null), "一二三四五六七八九十", GameConfig.font.stringWidth ("一二三四"));
        assertArrayEquals (new String[] { "一二三四", "五六七八", "九十" }, GameConfig.textLines);
    }
}
