package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation a script puts on the map (command 38); mode is how often it plays, -1 for ever.
 * The id a script gives it is not kept: scripts name a sprite by its layer and place.
 */
public final class Sprite
{
    public SpriteSheet sheet;
    public boolean visible = true;
    public int mode;
    private int x;
    private int y;

    public Sprite (String name, int id, int mode)
    {
        this.mode = mode;
        sheet = new SpriteSheet ("/" + name);
        sheet.play (mode, 1);
    }

    public void setPosition (int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void update ()
    {
        sheet.shift (0, mode);
    }

    public void paint (Graphics g, int scrollX, int scrollY)
    {
        if (visible)
            sheet.draw (g, x - scrollX, y - scrollY);
    }
}
