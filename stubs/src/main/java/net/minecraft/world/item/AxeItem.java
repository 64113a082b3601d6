// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.AxeItem.
package net.minecraft.world.item;

/**
 * A axe of some tier.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
