/*
 * Tests the shop as a script opens it. openShop runs a script whose first line brings up the shop
 * over the world, and the tests then buy with key presses and check money, counts and messages.
 * While the shop shows, the script stays held, and only after the shop is left does it go on to
 * define its variable and end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShopTest
{
    /** Opens the shop from a script (command 37) over the world; the script then defines a variable of its name. */
    private static Script openShop (String name) throws Exception
    {
        Game.toMenu ();
        Game.write (name + ".sc", Game.script (new Object[][] { Game.line (37, Game.s (), Game.i (1, 0, 6, 7, 8)),
            Game.line (0, Game.s (name), Game.i (1)), Game.line (52, Game.s (), Game.i ()), Game.line (52, Game.s (), Game.i ()) }));
        Script script = ScriptRunner.load (name, null, false);
        Game.core.post (-1, 0);
        ScriptRunner.register (script);
        Game.tick (1);
        assertEquals (5, Game.core.state);
        return script;
    }

    @Test
    public void aScriptOpensTheShopAndTwoAreBoughtWithTheKeys () throws Exception
    {
        Script script = openShop ("shopbuy");
        Prop tea = GameConfig.props[8];
        // UP from the start moves the cursor to index 3, tea. The first FIRE picks it, RIGHT
        // raises the quantity to 2, and the second FIRE buys both.
        assertEquals (tea, Game.core.shop.items[3]);
        GameConfig.money = 1000;
        int count = tea.count;
        Game.press (Game.UP);
        Game.press (Game.FIRE);
        Game.press (Game.RIGHT);
        Game.press (Game.FIRE);
        assertEquals (1000 - 2 * tea.price, GameConfig.money);
        assertEquals (count + 2, tea.count);
        assertEquals ("购买成功！", ((Message) GameConfig.messages.elementAt (0)).text);
        GameConfig.messages.removeAllElements ();
        Game.tick (3);
        assertNull ("the script is held while the shop shows", MidiPlayer.findNamedObject ("shopbuy"));
        // CANCEL, DOWN and CANCEL leave the shop. Two ticks later the script has defined shopbuy
        // as 1 and ended.
        Game.press (Game.CANCEL);
        Game.press (Game.DOWN);
        Game.press (Game.CANCEL);
        Game.tick (2);
        assertEquals (false, GameConfig.screenWait);
        assertEquals (1, MidiPlayer.findNamedObject ("shopbuy").get ());
        assertEquals (false, script.running);
    }

    @Test
    public void aPurchaseBeyondTheMoneyIsRefusedAndTheQuantityStopsAt99 () throws Exception
    {
        openShop ("shopshort");
        Prop herb = GameConfig.props[6];
        // The money is one short of 99 herbs.
        GameConfig.money = 99 * herb.price - 1;
        int count = herb.count;
        Game.press (Game.DOWN);
        Game.press (Game.FIRE);
        // Twelve rounds push the quantity to its cap. The refusal at FIRE and the purchase after
        // one LEFT show the cap is 99: buying 98 leaves 99 * price - 1 - 98 * price = price - 1.
        for (int k = 0; k < 12; k++)
        {
            Game.press (Game.DOWN);
            Game.press (Game.RIGHT);
        }
        Game.press (Game.FIRE);
        assertEquals ("金钱不足无法购买！", ((Message) GameConfig.messages.elementAt (0)).text);
        assertEquals (99 * herb.price - 1, GameConfig.money);
        assertEquals (count, herb.count);
        GameConfig.messages.removeAllElements ();
        Game.press (Game.LEFT);
        Game.press (Game.FIRE);
        assertEquals (count + 98, herb.count);
        assertEquals (herb.price - 1, GameConfig.money);
        GameConfig.messages.removeAllElements ();
        Game.press (Game.CANCEL);
        Game.press (Game.UP);
        Game.press (Game.CANCEL);
    }
}
