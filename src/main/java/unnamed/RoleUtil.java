package unnamed;

/**
 * Readies a role for an actor that is about to be added under a label.
 */
public final class RoleUtil
{
    /**
     * A shown actor needs its role's sheet, /roleName; a hidden one loads nothing yet.
     */
    public static void setRole (String label, Role role, boolean visible)
    {
        if (visible && role.sheet == null)
            role.sheet = new SpriteSheet ("/" + role.roleName);
    }
}
