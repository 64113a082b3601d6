// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla HurtByTargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;

import net.minecraft.world.entity.PathfinderMob;

/** Takes the mob's last attacker as its target, once per new hit, unless it is of an ignored class. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    @Override
    public boolean m_8036_() {
        return mob.m_21213_() != timestamp && canAttack(mob.m_21188_())
                && Arrays.stream(toIgnoreDamage).noneMatch(type -> type.isInstance(mob.m_21188_()));
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(mob.m_21188_());
        timestamp = mob.m_21213_();
    }
}
