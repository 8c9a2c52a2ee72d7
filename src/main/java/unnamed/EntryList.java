/*
 * Reads a scene's element list from a stream: a count byte, then for each element a type byte
 * choosing Frame for 1 and Component for anything else, each reading its own fields from the same
 * stream and scene.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntryList
{
    public Element[] elements;
    Viewport map;

    public void read (DataInputStream in, SceneData scene)
        throws IOException
    {
        map = scene.map;
        // The count is a signed byte, so a list holds at most 127 elements.
        byte count = in.readByte ();
        elements = new Element[count];
        for (int i = 0; i < count; i++)
        {
            byte type = in.readByte ();
            Element element;
            if (type == 1)
            {
                element = new Frame ();
                element.read (in, scene);
            }
            else
            {
                element = new Component ();
                element.read (in, scene);
            }
            elements[i] = element;
        }

    }
}
