// Stand-in of Minecraft 1.20.1 for the superman mod: a unit of mob behaviour run by a GoalSelector.
package net.minecraft.world.entity.ai.goal;

/**
 * A behaviour with the vanilla life cycle: canUse → start → tick (while canContinueToUse) → stop.
 */
public abstract class Goal {
    /** canUse: whether the goal may start now. */
    public abstract boolean m_8036_();

    /** canContinueToUse: by default, as long as it could start. */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** start. */
    public void m_8056_() {
    }

    /** stop. */
    public void m_8041_() {
    }

    /** tick: runs every tick while the goal is running. */
    public void m_8037_() {
    }
}
