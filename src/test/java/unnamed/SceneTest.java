/*
 * Writes map, scene and script resources in the layouts their loaders read, then plays scenes over
 * the world and checks what they build. The checks cover the map, entities grouped by kind,
 * widgets, triggers and display elements. A scene loads its own map, or uses the world's when that
 * map is already loaded, and holds its script until confirm or cancel ends it. Colours are checked
 * by painting a whole frame and reading single pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneTest
{
    /** A 3 by 2 map in Viewport's layout, cells first 0 2 / 3 0 0, roles r0 and r1. */
    private static void writeMap (String name, int first) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        // Width comes first, then height: three columns and two rows. The six cells fill row by
        // row, so cells[1][0] is the fourth byte, 3, whatever first is.
        out.writeShort (3);
        out.writeShort (2);
        out.write (new byte[] { (byte) first, 0, 2, 3, 0, 0 });
        out.writeByte (2);
        out.writeUTF ("r0");
        out.writeUTF ("r1");
        Game.write (name, bytes.toByteArray ());
    }

    /**
     * Scene 6 on map: entities of kinds 1, 0, 5, 1; an area, a timed and an unknown trigger; a
     * frame and a caption.
     */
    private static void writeScene (String name, String map) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        out.writeShort (6);
        out.writeUTF (map);
        // Each entity is four values: kind, role index, x and y. The first test expects kinds 0, 1
        // and 5 to land in layers 0, 1 and 2, and in typeZero, typeOne and typeTwo.
        int[] entities = { 1, 1, 40, 50, 0, 0, 60, 70, 5, 0, 80, 90, 1, 0, 100, 110 };
        out.writeByte (4);
        for (int i = 0; i < entities.length; i += 4)
        {
            out.writeByte (entities[i]);
            out.writeByte (entities[i + 1]);
            out.writeShort (entities[i + 2]);
            out.writeShort (entities[i + 3]);
        }
        out.writeByte (3);
        // Trigger 0 is type 0: an area of four shorts, 1 to 4, then its script name.
        out.writeByte (0);
        for (int i = 1; i <= 4; i++)
            out.writeShort (i);
        out.writeUTF ("ta");
        // Trigger 1 is type 1: a time int, 99, then its script name.
        out.writeByte (1);
        out.writeInt (99);
        out.writeUTF ("tb");
        // The test expects the third slot to stay null for this type byte, and no data follows it.
        out.writeByte (9);
        // There are two display elements. The first is type 1: a byte 1, then six shorts, of which
        // the first four read back as rectangle 0. The second is type 0: a caption's text, then
        // its x and y.
        out.writeByte (2);
        out.writeByte (1);
        out.writeByte (1);
        for (int i = 5; i <= 10; i++)
            out.writeShort (i);
        out.writeByte (0);
        out.writeUTF ("hi");
        out.writeShort (11);
        out.writeShort (12);
        Game.write (name + ".scene", bytes.toByteArray ());
    }

    /** Registers a script of the lines given, then 51 (the scene name), def (name + "Done") 1. */
    private static void play (String name, Object[] first, Object[] second) throws Exception
    {
        // The scene data lives on the shared game, so a scene left playing by an earlier test is
        // stopped first.
        Game.core.sceneData.playing = false;
        Object[] end = Game.line (52, Game.s (), Game.i ());
        Game.write (name + ".sc", Game.script (new Object[][] { first, second, Game.line (51, Game.s (name), Game.i ()),
            Game.line (0, Game.s (name + "Done"), Game.i (1)), end, end }));
        ScriptRunner.register (ScriptRunner.load (name, null, false));
    }

    private static int pixel (int x, int y)
    {
        Image screen = Image.createImage (GameConfig.width, GameConfig.height);
        Game.core.paint (screen.getGraphics ());
        int[] rgb = new int[1];
        screen.getRGB (rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops alpha so the value compares with plain RGB colours.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void aSceneLoadsItsOwnMapAndPlaysOverTheWorldUntilConfirmed () throws Exception
    {
        Game.toMenu ();
        GameCore core = Game.core;
        core.post (-1, 0);
        writeMap ("own.map", 3);
        writeScene ("own", "own");
        Object[] nop = Game.line (65, Game.s (), Game.i (0));
        play ("own", nop, nop);
        Game.tick (4);
        SceneData scene = core.sceneData;
        assertEquals (7, core.state);
        assertTrue (scene.playing);
        assertNull ("the scene holds the script", MidiPlayer.findNamedObject ("ownDone"));
        assertEquals (6, scene.sceneId);
        assertTrue (scene.ownsMap);
        // The scene names its map "own", and the loader is expected to open own.map.
        assertEquals ("own.map", scene.map.mapName);
        assertEquals (3, scene.map.cols);
        assertEquals (3, scene.map.cells[1][0]);
        SceneEntity[] all = scene.secondaryObjects;
        assertArrayEquals (new SceneEntity[] { all[1] }, scene.typeZero);
        assertArrayEquals (new SceneEntity[] { all[0], all[3] }, scene.typeOne);
        assertArrayEquals (new SceneEntity[] { all[2] }, scene.typeTwo);
        // Each row is layer, x, y and role index. The widgets come out ordered by layer: kind 0's
        // actor first, then the two kind 1 actors in file order, then kind 5's actor last.
        int[][] widgets = { { 0, 60, 70, 0 }, { 1, 40, 50, 1 }, { 1, 100, 110, 0 }, { 2, 80, 90, 0 } };
        assertEquals (4, scene.map.widgets.size ());
        for (int i = 0; i < 4; i++)
        {
            Widget widget = scene.map.widgets.get (i);
            assertArrayEquals (widgets[i], new int[] { widget.layer, widget.x, widget.y, scene.map.roles.indexOf (widget.owner) });
        }
        TriggerA area = (TriggerA) scene.triggers[0];
        assertArrayEquals (new int[] { 1, 2, 3, 4 }, new int[] { area.area.x, area.area.y, area.area.width, area.area.height });
        assertEquals ("ta", area.script);
        assertEquals (99, ((TriggerB) scene.triggers[1]).time);
        assertEquals ("tb", scene.triggers[1].script);
        assertNull (scene.triggers[2]);
        assertEquals (2, scene.entryList.elements.length);
        MenuButton rect = ((Frame) scene.entryList.elements[0]).getRect (0);
        assertArrayEquals (new int[] { 5, 6, 7, 8 }, new int[] { rect.x, rect.y, rect.width, rect.height });
        Component caption = (Component) scene.entryList.elements[1];
        assertEquals ("hi", caption.text);
        assertEquals (11, caption.x);
        assertEquals (12, caption.y);
        // Cell (0, 0) holds first, which is 3, so the top-left pixel shows tile 3.
        assertEquals ("the scene's own map shows", Tiles.entries[3].color, pixel (1, 1));
        Game.press (Game.FIRE);
        assertFalse (scene.playing);
        assertEquals (2, core.state);
        assertEquals (1, MidiPlayer.findNamedObject ("ownDone").get ());
    }

    @Test
    public void aSceneOnTheMapCommand27LoadedPutsItsActorsOnThatMap () throws Exception
    {
        Game.toMenu ();
        GameCore core = Game.core;
        core.post (-1, 0);
        Viewport map = core.world.viewport;
        map.widgets.addElement (new Widget (false, new Role ("old")));
        writeMap ("shared.map", 1);
        writeScene ("shared", "shared.map");
        // Command 27 loads shared.map with scroll 8, 16, and command 50 sets a tile. The scene
        // then names that same map, so it reuses the world's viewport instead of loading another.
        play ("shared", Game.line (27, Game.s ("shared.map"), Game.i (8, 16)), Game.line (50, Game.s (), Game.i (2, 0, 1)));
        assertEquals ("shared.map", map.mapName);
        assertEquals (8, map.scrollX);
        assertEquals (16, map.scrollY);
        assertEquals (2, map.rows);
        assertEquals (0, map.widgets.size ());
        Game.tick (1);
        assertEquals ("command 50 sets column 0 of row 1, painted at (-8, 0)", Tiles.entries[2].color, pixel (1, 1));
        Game.tick (4);
        assertEquals (7, core.state);
        assertSame (map, core.sceneData.map);
        assertFalse (core.sceneData.ownsMap);
        // The scene's four actors are added to the world's map, which was emptied when the map
        // loaded.
        assertEquals (4, map.widgets.size ());
        assertNull (MidiPlayer.findNamedObject ("sharedDone"));
        Game.press (Game.CANCEL);
        assertFalse (core.sceneData.playing);
        assertEquals (1, MidiPlayer.findNamedObject ("sharedDone").get ());
    }

    @Test
    public void placeSpawnResetScenesAndDialogFlagActOnTheWorldsMap () throws Exception
    {
        Game.toMenu ();
        Game.core.post (-1, 0);
        writeMap ("acts.map", 1);
        Object[] end = Game.line (52, Game.s (), Game.i ());
        // After the map load, the lines follow the order of the test's name: place (23), spawn
        // (24), reset scenes (33) and the dialog flag (70).
        Game.write ("acts.sc", Game.script (new Object[][] { Game.line (27, Game.s ("acts.map"), Game.i (0, 0)),
            Game.line (23, Game.s (), Game.i (1, 2, 1)), Game.line (24, Game.s ("talk"), Game.i (3, 0, 0, 1, 1, 1, 1, 1)),
            Game.line (33, Game.s (), Game.i ()), Game.line (70, Game.s (), Game.i (0)), end, end }));
        GameConfig.keptScenes[0] = true;
        ScriptRunner.register (ScriptRunner.load ("acts", null, false));
        Game.tick (4);
        Viewport map = Game.core.world.viewport;
        Widget placed = map.widgets.get (0);
        Widget spawned = map.widgets.get (1);
        assertEquals ("水", placed.label);
        // The expected 40 and 24 are the centre of column 2, row 1, on the grid that puts the
        // centre of cell (0, 0) at (8, 8).
        assertArrayEquals (new int[] { 40, 24, 0 }, new int[] { placed.x, placed.y, placed.layer });
        assertEquals ("talk", spawned.label);
        assertSame (map.roles.get (1), spawned.owner);
        // Widget.paint fills an unflagged actor's box with 0x4060C0, so that colour means the
        // placed actor is still painted.
        assertEquals ("keptScenes[0] keeps the placed actor", 0x4060C0, pixel (40, 24));
        // An inactive widget paints nothing, so the map's tile 1 shows through at the spawn cell.
        assertEquals ("the spawned actor is deactivated", Tiles.entries[1].color, pixel (1, 1));
        assertFalse (map.dialogVisible);
        assertArrayEquals ("spawned on cell (0, 0)", new int[] { 8, 8, 3 }, new int[] { spawned.x, spawned.y, spawned.layer });
    }
}
