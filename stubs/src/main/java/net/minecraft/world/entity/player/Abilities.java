// Stand-in of Minecraft 1.20.1 for the superman mod: what a player may do (fly, build instantly, ...).
package net.minecraft.world.entity.player;

/** The player's ability flags and flying speed. */
public class Abilities {
    /** flying: currently flying (no gravity in travel). */
    public boolean f_35935_;
    /** mayfly: allowed to fly. */
    public boolean f_35936_;
    /** instabuild: creative building (the stand-in's creative mode). */
    public boolean f_35937_;
    private float flyingSpeed = 0.05F;

    /** getFlyingSpeed. */
    public float m_35942_() {
        return flyingSpeed;
    }

    /** setFlyingSpeed. */
    public void m_35943_(float speed) {
        this.flyingSpeed = speed;
    }

    @Override
    public String toString() {
        return "flying=" + f_35935_ + " mayfly=" + f_35936_ + " instabuild=" + f_35937_ + " flyingSpeed=" + flyingSpeed;
    }
}
