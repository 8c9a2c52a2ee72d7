package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * A loaded .sc script and where it stands: per line its command code, string and int
 * arguments, and the running state that ScriptRunner steps.
 */
public final class Script
{
    public Widget owner;
    public int pc;
    public int lineCount;
    public short[] commands;
    public String[][] strings;
    public int[][] intArgs;
    public Hashtable labels = new Hashtable ();
    /** The script's locals (commands 60 and 62). */
    public Vector locals = new Vector ();
    /** Every variable the script defined, dropped when it ends. */
    public Vector variables = new Vector ();
    public boolean running;
    public boolean repeat;
    public boolean stepping;
    public int delay;
    public boolean delayed;
    private Stack returns = new Stack ();

    public Script (Widget owner)
    {
        this.owner = owner;
    }

    /** Int argument i of the current line. */
    public int intArg (int i)
    {
        return intArgs[pc][i];
    }

    public String stringArg (int i)
    {
        return strings[pc][i];
    }

    public boolean boolArg (int i)
    {
        return intArg (i) != 0;
    }

    /** Sets the script at its first line before it is registered. */
    public void prepare ()
    {
        pc = 0;
        delayed = false;
        returns.removeAllElements ();
    }

    /** Starts the script over: run's increment brings pc to line 0. */
    public void reset ()
    {
        prepare ();
        pc = -1;
        locals.removeAllElements ();
    }

    /** Records the line after this one, where a called block returns to. */
    public void pushReturn ()
    {
        returns.push (new Integer (pc + 1));
    }

    public Variable findLocal (String name)
    {
        for (int i = 0; i < locals.size (); i++)
            if (((Variable) locals.elementAt (i)).name.equals (name))
                return (Variable) locals.elementAt (i);
        return null;
    }

    public String toString ()
    {
        return "script pc=" + pc + "/" + lineCount;
    }
}
