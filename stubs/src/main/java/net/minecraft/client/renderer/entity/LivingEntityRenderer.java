// Stand-in of Minecraft 1.20.1 for the superman mod: the renderer of living entities.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living entity with a model and layers over it: turned to its body's yaw, the model is
 * posed and drawn with the entity's texture (unless it is invisible), then each layer over it.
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

    /**
     * render: turns to the body's yaw, flips the model upright (models point y down) and poses it
     * for the entity; limbs are not swung (the stand-in keeps no walk animation).
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        float bodyYaw = entity.f_20884_ + partialTick * (entity.f_20883_ - entity.f_20884_);
        float headYaw = entity.m_5675_(partialTick);
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        model.m_6973_(entity, 0.0F, 0.0F, ageInTicks, headYaw - bodyYaw, entity.m_5686_(partialTick));
        if (!entity.m_20145_()) {
            model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(m_5478_(entity))), packedLight, m_115338_(entity, 0.0F),
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, headYaw - bodyYaw,
                    entity.m_5686_(partialTick));
        }
        poseStack.m_85849_();
    }

    /** setupRotations: turns the pose to the body's yaw. */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(new org.joml.Quaternionf().rotationY((float) Math.toRadians(180.0F - rotationYaw)));
    }

    /** getOverlayCoords: nothing is drawn, so no hurt tint is worked out and the overlay is plain. */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return NO_OVERLAY;
    }
}
