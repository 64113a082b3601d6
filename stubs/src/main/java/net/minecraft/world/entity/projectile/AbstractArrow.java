// Stand-in of Minecraft 1.20.1 for the superman mod: arrows and similar projectiles.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: falls and flies by its velocity; the first living entity its box passes through (the
 * owner only once the arrow has left it) takes ceil(speed × base damage) as arrow damage and the
 * arrow is gone (unless its impact event is cancelled); a block stops it.
 */
public abstract class AbstractArrow extends Projectile {
    private static final double BASE_DAMAGE = 2.0D;
    private boolean inGround;
    /** Whether it has left its owner's box: from then on it can hit the owner too, as in the game. */
    private boolean leftOwner;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** getPickupItem: the item a player gets back. */
    protected abstract ItemStack m_7941_();

    @Override
    public void m_8119_() {
        m_6075_();
        if (inGround || m_9236_().f_46443_) {
            return;
        }
        Vec3 motion = m_20184_();
        leftOwner |= m_19749_() == null || !m_20191_().m_82381_(m_19749_().m_20191_());
        AABB swept = m_20191_().m_82369_(motion).m_82400_(0.3D);
        List<LivingEntity> hits = m_9236_().m_6443_(LivingEntity.class, swept,
                living -> living.m_6084_() && (leftOwner || living != m_19749_()));
        // Forge posts ProjectileImpactEvent before the hit; a cancelled impact lets the arrow fly
        // on with whatever velocity the listener left it.
        if (!hits.isEmpty() && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.ProjectileImpactEvent(this, new net.minecraft.world.phys.EntityHitResult(hits.get(0))))) {
            LivingEntity target = hits.get(0);
            float damage = (float) Math.ceil(motion.m_82553_() * BASE_DAMAGE);
            target.m_6469_(m_269291_().m_269418_(this, m_19749_()), damage);
            m_146870_();
            return;
        }
        m_6478_(MoverType.SELF, motion);
        if (f_19862_ || m_20096_()) {
            inGround = true;
            m_20334_(0.0D, 0.0D, 0.0D);
            return;
        }
        Vec3 after = m_20184_().m_82490_(0.99D);
        m_20334_(after.f_82479_, m_20068_() ? after.f_82480_ : after.f_82480_ - 0.05D, after.f_82481_);
    }
}
