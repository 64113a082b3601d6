// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.ParticleType.
package net.minecraft.core.particles;

/**
 * A kind of particle, known by its id; {@code T} is the options type that spawns it.
 */
public class ParticleType<T extends ParticleOptions> {
    private final String id;

    ParticleType(String id) {
        this.id = id;
    }

    /** Host: the particle type's id (e.g. "minecraft:block"). */
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
