/*
 * Keeps a skill's name and two targeting flags, taken from the fixed and special constructor
 * arguments, for display by toString. No other constructor argument is stored.
 */
package unnamed;

public final class Skill {

    private String     name;
    private boolean    enemyTarget;
    private boolean    groupTarget;

    public Skill(int idx, int type, String name, String desc, int cost, int minLevel,
                 int defaultPotency, int defaultElement, int cooldown, int minPotency,
                 boolean fixed, boolean special, int maxPotency,
                 int healEffect, int minHeal, int maxHeal, int mpCost, int targetMode,
                 int onomatopoeiaBonus, int effectMode, int animType, String icon1, String icon2) {
        this.name        = name;
        this.enemyTarget = fixed;
        this.groupTarget = special;
    }

    public final String toString() {
        // The enemy-or-self word comes first, then the all-or-single word. For example, with both
        // flags set the result is the name followed by " 对敌 全体".
        return name +
               (enemyTarget ? " 对敌" : " 对己") +
               (groupTarget ? " 全体" : " 单体");
    }

    static {
        String[] effectTypes = {"伤害", "回复"};
        String[] animModes   = {"瞬发", "身体", "全屏", "飞行"};
    }
}
