// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla NearestAttackableTargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Takes the nearest attackable entity of the type within the follow range as the target. The
 * stand-in's goal selector has no control flags, so it waits while the mob already has a target
 * (in the game a running higher-priority target goal holds the target flag).
 *
 * @param <T> the type of target it looks for
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            return false;
        }
        found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(followDistance()), this::canAttack).stream()
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return found != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(found);
    }
}
