package unnamed;

/**
 * One switch of GameConfig.flags; a read-only flag is not kept in saves.
 */
public final class Flag
{
    public boolean readOnly;
    public boolean state;

    public void setState (boolean state)
    {
        this.state = state;
    }
}
