/*
 * Pure position maths for entities a player carries. usesTwoArms classifies a target by size. The
 * holdPosition overloads place it ahead of the carrier's hand. tornadoHoldPosition swings it
 * sideways, turned by tornadoSpinDegrees. tandemHoldPosition puts it beside the carrier. Each
 * position helper interpolates the carrier's old and current coordinates by partialTick. Each
 * returns the target's base point, which is its center shifted down by half its height. handSlot 1
 * mirrors the side only when heldCount is above 1.
 */
package com.welneren.superman;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class CarryGeometry {
    public static final int TORNADO_MAX_CHARGE_TICKS = 60;
    private static final double SHOULDER_BELOW_EYES = 0.32D;
    private static final double ONE_ARM_SIDE_OFFSET = 0.28D;
    private static final double DUAL_ARM_SIDE_OFFSET = 0.38D;
    private static final double ARM_REACH = 0.82D;
    private static final double FLIGHT_HAND_REACH = 1.32D;
    private static final double HAND_CLEARANCE = 0.08D;
    private static final double TANDEM_PLAYER_SPACING = 1.75D;

    private CarryGeometry() {
    }

    /**
     * Players always take one arm. Otherwise the size is width²·height; for a LivingEntity it is
     * scaled by sqrt(max(0.5, m_21233_()/20)). Example: width 0.6 and height 1.8 give 0.648, and
     * with m_21233_ at 20 the scale is 1, so the result is one arm. Width 1.2 or more, or height
     * 2.4 or more, always means two arms.
     */
    public static boolean usesTwoArms(Entity target) {
        if (target instanceof Player) {
            return false;
        }

        double width = target.m_20205_();
        double height = target.m_20206_();
        double mass = width * width * height;
        if (target instanceof LivingEntity living) {
            mass *= Math.sqrt(Math.max(0.5D, living.m_21233_() / 20.0D));
        }

        return width >= 1.2D || height >= 2.4D || mass >= 1.65D;
    }

    public static double hoverBob(Entity entity, float partialTick) {
        return Mth.m_14031_((entity.f_19797_ + partialTick) * 0.11F) * 0.055D;
    }

    public static float tornadoSpinDegrees(float elapsedTicks) {
        float elapsed = Math.max(0.0F, elapsedTicks);
        // Spin speeds up during the charge window, then turns at a constant rate.
        float rampTicks = Math.min(elapsed, TORNADO_MAX_CHARGE_TICKS);
        // The speed is 18 + 82·t/60 degrees per tick, reaching 100 at t=60, which matches the
        // constant rate afterward. Example: 30 ticks give 1155, which is 75 mod 360. 60 ticks give
        // 3540, which is 300. 70 ticks give 4540, which is 220. Negative input counts as 0.
        float rampDegrees = (18.0F * rampTicks) + (41.0F * rampTicks * rampTicks / TORNADO_MAX_CHARGE_TICKS);
        return (rampDegrees + Math.max(0.0F, elapsed - TORNADO_MAX_CHARGE_TICKS) * 100.0F) % 360.0F;
    }

    public static Vec3 tornadoHoldPosition(Player carrier, Entity target, int handSlot, int heldCount,
                                           float partialTick, float spinDegrees) {
        double x = Mth.m_14139_(partialTick, carrier.f_19854_, carrier.m_20185_());
        double y = Mth.m_14139_(partialTick, carrier.f_19855_, carrier.m_20186_());
        double z = Mth.m_14139_(partialTick, carrier.f_19856_, carrier.m_20189_());
        // The spin is subtracted from the carrier's yaw, so the target circles around the carrier.
        float yaw = Mth.m_14189_(partialTick, carrier.f_19859_, carrier.m_146908_()) - spinDegrees;
        float yawRadians = yaw * ((float) Math.PI / 180.0F);
        Vec3 look = new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians));
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        double side = heldCount > 1 && handSlot == 1 ? -1.0D : 1.0D;
        double targetRadius = Math.max(0.3D, target.m_20205_() * 0.5D);
        // The target center is at shoulder height and 0.92 + radius + 0.08 out sideways. For width
        // 0.6 the radius is 0.3, so the offset is 1.3. The radius is never below 0.3.
        Vec3 targetCenter = new Vec3(x, y + carrier.m_20192_() - SHOULDER_BELOW_EYES, z)
                .m_82549_(right.m_82490_(side * (0.92D + targetRadius + HAND_CLEARANCE)));
        return targetCenter.m_82520_(0.0D, -target.m_20206_() * 0.5D, 0.0D);
    }

    /**
     * Convenience form: it interpolates pitch and yaw and uses no bank, hand slot 0 and a held
     * count of 1.
     */
    public static Vec3 holdPosition(Player carrier, Entity target, boolean twoArms, boolean flight, float partialTick) {
        float pitch = Mth.m_14189_(partialTick, carrier.f_19860_, carrier.m_146909_());
        float yaw = Mth.m_14189_(partialTick, carrier.f_19859_, carrier.m_146908_());
        return holdPosition(carrier, target, twoArms, flight, partialTick, pitch, yaw, 0.0F, 0, 1);
    }

    public static Vec3 holdPosition(Player carrier, Entity target, boolean twoArms, boolean flight, float partialTick,
                                    float pitch, float yaw, float bankDegrees) {
        return holdPosition(carrier, target, twoArms, flight, partialTick, pitch, yaw, bankDegrees, 0, 1);
    }

    public static Vec3 holdPosition(Player carrier, Entity target, boolean twoArms, boolean flight, float partialTick,
                                    float pitch, float yaw, float bankDegrees, int handSlot, int heldCount) {
        double x = Mth.m_14139_(partialTick, carrier.f_19854_, carrier.m_20185_());
        double y = Mth.m_14139_(partialTick, carrier.f_19855_, carrier.m_20186_());
        double z = Mth.m_14139_(partialTick, carrier.f_19856_, carrier.m_20189_());

        Vec3 look = Vec3.m_82498_(pitch, yaw).m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Straight up or down, look has no horizontal part, so the sideways axis comes from yaw
        // alone.
        if (horizontal.m_82556_() < 1.0E-6D) {
            float yawRadians = yaw * ((float) Math.PI / 180.0F);
            horizontal = new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians));
        } else {
            horizontal = horizontal.m_82541_();
        }

        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_);
        // right is horizontal and perpendicular to look. The cos/sin mix with look×right therefore
        // rotates it about look by the bank angle. This is done only in flight.
        if (flight && Math.abs(bankDegrees) > 0.001F) {
            double radians = bankDegrees * ((float) Math.PI / 180.0F);
            right = right.m_82490_(Math.cos(radians)).m_82549_(look.m_82537_(right).m_82490_(Math.sin(radians))).m_82541_();
        }
        double targetRadius = Math.max(0.3D, target.m_20205_() * 0.5D);
        Vec3 hand;
        // In flight the hand is 0.75 above the feet and 1.32 along look. On foot it is 0.32 below
        // eye height and 0.82 along look.
        if (flight) {
            hand = new Vec3(x, y + 0.75D, z).m_82549_(look.m_82490_(FLIGHT_HAND_REACH));
        } else {
            hand = new Vec3(x, y + carrier.m_20192_() - SHOULDER_BELOW_EYES, z)
                    .m_82549_(look.m_82490_(ARM_REACH));
        }

        // Two-armed holds stay centered. One-armed holds shift 0.28 sideways, or 0.38 when more
        // than one target is held, with slot 1 on the opposite side.
        if (!twoArms) {
            double side = heldCount > 1 && handSlot == 1 ? -1.0D : 1.0D;
            double sideOffset = heldCount > 1 ? DUAL_ARM_SIDE_OFFSET : ONE_ARM_SIDE_OFFSET;
            hand = hand.m_82549_(right.m_82490_(sideOffset * side));
        }

        // The target's near edge stays 0.08 clear of the hand along look.
        Vec3 targetCenter = hand.m_82549_(look.m_82490_(targetRadius + HAND_CLEARANCE));
        return targetCenter.m_82520_(0.0D, -target.m_20206_() * 0.5D, 0.0D);
    }

    /**
     * Places the target 1.75 to the side of the carrier's own position, or -1.75 for slot 1 when
     * more than one is held. Pitch affects the side only through the vertical fallback.
     */
    public static Vec3 tandemHoldPosition(Player carrier, Entity target, float partialTick, float pitch, float yaw,
                                          float bankDegrees, int handSlot, int heldCount) {
        double x = Mth.m_14139_(partialTick, carrier.f_19854_, carrier.m_20185_());
        double y = Mth.m_14139_(partialTick, carrier.f_19855_, carrier.m_20186_());
        double z = Mth.m_14139_(partialTick, carrier.f_19856_, carrier.m_20189_());

        Vec3 look = Vec3.m_82498_(pitch, yaw).m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            float yawRadians = yaw * ((float) Math.PI / 180.0F);
            horizontal = new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians));
        } else {
            horizontal = horizontal.m_82541_();
        }

        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_);
        double side = heldCount > 1 && handSlot == 1 ? -1.0D : 1.0D;
        return new Vec3(x, y, z).m_82549_(right.m_82490_(TANDEM_PLAYER_SPACING * side));
    }
}
