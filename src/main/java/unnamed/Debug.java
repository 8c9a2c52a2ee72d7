package unnamed;

/**
 * Switches the trace output that the game prints to the console.
 */
public final class Debug
{
    public static boolean enabled = false;
}
