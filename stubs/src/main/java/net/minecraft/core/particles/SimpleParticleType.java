// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.SimpleParticleType.
package net.minecraft.core.particles;

/**
 * A particle type with no options of its own, so the type itself is what a particle call passes.
 */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String id) {
        super(id);
    }
}
