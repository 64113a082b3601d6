// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ShovelItem.
package net.minecraft.world.item;

/**
 * A shovel of some tier.
 */
public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
