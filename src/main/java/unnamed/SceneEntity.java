package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An actor of a scene: its kind (0, 1 or else 2), the map role it takes and its place in map
 * pixels.
 */
public final class SceneEntity
{
    public byte kind;
    public byte role;
    public int x;
    public int y;

    /**
     * The index in the scene's file and the scene are what the loader knows of an entity; it
     * needs neither once read.
     */
    public SceneEntity (int index, SceneData scene)
    {
    }

    /** Layout: kind and role as bytes, x and y as shorts. */
    public void read (DataInputStream in) throws IOException
    {
        kind = in.readByte ();
        role = in.readByte ();
        x = in.readShort ();
        y = in.readShort ();
    }
}
