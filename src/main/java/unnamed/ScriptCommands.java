/*
 * Three parallel tables of 78 entries each, indexed by command code 0 to 77, so the same index in
 * each gives one command's name, string argument count and int argument count.
 */
package unnamed;

/**
 * Per command code: its name, and how many string and int arguments its line holds; -1 where
 * the line stores the count itself.
 */
public interface ScriptCommands
{
    /**
     * Names repeat where codes share one, such as none at 25, 29, 64 and 75, so the index, not the
     * name, identifies a command.
     */
    public static final String[] commandNames = {
        "def", "jne", "jle", "jge", "calc", "setpos", "select", "width", "move", "dialog",
        "enddialog", "level", "endscreen", "wait", "goto", "options", "endoptions", "choice", "endevent", "scankey",
        "claim", "finish", "state", "place", "spawn", "none", "focus", "map", "height", "none",
        "random", "unusedA", "unusedB", "resetscenes", "load", "message", "refresh", "shop", "sprite", "itemflag",
        "music", "stopmusic", "active", "follow", "elementstate", "press", "center", "abandon", "layer", "step",
        "tile", "scene", "end", "elementflag", "gameover", "unimplemented", "gameend", "resource", "pause", "timed",
        "local", "push", "pop", "call", "none", "nop", "reset", "undef", "timer", "bounds",
        "dialogflag", "ext", "view", "jeq", "stop", "none", "jlt", "jgt" };

    /**
     * For example, calc (4) and options (15) take their string count from the line, and ext (71)
     * does so for both kinds of argument.
     */
    public static final int[] stringArgCounts = {
        1, 1, 1, 1, -1, 0, 0, 0, 0, 1,
        0, 2, 0, 0, 0, -1, 0, 3, 0, 0,
        0, 0, 0, 0, 1, 0, 0, 1, 0, 0,
        1, 0, 0, 0, 0, 1, 0, 0, 1, 0,
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 1, 0, 0, 0, 0, 0, 1, 0, 2,
        1, 1, 1, 0, 0, 0, 0, 1, 0, 2,
        0, -1, 0, 1, 1, 0, 1, 1 };

    /**
     * scankey (19) and shop (37) take their int count from the line; resource (57) has the most
     * fixed ints, 11.
     */
    public static final int[] intArgCounts = {
        1, 2, 2, 2, 0, 3, 3, 2, 3, 2,
        0, 0, 0, 1, 1, 0, 0, 0, 0, -1,
        1, 1, 1, 3, 8, 0, 2, 2, 2, 0,
        2, 1, 1, 0, 1, 1, 0, -1, 6, 3,
        1, 0, 2, 1, 2, 1, 3, 1, 1, 1,
        3, 0, 0, 2, 0, 0, 0, 11, 1, 5,
        1, 0, 0, 0, 0, 1, 0, 0, 2, 1,
        1, -1, 4, 2, 0, 0, 2, 2 };
}
