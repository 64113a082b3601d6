// Stand-in of Minecraft 1.20.1 for the superman mod: the registry and dispatcher of entity renderers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps the renderer provider registered for each entity type (the vanilla ones the stand-in has,
 * then the mod's), makes each renderer once when first needed, and draws an entity with its type's
 * renderer, or a player with the player renderer. Types with no renderer here are not drawn.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private PlayerRenderer playerRenderer;

    /** Host: the vanilla renderers, registered before the mods' as the game makes them. */
    public void registerVanilla() {
        register(EntityType.WOLF, WolfRenderer::new);
        // The humanoid mobs draw with the humanoid parts of the player layer and their own texture.
        for (EntityType<? extends Mob> type : List.of(EntityType.f_20501_, EntityType.SKELETON, EntityType.f_20513_,
                EntityType.f_20493_, EntityType.f_20568_, EntityType.VILLAGER)) {
            register(type, context -> new HumanoidMobRenderer<Mob, HumanoidModel<Mob>>(context,
                    new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F) {
                @Override
                public ResourceLocation m_5478_(Mob mob) {
                    return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/" + ForgeRegistries.ENTITY_TYPES.getKey(type).m_135815_() + ".png");
                }
            });
        }
    }

    /** Keeps the provider of a type; called by the renderer-registration event. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    /** getRenderer: the player renderer for a client player, else the type's renderer (null if none). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(Minecraft.m_91087_().m_167973_());
        if (entity instanceof AbstractClientPlayer) {
            if (playerRenderer == null) {
                playerRenderer = new PlayerRenderer(context, false);
            }
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        EntityRendererProvider<?> provider = providers.get(entity.m_6095_());
        if (provider == null) {
            return null;
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> provider.m_174009_(context));
    }

    /** render: draws an entity with its renderer at a camera-relative position. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
