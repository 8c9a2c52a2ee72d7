package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The loaded map: its cells, the roles it lists, the widgets and sprites on it, and the scroll.
 * A map file is cols and rows as shorts, a byte per cell row by row, then a byte role count and
 * each role's name as UTF.
 */
public final class Viewport
{
    private static final int TILE = 16;

    public World world;
    public String mapName = "";
    public int cols;
    public int rows;
    public byte[][] cells = new byte[0][0];
    public int mapWidth;
    public int mapHeight;
    public int scrollX;
    public int scrollY;
    public boolean following;
    public boolean dirty;
    public boolean widgetsMoved;
    public boolean dialogVisible = true;
    /** A widget the map doesn't hold is null, as the scripts expect. */
    public Vector<Widget> widgets = new Vector<Widget> ()
    {
        public synchronized Widget get (int index)
        {
            return index >= 0 && index < size () ? super.get (index) : null;
        }
    };
    public Vector<Role> roles = new Vector<Role> ();
    public Sprite[] items = new Sprite[0];
    public Sprite[] items2 = new Sprite[0];
    public Sprite[] items3 = new Sprite[0];
    /** How many of the three sprite layers are drawn. */
    public int layers = 3;

    public Viewport (World world)
    {
        this.world = world;
    }

    public static int tileWidth ()
    {
        return TILE;
    }

    public static int tileHeight ()
    {
        return TILE;
    }

    /**
     * Reads the map file /name and scrolls to x, y; keep leaves the widgets and sprites on it,
     * follow has the view follow GameConfig.followTarget.
     */
    public void load (String name, int x, int y, boolean keep, boolean follow)
    {
        if (!keep)
            world.clear ();
        try
        {
            DataInputStream in = ImageUtil.openStream ("/" + name);
            cols = in.readShort ();
            rows = in.readShort ();
            cells = new byte[rows][cols];
            for (int row = 0; row < rows; row++)
                in.readFully (cells[row]);
            roles.removeAllElements ();
            for (int count = in.readByte (), i = 0; i < count; i++)
                roles.addElement (new Role (in.readUTF ()));
            in.close ();
        }
        catch (IOException e)
        {
            System.out.println ("no map " + name);
        }
        mapName = name;
        mapWidth = cols * TILE;
        mapHeight = rows * TILE;
        scrollX = x;
        scrollY = y;
        following = follow;
        dirty = true;
    }

    /** Puts a sprite on layer z: 0 items, 1 items2, else items3. */
    public void addSprite (Sprite sprite, int z)
    {
        Sprite[] layer = z == 0 ? items : z == 1 ? items2 : items3;
        Sprite[] grown = new Sprite[layer.length + 1];
        System.arraycopy (layer, 0, grown, 0, layer.length);
        grown[layer.length] = sprite;
        if (z == 0)
            items = grown;
        else if (z == 1)
            items2 = grown;
        else
            items3 = grown;
    }

    /** Adds a widget for each scene entity, on the layer of its kind. */
    public void addEntities (SceneEntity[] entities, int kind)
    {
        for (int i = 0; i < entities.length; i++)
        {
            Role role = roles.elementAt (entities[i].role);
            RoleUtil.setRole ("", role, true);
            Widget widget = new Widget (false, role);
            widget.moveTo (entities[i].x, entities[i].y);
            widget.layer = kind;
            widget.visible = true;
            widgets.addElement (widget);
        }
    }

    /** Scrolls so that the rectangle's centre is in the middle of the screen. */
    public void focus (int x, int y, int width, int height)
    {
        following = false;
        scrollX = clamp (x + (width >> 1) - (GameConfig.width >> 1), mapWidth - GameConfig.width);
        scrollY = clamp (y + (height >> 1) - (GameConfig.height >> 1), mapHeight - GameConfig.height);
        dirty = true;
    }

    private static int clamp (int value, int max)
    {
        return Math.max (0, Math.min (value, max));
    }

    public void update ()
    {
        for (int i = 0; i < widgets.size (); i++)
            widgets.elementAt (i).update ();
        Sprite[][] layers = { items, items2, items3 };
        for (int l = 0; l < layers.length; l++)
            for (int i = 0; i < layers[l].length; i++)
                layers[l][i].update ();
        if (following && GameConfig.followTarget < widgets.size ())
        {
            Widget target = widgets.elementAt (GameConfig.followTarget);
            focus (target.x, target.y, 0, 0);
            following = true;
        }
        // Command 69's bounds keep the scroll between its left and right edges and below its top.
        if (GameCore.boundRight > GameCore.boundLeft)
            scrollX = Math.max (GameCore.boundLeft, Math.min (scrollX, GameCore.boundRight));
        scrollY = Math.max (GameCore.boundTop, scrollY);
    }

    public void paint (Graphics g)
    {
        for (int row = scrollY / TILE; row < rows && row * TILE < scrollY + GameConfig.height; row++)
            for (int col = scrollX / TILE; col < cols && col * TILE < scrollX + GameConfig.width; col++)
            {
                g.setColor (Tiles.entries[cells[row][col]].color);
                g.fillRect (col * TILE - scrollX, row * TILE - scrollY, TILE, TILE);
            }
        Sprite[][] sprites = { items, items2, items3 };
        for (int l = 0; l < layers && l < sprites.length; l++)
            for (int i = 0; i < sprites[l].length; i++)
                sprites[l][i].paint (g, scrollX, scrollY);
        for (int i = 0; i < widgets.size (); i++)
            widgets.elementAt (i).paint (g, scrollX, scrollY);
        dirty = false;
        widgetsMoved = false;
    }
}
