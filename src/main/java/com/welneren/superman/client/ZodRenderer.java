/*
 * Draws ZodEntity with a player-shaped model and one fixed texture, changing the standard look
 * only when entity.m_20068_() returns true. In that case m_7523_ first applies the superclass
 * transform, then turns the pose stack toward the horizontal velocity and tilts it by the vertical
 * velocity component. The nested ZodModel runs the superclass animation, clears its parts with
 * resetPose and sets one of three fixed poses chosen by velocity length. Both paths read velocity
 * fresh on every call and share the DEG conversion factor.
 */
package com.welneren.superman.client;

import com.welneren.superman.ZodEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class ZodRenderer extends HumanoidMobRenderer<ZodEntity, PlayerModel<ZodEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("superman", "textures/entity/zod.png");
    /**
     * Degrees-to-radians factor (pi / 180), because the JOML and part rotations below take
     * radians.
     */
    private static final float DEG = 0.017453292F;

    public ZodRenderer(EntityRendererProvider.Context ctx) {
        // The model is built from the ModelLayers.f_171162_ layer, with false passed for the slim
        // argument.
        super(ctx, new ZodModel(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public void m_7392_(ZodEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected void m_7523_(ZodEntity entity, PoseStack pose, float age, float bodyYaw, float partialTick) {
        // The superclass transform runs first, so the turn and tilt below are added on top of it
        // rather than replacing it.
        super.m_7523_(entity, pose, age, bodyYaw, partialTick);

        if (!entity.m_20068_()) {
            return;
        }

        Vec3 vel = entity.m_20184_();
        // Near-zero velocity returns here, leaving only the superclass transform.
        if (vel.m_82556_() < 1.0e-4) {
            return;
        }

        // Turn the body toward the horizontal flight direction
        Vec3 flat = new Vec3(vel.f_82479_, 0.0, vel.f_82481_);
        // Skips the turn when the horizontal part is near zero, so motion that is almost straight
        // along the second component does not swing the body.
        if (flat.m_82556_() > 1.0e-4) {
            // The 57.29 factor converts the Mth.m_14136_ result from radians to degrees, and 90 is
            // then subtracted.
            float velYaw = (float) (Mth.m_14136_(flat.f_82481_, flat.f_82479_) * 57.2957763671875) - 90.0f;
            // Rotates by the gap between the current body yaw and the velocity yaw; for example,
            // bodyYaw 30 and velYaw 10 give 20 degrees, about 0.349 radians.
            pose.m_252781_(new Quaternionf().rotationY((bodyYaw - velYaw) * DEG));
        }

        // Tilt forward or back with vertical speed, pivoting around the torso
        float flightPitch = (float) -Mth.m_14008_(vel.f_82480_ * 65.0, -38.0, 38.0);

        // The equal and opposite offsets around the rotation make the tilt pivot at 0.78 up rather
        // than at the origin.
        pose.m_85837_(0.0, 0.78, 0.0);
        pose.m_252781_(new Quaternionf().rotationX(flightPitch * DEG));
        pose.m_85837_(0.0, -0.78, 0.0);
    }

    /**
     * Zeroes three angle fields on six parts, sets both arm poses to EMPTY, clears the other flags
     * and sets f_104207_ to true on five parts, so nothing from the superclass animation remains
     * except what the caller sets afterwards.
     */
    private static void resetPose(PlayerModel<ZodEntity> model) {
        model.f_102608_ = 0.0f;
        model.f_102817_ = false;
        model.f_102609_ = false;
        model.f_102818_ = 0.0f;
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        model.f_102816_ = HumanoidModel.ArmPose.EMPTY;

        model.f_102810_.f_104203_ = 0.0f;
        model.f_102810_.f_104204_ = 0.0f;
        model.f_102810_.f_104205_ = 0.0f;
        model.f_102808_.f_104203_ = 0.0f;
        model.f_102808_.f_104204_ = 0.0f;
        model.f_102808_.f_104205_ = 0.0f;
        model.f_102811_.f_104203_ = 0.0f;
        model.f_102811_.f_104204_ = 0.0f;
        model.f_102811_.f_104205_ = 0.0f;
        model.f_102812_.f_104203_ = 0.0f;
        model.f_102812_.f_104204_ = 0.0f;
        model.f_102812_.f_104205_ = 0.0f;
        model.f_102813_.f_104203_ = 0.0f;
        model.f_102813_.f_104204_ = 0.0f;
        model.f_102813_.f_104205_ = 0.0f;
        model.f_102814_.f_104203_ = 0.0f;
        model.f_102814_.f_104204_ = 0.0f;
        model.f_102814_.f_104205_ = 0.0f;

        model.f_103374_.f_104207_ = true;
        model.f_103375_.f_104207_ = true;
        model.f_103376_.f_104207_ = true;
        model.f_103377_.f_104207_ = true;
        model.f_103378_.f_104207_ = true;
    }

    @Override
    public ResourceLocation m_5478_(ZodEntity entity) {
        // Every entity gets the same texture.
        return TEXTURE;
    }

    private static final class ZodModel extends PlayerModel<ZodEntity> {

        private ZodModel(ModelPart root, boolean slim) {
            super(root, slim);
        }

        @Override
        public void m_6973_(ZodEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch) {
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            if (!entity.m_20068_()) {
                return;
            }

            // Called after super.m_6973_ so that the fields left unset in the chosen branch stay
            // at zero.
            ZodRenderer.resetPose(this);

            // Fixed flight poses chosen by current speed
            double spd = entity.m_20184_().m_82553_();
            // Speed above 1.05 selects the most stretched pose; for example, 0.5 falls to the
            // middle branch with both f_102811_ and f_102812_ at -86 degrees.
            if (spd > 1.05) {
                this.f_102810_.f_104203_ = -7.0f * DEG;
                this.f_102810_.f_104204_ = 0.0f;
                this.f_102811_.f_104203_ = -102.0f * DEG;
                this.f_102812_.f_104203_ = -102.0f * DEG;
                this.f_102811_.f_104205_ = 9.0f * DEG;
                this.f_102812_.f_104205_ = -9.0f * DEG;
                this.f_102813_.f_104203_ = 6.0f * DEG;
                this.f_102814_.f_104203_ = -2.0f * DEG;
                this.f_102813_.f_104205_ = 2.0f * DEG;
                this.f_102814_.f_104205_ = -2.0f * DEG;
            } else if (spd > 0.22) {
                this.f_102810_.f_104203_ = -2.0f * DEG;
                this.f_102811_.f_104203_ = -86.0f * DEG;
                this.f_102812_.f_104203_ = -86.0f * DEG;
                this.f_102811_.f_104205_ = 7.0f * DEG;
                this.f_102812_.f_104205_ = -7.0f * DEG;
                this.f_102813_.f_104203_ = 6.0f * DEG;
                this.f_102814_.f_104203_ = 2.0f * DEG;
                this.f_102813_.f_104205_ = 2.0f * DEG;
                this.f_102814_.f_104205_ = -2.0f * DEG;
            } else {
                this.f_102810_.f_104203_ = 4.0f * DEG;
                this.f_102811_.f_104203_ = -44.0f * DEG;
                this.f_102812_.f_104203_ = -44.0f * DEG;
                this.f_102811_.f_104205_ = 4.0f * DEG;
                this.f_102812_.f_104205_ = -4.0f * DEG;
                this.f_102813_.f_104203_ = 5.0f * DEG;
                this.f_102814_.f_104203_ = 3.0f * DEG;
                this.f_102813_.f_104205_ = 1.5f * DEG;
                this.f_102814_.f_104205_ = -1.5f * DEG;
            }

            // Runs after the branch so that m_104315_ receives the final angles of each part it is
            // given, not the superclass values.
            this.f_103378_.m_104315_(this.f_102810_);
            this.f_103374_.m_104315_(this.f_102812_);
            this.f_103375_.m_104315_(this.f_102811_);
            this.f_103376_.m_104315_(this.f_102814_);
            this.f_103377_.m_104315_(this.f_102813_);
        }
    }
}
