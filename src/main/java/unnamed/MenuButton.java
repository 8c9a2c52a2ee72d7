package unnamed;

/**
 * A rectangle of a sprite frame: where a button, row or text box sits.
 */
public final class MenuButton
{
    public int x;
    public int y;
    public int width;
    public int height;

    public MenuButton (int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
