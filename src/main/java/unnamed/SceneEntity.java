package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An actor of a scene: its kind (0, 1 or else 2), the map role it takes and its place in map
 * pixels.
 */
public final class SceneEntity
{
    public int index;
    public SceneData scene;
    public byte kind;
    public byte role;
    public int x;
    public int y;

    public SceneEntity (int index, SceneData scene)
    {
        this.index = index;
        this.scene = scene;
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
