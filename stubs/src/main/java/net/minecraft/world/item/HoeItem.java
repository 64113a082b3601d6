// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.HoeItem.
package net.minecraft.world.item;

/**
 * A hoe of some tier.
 */
public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
