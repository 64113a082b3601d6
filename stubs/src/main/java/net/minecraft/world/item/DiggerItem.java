// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.DiggerItem.
package net.minecraft.world.item;

/**
 * A digging tool (pickaxe, axe, shovel, hoe): its attack damage, the given offset plus the tier's
 * damage bonus, is added to the holder's hit; attack speed is not modelled.
 */
public class DiggerItem extends TieredItem {
    private final float attackDamage;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
    }

    /** getAttackDamage. */
    public float m_41008_() {
        return attackDamage;
    }
}
