package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An actor on the map. x and y are its centre in map pixels; dx and dy are what it still has to
 * walk, a few pixels a tick.
 */
public final class Widget
{
    private static final int SPEED = 4;

    public Role owner;
    public boolean flag;
    public String label;
    public MenuButton bounds;
    public boolean visible;
    public int layer;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int width = Viewport.tileWidth ();
    public int height = Viewport.tileHeight ();
    public int state;
    public boolean stateChanged;
    private boolean active = true;
    private boolean moving;

    public Widget (boolean flag, Role role)
    {
        this.flag = flag;
        this.owner = role;
    }

    public void setWidth (int width)
    {
        this.width = width;
    }

    public void setActive (boolean active)
    {
        this.active = active;
    }

    public void setFlag (int flag)
    {
        this.flag = flag != 0;
    }

    /** Places the widget at once, ending any walk. */
    public void moveTo (int x, int y)
    {
        this.x = x;
        this.y = y;
        dx = 0;
        dy = 0;
    }

    /** Whether the widget took a step on the last tick. */
    public boolean isMoving ()
    {
        return moving;
    }

    public void update ()
    {
        moving = dx != 0 || dy != 0;
        int stepX = Math.max (-SPEED, Math.min (SPEED, dx));
        int stepY = Math.max (-SPEED, Math.min (SPEED, dy));
        x += stepX;
        dx -= stepX;
        y += stepY;
        dy -= stepY;
    }

    /** Draws the widget's box and its role's frame for its state, less the scroll. */
    public void paint (Graphics g, int scrollX, int scrollY)
    {
        if (!visible || !active)
            return;
        g.setColor (flag ? 0xC04040 : 0x4060C0);
        g.fillRect (x - (width >> 1) - scrollX, y - (height >> 1) - scrollY, width, height);
        if (owner.sheet != null && state < owner.sheet.getFrameCount ())
            owner.sheet.getFrame (state).draw (g, x - scrollX, y - scrollY);
    }
}
