// Stand-in of Minecraft 1.20.1 for the superman mod: the registry and dispatcher of entity renderers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Keeps the renderer provider registered for each entity type and dispatches entity drawing.
 * Nothing is drawn by the stand-in.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();

    /** Keeps the provider of a type; called by the renderer-registration event. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Host: the provider registered for a type, or null. */
    public EntityRendererProvider<?> providerFor(EntityType<?> type) {
        return providers.get(type);
    }

    /** render: draws an entity at a camera-relative position; nothing is drawn by the stand-in. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }
}
