// Stand-in of Minecraft 1.20.1 for the superman mod: an unbaked model part with its children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * An unbaked model part: its rest pose, cubes and named children, baked into a {@link ModelPart} tree.
 */
public final class PartDefinition {
    private final PartPose pose;
    private final List<float[]> cubes;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(PartPose pose, List<float[]> cubes) {
        this.pose = pose;
        this.cubes = cubes;
    }

    /** addOrReplaceChild: adds (or replaces) a named child and returns it. */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(pose, cubes.cubes);
        children.put(name, child);
        return child;
    }

    /** bake: a fresh part tree, so every bake gives independent poses. */
    ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake()));
        return new ModelPart(cubes, baked, pose);
    }
}
