package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A trigger after a time: the ticks as an int, then the script as UTF.
 */
public final class TriggerB extends Trigger
{
    public int time;

    public void read (DataInputStream in) throws IOException
    {
        time = in.readInt ();
        script = in.readUTF ();
    }
}
