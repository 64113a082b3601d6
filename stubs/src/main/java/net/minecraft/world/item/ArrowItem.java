// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ArrowItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * Ammunition for bows; the item makes the arrow entity that is fired. The vanilla arrow makes a
 * plain arrow; the mod's kryptonite arrow makes its own.
 */
public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    /** createArrow: the arrow entity fired by the shooter with this ammunition. */
    public AbstractArrow m_6394_(Level level, ItemStack ammo, LivingEntity shooter) {
        Arrow arrow = new Arrow(level, shooter);
        arrow.m_36878_(ammo);
        return arrow;
    }
}
