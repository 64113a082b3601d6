// Stand-in of Minecraft 1.20.1 for the superman mod: the registered model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model layers by id: the vanilla layers the stand-in's renderers need, plus every layer registered
 * through {@code EntityRenderersEvent.RegisterLayerDefinitions}. Baking gives a fresh part tree.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.f_171162_, playerLayer());
        roots.put(ModelLayers.WOLF, wolfLayer());
    }

    /** Adds (or replaces) a layer; called by the layer-registration event. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    /** bakeLayer: a fresh part tree of a known layer; an unknown layer is an error. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }

    /**
     * The player layer: the humanoid parts and the player's overlay parts (grown over them), one box
     * each, with the pivots the mod's own humanoid layers use.
     */
    private static LayerDefinition playerLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        part(root, "head", 0.0F, 0.0F, -4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, 0.0F);
        part(root, "hat", 0.0F, 0.0F, -4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, 0.5F);
        part(root, "body", 0.0F, 0.0F, -4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, 0.0F);
        part(root, "jacket", 0.0F, 0.0F, -4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, 0.25F);
        part(root, "right_arm", -5.0F, 2.0F, -3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.0F);
        part(root, "right_sleeve", -5.0F, 2.0F, -3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.25F);
        part(root, "left_arm", 5.0F, 2.0F, -1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.0F);
        part(root, "left_sleeve", 5.0F, 2.0F, -1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.25F);
        part(root, "right_leg", -1.9F, 12.0F, -2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.0F);
        part(root, "right_pants", -1.9F, 12.0F, -2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.25F);
        part(root, "left_leg", 1.9F, 12.0F, -2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.0F);
        part(root, "left_pants", 1.9F, 12.0F, -2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, 0.25F);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** The wolf layer: head, body, mane, four legs and tail, one box each. */
    private static LayerDefinition wolfLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        part(root, "head", -1.0F, 13.5F, -3.0F, -3.0F, -2.0F, 6.0F, 6.0F, 4.0F, 0.0F);
        part(root, "body", 0.0F, 14.0F, -3.0F, -2.0F, -3.0F, 6.0F, 9.0F, 6.0F, 0.0F);
        part(root, "upper_body", -1.0F, 14.0F, -3.0F, -3.0F, -3.0F, 8.0F, 6.0F, 7.0F, 0.0F);
        part(root, "right_hind_leg", -2.5F, 16.0F, 0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, 0.0F);
        part(root, "left_hind_leg", 0.5F, 16.0F, 0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, 0.0F);
        part(root, "right_front_leg", -2.5F, 16.0F, 0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, 0.0F);
        part(root, "left_front_leg", 0.5F, 16.0F, 0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, 0.0F);
        part(root, "tail", -1.0F, 12.0F, 0.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F, 0.0F);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /** One part pivoted at (x, pivotY) with one box from its origin and size, grown by that much. */
    private static void part(PartDefinition root, String name, float x, float pivotY, float boxX, float boxY, float boxZ,
            float width, float height, float depth, float grow) {
        root.m_171599_(name, CubeListBuilder.m_171558_().m_171488_(boxX, boxY, boxZ, width, height, depth, new CubeDeformation(grow)),
                PartPose.m_171419_(x, pivotY, 0.0F));
    }
}
