// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.DustParticleOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * A coloured dust particle ("minecraft:dust") with an RGB colour (0..1 each) and a size.
 */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = scale;
    }

    @Override
    public String id() {
        return "minecraft:dust";
    }

    @Override
    public String toString() {
        return id() + " " + color.x + " " + color.y + " " + color.z + " " + scale;
    }
}
