package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract screen interface for game screens.
 */
public interface Screen2 extends StateHandler {

    /**
     * Called before paint or update, to obtain resources the screen draws with.
     */
    void load();

    /**
     * Frees what load obtained; the screen must be loaded again before it is painted.
     */
    void unload();

    void paint(Graphics g);

    void update();
}
