package unnamed;

/**
 * One pet: a monster at a level, with its hp, experience and skill points.
 */
public final class Order
{
    public Monster monster;
    public int level;
    public int hp;
    public int exp;
    public int skill;
    public int[] skillPoints;

    public Order (Monster monster, int level)
    {
        this.monster = monster;
        hp = monster.maxHp;
        skillPoints = new int[monster.traits.length];
        for (int i = 0; i < skillPoints.length; i++)
            if (monster.traits[i] != 0)
                skillPoints[i] = 10;
        skill = totalSkill ();
        setLevel (level);
    }

    public void setLevel (int level)
    {
        this.level = level;
    }

    /** Raises the pet one level. */
    public void advance ()
    {
        setLevel (level + 1);
    }

    /** Adds experience, levelling up while it reaches the level's threshold. */
    public void addExp (int amount)
    {
        exp += amount;
        while (level < ExpTable.thresholds.length && exp >= ExpTable.thresholds[level - 1])
        {
            exp -= ExpTable.thresholds[level - 1];
            advance ();
        }
    }

    public int totalSkill ()
    {
        int total = 0;
        for (int i = 0; i < skillPoints.length; i++)
            total += skillPoints[i];
        return total;
    }

    /** Applies a prop's effects and takes one of it. */
    public void useItem (Prop prop)
    {
        if (prop.restoreHp > 0)
            hp = Math.min (hp + prop.restoreHp, monster.maxHp);
        if (prop.healFull > 0)
            hp = monster.maxHp;
        if (prop.restoreSkill > 0)
            skill = Math.min (skill + prop.restoreSkill, totalSkill ());
        if (prop.fullSkill > 0)
            skill = totalSkill ();
        prop.take (1);
    }

    /** Drops what the pet refers to; a released pet is no longer shown. */
    public void release ()
    {
        monster = null;
        skillPoints = null;
    }
}
