// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.ParticleOptions.
package net.minecraft.core.particles;

/**
 * What a particle call spawns. Nothing is drawn; levels count particles by {@link #id()}.
 */
public interface ParticleOptions {
    /** Host: the particle's id (e.g. "minecraft:cloud"), by which the level counts particles. */
    String id();
}
