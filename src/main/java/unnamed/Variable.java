package unnamed;

/**
 * A named int that scripts define, test and change; global ones live in GameConfig.variables.
 */
public final class Variable implements ValueTarget
{
    public String name;
    private int value;

    public Variable (String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public int get ()
    {
        return value;
    }

    public void set (int value)
    {
        this.value = value;
    }

    /**
     * The value as dialog text, for [name] in a script's line.
     */
    public String getText ()
    {
        return String.valueOf (value);
    }
}
