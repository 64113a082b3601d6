/*
 * Makes arrows fired from this ammo into KryptoniteArrowProjectile instances, and provides a
 * static check that recognises Kryptonite arrows.
 */
package com.welneren.superman;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class KryptoniteArrowItem extends ArrowItem {
    /**
     * Key of the persistent-data flag; KryptoniteArrowProjectile writes and reads the same key.
     */
    public static final String KRYPTONITE_ARROW_TAG =
        "superman_kryptonite_arrow";

    public KryptoniteArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow m_6394_(
        Level level,
        ItemStack ammo,
        LivingEntity shooter
    ) {
        // The projectile is built from the shooter, then given the ammo stack through m_36878_.
        // The flag is set here as well as in the projectile's constructor.
        KryptoniteArrowProjectile arrow = new KryptoniteArrowProjectile(
            level,
            shooter
        );
        arrow.m_36878_(ammo);
        arrow.getPersistentData().m_128379_(KRYPTONITE_ARROW_TAG, true);
        return arrow;
    }

    /**
     * Either test is enough: being a KryptoniteArrowProjectile, or any AbstractArrow whose
     * persistent data holds KRYPTONITE_ARROW_TAG as true.
     */
    public static boolean isKryptoniteArrow(AbstractArrow arrow) {
        return arrow instanceof KryptoniteArrowProjectile
            || arrow.getPersistentData().m_128471_(KRYPTONITE_ARROW_TAG);
    }
}
