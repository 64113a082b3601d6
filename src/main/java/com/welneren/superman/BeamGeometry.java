/*
 * Stateless vector helpers for player-relative beam and flight-effect positions, plus two hit
 * tests. look normalises the view vector. horizontalLook flattens it, and horizontalRight turns
 * that flat vector a quarter turn in the XZ plane. Both beam origins and the flight emitter
 * offsets are built from these directions. intersectsHitbox and distanceToAabbSquared work on
 * boxes and need no player.
 */
package com.welneren.superman;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BeamGeometry {
    private BeamGeometry() {
    }

    public static Vec3 look(Player player) {
        return player.m_20154_().m_82541_();
    }

    public static Vec3 horizontalLook(Player player) {
        Vec3 look = look(player);
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // When the player looks almost straight up or down, the flattened vector is near zero. The
        // yaw is then used instead.
        if (horizontal.m_82556_() > 1.0E-5D) {
            return horizontal.m_82541_();
        }

        float yawRadians = player.m_146908_() * ((float) Math.PI / 180.0F);
        return new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians)).m_82541_();
    }

    public static Vec3 horizontalRight(Player player) {
        Vec3 look = horizontalLook(player);
        // (x, 0, z) maps to (-z, 0, x); for example, a look of (0,0,1) gives (-1,0,0).
        return new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_();
    }

    /**
     * Returns two points, 0.17 to either side of the eye position along horizontalRight. Both are
     * 0.12 along look and 0.02 higher.
     */
    public static Vec3[] twinEyeOrigins(Player player) {
        Vec3 eyePos = player.m_146892_();
        Vec3 look = look(player);
        Vec3 right = horizontalRight(player).m_82490_(0.17D);
        Vec3 forward = look.m_82490_(0.12D);
        Vec3 vertical = new Vec3(0.0D, 0.02D, 0.0D);
        return new Vec3[]{
                eyePos.m_82546_(right).m_82549_(forward).m_82549_(vertical),
                eyePos.m_82549_(right).m_82549_(forward).m_82549_(vertical)
        };
    }

    /**
     * A single origin 0.18 along look from the eye position, lowered by 0.05.
     */
    public static Vec3 faceOrigin(Player player) {
        Vec3 look = look(player);
        return player.m_146892_().m_82549_(look.m_82490_(0.18D)).m_82520_(0.0D, -0.05D, 0.0D);
    }

    public static Vec3 flightEffectForward(Player player, Vec3 motion) {
        return motion.m_82541_();
    }

    /**
     * The cross product with +Y degenerates for vertical motion (squared length below 0.0001). The
     * player's horizontal right is used in that case.
     */
    public static Vec3 flightEffectRight(Player player, Vec3 forward) {
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 0.0001D) {
            return horizontalRight(player);
        }

        return right.m_82541_();
    }

    public static Vec3 flightEffectBodyCenter(Player player) {
        return player.m_20182_().m_82520_(0.0D, 0.74D, 0.0D);
    }

    /**
     * Four emitters in a row across the body, at +0.42, +0.18, -0.18 and -0.42 along right. The
     * row is centered 0.74 above the player's position.
     */
    public static Vec3[] flightEffectEmitters(Player player, Vec3 motion) {
        Vec3 forward = flightEffectForward(player, motion);
        Vec3 right = flightEffectRight(player, forward);
        Vec3 bodyCenter = flightEffectBodyCenter(player);
        return new Vec3[]{
                bodyCenter.m_82549_(right.m_82490_(0.42D)),
                bodyCenter.m_82549_(right.m_82490_(0.18D)),
                bodyCenter.m_82546_(right.m_82490_(0.18D)),
                bodyCenter.m_82546_(right.m_82490_(0.42D))
        };
    }

    public static Vec3 flightStreakStart(Vec3 emitter, Vec3 forward) {
        return emitter.m_82546_(forward.m_82490_(0.48D));
    }

    /**
     * Inflates the box by radius. The test is then true if either endpoint lies inside, or if the
     * segment between them crosses the inflated box.
     */
    public static boolean intersectsHitbox(AABB box, Vec3 start, Vec3 end, double radius) {
        AABB expanded = box.m_82400_(radius);
        return expanded.m_82390_(start) || expanded.m_82390_(end) || expanded.m_82371_(start, end).isPresent();
    }

    /**
     * Clamping each coordinate into the box's range gives the nearest box point. A point inside
     * returns 0, and a point 2 beyond one face along one axis returns 4.
     */
    public static double distanceToAabbSquared(AABB box, Vec3 point) {
        double clampedX = Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_);
        double clampedY = Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_);
        double clampedZ = Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_);

        double dx = point.f_82479_ - clampedX;
        double dy = point.f_82480_ - clampedY;
        double dz = point.f_82481_ - clampedZ;
        return (dx * dx) + (dy * dy) + (dz * dz);
    }
}
