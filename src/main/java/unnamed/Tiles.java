package unnamed;

/**
 * The tile kinds a map cell can hold, and the colour a tile of that kind is painted in.
 */
public final class Tiles
{
    public static Tiles[] entries;

    public String kind;
    public int color;
}
