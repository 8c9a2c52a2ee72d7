package unnamed;

/**
 * A named line of a script, as stored in its label section.
 */
public final class Label
{
    public String name;
    public byte scope;
    public short index;

    public Label (String name, byte scope, short index)
    {
        this.name = name;
        this.scope = scope;
        this.index = index;
    }
}
