package unnamed;

/**
 * A usable item; its effect fields are what Order.useItem applies to a pet.
 */
public final class Prop extends Goods
{
    public int restoreHp;
    public int healFull;
    public int restoreSkill;
    public int fullSkill;
}
