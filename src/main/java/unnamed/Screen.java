/*
 * Contract for a screen: load and unload, update, paint, key press and release, and writing state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen
{
    public void writeState (DataFile file);
    public void update ();
    public void load ();
    public void paint (Graphics g);
    public void unload ();
    public void keyPressed (int i);
    public void keyReleased (int i);
}
