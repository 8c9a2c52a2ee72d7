package unnamed;

/**
 * A mission: state 0 unclaimed, 1 claimed, 2 complete, 3 abandoned; kind 0 announces changes.
 */
public final class ScriptTask
{
    public String name;
    public int state;
    public int kind;
    public String title;
    public String text;
    public TaskListener listener;
}
