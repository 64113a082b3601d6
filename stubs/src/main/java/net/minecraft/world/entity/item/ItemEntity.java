// Stand-in of Minecraft 1.20.1 for the superman mod: a dropped item stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An item stack lying in the level, with its age and pickup delay. Each tick the item's Forge hook
 * {@code onEntityItemUpdate} runs first (true skips the rest); then it falls (unless it has no
 * gravity) and moves. Pickup by players is not modelled.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = stack;
        m_20334_(level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    /** getItem. */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem. */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    @Override
    public void m_8119_() {
        if (!item.m_41619_() && item.m_41720_().onEntityItemUpdate(item, this)) {
            return;
        }
        m_6075_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        age++;
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double friction = m_20096_() ? 0.588D : 0.98D;
        m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98D, motion.f_82481_ * friction);
    }
}
