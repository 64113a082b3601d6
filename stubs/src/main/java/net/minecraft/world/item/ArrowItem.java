// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ArrowItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

/**
 * Ammunition for bows and crossbows; the item makes the arrow entity that is fired. The only arrow
 * item here is the mod's, which makes its own arrow, so creating one is left to subclasses.
 */
public abstract class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    /** createArrow: the arrow entity fired by the shooter with this ammunition. */
    public abstract AbstractArrow m_6394_(Level level, ItemStack ammo, LivingEntity shooter);
}
