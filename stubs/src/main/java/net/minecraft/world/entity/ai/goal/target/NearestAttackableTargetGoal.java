// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla NearestAttackableTargetGoal (inert).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * A vanilla goal; the stand-in has no vanilla AI, so it never starts.
 *
 * @param <T> the type of target it would look for
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
    }
}
