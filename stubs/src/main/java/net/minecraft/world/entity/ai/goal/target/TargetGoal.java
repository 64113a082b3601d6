// Stand-in of Minecraft 1.20.1 for the superman mod: the base of the vanilla target goals.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Base of the vanilla target-selecting goals: a chosen target is kept while it lives, stays within
 * the mob's follow range (and in sight, if the goal must see it), and is dropped when the goal stops.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /** Whether the mob may take this entity as a target: alive, not itself, not a creative player, in range and sight. */
    protected boolean canAttack(LivingEntity target) {
        return target != null && target != mob && target.m_6084_() && !(target instanceof Player player && player.m_7500_())
                && mob.m_6779_(target) && mob.m_20280_(target) <= followDistance() * followDistance()
                && (!mustSee || mob.m_142582_(target));
    }

    protected double followDistance() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public boolean m_8045_() {
        return canAttack(mob.m_5448_());
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }
}
