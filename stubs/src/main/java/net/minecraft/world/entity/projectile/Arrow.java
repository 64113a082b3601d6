// Stand-in of Minecraft 1.20.1 for the superman mod: the plain arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A plain (possibly tipped) arrow. */
public class Arrow extends AbstractArrow {
    private ItemStack sourceItem = ItemStack.f_41583_;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** An arrow shot by {@code shooter}, starting just below its eyes. */
    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
    }

    /** setEffectsFromItem: keeps the arrow item it was made from (potions are not modelled). */
    public void m_36878_(ItemStack stack) {
        this.sourceItem = stack;
    }

    /** getPickupItem: the arrow item it was made from, or none. */
    @Override
    protected ItemStack m_7941_() {
        return sourceItem;
    }
}
