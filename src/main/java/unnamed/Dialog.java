package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A timed animation on screen (command 59), kept in GameConfig.pendingItems under its name until
 * command 74 stops it.
 */
public final class Dialog
{
    public String name;
    public SpriteSheet sheet;
    private int x;
    private int y;

    public Dialog (SpriteSheet sheet, int x, int y, int loops, int speed)
    {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        sheet.play (loops, speed);
    }

    public void update ()
    {
        sheet.shift (0, 0);
    }

    public void paint (Graphics g)
    {
        sheet.draw (g, x, y);
    }

    public void close ()
    {
        sheet.release ();
    }
}
