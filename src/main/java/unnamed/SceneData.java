package unnamed;

/**
 * The scene MidiPlayer.loadScene reads: its map, entities by kind, triggers and entry list.
 * While playing, GameCore shows it over the world and scripts wait.
 */
public final class SceneData
{
    public GameCore engine;
    public short sceneId;
    public Viewport map;
    public boolean ownsMap;
    public SceneEntity[] secondaryObjects;
    public SceneEntity[] typeZero;
    public SceneEntity[] typeOne;
    public SceneEntity[] typeTwo;
    public Trigger[] triggers;
    public EntryList entryList;
    public boolean loaded;
    public boolean playing;
    public int elapsed;

    public SceneData (GameCore engine)
    {
        this.engine = engine;
    }
}
