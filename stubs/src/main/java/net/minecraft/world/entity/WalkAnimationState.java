// Stand-in of Minecraft 1.20.1 for the superman mod: the limb-swing state of a living entity.
package net.minecraft.world.entity;

/** Limb swing speed and position, kept for renderers; nothing is animated. */
public class WalkAnimationState {
    private float speed;
    private float position;

    /** setSpeed. */
    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** update: moves the speed toward the target and advances the position by it. */
    public void m_267566_(float targetSpeed, float factor) {
        this.speed += (targetSpeed - this.speed) * factor;
        this.position += this.speed;
    }
}
