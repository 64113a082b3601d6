// Stand-in of Forge for the superman mod: the mod-bus events that register renderers and model layers.
package net.minecraftforge.client.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Posted on the mod bus at client start. What is registered goes straight into the client's
 * entity render dispatcher and model set, where renderers and models are made from.
 */
public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    /** Registers the renderer provider of each entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** Host: the registration. */
        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            Minecraft.m_91087_().m_91290_().register(entityType, provider);
        }
    }

    /** Registers model layer definitions, baked later by renderers and item models. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        /** Host: the registration. */
        public RegisterLayerDefinitions() {
        }

        /** Keeps the layer; the definition is built now, as the game bakes all layers right after. */
        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            Minecraft.m_91087_().m_167973_().register(layerLocation, supplier.get());
        }
    }
}
