// Stand-in of Minecraft 1.20.1 for the superman mod: the result of a ray test.
package net.minecraft.world.phys;

/**
 * Where a ray test ended and what kind of thing it hit.
 */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getLocation */
    public Vec3 m_82450_() {
        return location;
    }

    /** getType */
    public abstract Type m_6662_();

    /** What a ray ended on. */
    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
