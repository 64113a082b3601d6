// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.PickaxeItem.
package net.minecraft.world.item;

/**
 * A pickaxe of some tier.
 */
public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
