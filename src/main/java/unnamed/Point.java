/*
 * A mutable integer x, y pair; translate shifts it in place, and toString formats it as "pt x y".
 */
package unnamed;

public final class Point
{
    public int x;
    public int y;

    public void translate (int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    public Point ()
    {
    }

    public Point (int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public String toString ()
    {
        return new StringBuffer ("pt ").append (x).append (" ").append (y).toString ();
    }
}
