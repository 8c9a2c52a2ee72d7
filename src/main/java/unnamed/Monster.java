package unnamed;

/**
 * One monster of the catalog; evolveTo names the monster it becomes, 无 for none.
 */
public final class Monster
{
    public int id;
    public String name;
    public String description;
    public String evolveTo;
    public String spritePath;
    public byte requiredLevel;
    public byte requiredStones;
    public int[] traits;
    public int maxHp;
    public int baseAttack;
    public int attackPerLevel;
    public int critRate;
    public int baseMagic;
    public int magicPerLevel;
}
