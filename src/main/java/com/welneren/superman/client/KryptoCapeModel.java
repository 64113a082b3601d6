/*
 * Poses and draws a two-piece cape for a wolf. createLayer defines a thin shoulder bar (the yoke)
 * and an 8 by 8 cloth panel. On each frame, the animation callback reads the wolf's movement since
 * the last tick and turns it into wind, vertical and sideways factors. These drive the pitch and
 * roll of the cloth, and the yoke follows at a fraction of those angles. The render call then
 * draws the yoke first and the cloth after it, with the same pose stack and colour.
 */
package com.welneren.superman.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

public final class KryptoCapeModel extends EntityModel<Wolf> {
    /**
     * Both parts are looked up by name from the baked root, so the names must match those in
     * createLayer.
     */
    private final ModelPart cape;
    private final ModelPart capeYoke;

    public KryptoCapeModel(ModelPart root) {
        this.cape = root.m_171324_("cape");
        this.capeYoke = root.m_171324_("cape_yoke");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The yoke is an 8 wide by 0.6 tall bar pivoted at y 10, with its top edge at y 9.4.
        root.m_171599_("cape_yoke", CubeListBuilder.m_171558_()
                .m_171514_(0, 9).m_171488_(-4.0F, -0.6F, 0.0F, 8.0F, 0.6F, 0.8F, CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 10.0F, 0.0F));
        // The cloth hangs from a pivot at y 9.85, z 0.8, which is just behind the yoke's 0.8
        // depth.
        root.m_171599_("cape", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-4.0F, 0.0F, 0.0F, 8.0F, 0.15F, 8.0F, CubeDeformation.f_171458_),
                PartPose.m_171423_(0.0F, 9.85F, 0.8F, 0.0F, 0.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    @Override
    public void m_6973_(Wolf wolf, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Uses the position change since the last tick, or the velocity when the wolf has barely moved.
        Vec3 positionMotion = new Vec3(wolf.m_20185_() - wolf.f_19854_, wolf.m_20186_() - wolf.f_19855_, wolf.m_20189_() - wolf.f_19856_);
        // A squared length of 1.0E-5 is the cutoff, so a wolf that is only nudged or teleported
        // between ticks falls back to its stored velocity.
        Vec3 motion = positionMotion.m_82556_() > 1.0E-5D ? positionMotion : wolf.m_20184_();
        double hSpeed = motion.m_165924_();
        // Horizontal speed is scaled by 1.65 and capped at 1.8, so the cap is reached at about
        // 1.09 blocks per tick. For example, a speed of 0.5 gives wind 0.825.
        float wind = Mth.m_14036_((float) hSpeed * 1.65F, 0.0F, 1.80F);
        float vertY = Mth.m_14036_((float) motion.f_82480_, -1.0F, 1.0F);
        float yawRad = (float) Math.toRadians(wolf.m_146908_());
        // Motion projected on the wolf's right gives the sideways sign. At yaw 0, motion x = -0.3
        // gives 0.3, so strafe is 0.48.
        float strafeSign = (float) (-motion.f_82479_ * Math.cos(yawRad) - motion.f_82481_ * Math.sin(yawRad));
        float strafe = Mth.m_14036_(strafeSign * 1.60F, -1.0F, 1.0F);
        // The flutter speed grows with total speed: a still wolf flutters at rate 0.16, and a
        // speed of 1 (totalSpeed 1.35) gives 0.16 + 1.35 * 0.24 = 0.484.
        float totalSpeed = Mth.m_14036_((float) motion.m_82553_() * 1.35F, 0.0F, 2.40F);
        float flutterRate = 0.16F + totalSpeed * 0.24F;
        // The flutter never drops below 0.012 rad, so the cape still stirs at rest. With wind
        // 0.825 and no vertical motion, the amplitude is 0.012 + 0.028 = 0.040.
        float flutterAmp = 0.012F + wind * 0.034F + Math.abs(vertY) * 0.022F;
        float bob = Mth.m_14031_(ageInTicks * flutterRate) * flutterAmp;
        // A second wave at 1.61 times the rate with a phase offset, and 30% of the amplitude,
        // keeps the flutter from looking like a single sine.
        float bob2 = Mth.m_14031_(ageInTicks * flutterRate * 1.61F + 1.10F) * flutterAmp * 0.30F;

        // This branch uses a fixed pose: the cloth is lowered to y 14 and tilted by -0.785 rad,
        // and only the bob is added.
        if (wolf.m_21825_()) {
            this.cape.f_104201_ = 14.0F;
            this.cape.f_104202_ = 0.8F;
            this.cape.f_104203_ = -0.785F + bob;
            this.cape.f_104205_ = 0.0F;
            this.capeYoke.f_104201_ = 15.3F;
            this.capeYoke.f_104202_ = 0.0F;
            this.capeYoke.f_104203_ = this.cape.f_104203_ * 0.15F;
            this.capeYoke.f_104205_ = 0.0F;
        } else {
            // Positions are reset here because the other branch moves them, and the values match
            // the layer definition.
            this.cape.f_104201_ = 9.85F;
            this.cape.f_104202_ = 0.8F;
            this.capeYoke.f_104201_ = 10.0F;
            this.capeYoke.f_104202_ = 0.0F;
            float xRotWind = wind * 0.20F;
            // Rising motion (positive vertY) lowers the pitch and falling motion raises it, at
            // 0.22 rad per unit.
            float xRotVert = -vertY * 0.22F;
            this.cape.f_104203_ = xRotWind + xRotVert + bob + bob2;
            float rollFlutter = Mth.m_14031_(ageInTicks * 0.09F) * wind * 0.018F;
            // Roll mixes a slow wind-scaled wobble with the strafe. Full strafe at wind 1.8 adds
            // 0.022 + 0.058 = 0.080 rad.
            this.cape.f_104205_ = rollFlutter + strafe * (0.022F + wind * 0.032F);
            this.capeYoke.f_104203_ = this.cape.f_104203_ * 0.15F;
            this.capeYoke.f_104205_ = this.cape.f_104205_ * 0.12F;
        }
    }

    /**
     * The yoke is drawn before the cloth. Both use the caller's transform, so the offsets come
     * only from the part poses set above.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.capeYoke.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.cape.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
