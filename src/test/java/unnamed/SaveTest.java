/*
 * Saves to record store slots and loads from them through the menus, then checks what comes back.
 * The round trip saves through the in-game menu, changes every saved value, then loads from the
 * main menu. The other tests load a slot that holds only its header, and read slot headers
 * straight from the store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest
{
    /** Starts the game with one pet in the party, the world showing. */
    private static void start (String pet, int level) throws Exception
    {
        Game.toMenu ();
        OrderQueues.party.removeAllElements ();
        OrderQueues.party.addElement (new Order (ItemTable.findMonster (pet), level));
        Game.core.post (-1, 0);
        // Messages are cleared so that a save's notice is the first message.
        GameConfig.messages.removeAllElements ();
    }

    /** Sets what a save keeps: a prop's count, the progress, a mission, a variable and a flag. */
    private static void setState (int count, int progress, int mission, int value, boolean flag)
    {
        GameConfig.props[6].count = count;
        GameConfig.progress = progress;
        GameConfig.missions[1].state = mission;
        MidiPlayer.findNamedObject ("key").set (value);
        GameConfig.flags[0].state = flag;
    }

    @Test
    public void aSavedGameLoadsBackFromTheMainMenu () throws Exception
    {
        start ("小火狐", 5);
        setState (7, 3, 2, 42, true);
        GameConfig.money = 555;
        Order pet = (Order) OrderQueues.party.elementAt (0);
        pet.hp = 77;
        pet.exp = 12;
        pet.skill = 5;
        pet.skillPoints[1] = 3;
        OrderQueues.unlocked[0] = true;
        // OK opens the system menu from the world; four steps down and two confirms save into slot
        // 0.
        Game.press (Game.OK);
        for (int k = 0; k < 4; k++)
            Game.press (Game.DOWN);
        Game.press (Game.FIRE);
        Game.press (Game.FIRE);
        assertEquals ("存档成功！", ((Message) GameConfig.messages.elementAt (0)).text);
        assertEquals (true, GameConfig.saveExists[0]);
        assertEquals ("小火狐", GameConfig.saveNames[0]);
        // A slot's header is the first pet's name and its level text, which starts with a space.
        assertEquals (" Lv5", GameConfig.saveLevels[0]);
        GameConfig.messages.removeAllElements ();
        setState (0, 0, 0, 0, false);
        GameConfig.money = 9;
        // Every saved value is now changed and the pet is moved to the overflow, so the load has
        // to restore each value rather than leave it as it was.
        OrderQueues.party.setElementAt (new Order (ItemTable.monsters[1], 9), 0);
        OrderQueues.overflow.addElement (pet);
        OrderQueues.unlocked[0] = false;
        Game.press (Game.FIRE);
        // Confirming on the now occupied slot shows no message, and cancel leaves without saving.
        assertEquals ("an occupied slot asks first", 0, GameConfig.messages.size ());
        Game.press (Game.CANCEL);
        Game.toMenu ();
        // From the main menu, the second entry opens the slot list, and slot 0 is loaded into the
        // world.
        Game.press (Game.DOWN);
        Game.press (Game.FIRE);
        Game.press (Game.UP);
        Game.press (Game.FIRE);
        assertEquals (2, Game.core.state);
        assertEquals (7, GameConfig.props[6].count);
        assertEquals (3, GameConfig.progress);
        assertEquals (2, GameConfig.missions[1].state);
        assertEquals (42, MidiPlayer.findNamedObject ("key").get ());
        assertEquals (true, GameConfig.flags[0].state);
        assertEquals (555, GameConfig.money);
        assertEquals (1, OrderQueues.party.size ());
        assertEquals (0, OrderQueues.overflow.size ());
        assertEquals (true, OrderQueues.unlocked[0]);
        pet = (Order) OrderQueues.party.elementAt (0);
        assertEquals ("小火狐 5 77 12 5 3", pet.monster.name + " " + pet.level + " " + pet.hp + " " + pet.exp + " " + pet.skill + " "
            + pet.skillPoints[1]);
    }

    @Test
    public void aSaveThatEndsEarlyOpensTheMenuAgain () throws Exception
    {
        Game.toMenu ();
        // The file holds only the two header strings that the slot list reads and nothing after
        // them. Loading it from slot 1 cannot finish, and the game stays on the main menu, state
        // 1.
        DataFile file = new DataFile (GameConfig.savePrefix + 1);
        file.writeUTF ("小火狐");
        file.writeUTF (" Lv5");
        file.close ();
        GameConfig.saveExists[1] = true;
        Game.press (Game.DOWN);
        Game.press (Game.FIRE);
        Game.press (Game.DOWN);
        Game.press (Game.FIRE);
        assertEquals (1, Game.core.state);
    }

    @Test
    public void theSlotsAreReadBackFromTheRecordStore () throws Exception
    {
        start ("水灵龟", 3);
        Game.core.sceneManager.save (1);
        // Fresh arrays drop what the save set in memory, so the values checked can only come from
        // readSlots reading the memory record store the emulator was started with.
        GameConfig.saveExists = new boolean[2];
        GameConfig.saveNames = new String[2];
        GameConfig.saveLevels = new String[2];
        Game.core.sceneManager.readSlots ();
        assertEquals (true, GameConfig.saveExists[1]);
        assertEquals ("水灵龟", GameConfig.saveNames[1]);
        assertEquals (" Lv3", GameConfig.saveLevels[1]);
    }
}
