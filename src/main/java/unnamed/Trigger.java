package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A script a scene names to run on a condition.
 */
public abstract class Trigger
{
    public String script;

    public abstract void read (DataInputStream in) throws IOException;
}
