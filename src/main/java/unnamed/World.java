package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screen of the map: it paints the viewport inside GameCore's view rectangle, the dialog
 * box, the option list, the level intro and the timed animations, and takes the keys that page
 * a dialog, pick an option or open the system menu.
 */
public final class World implements Screen
{
    public Viewport viewport;
    private GameCore engine;
    private int choice;

    public World (GameCore engine)
    {
        this.engine = engine;
        viewport = new Viewport (this);
    }

    /** Takes every widget, sprite and tile off the map. */
    public void clear ()
    {
        viewport.widgets.removeAllElements ();
        viewport.items = new Sprite[0];
        viewport.items2 = new Sprite[0];
        viewport.items3 = new Sprite[0];
        for (int row = 0; row < viewport.rows; row++)
            for (int col = 0; col < viewport.cols; col++)
                viewport.cells[row][col] = 0;
    }

    public void setTile (int id, int x, int y)
    {
        viewport.cells[y][x] = (byte) id;
        viewport.dirty = true;
    }

    public void setLayer (int layer)
    {
        viewport.layers = layer;
    }

    /** Lines of the dialog box a page shows. */
    private static int pageLines ()
    {
        return 3;
    }

    public void update ()
    {
        // A dialog laid out by MidiPlayer.startDialog holds scripts until it is paged through.
        if (GameConfig.reloadPending)
        {
            GameConfig.reloadPending = false;
            GameConfig.dialogWait = true;
        }
        if (GameConfig.optionsVisible && !GameConfig.optionsWait)
        {
            GameConfig.options = new String[] { GameConfig.firstOption, GameConfig.secondOption };
            GameConfig.optionsWait = true;
        }
        if (GameConfig.optionsWait)
        {
            int count = GameConfig.options.length;
            if (GameConfig.isUp ())
                choice = (choice + count - 1) % count;
            else if (GameConfig.isDown ())
                choice = (choice + 1) % count;
            else if (GameConfig.isConfirm ())
            {
                // The pick goes into the global VarNames.names[1] for the script to test.
                MidiPlayer.findNamedObject (VarNames.names[1]).set (choice);
                choice = 0;
                GameConfig.optionsWait = false;
                GameConfig.optionsVisible = false;
            }
        }
        else if (GameConfig.dialogWait)
        {
            if (GameConfig.isConfirm ())
                GameCore.textOffset += pageLines ();
            // Paged through or skipped, the dialog closes; the next text starts on its first page.
            if (GameCore.textOffset >= GameConfig.textLines.length || GameConfig.isCancel ())
            {
                GameConfig.dialogWait = false;
                GameCore.textOffset = 0;
            }
        }
        else if (GameConfig.isOk ())
            engine.open (engine.systemMenu);
        if (GameConfig.introShowing && --GameConfig.introTicks <= 0)
            GameConfig.introShowing = false;
        if (GameCore.timerTicks > 0)
            GameCore.timerTicks--;
        viewport.update ();
        for (int i = 0; i < GameConfig.pendingItems.size (); i++)
            ((Dialog) GameConfig.pendingItems.elementAt (i)).update ();
        if (engine.ambient != null)
            engine.ambient.shift (0, -1);
        if (GameCore.portrait != null)
            GameCore.portrait.shift (0, 0);
    }

    public void paint (Graphics g)
    {
        int width = GameConfig.width;
        int height = GameConfig.height;
        g.setClip (0, 0, width, height);
        g.setColor (0);
        g.fillRect (0, 0, width, height);
        g.setClip (engine.viewLeft, engine.viewTop, engine.viewRight - engine.viewLeft, engine.viewBottom - engine.viewTop);
        viewport.paint (g);
        for (int i = 0; i < GameConfig.pendingItems.size (); i++)
            ((Dialog) GameConfig.pendingItems.elementAt (i)).paint (g);
        if (engine.ambient != null)
            engine.ambient.draw (g, width >> 1, height >> 1);
        g.setClip (0, 0, width, height);
        g.setFont (GameConfig.font);
        int lineHeight = GameConfig.lineHeight;
        if (GameConfig.introShowing)
        {
            // The level intro: its text centred on a dark band.
            int top = (height - GameConfig.textLines.length * lineHeight) >> 1;
            g.setColor (0);
            g.fillRect (0, top - 4, width, GameConfig.textLines.length * lineHeight + 8);
            g.setColor (0xFFFFFF);
            for (int i = 0; i < GameConfig.textLines.length; i++)
                g.drawString (GameConfig.textLines[i], width >> 1, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        if (GameCore.timerTicks > 0)
        {
            g.setColor (0xFFFF00);
            g.drawString (GameCore.timerTicks / 40 + "s x" + GameCore.timerCount, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        }
        if ((GameConfig.dialogWait || GameConfig.optionsWait) && viewport.dialogVisible)
            paintDialog (g, width, height, lineHeight);
        if (GameConfig.optionsWait)
        {
            int margin = GameCore.margin;
            int top = height - (pageLines () + 1) * lineHeight - margin * 3 - GameConfig.options.length * lineHeight;
            int left = width >> 2;
            g.setColor (0x203060);
            g.fillRect (left, top, width - left - margin, GameConfig.options.length * lineHeight + margin);
            for (int i = 0; i < GameConfig.options.length; i++)
            {
                g.setColor (i == choice ? 0xFFFF00 : 0xFFFFFF);
                g.drawString ((i == choice ? "> " : "  ") + GameConfig.options[i], left + margin, top + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * The box at the bottom: a page of GameConfig.textLines from GameCore.textOffset, with the
     * speaker's portrait above it on screens wider than 208.
     */
    private void paintDialog (Graphics g, int width, int height, int lineHeight)
    {
        int margin = GameCore.margin;
        int top = height - pageLines () * lineHeight - margin * 2;
        if (GameCore.portraitShown == 1 && GameCore.portrait != null && width > 208)
            GameCore.portrait.draw (g, margin + 24, top - 24);
        g.setColor (0x102040);
        g.fillRect (0, top, width, height - top);
        g.setColor (0xFFFFFF);
        g.drawRect (0, top, width - 1, height - top - 1);
        for (int i = 0; i < pageLines () && GameCore.textOffset + i < GameConfig.textLines.length; i++)
            g.drawString (GameConfig.textLines[GameCore.textOffset + i], margin, top + margin + i * lineHeight, Graphics.TOP | Graphics.LEFT);
    }

    public void load ()
    {
    }

    public void unload ()
    {
    }

    public void writeState (DataFile file)
    {
    }

    // Keys reach the world through GameConfig's tests in update.
    public void keyPressed (int i)
    {
    }

    public void keyReleased (int i)
    {
    }
}
