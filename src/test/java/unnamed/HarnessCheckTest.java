package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HarnessCheckTest
{
    @Test
    public void aWrittenScriptRunsToItsEnd () throws Exception
    {
        Game.toMenu ();
        Game.write ("h1.sc", Game.script (new Object[][] { Game.line (0, Game.s ("hx"), Game.i (7)), Game.line (52, Game.s (), Game.i ()), Game.line (52, Game.s (), Game.i ()) }));
        Script script = ScriptRunner.load ("h1", null, false);
        Game.core.post (-1, 0);
        ScriptRunner.register (script);
        Game.tick (3);
        assertEquals (7, MidiPlayer.findNamedObject ("hx").get ());
        assertEquals (false, script.running);
    }
}
