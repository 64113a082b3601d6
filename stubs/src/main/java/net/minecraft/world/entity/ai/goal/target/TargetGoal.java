// Stand-in of Minecraft 1.20.1 for the superman mod: the base of the vanilla target goals.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.ai.goal.Goal;

/** Base of the vanilla target-selecting goals, which are inert in the stand-in. */
public abstract class TargetGoal extends Goal {
    @Override
    public boolean m_8036_() {
        return false;
    }
}
