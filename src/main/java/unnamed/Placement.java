/*
 * An index and size with an offset Point that the constructor creates.
 */
package unnamed;

public final class Placement
{
    public Point offset;
    public int index;
    public int size;

    public Placement ()
    {
        offset = new Point ();
    }
}
