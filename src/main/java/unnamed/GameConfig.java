/*
 * Holds the game's shared static state, which GameCore and the screens read and write directly.
 * GameCore sets the screen size and font, then calls load once from its constructor. load fills
 * the name lists, the tables and the item arrays, which the rest of the game indexes by position.
 * Each tick GameCore copies the key into pressedKey. The key tests compare only pressedKey, so
 * they answer for the current tick and all turn false once GameCore clears it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The game's static state: screen size, the key of this tick, the wait flags scripts are held by,
 * the item, mission and monster tables read from /data.txt, and what a save keeps.
 */
public final class GameConfig
{
    // MicroEmulator's default device key codes: arrows, centre and the two soft keys.
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Canvas size once full-screen mode is set; GameCore also uses it as the first view rectangle.
     */
    public static int width;
    public static int height;
    /**
     * Default font; lineHeight is its height, which is also a message box's height before its 8
     * pixels of padding.
     */
    public static Font font;
    public static int lineHeight;

    /** Key code of this tick, 0 when none; GameCore sets and clears it. */
    public static int pressedKey;
    public static boolean scanningKey;

    public static boolean dialogWait;
    public static boolean optionsWait;
    /**
     * True while GameCore.open has a screen over the world, and false after open(null).
     */
    public static boolean screenWait;
    public static boolean eventWait;
    public static boolean waiting;
    public static boolean reloadPending;

    public static int focusMoveX;
    public static int focusMoveY;
    public static int followTarget;

    /**
     * Message objects in order; GameCore draws only the first and removes it on a key, or once it
     * has shown for more than 40 ticks.
     */
    public static Vector messages = new Vector ();
    public static Vector pendingItems = new Vector ();
    public static Hashtable variables = new Hashtable ();

    /**
     * Empty arrays rather than null, so their length is 0 before any dialog fills them.
     */
    public static String[] textLines = new String[0];
    public static int[] glyphCodes = new int[0];
    public static int[] glyphOffsets = new int[0];
    public static String[] options;
    public static String firstOption;
    public static String secondOption;
    public static boolean optionsVisible;

    /** The level intro: its text shows while introShowing holds, for introTicks ticks. */
    public static boolean introShowing;
    public static int introTicks;
    public static int timerC;
    public static int attrE;
    /** Scene slots that command 33 keeps; the others are deactivated. */
    public static boolean[] keptScenes = new boolean[16];
    /** Record store name of a save slot, before the slot number. */
    public static String savePrefix = "save";

    public static boolean soundOn;
    public static int money;
    public static int progress;
    public static boolean[] saveExists = new boolean[2];
    public static String[] saveNames = new String[2];
    public static String[] saveLevels = new String[2];

    /**
     * Filled by load in the order their lines appear in /data.txt, so a line's position is its
     * index.
     */
    public static Goods[] characters;
    public static Prop[] props;
    public static Goods[] walls;
    public static Goods[] doors;
    public static Goods[] shopGoods;
    public static ScriptTask[] missions;
    public static Variable[] speakers;
    public static Flag[] flags;

    public static boolean isUpKey ()
    {
        return pressedKey == UP;
    }

    public static boolean isDownKey ()
    {
        return pressedKey == DOWN;
    }

    /**
     * '2' is the digit key's character code, the keypad's up; '8', '4', '6' and '5' serve the same
     * way below.
     */
    public static boolean isUpAltKey ()
    {
        return pressedKey == '2';
    }

    public static boolean isDownAltKey ()
    {
        return pressedKey == '8';
    }

    public static boolean isUp ()
    {
        return isUpKey () || isUpAltKey ();
    }

    public static boolean isDown ()
    {
        return isDownKey () || isDownAltKey ();
    }

    public static boolean isLeft ()
    {
        return pressedKey == LEFT || pressedKey == '4';
    }

    public static boolean isRight ()
    {
        return pressedKey == RIGHT || pressedKey == '6';
    }

    public static boolean isFire ()
    {
        return pressedKey == FIRE || pressedKey == '5';
    }

    /**
     * Only the left soft key; isConfirm adds the centre key and '5' to it.
     */
    public static boolean isOk ()
    {
        return pressedKey == SOFT_LEFT;
    }

    public static boolean isCancel ()
    {
        return pressedKey == SOFT_RIGHT;
    }

    public static boolean isConfirm ()
    {
        return isFire () || isOk ();
    }

    /** The closing page's 确定 is the left soft key. */
    public static boolean isOpenLink ()
    {
        return isOk ();
    }

    /**
     * Reads /data.txt: one record a line, fields split by '|', the first naming the table.
     */
    public static void load () throws IOException
    {
        // openStream holds the whole resource in memory, so available gives its full length and
        // one readFully reads it all.
        DataInputStream in = ImageUtil.openStream ("/data.txt");
        byte[] bytes = new byte[in.available ()];
        in.readFully (bytes);
        // Split on line feeds alone; a file with CRLF endings leaves a carriage return on each
        // line, which is cut below.
        String[] lines = ImageUtil.splitText (new String (bytes, "UTF-8"), "\n");
        // Each Vector collects one kind of record in file order; the arrays are built only after
        // every line has been read.
        Vector vars = new Vector (), calcs = new Vector (), speakerList = new Vector (), traits = new Vector (), exp = new Vector (),
            chars = new Vector (), specials = new Vector (), tiles = new Vector (), registry = new Vector (), monsters = new Vector (),
            missionList = new Vector (), flagList = new Vector (), shop = new Vector ();
        // The four item tables, at the index of their kind in tableNames; index 1, prop, builds
        // Prop objects.
        Vector[] tables = { new Vector (), new Vector (), new Vector (), new Vector () };
        String[] tableNames = { "character", "prop", "wall", "door" };
        // A line whose first field matches no kind is ignored without error.
        for (int i = 0; i < lines.length; i++)
        {
            // Only the line end is cut: a trait may be named " ".
            String line = lines[i].endsWith ("\r") ? lines[i].substring (0, lines[i].length () - 1) : lines[i];
            if (line.length () == 0 || line.charAt (0) == '#')
                continue;
            // splitText keeps empty fields, so 'var||x' gives three fields with an empty middle
            // one; a line with too few fields throws ArrayIndexOutOfBoundsException.
            String[] f = ImageUtil.splitText (line, "|");
            String kind = f[0];
            if (kind.equals ("var"))
                vars.addElement (f[1]);
            else if (kind.equals ("calc"))
                calcs.addElement (f[1]);
            else if (kind.equals ("speaker"))
                speakerList.addElement (new Variable (f.length > 1 ? f[1] : "", speakerList.size ()));
            else if (kind.equals ("trait"))
                traits.addElement (f[1]);
            else if (kind.equals ("exp"))
                exp.addElement (f[1]);
            else if (kind.equals ("char"))
                chars.addElement (f);
            else if (kind.equals ("special"))
                specials.addElement (f[1]);
            else if (kind.equals ("money"))
                money = Integer.parseInt (f[1]);
            else if (kind.equals ("flag"))
            {
                Flag flag = new Flag ();
                // Only the exact field '1' marks the flag read-only; any other value leaves it
                // writable.
                flag.readOnly = f[1].equals ("1");
                flagList.addElement (flag);
            }
            else if (kind.equals ("tile"))
            {
                Tiles tile = new Tiles ();
                tile.kind = f[1];
                // Parsed as hexadecimal without a prefix: 'FF8000' gives 16744448.
                tile.color = Integer.parseInt (f[2], 16);
                tiles.addElement (tile);
            }
            else if (kind.equals ("registry"))
            {
                ItemData data = new ItemData ();
                data.name = f[1];
                // Byte.parseByte takes only -128 to 127; a larger kind throws
                // NumberFormatException, which load does not catch.
                data.kind = Byte.parseByte (f[2]);
                registry.addElement (data);
            }
            else if (kind.equals ("shop"))
                shop.addElement (f);
            else if (kind.equals ("mission"))
            {
                ScriptTask task = new ScriptTask ();
                task.name = f[1];
                task.kind = Integer.parseInt (f[2]);
                task.title = f[3];
                task.text = f[4];
                // GameCore's constructor sets instance before it calls load, so every mission gets
                // the core as its listener, not null.
                task.listener = GameCore.instance;
                missionList.addElement (task);
            }
            else if (kind.equals ("monster"))
            {
                Monster m = new Monster ();
                // The id is the monster's position among the monster lines, matching its index in
                // ItemTable.monsters and OrderQueues.unlocked.
                m.id = monsters.size ();
                m.name = f[1];
                m.description = f[2];
                m.evolveTo = f[3];
                m.spritePath = f[4];
                m.requiredLevel = Byte.parseByte (f[5]);
                m.requiredStones = Byte.parseByte (f[6]);
                // Traits are a comma list, so '2,5' gives {2, 5}; an empty field splits into one
                // empty string, which parseInt rejects.
                String[] t = ImageUtil.splitText (f[7], ",");
                m.traits = new int[t.length];
                for (int j = 0; j < t.length; j++)
                    m.traits[j] = Integer.parseInt (t[j]);
                m.maxHp = Integer.parseInt (f[8]);
                m.baseAttack = Integer.parseInt (f[9]);
                m.attackPerLevel = Integer.parseInt (f[10]);
                m.critRate = Integer.parseInt (f[11]);
                m.baseMagic = Integer.parseInt (f[12]);
                m.magicPerLevel = Integer.parseInt (f[13]);
                monsters.addElement (m);
            }
            else
                for (int t = 0; t < tableNames.length; t++)
                    if (kind.equals (tableNames[t]))
                    {
                        // id|name|price|count|icon|description, then a prop's four effects
                        Goods goods = t == 1 ? new Prop () : new Goods ();
                        // Fields 1 to 6 are common to all four tables; only a prop line needs
                        // fields 7 to 10.
                        goods.id = f[1];
                        goods.name = f[2];
                        goods.price = Integer.parseInt (f[3]);
                        goods.count = Integer.parseInt (f[4]);
                        goods.iconIndex = Integer.parseInt (f[5]);
                        goods.description = f[6];
                        if (t == 1)
                        {
                            Prop prop = (Prop) goods;
                            prop.restoreHp = Integer.parseInt (f[7]);
                            prop.healFull = Integer.parseInt (f[8]);
                            prop.restoreSkill = Integer.parseInt (f[9]);
                            prop.fullSkill = Integer.parseInt (f[10]);
                        }
                        tables[t].addElement (goods);
                    }
        }
        VarNames.names = toStrings (vars);
        CalcNames.names = toStrings (calcs);
        TraitNames.names = toStrings (traits);
        // Threshold i is the experience needed to leave level i + 1, so three exp lines cover
        // levels 1 to 3.
        ExpTable.thresholds = new int[exp.size ()];
        for (int i = 0; i < exp.size (); i++)
            ExpTable.thresholds[i] = Integer.parseInt ((String) exp.elementAt (i));
        CharTable.chars = new char[chars.size ()];
        CharTable.codes = new int[chars.size ()];
        for (int i = 0; i < chars.size (); i++)
        {
            String[] f = (String[]) chars.elementAt (i);
            // Only the first character of the field is kept; an empty field throws
            // StringIndexOutOfBoundsException.
            CharTable.chars[i] = f[1].charAt (0);
            CharTable.codes[i] = Integer.parseInt (f[2]);
        }
        SpecialChars.chars = new char[specials.size ()];
        for (int i = 0; i < specials.size (); i++)
            SpecialChars.chars[i] = ((String) specials.elementAt (i)).charAt (0);
        Tiles.entries = new Tiles[tiles.size ()];
        tiles.copyInto (Tiles.entries);
        Registry.entries = new ItemData[registry.size ()];
        registry.copyInto (Registry.entries);
        ItemTable.monsters = new Monster[monsters.size ()];
        monsters.copyInto (ItemTable.monsters);
        OrderQueues.unlocked = new boolean[monsters.size ()];
        missions = new ScriptTask[missionList.size ()];
        missionList.copyInto (missions);
        speakers = new Variable[speakerList.size ()];
        speakerList.copyInto (speakers);
        flags = new Flag[flagList.size ()];
        flagList.copyInto (flags);
        characters = new Goods[tables[0].size ()];
        tables[0].copyInto (characters);
        props = new Prop[tables[1].size ()];
        tables[1].copyInto (props);
        walls = new Goods[tables[2].size ()];
        tables[2].copyInto (walls);
        doors = new Goods[tables[3].size ()];
        tables[3].copyInto (doors);
        // shop|table|index names goods of the four tables
        Goods[][] all = { characters, props, walls, doors };
        shopGoods = new Goods[shop.size ()];
        for (int i = 0; i < shopGoods.length; i++)
        {
            String[] f = (String[]) shop.elementAt (i);
            // 'shop|1|2' gives props[2], the same object, so counts changed through the shop show
            // in the table too.
            shopGoods[i] = all[Integer.parseInt (f[1])][Integer.parseInt (f[2])];
        }
    }

    private static String[] toStrings (Vector v)
    {
        String[] result = new String[v.size ()];
        v.copyInto (result);
        return result;
    }
}
