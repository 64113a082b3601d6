// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

/**
 * A sword: its attack damage, the given offset plus the tier's damage bonus, is added to the
 * holder's hit; attack speed is not modelled.
 */
public class SwordItem extends TieredItem {
    private final float attackDamage;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
    }

    /** getDamage. */
    public float m_43299_() {
        return attackDamage;
    }
}
