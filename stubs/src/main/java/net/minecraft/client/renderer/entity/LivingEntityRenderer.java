// Stand-in of Minecraft 1.20.1 for the superman mod: the renderer of living entities.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living entity with a model and layers over it. The stand-in keeps the model and the
 * added layers; drawing does nothing.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** The packed overlay of an untinted model (no hurt flash, no white flash). */
    private static final int NO_OVERLAY = 10 << 16;

    private final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    /** getModel. */
    @Override
    public M m_7200_() {
        return model;
    }

    /** addLayer. */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** render: nothing is drawn by the stand-in. */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    /** setupRotations: turns the pose to the body's yaw; nothing is drawn, so it does nothing. */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
    }

    /** getOverlayCoords: nothing is drawn, so no hurt tint is worked out and the overlay is plain. */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return NO_OVERLAY;
    }
}
