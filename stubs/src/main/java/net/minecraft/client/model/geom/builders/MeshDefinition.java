// Stand-in of Minecraft 1.20.1 for the superman mod: the part tree of a model layer.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

/**
 * The part tree of a model layer, under one root part.
 */
public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(PartPose.f_171404_, List.of());

    /** getRoot. */
    public PartDefinition m_171576_() {
        return root;
    }
}
