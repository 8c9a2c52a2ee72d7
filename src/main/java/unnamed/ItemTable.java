package unnamed;

/**
 * The monster table read from /data.txt.
 */
public final class ItemTable
{
    public static Monster[] monsters;

    public static Monster findMonster (String name)
    {
        for (int i = 0; i < monsters.length; i++)
            if (monsters[i].name.equals (name))
                return monsters[i];
        return null;
    }

    /**
     * Index of the monster of that name, or -1.
     */
    public static int indexOfMonster (String name)
    {
        Monster monster = findMonster (name);
        return monster == null ? -1 : monster.id;
    }
}
