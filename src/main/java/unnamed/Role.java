package unnamed;

/**
 * A kind of actor a map lists by name; its sheet is loaded once an actor of it is shown.
 */
public final class Role
{
    public String roleName;
    public SpriteSheet sheet;

    public Role (String roleName)
    {
        this.roleName = roleName;
    }

    public String toString ()
    {
        return roleName;
    }
}
