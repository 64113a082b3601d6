/*
 * A wolf renderer that draws a cape over the usual wolf model. The constructor bakes the cape
 * model from the registered layer location and attaches it as a render layer. A static mod-bus
 * listener registers that layer's mesh, and this must happen before any renderer is built, since
 * the lookup in the constructor needs the layer to exist.
 */
package com.welneren.superman.client;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KryptoRenderer extends WolfRenderer {
    /**
     * The cape is stored under the "main" layer name of this location, and both the registration
     * and the bake use it.
     */
    public static final ModelLayerLocation KRYPTO_CAPE_LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("superman", "krypto_cape"), "main");

    public KryptoRenderer(EntityRendererProvider.Context context) {
        super(context);
        @SuppressWarnings("unchecked") WolfModel<Wolf> wolfModel = (WolfModel<Wolf>) (Object) m_7200_();
        KryptoCapeModel capeModel = new KryptoCapeModel(context.m_174023_(KRYPTO_CAPE_LAYER));
        // The cape layer gets this renderer as its parent, so it draws with the wolf's render
        // pass.
        m_115326_(new KryptoCapeLayer(this, capeModel));
    }

    /**
     * Called on the mod event bus in client runs only. It maps the location to KryptoCapeModel's
     * mesh builder.
     */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(KRYPTO_CAPE_LAYER, KryptoCapeModel::createLayer);
    }
}
