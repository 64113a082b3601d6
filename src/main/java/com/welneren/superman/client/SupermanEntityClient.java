/*
 * Registers client renderers for three entity types during Forge's RegisterRenderers event on the
 * mod bus. Each entity type from SupermanRegistries is paired with its renderer constructor, and
 * the renderer is built from that reference.
 */
package com.welneren.superman.client;

import com.welneren.superman.SupermanRegistries;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SupermanEntityClient {
    private SupermanEntityClient() {
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SupermanRegistries.KRYPTONITE_ARROW_ENTITY.get(), KryptoniteArrowRenderer::new);
        event.registerEntityRenderer(SupermanRegistries.KRYPTO.get(), KryptoRenderer::new);
        event.registerEntityRenderer(SupermanRegistries.ZOD.get(), ZodRenderer::new);
    }
}
