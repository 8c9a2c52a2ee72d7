package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Takes the main menu off for a new game and puts the world on, and writes saves in the layout
 * MidiPlayer.loadSaveGame reads. Its entries are the screens whose state a save keeps.
 */
public final class SceneManager
{
    public GameCore engine;
    public Vector entries = new Vector ();

    public SceneManager (GameCore engine)
    {
        this.engine = engine;
    }

    /** Takes the screen on top, the main menu, away. */
    public void popScreen ()
    {
        engine.open (null);
    }

    /**
     * Starts a new game: data.txt's values, no pets and no script, then the world with the start
     * map and the start script.
     */
    public void pushScreen ()
    {
        try
        {
            GameConfig.load ();
        }
        catch (IOException e)
        {
            throw new RuntimeException ("no /data.txt");
        }
        GameConfig.progress = 0;
        GameConfig.variables.clear ();
        ScriptRunner.initVariables ();
        OrderQueues.party.removeAllElements ();
        OrderQueues.overflow.removeAllElements ();
        OrderQueues.activeIndex = 0;
        ScriptRunner.clearCache ();
        engine.post (2, 0);
    }

    /** Takes widget i of the map out of play. */
    public void deactivate (int i)
    {
        Vector widgets = engine.world.viewport.widgets;
        if (i < widgets.size ())
            ((Widget) widgets.elementAt (i)).setActive (false);
    }

    /**
     * Writes slot: the name and level its list shows, each item table's counts as index and value
     * pairs, the progress, each mission's state, the variables, each writable flag, then each
     * entry's own state.
     */
    public void save (int slot)
    {
        String name = "新手";
        String level = "";
        if (OrderQueues.party.size () > 0)
        {
            Order pet = (Order) OrderQueues.party.elementAt (0);
            name = pet.monster.name;
            level = " Lv" + pet.level;
        }
        DataFile file = new DataFile (GameConfig.savePrefix + slot);
        try
        {
            file.writeUTF (name);
            file.writeUTF (level);
            Goods[][] tables = { GameConfig.characters, GameConfig.props, GameConfig.walls, GameConfig.doors };
            for (int t = 0; t < tables.length; t++)
            {
                file.writeInt (tables[t].length);
                for (int i = 0; i < tables[t].length; i++)
                {
                    file.writeInt (i);
                    file.writeInt (tables[t][i].count);
                }
            }
            file.writeInt (GameConfig.progress);
            for (int i = 0; i < GameConfig.missions.length; i++)
                file.writeInt (GameConfig.missions[i].state);
            file.writeInt (GameConfig.variables.size ());
            for (Enumeration e = GameConfig.variables.elements (); e.hasMoreElements ();)
            {
                Variable variable = (Variable) e.nextElement ();
                file.writeUTF (variable.name);
                file.writeInt (variable.get ());
            }
            for (int i = 0; i < GameConfig.flags.length; i++)
                if (!GameConfig.flags[i].readOnly)
                    file.writeBoolean (GameConfig.flags[i].state);
            for (int i = 0; i < entries.size (); i++)
                ((StateHandler) entries.elementAt (i)).writeState (file);
            file.close ();
        }
        catch (IOException e)
        {
            System.out.println ("save failed " + e);
            return;
        }
        GameConfig.saveExists[slot] = true;
        GameConfig.saveNames[slot] = name;
        GameConfig.saveLevels[slot] = level;
    }

    /** Reads from the record store which slots hold a save, with their names and levels. */
    public void readSlots ()
    {
        for (int slot = 0; slot < GameConfig.saveExists.length; slot++)
        {
            byte[] bytes = new DataFile (GameConfig.savePrefix + slot).read ();
            if (bytes.length == 0)
                continue;
            try
            {
                DataInputStream in = new DataInputStream (new ByteArrayInputStream (bytes));
                GameConfig.saveNames[slot] = in.readUTF ();
                GameConfig.saveLevels[slot] = in.readUTF ();
                GameConfig.saveExists[slot] = true;
            }
            catch (IOException e)
            {
                System.out.println ("bad save " + slot);
            }
        }
    }
}
