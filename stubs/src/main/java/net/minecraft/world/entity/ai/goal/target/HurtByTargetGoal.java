// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla HurtByTargetGoal (inert).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;

/** A vanilla goal; the stand-in has no vanilla AI, so it never starts. */
public class HurtByTargetGoal extends TargetGoal {
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
    }
}
