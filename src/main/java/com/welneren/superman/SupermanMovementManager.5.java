package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanMovementManager {
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> LAST_SLIDE_HIT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SLIDE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> FALL_SLAM_CHARGE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FALL_SLAM_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_GROUND_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_SPRINT_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_BOOST_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_TIER_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();

    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * Indexes at or below 0 map to HOVER and anything above 1 maps to BOOST, so no index
         * throws.
         */
        public static FlightTier fromIndex(int index) {
            if (index <= 0) {
                return HOVER;
            }
            return index == 1 ? SPRINT : BOOST;
        }
    }

    private record FlightControls(
            boolean ascending,
            boolean descending,
            boolean sprinting,
            boolean sprintHeld,
            boolean drilling,
            boolean reverseDrilling,
            boolean tornado,
            int dashDirection,
            float forwardImpulse,
            float strafeImpulse
    ) {
        /**
         * Used when a player has no recorded controls. It gives no direction, so flight takes the
         * coasting branch.
         */
        private static final FlightControls NONE = new FlightControls(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                0,
                0.0F,
                0.0F
        );

        private boolean hasMovementInput() {
            return Math.abs(this.forwardImpulse) > 0.05F
                    || Math.abs(this.strafeImpulse) > 0.05F
                    || this.ascending
                    || this.descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(this.forwardImpulse) > 0.05F || Math.abs(this.strafeImpulse) > 0.05F;
        }

        private int verticalDirection() {
            // Holding ascend and descend together cancels out to 0.
            if (this.ascending == this.descending) {
                return 0;
            }

            return this.ascending ? 1 : -1;
        }
    }

    private static void tickSlide(ServerPlayer player, Vec3 horizontalVelocity, double powerFactor) {
        UUID id = player.m_20148_();
        // The counter rises every call, and particles appear on every third call: 3, 6, 9 and so
        // on.
        int slideTicks = SLIDE_TICKS.getOrDefault(id, 0) + 1;
        SLIDE_TICKS.put(id, slideTicks);
        player.m_6858_(true);

        if (slideTicks % 3 == 0) {
            player.m_284548_().m_8767_(
                    ParticleTypes.f_123796_,
                    player.m_20185_(),
                    player.m_20186_() + 0.08D,
                    player.m_20189_(),
                    2,
                    0.16D,
                    0.02D,
                    0.16D,
                    0.01D
            );
        }

        if (horizontalVelocity.m_165925_() < 0.18D) {
            return;
        }

        Vec3 forward = BeamGeometry.horizontalLook(player);
        AABB hitBox = player.m_20191_()
                .m_82377_(0.35D, 0.20D, 0.35D)
                .m_82369_(forward.m_82490_(1.35D));

        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != player)) {
            // Targets never hit before default to a tick far in the past
            int lastHitTick = LAST_SLIDE_HIT_TICKS.getOrDefault(target.m_20148_(), Integer.MIN_VALUE / 4);
            // Requires at least 5 ticks between hits on the same target. The default of
            // Integer.MIN_VALUE / 4 makes the gap huge for a target never hit, without the int
            // overflow that Integer.MIN_VALUE itself would cause.
            if (player.f_19797_ - lastHitTick < 5) {
                continue;
            }

            // Each hit costs 0.45 charge. If the drain fails, the whole loop ends, so the
            // remaining targets in the box are skipped this tick. The cooldown is stored only
            // after a successful drain.
            if (!SupermanPowerManager.tryDrainSolarCharge(player, 0.45D)) {
                return;
            }

            LAST_SLIDE_HIT_TICKS.put(target.m_20148_(), player.f_19797_);
            // powerFactor is floored at 0.85: 0.5 gives 13.6 damage, 1.0 gives 16 and 2.0 gives
            // 32.
            float damage = (float) (16.0D * Math.max(0.85D, powerFactor));
            // Launch grows with speed: a speed of 2 gives 1.8 + 0.7 = 2.5.
            double launch = 1.8D + horizontalVelocity.m_165924_() * 0.35D;
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.m_5997_(forward.f_82479_ * 1.1D, launch, forward.f_82481_ * 1.1D);
            target.f_19864_ = true;
            player.m_284548_().m_5594_(
                    null,
                    target.m_20183_(),
                    SoundEvents.f_12057_,
                    SoundSource.PLAYERS,
                    0.8F,
                    0.85F
            );
            player.m_284548_().m_8767_(
                    ParticleTypes.f_123759_,
                    target.m_20185_(),
                    target.m_20227_(0.45D),
                    target.m_20189_(),
                    10,
                    0.32D,
                    0.15D,
                    0.32D,
                    0.03D
            );
        }
    }

    private static void tickFallSlam(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean onGround = player.m_20096_();
        // On the first call, the default is the current state, so no landing is detected then.
        boolean wasOnGround = LAST_GROUND_STATE.getOrDefault(id, onGround);
        boolean drilling = isDrilling(player) || isReverseDrilling(player);
        boolean tornado = isTornadoSpinning(player);
        boolean controlledMovement = isFlightEnabled(player)
                || drilling
                || tornado
                || SupermanLiftManager.isLifting(player)
                || player.m_20159_();

        if (drilling || tornado) {
            FALL_SLAM_CHARGE.remove(id);
            FALL_SLAM_HOLD_TICKS.remove(id);
        }

        if (!onGround && !controlledMovement) {
            // Charge grows only while m_6144_ holds and the fall is faster than 0.08 downward. A
            // fall of -1.0 adds 0.98, and the total is clamped to 14. Under controlled movement,
            // charge neither grows nor clears.
            if (player.m_6144_() && player.m_20184_().f_82480_ < -0.08D) {
                double currentCharge = FALL_SLAM_CHARGE.getOrDefault(id, 0D);
                double gain = (-player.m_20184_().f_82480_) * 0.95D + 0.03D;
                FALL_SLAM_CHARGE.put(id, Mth.m_14008_(currentCharge + gain, 0D, 14.0D));
                FALL_SLAM_HOLD_TICKS.put(id, FALL_SLAM_HOLD_TICKS.getOrDefault(id, 0) + 1);
            } else if (!player.m_6144_()) {
                FALL_SLAM_CHARGE.remove(id);
                FALL_SLAM_HOLD_TICKS.remove(id);
            }
        }

        // A slam needs at least 20 held ticks and at least 1.0 charge on the landing tick. Both
        // values are cleared on landing and on every grounded tick.
        if (onGround && !wasOnGround) {
            double slamCharge = FALL_SLAM_CHARGE.getOrDefault(id, 0D);
            int holdTicks = FALL_SLAM_HOLD_TICKS.getOrDefault(id, 0);
            if (holdTicks >= 20 && slamCharge >= 1.0D) {
                triggerFallSlam(player, slamCharge);
            }
            FALL_SLAM_CHARGE.remove(id);
            FALL_SLAM_HOLD_TICKS.remove(id);
        } else if (onGround) {
            FALL_SLAM_CHARGE.remove(id);
            FALL_SLAM_HOLD_TICKS.remove(id);
        }

        // Stored after the landing check so the next call compares against this tick.
        LAST_GROUND_STATE.put(id, onGround);
    }

    private static void tickFlight(ServerPlayer player) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            clearPlayer(player);
            return;
        }

        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        Integer enabledAt = FLIGHT_ENABLE_TICKS.get(player.m_20148_());
        // Grounded flight turns off only after more than 6 ticks since enabling, so taking off
        // from the ground isn't cancelled at once. Lifting exempts it, and with no recorded enable
        // tick this check never fires.
        if (isFlightGrounded(player)
                && enabledAt != null
                && player.f_19797_ - enabledAt > 6
                && !SupermanLiftManager.isLifting(player)) {
            disableFlight(player, true);
            return;
        }
        double powerFactor = SupermanPowerManager.getPowerFactor(player);
        double controlFactor = SupermanPowerManager.getKryptoniteControlFactor(player);

        // While lifting, the player holds at HOVER with no horizontal motion and moves vertically
        // at 0.32 × controlFactor. Sprint and boost tracking is reset so a later boost starts from
        // zero.
        if (SupermanLiftManager.isLifting(player)) {
            FLIGHT_TIERS.put(player.m_20148_(), FlightTier.HOVER);
            FLIGHT_VISUAL_GRACE_UNTIL.put(player.m_20148_(), Integer.MIN_VALUE / 4);
            LAST_SPRINT_STATE.put(player.m_20148_(), false);
            BOOST_HOLD_TICKS.remove(player.m_20148_());
            LAST_BOOST_STATE.remove(player.m_20148_());
            player.m_20242_(true);
            player.m_20334_(0.0D, controls.verticalDirection() * 0.32D * controlFactor, 0.0D);
            player.f_19812_ = true;
            return;
        }

        pruneInvalidCarriedEntities(player);
        boolean carrying = isCarrying(player);
        applyFlightState(player, true);
        player.m_20260_(false);
        player.m_20124_(Pose.STANDING);
        player.f_19789_ = 0.0F;
        player.m_20242_(true);

        UUID id = player.m_20148_();
        boolean suitChanging = SupermanSuitManager.isServerChanging(player);
        boolean sprinting = controls.sprinting() && !suitChanging;
        boolean wasSprinting = LAST_SPRINT_STATE.getOrDefault(id, false);
        // The water-run count survives only while sprinting forward.
        if (!sprinting || controls.forwardImpulse() <= 0.05F) {
            WATER_RUN_TICKS.remove(id);
        }

        boolean forward = controls.forwardImpulse() > 0.05F;
        FlightTier tier = FLIGHT_TIERS.getOrDefault(id, FlightTier.HOVER);
        if (suitChanging) {
            tier = FlightTier.HOVER;
            FLIGHT_VISUAL_GRACE_UNTIL.put(id, Integer.MIN_VALUE / 4);
            BOOST_HOLD_TICKS.remove(id);
            LAST_BOOST_STATE.put(id, false);
        }
        // Releasing forward always drops back to HOVER and ends any boost.
        if (!forward && tier != FlightTier.HOVER) {
            tier = FlightTier.HOVER;
            FLIGHT_VISUAL_GRACE_UNTIL.put(id, Integer.MIN_VALUE / 4);
            BOOST_HOLD_TICKS.remove(id);
            LAST_BOOST_STATE.remove(id);
        }

        // HOVER becomes SPRINT only on the tick sprint starts while moving forward. The tier lock
        // runs 6 ticks ahead and the visual grace 4 ticks ahead.
        if (sprinting && !wasSprinting && forward) {
            if (tier == FlightTier.HOVER) {
                tier = FlightTier.SPRINT;
                FLIGHT_TIER_LOCK_UNTIL.put(id, player.f_19797_ + 6);
                FLIGHT_VISUAL_GRACE_UNTIL.put(id, player.f_19797_ + 4);
            }
        }
        FLIGHT_TIERS.put(id, tier);
        LAST_SPRINT_STATE.put(id, sprinting);

        boolean boostInput = forward && tier == FlightTier.SPRINT && controls.sprintHeld();
        // Counts consecutive ticks of boost input. Boost flight needs at least 10 such ticks plus
        // power level 2.
        int boostTicks = boostInput ? BOOST_HOLD_TICKS.merge(id, 1, Integer::sum) : 0;
        if (!boostInput) {
            BOOST_HOLD_TICKS.remove(id);
            LAST_BOOST_STATE.put(id, false);
        }
        boolean boostFlight = SupermanPowerManager.hasPowerLevel(player, 2) && boostTicks >= 10;
        boolean wasBoosting = LAST_BOOST_STATE.getOrDefault(id, false);
        // The ring is spawned only on the first tick of a boost.
        if (boostFlight && !wasBoosting) {
            spawnBoostFlightRing(player.m_284548_(), player);
        }
        LAST_BOOST_STATE.put(id, boostFlight);
        boolean sprintFlight = forward && tier == FlightTier.SPRINT && !boostFlight;
        applyDirectionalFlightMotion(player, controls, sprintFlight, boostFlight, controlFactor);
        applyKryptoniteFlightInstability(player, controls, !carrying);
        spawnSprintFlightEffects(player, sprintFlight, boostFlight);

        boolean combatMastery = SupermanPowerManager.hasPowerLevel(player, 3);
        boolean destroyActive = combatMastery && DESTRUCTION_HOLD_TICKS.getOrDefault(id, 0) >= 10;
        boolean carriedBoostTunnel = carrying && boostFlight && destroyActive;
        // Tunnelling always requires boost flight and a destruction hold of at least 10 ticks at
        // power level 3, whether carrying or not.
        boolean tunnelActive = ((!carrying && boostFlight) || carriedBoostTunnel) && destroyActive;
        applyFlightCollision(player, tunnelActive, boostFlight, carriedBoostTunnel, powerFactor);
        tickCarriedEntities(player);
    }

    private static void applyDirectionalFlightMotion(
            ServerPlayer player,
            FlightControls controls,
            boolean sprintFlight,
            boolean boostFlight,
            double controlFactor
    ) {
        Vec3 current = player.m_20184_();
        Vec3 desiredDirection = computeFlightDirection(player, controls, sprintFlight || boostFlight);
        // With no input, motion shrinks by 0.82 per tick. Once its squared length is under 1e-4
        // (speed under 0.01), horizontal motion is zeroed and vertical decays by 0.9 instead.
        if (desiredDirection == null) {
            Vec3 next = current.m_82490_(0.82D);
            if (next.m_82556_() < 1.0E-4D) {
                next = new Vec3(0.0D, current.f_82480_ * 0.9D, 0.0D);
            }
            player.m_20256_(next);
            player.f_19812_ = true;
            return;
        }

        double primeFlightMultiplier = SupermanOneMillionManager.flightMovementMultiplier(player);
        // Top speeds per tier are hover 0.42, sprint 10.53 and boost 16.3215, scaled by the
        // one-million multiplier and then by controlFactor. Acceleration never drops below 55%:
        // with controlFactor 0.3, top speed is 30% but acceleration is 55%.
        double maxSpeed = (boostFlight ? 16.3215D : sprintFlight ? 10.53D : 0.42D) * primeFlightMultiplier;
        double accel = (boostFlight ? 0.44D : sprintFlight ? 0.27D : 0.106D) * primeFlightMultiplier;
        double driftRetention = boostFlight ? 0.972D : sprintFlight ? 0.962D : 0.952D;
        Vec3 next = propelFlightMotion(
                current,
                desiredDirection,
                maxSpeed * controlFactor,
                accel * Math.max(0.55D, controlFactor),
                driftRetention,
                false,
                controls.descending() && !controls.ascending()
        );
        player.m_20256_(next);
        player.f_19812_ = true;
    }

    private static Vec3 computeFlightDirection(ServerPlayer player, FlightControls controls, boolean directionalFlight) {
        Vec3 desired = Vec3.f_82478_;

        if (Math.abs(controls.forwardImpulse()) > 0.05F) {
            // Vertical look is halved before normalising, so pitching up climbs more gently. For
            // example, (0, 0.6, 0.8) becomes (0, 0.3, 0.8) before normalising.
            desired = desired.m_82549_(weightVerticalFlightLook(amplifiedFlightLook(player)).m_82490_(controls.forwardImpulse()));
        }

        // In sprint or boost flight, only forward input steers. Strafe and ascend/descend are
        // ignored.
        if (!directionalFlight && Math.abs(controls.strafeImpulse()) > 0.05F) {
            desired = desired.m_82549_(
                    BeamGeometry.horizontalRight(player).m_82490_(-controls.strafeImpulse() * 0.60D)
            );
        }

        int vertical = directionalFlight ? 0 : controls.verticalDirection();
        if (vertical != 0) {
            desired = desired.m_82520_(0.0D, vertical > 0 ? 0.92D : -0.92D, 0.0D);
        }

        // Returns null when there is no usable input. The caller treats null as "damp and coast".
        return desired.m_82556_() < 1.0E-6D ? null : desired.m_82541_();
    }

    private static Vec3 amplifiedFlightLook(Player player) {
        return BeamGeometry.look(player).m_82541_();
    }

    private static Vec3 weightVerticalFlightLook(Vec3 look) {
        Vec3 weighted = new Vec3(look.f_82479_, look.f_82480_ * 0.50D, look.f_82481_);
        return weighted.m_82556_() < 1.0E-6D ? look : weighted.m_82541_();
    }

    private static Vec3 propelFlightMotion(
            Vec3 current,
            Vec3 desiredDirection,
            double maxSpeed,
            double accel,
            double driftRetention,
            boolean braking,
            boolean explicitDescent
    ) {
        Vec3 thrustAxis = desiredDirection.m_82541_();
        double thrust = braking ? accel * 0.35D : accel;
        double alignedSpeed = current.m_82526_(thrustAxis);
        // Below maxSpeed, thrust is added but capped at maxSpeed. Above it, the excess decays
        // instead of being cut off: for max 10.53 and aligned 12, the result is 10.53 + 1.47 *
        // 0.82 = 11.735.
        double nextAlignedSpeed = alignedSpeed < maxSpeed
                ? Math.min(maxSpeed, alignedSpeed + thrust)
                : maxSpeed + (alignedSpeed - maxSpeed) * (braking ? 0.40D : 0.82D);
        Vec3 preservedLateral = preservedPerpendicularDrift(
                current,
                thrustAxis,
                braking ? Math.min(driftRetention, 0.88D) : driftRetention,
                maxSpeed,
                braking
        );
        Vec3 next = thrustAxis.m_82490_(nextAlignedSpeed).m_82549_(preservedLateral);
        // A 0.992 drag is applied every call. The result is then capped at 1.05 × maxSpeed, or
        // exactly maxSpeed when braking, so overshoot from drift stays bounded.
        next = next.m_82490_(braking ? 0.76D : 0.992D);
        double speed = next.m_82553_();
        double allowedSpeed = braking ? maxSpeed : maxSpeed * 1.05D;
        if (speed > allowedSpeed) {
            next = next.m_82541_().m_82490_(allowedSpeed);
        }
        return next.m_82556_() < 1.0E-6D ? Vec3.f_82478_ : next;
    }

    private static Vec3 preservedPerpendicularDrift(Vec3 current, Vec3 thrustAxis, double driftRetention, double maxSpeed, boolean braking) {
        // This is the part of current that lies off the thrust axis. It keeps driftRetention of
        // itself and is capped at 42% of maxSpeed, or 22% when braking.
        Vec3 perpendicular = current.m_82546_(thrustAxis.m_82490_(current.m_82526_(thrustAxis)));
        double perpendicularSpeed = perpendicular.m_82553_();
        if (perpendicularSpeed < 1.0E-6D) {
            return Vec3.f_82478_;
        }
        Vec3 preserved = perpendicular.m_82490_(driftRetention);
        double maxPerpendicularSpeed = maxSpeed * (braking ? 0.22D : 0.42D);
        double preservedSpeed = preserved.m_82553_();
        if (preservedSpeed > maxPerpendicularSpeed) {
            preserved = preserved.m_82490_(maxPerpendicularSpeed / preservedSpeed);
        }
        return preserved;
    }

    private static void spawnSuperJumpFlightRing(ServerLevel level, ServerPlayer player) {
        for (int i = 0; i < 18; i++) {
            double angle = Math.PI * 2.0D * i / 18.0D;
            double radius = 0.9D;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 0.08D;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            double vx = Math.cos(angle) * 0.08D;
            double vz = Math.sin(angle) * 0.08D;
            level.m_8767_(ParticleTypes.f_123796_, x, y, z, 1, vx, 0.025D, vz, 0.0D);
        }
    }

    private static void spawnBoostFlightRing(ServerLevel level, ServerPlayer player) {
        Vec3 motion = player.m_20184_();
        // Aims along motion unless the player is essentially still, then falls back to the look
        // direction.
        Vec3 forward = motion.m_82556_() > 1.0E-6D
                ? BeamGeometry.flightEffectForward(player, motion)
                : BeamGeometry.look(player);
        Vec3 right = BeamGeometry.flightEffectRight(player, forward);
        // The ring lies in the plane across forward, centred 0.24 behind the body centre.
        Vec3 up = right.m_82537_(forward).m_82541_();
        Vec3 center = BeamGeometry.flightEffectBodyCenter(player).m_82546_(forward.m_82490_(0.24D));
        for (int i = 0; i < 18; i++) {
            double angle = Math.PI * 2.0D * i / 18.0D;
            double radius = 0.34D;
            Vec3 radial = right.m_82490_(Math.cos(angle) * radius).m_82549_(up.m_82490_(Math.sin(angle) * radius));
            Vec3 point = center.m_82549_(radial);
            Vec3 velocity = radial.m_82541_().m_82490_(0.12D);
            level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 1, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 0.0D);
            level.m_8767_(ParticleTypes.f_123759_, point.f_82479_, point.f_82480_, point.f_82481_, 1, velocity.f_82479_ * 0.5D, velocity.f_82480_ * 0.5D, velocity.f_82481_ * 0.5D, 0.0D);
        }
    }

}
