/*
 * Builds the two armor meshes for a humanoid suit and animates a cape on the outer one.
 * createOuterLayer and createInnerLayer return layer definitions whose part trees are then baked
 * into the ModelPart handed to the constructor. On each pose update, m_6973_ runs the standard
 * humanoid posing and then animateCape. animateCape derives wind, strafe and vertical motion from
 * the entity, chooses a flat or an upright target pose from the entity's animation state, and
 * hands the targets to a per-entity smoother. The smoother is kept in a static weak map, so cape
 * state outlives a single frame and is shared by every instance of this model.
 */
package com.welneren.superman.client;

import com.welneren.superman.SupermanAnimState;
import com.welneren.superman.SupermanAnimationManager;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The parts of the base humanoid come from the baked root; the cape and its yoke are optional
 * children of body, and when cape is absent (as in the inner layer) no cape animation runs.
 */
public final class SupermanArmorModel extends HumanoidModel<LivingEntity> {
    /**
     * Clamp, in radians, on the cape's X rotation in flat modes, both for the target and for the
     * carried-over value when switching into flat mode.
     */
    private static final float MAX_FLAT_CAPE_BEND = 0.20943952F;
    /**
     * Cap on the forward-speed part of the flat X target, so flutter, not speed, makes up the rest
     * of the MAX_FLAT_CAPE_BEND range.
     */
    private static final float MAX_FLAT_DIRECTIONAL_BEND = 0.12217305F;
    /**
     * Largest upright bend from forward speed; the same amount is subtracted at full upward speed
     * and is the upright clamp when not falling.
     */
    private static final float MAX_UPRIGHT_FORWARD_BEND = (float) (Math.PI / 2.0);
    /**
     * Upright clamp used only while any downward response is present.
     */
    private static final float MAX_UPRIGHT_CAPE_BEND = 2.6179938F;
    /**
     * Fraction of the remaining gap closed per tick by CapeMotionState.update; frames of other
     * lengths are scaled by an exponent.
     */
    private static final float CAPE_RESPONSE_PER_TICK = 0.18F;
    /**
     * Forward speed below this gives no upright bend, and the bend reaches its full value at
     * UPRIGHT_FORWARD_FULL_SPEED.
     */
    private static final float UPRIGHT_FORWARD_START_SPEED = 0.10F;
    private static final float UPRIGHT_FORWARD_FULL_SPEED = 0.42F;
    /**
     * Vertical threshold pair, shared by the downward and upward responses.
     */
    private static final float UPRIGHT_VERTICAL_START_SPEED = 0.05F;
    private static final float UPRIGHT_VERTICAL_FULL_SPEED = 0.42F;
    /**
     * Smoothed cape pose per entity; weak keys let an entry go once its entity is no longer
     * referenced elsewhere.
     */
    private static final Map<LivingEntity, CapeMotionState> CAPE_MOTION_STATES = new WeakHashMap<>();
    private final ModelPart cape;
    private final ModelPart capeYoke;

    public SupermanArmorModel(ModelPart root) {
        super(root);
        ModelPart body = root.m_171324_("body");
        // Either child may be missing from a layer, so childOrNull turns a failed lookup into
        // null, and later code checks for it.
        this.cape = childOrNull(body, "cape");
        this.capeYoke = childOrNull(body, "cape_yoke");
    }

    /**
     * Cape posing must follow the base call and use the same ageInTicks, since the smoother
     * measures elapsed time from it.
     */
    @Override
    public void m_6973_(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        animateCape(entity, ageInTicks);
    }

    /**
     * Outer layer on a 64 by 64 texture: chest with collar fills, a cape and yoke behind it, arms
     * with shoulder pads, and boots on legs that carry no cubes of their own.
     */
    public static LayerDefinition createOuterLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Head and hat are left without cubes so that every standard humanoid part name is still
        // present in the tree.
        root.m_171599_("head", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // A small inflation of 0.02 is applied to the main boxes, while the detail boxes use the
        // zero deformation constant.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 12)
                        .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("front_collar_fill",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 12)
                        .m_171488_(-3.95F, -0.12F, -2.14F, 7.90F, 0.50F, 0.30F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        body.m_171599_("top_collar_fill",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 13)
                        .m_171488_(-3.95F, -0.18F, -2.05F, 7.90F, 0.18F, 1.15F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The yoke lies across the top of the back at z 2.16 and, unlike the cape, has no pivot of
        // its own; applySmoothedCapePose rotates it by a fraction of the cape's rotation.
        body.m_171599_("cape_yoke",
                CubeListBuilder.m_171558_()
                        .m_171514_(28, 44)
                        .m_171488_(-6.30F, -0.20F, 2.16F, 12.60F, 0.75F, 0.30F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The cape's pivot (y 0.7, z 2.36) matches the targetY and base targetZ passed by
        // animateCape, so the smoothed pose starts where this definition places it; change both
        // together.
        body.m_171599_("cape",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 44)
                        .m_171488_(-6.30F, 0.0F, 0.0F, 12.60F, 16.0F, 0.20F,
                                CubeDeformation.f_171458_),
                PartPose.m_171423_(0.0F, 0.7F, 2.36F, 0.05F, 0.0F, 0.0F));

        // The arm pivots at x ±5, y 2 match the inner layer, so both layers follow the same arm
        // motion.
        PartDefinition rightArm = root.m_171599_("right_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 20)
                        .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        rightArm.m_171599_("shoulder_pad",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 36)
                        .m_171488_(-3.55F, -2.7F, -2.2F, 4.2F, 1.15F, 4.25F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        PartDefinition leftArm = root.m_171599_("left_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 20)
                        .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        leftArm.m_171599_("shoulder_pad",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 36)
                        .m_171488_(-0.65F, -2.7F, -2.2F, 4.2F, 1.15F, 4.25F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The legs are empty pivots at y 12; only the boot children, lying from y 6 to 12, draw
        // geometry.
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        rightLeg.m_171599_("boot",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 0)
                        .m_171488_(-2.0F, 6.0F, -2.0F, 4.0F, 6.0F, 4.0F,
                                new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        rightLeg.m_171599_("boot_flare",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 36)
                        .m_171488_(-2.25F, 6.0F, -2.25F, 4.5F, 1.0F, 4.5F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        leftLeg.m_171599_("boot",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 0)
                        .m_171488_(-2.0F, 6.0F, -2.0F, 4.0F, 6.0F, 4.0F,
                                new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        leftLeg.m_171599_("boot_flare",
                CubeListBuilder.m_171558_()
                        .m_171514_(52, 36)
                        .m_171488_(-2.25F, 6.0F, -2.25F, 4.5F, 1.0F, 4.5F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Inner layer: a lower body band at y 8 to 12 with belt, connectors and trunk pieces, plus
     * full leg boxes. Head, hat and arms are empty parts, and there is no cape child, so
     * animateCape returns at once for this layer.
     */
    public static LayerDefinition createInnerLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-4.0F, 8.0F, -2.0F, 8.0F, 4.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("belt",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 8)
                        .m_171488_(-4.0F, 8.15F, -2.08F, 8.0F, 1.0F, 4.15F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        body.m_171599_("front_left_connector",
                CubeListBuilder.m_171558_()
                        .m_171514_(56, 0)
                        .m_171488_(-2.50F, 8.85F, -2.12F, 1.0F, 1.35F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("front_right_connector",
                CubeListBuilder.m_171558_()
                        .m_171514_(56, 4)
                        .m_171488_(1.50F, 8.85F, -2.12F, 1.0F, 1.35F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("back_left_connector",
                CubeListBuilder.m_171558_()
                        .m_171514_(60, 0)
                        .m_171488_(-2.50F, 8.85F, 1.12F, 1.0F, 1.35F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("back_right_connector",
                CubeListBuilder.m_171558_()
                        .m_171514_(60, 4)
                        .m_171488_(1.50F, 8.85F, 1.12F, 1.0F, 1.35F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The only detail box in this layer with a deformation, 0.18, which pushes it outside the
        // belt and panels it overlaps.
        body.m_171599_("trunks_overlay",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 0)
                        .m_171488_(-4.0F, 9.0F, -2.12F, 8.0F, 1.60F, 4.25F,
                                new CubeDeformation(0.18F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("trunks_left_side",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 0)
                        .m_171488_(2.55F, 9.15F, -2.12F, 1.25F, 1.45F, 4.25F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("trunks_right_side",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 6)
                        .m_171488_(-3.80F, 9.15F, -2.12F, 1.25F, 1.45F, 4.25F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("trunks_front_panel",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 8)
                        .m_171488_(-2.50F, 9.15F, -2.10F, 5.0F, 3.0F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        body.m_171599_("trunks_back_panel",
                CubeListBuilder.m_171558_()
                        .m_171514_(34, 8)
                        .m_171488_(-2.50F, 9.10F, 1.10F, 5.0F, 2.4F, 1.0F,
                                CubeDeformation.f_171458_),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 16)
                        .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_()
                        .m_171514_(16, 16)
                        .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F,
                                new CubeDeformation(0.02F)),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Reads motion, look direction and animation state, then computes a target pose from one of
     * two formula sets, flat or upright; both paths end in applySmoothedCapePose.
     */
    private void animateCape(LivingEntity entity, float ageInTicks) {
        if (this.cape == null) {
            return;
        }

        // The difference between current and previous-tick coordinates; below a squared length of
        // 1.0E-5 it is treated as no movement and the entity's own motion vector is used instead.
        Vec3 positionMotion = new Vec3(
                entity.m_20185_() - entity.f_19854_,
                entity.m_20186_() - entity.f_19855_,
                entity.m_20189_() - entity.f_19856_);
        Vec3 motion = positionMotion.m_82556_() > 1.0E-5D
                ? positionMotion
                : entity.m_20184_();
        double hSpeed = motion.m_165924_();
        // Vertical motion is clamped to ±1.2 before it feeds the flutter amplitude and the
        // vertical responses.
        float vertY = Mth.m_14036_((float) motion.f_82480_, -1.2F, 1.2F);

        Vec3 look = entity.m_20154_().m_82541_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // When looking straight up or down the horizontal look collapses, so a direction is
        // rebuilt from yaw as (-sin, 0, cos).
        if (horizontalLook.m_82556_() < 1.0E-5D) {
            float yaw = entity.m_146908_() * (float) (Math.PI / 180.0D);
            horizontalLook = new Vec3(-Mth.m_14031_(yaw), 0.0D, Mth.m_14089_(yaw));
        } else {
            horizontalLook = horizontalLook.m_82541_();
        }

        // Forward speed is measured two ways: along the level heading for the upright cape, and
        // along the full 3D look for the flat cape.
        float uprightForwardSpeed = (float) motion.m_82526_(horizontalLook);
        float flatForwardSpeed = (float) motion.m_82526_(look);

        // Right vector = look × up; it degenerates at vertical look, so it falls back to (-cos
        // yaw, 0, -sin yaw), the same axis the upright strafe below projects onto.
        Vec3 flatRight = look.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (flatRight.m_82556_() < 1.0E-5D) {
            flatRight = new Vec3(
                    -Math.cos(entity.m_146908_() * (float) (Math.PI / 180.0D)),
                    0.0D,
                    -Math.sin(entity.m_146908_() * (float) (Math.PI / 180.0D)));
        } else {
            flatRight = flatRight.m_82541_();
        }
        // Completes an orthogonal frame with look, so flatNormalSpeed is the motion across the
        // flying body's back.
        Vec3 flatUp = flatRight.m_82537_(look).m_82541_();

        // Sideways speed is scaled by 1.4 and then clamped, so full strafe response is reached at
        // about 0.71 blocks of sideways motion per tick.
        float flatStrafe = Mth.m_14036_((float) motion.m_82526_(flatRight) * 1.4F, -1.0F, 1.0F);
        float flatNormalSpeed = Mth.m_14036_((float) motion.m_82526_(flatUp), -1.0F, 1.0F);
        float yawRad = (float) Math.toRadians(entity.m_146908_());
        // Dot product of motion with (-cos yaw, -sin yaw), the yaw-only right axis, so this strafe
        // ignores pitch.
        float strafeSign = (float) (-motion.f_82479_ * Math.cos(yawRad) - motion.f_82481_ * Math.sin(yawRad));
        float strafe = Mth.m_14036_(strafeSign * 1.4F, -1.0F, 1.0F);

        // Players take their state from the render fallback; other entities are looked up in the
        // client state table by their m_20148_ value.
        SupermanAnimState animState = entity instanceof AbstractClientPlayer clientPlayer
                ? SupermanPlayerAnimationFallback.resolveRenderState(clientPlayer)
                : SupermanAnimationManager.getClientState(entity.m_20148_());
        // The flying states that pose the body flat; every other state, including none, uses the
        // upright cape.
        boolean flatMode = animState == SupermanAnimState.CRUISE
                || animState == SupermanAnimState.BURST
                || animState == SupermanAnimState.CARRY_FLIGHT
                || animState == SupermanAnimState.CARRY_FLIGHT_HEAVY
                || animState == SupermanAnimState.TANDEM_FLIGHT_CARRIER
                || animState == SupermanAnimState.TANDEM_FLIGHT_HELD;

        if (flatMode) {
            // Wind grows with total speed: a speed of 5 gives 1.0, a flutter rate of 0.38 and an
            // amplitude of 0.078; it stops growing at 2.25 (speed 11.25).
            float flatWind = Mth.m_14036_((float) motion.m_82553_() * 0.20F, 0.0F, 2.25F);
            float flatFlutterRate = 0.14F + flatWind * 0.24F;
            float flatFlutterAmp = flatWind * 0.078F;
            float flatFlutter = Mth.m_14031_(ageInTicks * flatFlutterRate) * flatFlutterAmp;
            float flatFlutter2 = Mth.m_14031_(ageInTicks * flatFlutterRate * 1.61F + 0.7F)
                    * flatFlutterAmp * 0.28F;

            // Backward flight beyond -0.03 flips the flutter and yaw sway, so the cape waves
            // toward the trailing side.
            float flowDirection = flatForwardSpeed < -0.03F ? -1.0F : 1.0F;
            float directionalBend = Mth.m_14036_(flatForwardSpeed * 0.025F,
                    -MAX_FLAT_DIRECTIONAL_BEND, MAX_FLAT_DIRECTIONAL_BEND);
            // For example, a forward speed of 3 gives a bend of 0.075, under the 0.122 cap; adding
            // flutter, the total is clamped to ±0.209.
            float targetXRot = Mth.m_14036_(
                    directionalBend + (flatFlutter + flatFlutter2) * flowDirection,
                    -MAX_FLAT_CAPE_BEND,
                    MAX_FLAT_CAPE_BEND);
            float targetYRot = Mth.m_14031_(ageInTicks * 0.075F) * flatWind * 0.028F * flowDirection
                    + flatNormalSpeed * 0.032F;
            float rollFlutter = Mth.m_14031_(ageInTicks * 0.12F) * flatWind * 0.036F;
            float targetZRot = rollFlutter + flatStrafe * (0.020F + flatWind * 0.042F);

            // The flat pose pushes the cape back by up to 0.225 at full wind and swings the yoke
            // by smaller fractions than the upright pose.
            applySmoothedCapePose(entity, ageInTicks, true,
                    targetXRot, targetYRot, targetZRot,
                    0.70F, 2.36F + flatWind * 0.10F, 0.18F, 0.14F);
            return;
        }

        // Upright wind uses horizontal speed only, while the flutter speed includes the vertical
        // part.
        float wind = Mth.m_14036_((float) hSpeed, 0.0F, 1.85F);
        float totalSpeed = Mth.m_14036_((float) motion.m_82553_(), 0.0F, 2.20F);

        float flutterRate = 0.12F + totalSpeed * 0.18F;
        float flutterAmp = totalSpeed * 0.025F + Math.abs(vertY) * 0.012F;
        float flutter = Mth.m_14031_(ageInTicks * flutterRate) * flutterAmp;
        float flutter2 = Mth.m_14031_(ageInTicks * flutterRate * 1.73F + 0.9F)
                * flutterAmp * 0.28F;

        // Each direction is cut at zero before its response, so backward or opposite vertical
        // motion adds no bend.
        float forwardResponse = capeSpeedResponse(Math.max(0.0F, uprightForwardSpeed),
                UPRIGHT_FORWARD_START_SPEED, UPRIGHT_FORWARD_FULL_SPEED);
        float downwardResponse = capeSpeedResponse(Math.max(0.0F, -vertY),
                UPRIGHT_VERTICAL_START_SPEED, UPRIGHT_VERTICAL_FULL_SPEED);
        float upwardResponse = capeSpeedResponse(Math.max(0.0F, vertY),
                UPRIGHT_VERTICAL_START_SPEED, UPRIGHT_VERTICAL_FULL_SPEED);

        float forwardBend = forwardResponse * MAX_UPRIGHT_FORWARD_BEND;
        float downwardBend = downwardResponse * MAX_UPRIGHT_CAPE_BEND;
        float upwardReduction = upwardResponse * MAX_UPRIGHT_FORWARD_BEND;
        // The wider clamp is used only while falling; otherwise forward speed alone can at most
        // reach π/2.
        float uprightLimit = downwardResponse > 0.0F ? MAX_UPRIGHT_CAPE_BEND : MAX_UPRIGHT_FORWARD_BEND;

        // The lower bound 0 keeps the cape from swinging in front of the body; rising at full
        // response cancels a full forward bend.
        float targetXRot = Mth.m_14036_(
                forwardBend + downwardBend - upwardReduction + flutter + flutter2,
                0.0F,
                uprightLimit);
        float targetYRot = Mth.m_14031_(ageInTicks * 0.09F) * wind * 0.022F;
        float rollFlutter = Mth.m_14031_(ageInTicks * 0.13F) * wind * 0.030F;
        float targetZRot = rollFlutter + strafe * (0.022F + wind * 0.038F);

        // Compared with flat mode, wind moves the cape pivot back further here (0.18 per unit).
        applySmoothedCapePose(entity, ageInTicks, false,
                targetXRot, targetYRot, targetZRot,
                0.70F, 2.36F + wind * 0.18F, 0.20F, 0.16F);
    }

    /**
     * Squared ramp from startSpeed to fullSpeed, clamped to 0..1; speed 0.26 with 0.10 and 0.42
     * gives (0.16 / 0.32)² = 0.25, so forwardBend ≈ 0.39.
     */
    private static float capeSpeedResponse(float speed, float startSpeed, float fullSpeed) {
        float normalized = Mth.m_14036_((speed - startSpeed) / (fullSpeed - startSpeed), 0.0F, 1.0F);
        return normalized * normalized;
    }

    /**
     * Keys the smoother by entity rather than by model, so each entity keeps its own cape
     * momentum.
     */
    private void applySmoothedCapePose(LivingEntity entity, float ageInTicks, boolean flatMode,
            float targetXRot, float targetYRot, float targetZRot,
            float targetY, float targetZ, float yokeXScale, float yokeZScale) {
        CapeMotionState state = CAPE_MOTION_STATES.computeIfAbsent(entity, ignored -> new CapeMotionState());
        state.update(ageInTicks, flatMode, targetXRot, targetYRot, targetZRot, targetY, targetZ);

        this.cape.f_104203_ = state.xRot;
        this.cape.f_104204_ = state.yRot;
        this.cape.f_104205_ = state.zRot;
        this.cape.f_104201_ = state.y;
        this.cape.f_104202_ = state.z;

        // The yoke copies a scaled share of the cape's rotation; its position stays at the layer
        // definition.
        if (this.capeYoke != null) {
            this.capeYoke.f_104203_ = this.cape.f_104203_ * yokeXScale;
            this.capeYoke.f_104204_ = this.cape.f_104204_ * 0.10F;
            this.capeYoke.f_104205_ = this.cape.f_104205_ * yokeZScale;
        }
    }

    /**
     * Holds one entity's cape pose and the age it was last advanced to, and eases the pose toward
     * each new target.
     */
    private static final class CapeMotionState {
        private boolean initialized;
        private boolean flatMode;
        private float lastAgeInTicks;
        private float xRot;
        private float yRot;
        private float zRot;
        private float y;
        private float z;

        private void update(float ageInTicks, boolean nextFlatMode,
                float targetXRot, float targetYRot, float targetZRot,
                float targetY, float targetZ) {
            // A first call, a clock that went backwards, or a gap over 5 ticks snaps straight to
            // the target instead of easing across a large jump.
            float elapsed = ageInTicks - this.lastAgeInTicks;
            if (!this.initialized || elapsed < 0.0F || elapsed > 5.0F) {
                this.initialized = true;
                this.flatMode = nextFlatMode;
                this.lastAgeInTicks = ageInTicks;
                this.xRot = targetXRot;
                this.yRot = targetYRot;
                this.zRot = targetZRot;
                this.y = targetY;
                this.z = targetZ;
                return;
            }

            // Repeated calls with the same age, such as several renders in one tick, leave the
            // pose unchanged, so smoothing is not applied twice.
            if (elapsed <= 0.0001F) {
                return;
            }

            // An upright bend can be as large as 2.62; clamping it when entering flat mode stops a
            // long sweep from that angle.
            if (nextFlatMode && !this.flatMode) {
                this.xRot = Mth.m_14036_(this.xRot, -MAX_FLAT_CAPE_BEND, MAX_FLAT_CAPE_BEND);
            }
            this.flatMode = nextFlatMode;
            this.lastAgeInTicks = ageInTicks;

            // Frame-rate independent easing: one tick gives 0.18, two ticks 1 - 0.82² = 0.3276,
            // half a tick about 0.0945.
            float alpha = 1.0F - (float) Math.pow(1.0F - CAPE_RESPONSE_PER_TICK, elapsed);
            this.xRot = Mth.m_14179_(alpha, this.xRot, targetXRot);
            this.yRot = Mth.m_14179_(alpha, this.yRot, targetYRot);
            this.zRot = Mth.m_14179_(alpha, this.zRot, targetZRot);
            this.y = Mth.m_14179_(alpha, this.y, targetY);
            this.z = Mth.m_14179_(alpha, this.z, targetZ);
        }
    }

    /**
     * Any RuntimeException from the lookup yields null, which the constructor stores for parts
     * that this layer leaves out.
     */
    private static ModelPart childOrNull(ModelPart parent, String name) {
        try {
            return parent.m_171324_(name);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
