package unnamed;

/**
 * Told when a script completes a mission (command 21).
 */
public interface TaskListener
{
    public void onComplete ();
}
