// Stand-in of Minecraft 1.20.1 for the superman mod: the registered model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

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
        // The stand-in's wolf model reads no parts, so its layer is just a root.
        roots.put(ModelLayers.WOLF, LayerDefinition.m_171565_(new MeshDefinition(), 64, 32));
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
     * The player layer's part structure: the humanoid parts and the player's overlay parts, with
     * the pivots the mod's own humanoid layers use. No cubes: nothing is drawn.
     */
    private static LayerDefinition playerLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        for (String name : new String[] {"head", "hat", "body", "jacket"}) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        for (String name : new String[] {"right_arm", "right_sleeve"}) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        }
        for (String name : new String[] {"left_arm", "left_sleeve"}) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        }
        for (String name : new String[] {"right_leg", "right_pants"}) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        }
        for (String name : new String[] {"left_leg", "left_pants"}) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
