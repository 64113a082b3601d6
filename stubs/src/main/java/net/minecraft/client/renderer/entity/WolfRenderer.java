// Stand-in of Minecraft 1.20.1 for the superman mod: the wolf renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Draws wolves with the wolf model. Nothing is drawn by the stand-in.
 */
public class WolfRenderer extends MobRenderer<Wolf, WolfModel<Wolf>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/wolf/wolf.png");

    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new WolfModel<>(context.m_174023_(ModelLayers.WOLF)), 0.5F);
    }

    /** getTextureLocation: one wolf texture; the stand-in draws nothing, so it has no variants. */
    @Override
    public ResourceLocation m_5478_(Wolf wolf) {
        return TEXTURE;
    }
}
