// Stand-in of Minecraft 1.20.1 for the superman mod: the cubes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cubes of a model part as their corners (grown by the deformation), which baking
 * hands to the part so drawing it gives each cube's faces. Texture positions are taken and not kept.
 */
public final class CubeListBuilder {
    final List<float[]> cubes = new ArrayList<>();

    private CubeListBuilder() {
    }

    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs: the texture position of the next cubes. */
    public CubeListBuilder m_171514_(int u, int v) {
        return this;
    }

    /** addBox with an origin, a size and a deformation: keeps its low and high corners. */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        float grow = deformation.grow;
        cubes.add(new float[] {x - grow, y - grow, z - grow, x + width + grow, y + height + grow, z + depth + grow});
        return this;
    }
}
