// Stand-in of Minecraft 1.20.1 for the superman mod: lit TNT.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

/**
 * Lit TNT with its fuse (80 ticks) and the entity that lit it. The fuse burns down each tick and the
 * TNT is then removed; explosions are not modelled.
 */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    /** Stored only: there is no explosion to attribute. */
    private final LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.owner = null;
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        m_6034_(x, y, z);
        this.owner = owner;
    }

    /** getFuse. */
    public int m_32100_() {
        return fuse;
    }

    @Override
    public void m_8119_() {
        m_6075_();
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (--fuse <= 0) {
            m_146870_();
        }
    }
}
