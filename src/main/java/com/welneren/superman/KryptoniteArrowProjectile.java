/*
 * Arrow subclass whose instances always carry the Kryptonite flag in persistent data. Each of the
 * three constructors ends with markKryptonite. m_7380_ adds the flag to the tag it receives, and
 * m_7378_ re-marks the entity when its tag holds the flag, so the flag is present after
 * construction and after that tag is read back. m_7941_ returns a KRYPTONITE_ARROW stack instead
 * of the superclass result.
 */
package com.welneren.superman;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class KryptoniteArrowProjectile extends Arrow {
    public KryptoniteArrowProjectile(Level level, LivingEntity shooter) {
        // The registered entity object is cast to an Arrow entity type so the Arrow constructor
        // accepts it.
        super(
            (EntityType<? extends Arrow>) SupermanRegistries
                .KRYPTONITE_ARROW_ENTITY
                .get(),
            level
        );
        this.m_5602_(shooter);
        // Starts at the shooter's m_20185_ and m_20189_, with the middle coordinate 0.1 below
        // m_20188_.
        this.m_6034_(
            shooter.m_20185_(),
            shooter.m_20188_() - 0.1D,
            shooter.m_20189_()
        );
        this.markKryptonite();
    }

    public KryptoniteArrowProjectile(
        Level level,
        double x,
        double y,
        double z
    ) {
        super(
            (EntityType<? extends Arrow>) SupermanRegistries
                .KRYPTONITE_ARROW_ENTITY
                .get(),
            level
        );
        this.m_6034_(x, y, z);
        this.markKryptonite();
    }

    public KryptoniteArrowProjectile(
        EntityType<? extends Arrow> type,
        Level level
    ) {
        // Takes the entity type from the caller instead of the registry, and still marks the
        // arrow.
        super(type, level);
        this.markKryptonite();
    }

    private void markKryptonite() {
        this.getPersistentData().m_128379_(
            KryptoniteArrowItem.KRYPTONITE_ARROW_TAG,
            true
        );
    }

    @Override
    public ItemStack m_7941_() {
        return new ItemStack(SupermanRegistries.KRYPTONITE_ARROW.get());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The superclass writes first, so the flag is added on top of whatever Arrow puts in the
        // tag.
        super.m_7380_(tag);
        tag.m_128379_(KryptoniteArrowItem.KRYPTONITE_ARROW_TAG, true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The constructors already mark every instance, so this only re-applies the flag when the
        // tag has it.
        if (tag.m_128471_(KryptoniteArrowItem.KRYPTONITE_ARROW_TAG)) {
            this.markKryptonite();
        }
    }
}
