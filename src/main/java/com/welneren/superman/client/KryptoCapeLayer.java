package com.welneren.superman.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Krypto's cape, drawn as a layer over the wolf model: each frame it poses KryptoCapeModel from
 * the wolf's motion and sitting pose, then renders it with the cape texture.
 */
public final class KryptoCapeLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
    /** Sized to the 32 by 32 layer that KryptoCapeModel defines. */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("superman", "textures/entity/krypto_cape.png");
    /**
     * The shrink and downward shift the wolf model gives a puppy's body (half size, 24 model units
     * of offset), so a puppy's smaller cape stays on its back.
     */
    private static final float BABY_SCALE = 0.5F;
    private static final double BABY_Y_OFFSET = 24.0D / 16.0D;

    private final KryptoCapeModel capeModel;

    public KryptoCapeLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent, KryptoCapeModel capeModel) {
        super(parent);
        this.capeModel = capeModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Wolf wolf, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // An invisible wolf would otherwise leave its cape floating in the air.
        if (wolf.m_20145_()) {
            return;
        }
        this.capeModel.m_6973_(wolf, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Pushed and popped here, so the puppy scaling does not leak into later layers.
        poseStack.m_85836_();
        if (wolf.m_6162_()) {
            poseStack.m_85841_(BABY_SCALE, BABY_SCALE, BABY_SCALE);
            poseStack.m_85837_(0.0D, BABY_Y_OFFSET, 0.0D);
        }
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        // The wolf's own overlay, so the cape flashes red with it when hurt.
        this.capeModel.m_7695_(poseStack, vertexConsumer, packedLight, LivingEntityRenderer.m_115338_(wolf, 0.0F),
                1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }
}
