package unnamed;

/**
 * Places frame rectangles, which are relative to the screen centre, on the screen.
 */
public final class LayoutUtil
{
    public static MenuButton layout (MenuButton rect, int centerX, int centerY)
    {
        return new MenuButton (rect.x + centerX, rect.y + centerY, rect.width, rect.height);
    }

    public static MenuButton[] layout (MenuButton[] rects, int centerX, int centerY)
    {
        MenuButton[] placed = new MenuButton[rects.length];
        for (int i = 0; i < rects.length; i++)
            placed[i] = layout (rects[i], centerX, centerY);
        return placed;
    }
}
