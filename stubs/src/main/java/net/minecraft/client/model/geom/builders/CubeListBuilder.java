// Stand-in of Minecraft 1.20.1 for the superman mod: the cubes of one model part.
package net.minecraft.client.model.geom.builders;

/**
 * Collects the cubes of a model part. Nothing is drawn by the stand-in, so the geometry is taken
 * and not kept; only the part structure (in {@link PartDefinition}) matters.
 */
public final class CubeListBuilder {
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

    /** addBox with an origin, a size and a deformation. */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        return this;
    }
}
