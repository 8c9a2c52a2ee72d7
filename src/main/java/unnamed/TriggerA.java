package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A trigger for an area of the map: x, y, width and height as shorts, then the script as UTF.
 */
public final class TriggerA extends Trigger
{
    public MenuButton area;

    public void read (DataInputStream in) throws IOException
    {
        area = new MenuButton (in.readShort (), in.readShort (), in.readShort (), in.readShort ());
        script = in.readUTF ();
    }
}
