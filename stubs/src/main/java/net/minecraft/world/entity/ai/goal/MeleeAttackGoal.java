// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla MeleeAttackGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Goes to the mob's target and hits it through doHurtTarget (m_7327_) whenever it is within reach,
 * at most once per attack interval of 20 ticks.
 */
public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    /** Ticks left before the next hit may land; a fresh start may hit at once. */
    private int ticksUntilNextAttack;
    private final PathfinderMob mob;
    private final double speedModifier;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speedModifier);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        // The reach: twice the mob's width, squared, plus the target's width, as the game measures it.
        double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
        if (ticksUntilNextAttack <= 0 && mob.m_20280_(target) <= reach) {
            ticksUntilNextAttack = ATTACK_INTERVAL;
            mob.m_21011_(InteractionHand.MAIN_HAND, false);
            mob.m_7327_(target);
        }
    }
}
