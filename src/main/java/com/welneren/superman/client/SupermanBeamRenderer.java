/*
 * Draws heat-vision beams on the client for each player whose power state reports any activity, as
 * rectangular boxes starting from two points just in front of the eyes and running along the look
 * direction. Once per frame, at the after-particles stage, the handler shifts the pose into
 * camera-relative space. For each player it then finds the two eye origins, tilting them with the
 * body during directional flight, and ray-casts every beam against block colliders to find where
 * it ends. Each beam is emitted as an outer and an inner prism of quads into one shared buffer,
 * which is flushed after all players are drawn.
 */
package com.welneren.superman.client;

import com.welneren.superman.HeatVisionManager;
import com.welneren.superman.PowerState;
import com.welneren.superman.SupermanAnimState;
import com.welneren.superman.SupermanAnimationManager;
import com.welneren.superman.SupermanOneMillionManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanBeamRenderer {
    private static final boolean ENABLED = true;

    /**
     * Maximum beam lengths in blocks along the look vector, before clipping against blocks. The
     * focused range is replaced by 576 whenever the one-million manager reports the player active.
     */
    private static final double TWIN_RANGE = 40.0D;
    private static final double FOCUSED_RANGE = 72.0D;
    /**
     * Half extents of the inner core prism. The outer glow prism uses 1.85 times these, so a twin
     * beam's glow reaches 0.06475 to each side.
     */
    private static final double TWIN_HALF_WIDTH = 0.035D;
    private static final double TWIN_HALF_HEIGHT = 0.035D;
    private static final double FOCUSED_HALF_WIDTH = 0.085D;
    private static final double FOCUSED_HALF_HEIGHT = 0.085D;

    private SupermanBeamRenderer() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, so filtering to a single stage keeps each beam from
        // being drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // If either of these client fields is null, nothing is drawn and the buffer is never
        // touched.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        Camera camera = event.getCamera();
        float partialTick = event.getPartialTick();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110502_());

        // The push and the negative camera translation let world coordinates be passed straight to
        // the vertices. The matching pop comes after the player loop.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        for (Player player : minecraft.f_91073_.m_6907_()) {
            PowerState state = HeatVisionManager.getClientState(player.m_20148_());
            if (!state.anyActive()) {
                continue;
            }

            Vec3 look = interpolatedLook(player, partialTick);
            Vec3[] origins = beamOrigins(player, look, partialTick);

            // Twin and focused beams can both be active at once, and each kind is drawn from both
            // eye origins.
            if (state.twinEyesActive()) {
                for (Vec3 origin : origins) {
                    Vec3 end = clippedEnd(player, origin, look, TWIN_RANGE);
                    renderRectangularBeam(poseStack, buffer, origin, end, 255, 40, 40, 220, TWIN_HALF_WIDTH, TWIN_HALF_HEIGHT);
                }
            }
            if (state.faceBeamActive()) {
                for (Vec3 origin : origins) {
                    double range = SupermanOneMillionManager.isActive(player) ? 576.0D : FOCUSED_RANGE;
                    Vec3 end = clippedEnd(player, origin, look, range);
                    renderRectangularBeam(poseStack, buffer, origin, end, 255, 228, 64, 230, FOCUSED_HALF_WIDTH, FOCUSED_HALF_HEIGHT);
                }
            }
        }

        // Vertices were already transformed when they were emitted, so popping before the batch is
        // flushed does not change them.
        poseStack.m_85849_();
        bufferSource.m_109912_(RenderType.m_110502_());
    }

    private static Vec3 interpolatedLook(Player player, float partialTick) {
        return player.m_20252_(partialTick).m_82541_();
    }

    /**
     * The origins are the interpolated eye position, shifted 0.17 to each side, 0.12 forward and
     * 0.02 up. For example, when looking along +Z, the right vector is -X, so the left origin is
     * the eye plus (0.17, 0.02, 0.12).
     */
    private static Vec3[] beamOrigins(Player player, Vec3 look, float partialTick) {
        Vec3 eyePos = player.m_20299_(partialTick);
        Vec3 horizontalRight = interpolatedHorizontalRight(player, look, partialTick).m_82490_(0.17D);
        Vec3 forward = look.m_82490_(0.12D);
        Vec3 vertical = new Vec3(0.0D, 0.02D, 0.0D);

        Vec3 leftOrigin = eyePos.m_82546_(horizontalRight).m_82549_(forward).m_82549_(vertical);
        Vec3 rightOrigin = eyePos.m_82549_(horizontalRight).m_82549_(forward).m_82549_(vertical);

        SupermanAnimState animState = SupermanAnimationManager.getClientState(player.m_20148_());
        if (!isDirectionalFlightState(animState)) {
            return new Vec3[] {leftOrigin, rightOrigin};
        }

        // In directional flight the body is tilted forward, so the eye origins are rotated with it.
        Vec3 rotationAxis = interpolatedHorizontalRight(player, look, partialTick);
        // The tilt angle is -(90 + pitch) degrees converted to radians. A pitch of 0 gives -90
        // degrees, while looking straight up (pitch -90) gives no rotation. The pivot is the
        // interpolated position raised by 0.75.
        float pitchTilt = -(90.0F + player.m_5686_(partialTick)) * ((float) Math.PI / 180.0F);
        Vec3 pivot = player.m_20318_(partialTick).m_82520_(0.0D, 0.75D, 0.0D);

        return new Vec3[] {
                rotateAroundAxis(leftOrigin, pivot, rotationAxis, pitchTilt),
                rotateAroundAxis(rightOrigin, pivot, rotationAxis, pitchTilt)
        };
    }

    /**
     * The look vector is flattened onto the horizontal plane. When it is almost vertical (squared
     * length at most 1e-5), the forward direction is rebuilt from yaw as (-sin, 0, cos) instead,
     * so the result never comes from normalizing a near-zero vector.
     */
    private static Vec3 interpolatedHorizontalRight(Player player, Vec3 look, float partialTick) {
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() > 1.0E-5D) {
            horizontal = horizontal.m_82541_();
        } else {
            float yawRadians = player.m_5675_(partialTick) * ((float) Math.PI / 180.0F);
            horizontal = new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians)).m_82541_();
        }
        // Mapping (x, z) to (-z, x) turns the horizontal forward direction by 90 degrees about Y
        // to give the right direction.
        return new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_).m_82541_();
    }

    // Rodrigues' rotation of a point about an axis passing through the pivot.
    private static Vec3 rotateAroundAxis(Vec3 point, Vec3 pivot, Vec3 axis, float angleRadians) {
        // The point is rotated as v cos + (k × v) sin + k (k · v)(1 − cos), taken relative to the
        // pivot. The axis is normalized first, so a caller may pass an axis of any non-zero
        // length.
        Vec3 relative = point.m_82546_(pivot);
        Vec3 normalizedAxis = axis.m_82541_();
        double cos = Math.cos(angleRadians);
        double sin = Math.sin(angleRadians);
        Vec3 rotated = relative.m_82490_(cos)
                .m_82549_(normalizedAxis.m_82537_(relative).m_82490_(sin))
                .m_82549_(normalizedAxis.m_82490_(normalizedAxis.m_82526_(relative) * (1.0D - cos)));
        return pivot.m_82549_(rotated);
    }

    private static boolean isDirectionalFlightState(SupermanAnimState state) {
        return state == SupermanAnimState.CRUISE || state == SupermanAnimState.BURST;
    }

    private static Vec3 clippedEnd(Player player, Vec3 origin, Vec3 look, double maxDistance) {
        // The ray runs from the origin to the full-length end, checks block collision shapes and
        // ignores fluids. A miss keeps the full length, and a hit stops the beam at the hit
        // location.
        Vec3 maxEnd = origin.m_82549_(look.m_82490_(maxDistance));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(origin, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.MISS ? maxEnd : hit.m_82450_();
    }

    private static void renderRectangularBeam(
            PoseStack poseStack,
            VertexConsumer buffer,
            Vec3 start,
            Vec3 end,
            int r,
            int g,
            int b,
            int a,
            double halfWidth,
            double halfHeight
    ) {
        Vec3 delta = end.m_82546_(start);
        // A beam of near-zero length, such as one whose origin is already inside a block, is
        // skipped so that normalizing the delta never divides by roughly zero.
        if (delta.m_82556_() < 1.0E-5D) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
        // The right axis is the cross product of the direction with world up. For a vertical beam
        // that product vanishes, so +X is used instead. The up axis is then the cross product of
        // right and direction, which completes a perpendicular frame.
        Vec3 right = direction.m_82537_(worldUp);
        if (right.m_82556_() < 1.0E-5D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }

        Vec3 up = right.m_82537_(direction).m_82541_();
        // The wider glow is drawn before the core. Its alpha is a third of the core's, but never
        // below 54, so 220 becomes 73 and 230 becomes 76.
        renderBeamPrism(poseStack, buffer, start, end, right, up, halfWidth * 1.85D, halfHeight * 1.85D, r, g, b, Math.max(54, a / 3));
        renderBeamPrism(poseStack, buffer, start, end, right, up, halfWidth, halfHeight, r, g, b, a);
    }

    private static void renderBeamPrism(
            PoseStack poseStack,
            VertexConsumer buffer,
            Vec3 start,
            Vec3 end,
            Vec3 right,
            Vec3 up,
            double halfWidth,
            double halfHeight,
            int r,
            int g,
            int b,
            int a
    ) {
        // Both ends use the same offsets, so the cross-section stays constant along the beam. Only
        // the four side faces are emitted, with no end caps.
        Vec3 rightOffset = right.m_82490_(halfWidth);
        Vec3 upOffset = up.m_82490_(halfHeight);

        Vec3 startTopRight = start.m_82549_(rightOffset).m_82549_(upOffset);
        Vec3 startTopLeft = start.m_82546_(rightOffset).m_82549_(upOffset);
        Vec3 startBottomRight = start.m_82549_(rightOffset).m_82546_(upOffset);
        Vec3 startBottomLeft = start.m_82546_(rightOffset).m_82546_(upOffset);

        Vec3 endTopRight = end.m_82549_(rightOffset).m_82549_(upOffset);
        Vec3 endTopLeft = end.m_82546_(rightOffset).m_82549_(upOffset);
        Vec3 endBottomRight = end.m_82549_(rightOffset).m_82546_(upOffset);
        Vec3 endBottomLeft = end.m_82546_(rightOffset).m_82546_(upOffset);

        // The faces are, in order, top, bottom, left and right. Each lists its corners in a
        // consistent winding around the beam.
        addBeamQuad(buffer, poseStack, startTopRight, startTopLeft, endTopLeft, endTopRight, r, g, b, a);
        addBeamQuad(buffer, poseStack, startBottomLeft, startBottomRight, endBottomRight, endBottomLeft, r, g, b, a);
        addBeamQuad(buffer, poseStack, startTopLeft, startBottomLeft, endBottomLeft, endTopLeft, r, g, b, a);
        addBeamQuad(buffer, poseStack, startBottomRight, startTopRight, endTopRight, endBottomRight, r, g, b, a);
    }

    private static void addBeamQuad(VertexConsumer buffer, PoseStack poseStack, Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4, int r, int g, int b, int a) {
        // Every vertex is transformed by the current pose matrix, which already holds the camera
        // translation, and is given the flat color before it is ended.
        PoseStack.Pose pose = poseStack.m_85850_();
        buffer.m_252986_(pose.m_252922_(), (float) v1.f_82479_, (float) v1.f_82480_, (float) v1.f_82481_)
                .m_6122_(r, g, b, a)
                .m_5752_();
        buffer.m_252986_(pose.m_252922_(), (float) v2.f_82479_, (float) v2.f_82480_, (float) v2.f_82481_)
                .m_6122_(r, g, b, a)
                .m_5752_();
        buffer.m_252986_(pose.m_252922_(), (float) v3.f_82479_, (float) v3.f_82480_, (float) v3.f_82481_)
                .m_6122_(r, g, b, a)
                .m_5752_();
        buffer.m_252986_(pose.m_252922_(), (float) v4.f_82479_, (float) v4.f_82480_, (float) v4.f_82481_)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }
}
