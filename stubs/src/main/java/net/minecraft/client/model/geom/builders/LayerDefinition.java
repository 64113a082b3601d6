// Stand-in of Minecraft 1.20.1 for the superman mod: a model layer ready to bake.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/**
 * A model layer: a mesh and its texture size, baked into parts when a model is made.
 */
public final class LayerDefinition {
    private final MeshDefinition mesh;
    private final int textureWidth;
    private final int textureHeight;

    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.mesh = mesh;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** create. */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /** bakeRoot: a fresh part tree of the mesh. */
    public ModelPart m_171564_() {
        return mesh.m_171576_().bake();
    }

    @Override
    public String toString() {
        return "layer " + textureWidth + "x" + textureHeight;
    }
}
