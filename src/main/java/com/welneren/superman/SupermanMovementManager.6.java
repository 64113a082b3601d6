package com.welneren.superman;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Per-player movement state lives in static concurrent maps and sets keyed by UUID. Each
 * transition clears its own subset of these maps, so entries must be removed wherever a state
 * ends.
 */
public final class SupermanMovementManager {
    private enum FlightMode {
        HOVER,
        CRUISE,
        BOOST,
        CARRY,
        LIFT
    }

    private static final int WATER_RUN_ENTRY_BOOST_HOLD_TICKS = 10;
    private static final int WATER_RUN_BOOST_RESUME_GRACE_TICKS = 60;
    private static final Set<UUID> FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> FLIGHT_EXIT_FALL_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_LANDING_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_TIER_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> MOMENTUM = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> LAST_VELOCITY = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_SPRINT_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_BOOST_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_RESUME_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_WATER_RUN_SOUND_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();
    private static final DustParticleOptions AIR_STREAK = new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 0.45f);
    private static final DustParticleOptions BOOST_AIR_STREAK = new DustParticleOptions(new Vector3f(0.96f, 0.98f, 1.0f), 0.72f);

    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * Index 0 or below gives HOVER, 1 gives SPRINT, and every value of 2 or more gives BOOST.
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
        private static final FlightControls NONE = new FlightControls(false, false, false, false, false, false, false, 0, 0.0f, 0.0f);

        private boolean hasMovementInput() {
            // 0.05 is the dead zone for analog impulses.
            return Math.abs(forwardImpulse) > 0.05f || Math.abs(strafeImpulse) > 0.05f || ascending || descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(forwardImpulse) > 0.05f || Math.abs(strafeImpulse) > 0.05f;
        }

        private int verticalDirection() {
            // Pressing both vertical keys, or neither, gives no vertical direction.
            if (ascending == descending) {
                return 0;
            }
            return ascending ? 1 : -1;
        }
    }

    private static void spawnSprintFlightEffects(ServerPlayer player, boolean sprintFlight, boolean boostFlight) {
        if (!sprintFlight && !boostFlight) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 velocity = player.m_20184_();
        if (velocity.m_82556_() < 0.25) {
            return;
        }

        Vec3 forward = BeamGeometry.flightEffectForward(player, velocity);
        double streakVelocity = boostFlight ? 0.018 : 0.011;
        Vec3[] emitters = BeamGeometry.flightEffectEmitters(player, velocity);
        for (Vec3 pos : emitters) {
            spawnFlightStreakLine(
                    player,
                    pos,
                    forward,
                    streakVelocity,
                    boostFlight ? 0.48 : 0.26,
                    boostFlight ? 6 : 4,
                    boostFlight ? BOOST_AIR_STREAK : AIR_STREAK
            );
        }

        // The early return keeps the surface-skimming splash from also firing when the
        // player.m_20072_() branch applies.
        if (player.m_20072_()) {
            level.m_8767_(
                    ParticleTypes.f_123795_,
                    player.m_20185_(),
                    player.m_20186_() + 0.25,
                    player.m_20189_(),
                    5,
                    0.18,
                    0.12,
                    0.18,
                    0.02
            );
            level.m_8767_(
                    ParticleTypes.f_123772_,
                    player.m_20185_(),
                    player.m_20186_() + 0.12,
                    player.m_20189_(),
                    3,
                    0.2,
                    0.08,
                    0.2,
                    0.01
            );
            return;
        }

        if (isSkimmingWaterSurface(level, player)) {
            // Example: feet at 63.05 gives floor(62.97) + 1.02 = 63.02, just above the water block
            // below.
            double surfaceY = Math.floor(player.m_20186_() - 0.08) + 1.02;
            level.m_8767_(
                    ParticleTypes.f_123769_,
                    player.m_20185_(),
                    surfaceY,
                    player.m_20189_(),
                    4,
                    0.26,
                    0.02,
                    0.26,
                    0.02
            );
        }
    }

    /**
     * Returns true only when the player was held on the water surface this tick. Every failed
     * check removes WATER_RUN_TICKS, so isWaterRunning lapses within 6 ticks.
     */
    private static boolean tickWaterRun(ServerPlayer player, FlightControls controls, boolean allowAutoRun, double primeFactor) {
        UUID id = player.m_20148_();
        if (player.m_20159_() || SupermanLiftManager.isLifting(player) || !controls.sprinting() || controls.forwardImpulse() <= 0.05f) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        Double surfaceY = findWaterSurfaceY(player);
        if (surfaceY == null) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        Vec3 velocity = player.m_20184_();
        double feetY = player.m_20186_();
        double entryWindow = 1.95;
        double maxDepth = 1.35;
        // Feet are accepted from 1.95 below the surface to 1.35 above it; anything outside clears
        // the run.
        if (feetY < surfaceY - entryWindow || feetY > surfaceY + maxDepth) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        boolean previouslyRunning = isWaterRunning(player);
        double horizontalSpeed = velocity.m_165924_();
        // The floor keeps the alignment ratio finite when the player is standing still.
        double speed = Math.max(velocity.m_82553_(), 0.00001);
        double sprintAlignment = horizontalSpeed / speed;
        double maxVerticalSpeed = previouslyRunning ? 1.6 : 1.35;
        // Starting a water run needs stricter checks than keeping one going. To start, the player
        // needs horizontal speed of at least 0.58, momentum of at least 1.6 and an alignment of at
        // least 0.38. To keep running, only 0.22 speed and 0.18 alignment are required. The
        // vertical speed cap is 1.35 to start and 1.6 once running.
        if ((!previouslyRunning && (horizontalSpeed < 0.58 || getMomentum(player) < 1.6 || sprintAlignment < 0.38))
                || (previouslyRunning && (horizontalSpeed < 0.22 || sprintAlignment < 0.18))
                || Math.abs(velocity.f_82480_) > maxVerticalSpeed) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        // Auto-run ends flight before the surface velocity is applied.
        if (allowAutoRun) {
            transitionFlightToWaterRun(player);
        }

        Vec3 horizontal = computeWaterRunVelocity(player, velocity, primeFactor);
        double targetFeetY = surfaceY + 0.02;
        double verticalError = targetFeetY - feetY;
        // This is a proportional pull toward the target, clamped to -0.16..0.2. For example, an
        // error of 0.3 at gain 0.58 gives 0.174, while an error of 0.5 gives 0.29, clamped to 0.2.
        // Errors under 0.025 are zeroed to avoid jitter.
        double verticalCorrection = Mth.m_14008_(verticalError * (player.m_20072_() ? 0.42 : 0.58), -0.16, 0.2);
        if (Math.abs(verticalError) < 0.025) {
            verticalCorrection = 0.0;
        }

        player.m_20334_(horizontal.f_82479_, verticalCorrection, horizontal.f_82481_);
        // Position is also nudged by 34% of the error, clamped to -0.08..0.1, so large offsets
        // close faster than velocity alone would.
        if (Math.abs(verticalError) > 0.01) {
            player.m_6034_(player.m_20185_(), player.m_20186_() + Mth.m_14008_(verticalError * 0.34, -0.08, 0.1), player.m_20189_());
        }
        player.m_6858_(true);
        player.m_6853_(true);
        player.f_19789_ = 0.0f;
        player.f_19812_ = true;
        WATER_RUN_TICKS.put(id, player.f_19797_);
        // While a carried boost hold exists, every running tick pushes the resume window 60 ticks
        // past now.
        if (WATER_RUN_BOOST_HOLD_TICKS.containsKey(id)) {
            WATER_RUN_BOOST_RESUME_UNTIL.put(id, player.f_19797_ + WATER_RUN_BOOST_RESUME_GRACE_TICKS);
        }
        spawnWaterRunEffects(player, surfaceY, horizontal.m_165924_());
        return true;
    }

    private static Vec3 computeWaterRunVelocity(ServerPlayer player, Vec3 velocity, double primeFactor) {
        double oneMillionFactor = SupermanOneMillionManager.movementMultiplier(player);
        Vec3 horizontal = computeGroundRunVelocity(player, velocity, 0.95 * primeFactor * oneMillionFactor, 0.62 * primeFactor * oneMillionFactor, 1.0);
        // If the ground-run result is near zero, the look direction is used at 75% of the base
        // speed. With both factors at 1.0 that gives 0.95 × 0.75 = 0.7125.
        if (horizontal.m_165925_() < 0.00001) {
            Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(0.95 * primeFactor * oneMillionFactor * 0.75);
            horizontal = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        }
        // Y is always zero here; the caller sets the vertical component.
        return new Vec3(horizontal.f_82479_, 0.0, horizontal.f_82481_);
    }

    private static void transitionFlightToWaterRun(ServerPlayer player) {
        UUID id = player.m_20148_();
        int holdTicks = BOOST_HOLD_TICKS.getOrDefault(id, 0);
        // Boost carries into the water run if it was held for at least 10 ticks or was active last
        // tick. The stored hold is never below 10.
        if (holdTicks >= WATER_RUN_ENTRY_BOOST_HOLD_TICKS || LAST_BOOST_STATE.getOrDefault(id, false)) {
            WATER_RUN_BOOST_HOLD_TICKS.put(id, Math.max(WATER_RUN_ENTRY_BOOST_HOLD_TICKS, holdTicks));
            WATER_RUN_BOOST_RESUME_UNTIL.put(id, player.f_19797_ + WATER_RUN_BOOST_RESUME_GRACE_TICKS);
        }

        // Only flight-enable state is cleared here. FLIGHT_CONTROLS, BOOST_HOLD_TICKS and
        // LAST_BOOST_STATE are kept, unlike in disableFlight.
        FLIGHT_PLAYERS.remove(id);
        FLIGHT_ENABLE_TICKS.remove(id);
        FLIGHT_TIERS.remove(id);
        FLIGHT_TIER_LOCK_UNTIL.remove(id);
        LAST_SPRINT_STATE.remove(id);
        applyFlightState(player, false);
    }

    private static void spawnWaterRunEffects(ServerPlayer player, double surfaceY, double horizontalSpeed) {
        ServerLevel level = player.m_284548_();
        Vec3 side = BeamGeometry.horizontalRight(player);
        Vec3 forward = BeamGeometry.horizontalLook(player);
        Vec3 center = new Vec3(player.m_20185_(), surfaceY + 0.04, player.m_20189_());
        // Two emitters sit 0.26 to each side of the player and 0.12 behind.
        Vec3 left = center.m_82546_(side.m_82490_(0.26)).m_82546_(forward.m_82490_(0.12));
        Vec3 right = center.m_82549_(side.m_82490_(0.26)).m_82546_(forward.m_82490_(0.12));

        // Splash speed grows by 0.015 per unit of speed and caps at 0.075 total from a speed of
        // about 3.33.
        double splashSpeed = 0.025 + Math.min(0.05, horizontalSpeed * 0.015);
        level.m_8767_(ParticleTypes.f_123769_, left.f_82479_, left.f_82480_, left.f_82481_, 2, 0.08, 0.02, 0.08, splashSpeed);
        level.m_8767_(ParticleTypes.f_123769_, right.f_82479_, right.f_82480_, right.f_82481_, 2, 0.08, 0.02, 0.08, splashSpeed);
        // Bubble and extra particles are spawned only every third tick.
        if (player.f_19797_ % 3 == 0) {
            level.m_8767_(
                    ParticleTypes.f_123795_,
                    center.f_82479_,
                    surfaceY - 0.02,
                    center.f_82481_,
                    2,
                    0.18,
                    0.01,
                    0.18,
                    0.01
            );
            level.m_8767_(
                    ParticleTypes.f_123772_,
                    center.f_82479_,
                    surfaceY + 0.03,
                    center.f_82481_,
                    2,
                    0.18,
                    0.01,
                    0.18,
                    0.01
            );
        }

        // The MIN_VALUE / 4 default makes the first call play the sound without the subtraction
        // overflowing.
        int lastWaterRunSoundTick = LAST_WATER_RUN_SOUND_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
        // The interval shrinks from 8 toward 3 ticks as speed rises. About 1.0 speed gives 7 ticks
        // and 2.5 gives 4.
        int waterRunSoundInterval = Mth.m_14045_(8 - Mth.m_14143_((float) (horizontalSpeed * 1.6)), 3, 8);
        if (player.f_19797_ - lastWaterRunSoundTick >= waterRunSoundInterval) {
            level.m_6263_(null, player.m_20185_(), surfaceY, player.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 0.2f + (float) Math.min(0.25, horizontalSpeed * 0.06), 1.12f);
            level.m_6263_(null, player.m_20185_(), surfaceY, player.m_20189_(), SoundEvents.f_11707_, SoundSource.PLAYERS, 0.12f + (float) Math.min(0.12, horizontalSpeed * 0.03), 1.2f);
            LAST_WATER_RUN_SOUND_TICKS.put(player.m_20148_(), player.f_19797_);
        }
    }

    // Samples columns around the player and returns the water surface height closest to the feet, or null.
    private static Double findWaterSurfaceY(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Nine columns are sampled: the centre, four points at 0.55 on the axes, and four
        // diagonals at 0.36.
        double[] xOffsets = {0.0, 0.55, -0.55, 0.0, 0.0, 0.36, -0.36, 0.36, -0.36};
        double[] zOffsets = {0.0, 0.0, 0.0, 0.55, -0.55, 0.36, 0.36, -0.36, -0.36};
        // Each column is scanned top-down from 0.7 above the feet to 2.15 below. The first water
        // hit ends that column, so it contributes its highest sampled water block. On a tie, the
        // earlier column is kept.
        double[] yOffsets = {0.7, 0.35, 0.0, -0.35, -0.8, -1.2, -1.7, -2.15};
        Double bestSurface = null;
        for (int i = 0; i < xOffsets.length; i++) {
            double sampleX = player.m_20185_() + xOffsets[i];
            double sampleZ = player.m_20189_() + zOffsets[i];
            for (double yOffset : yOffsets) {
                BlockPos sample = BlockPos.m_274561_(sampleX, player.m_20186_() + yOffset, sampleZ);
                FluidState fluid = level.m_6425_(sample);
                if (!fluid.m_205070_(FluidTags.f_13131_)) {
                    continue;
                }
                double surface = sample.m_123342_() + fluid.m_76182_();
                if (bestSurface == null || Math.abs(surface - player.m_20186_()) < Math.abs(bestSurface - player.m_20186_())) {
                    bestSurface = surface;
                }
                break;
            }
        }
        return bestSurface;
    }

    public static boolean isWaterRunning(Player player) {
        if (player == null) {
            return false;
        }
        // A player who has never run reads false without overflow. The result stays true for 6
        // ticks after the last running tick.
        int lastTick = WATER_RUN_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
        return player.f_19797_ - lastTick <= 6;
    }

    private static boolean isSkimmingWaterSurface(ServerLevel level, ServerPlayer player) {
        BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.1, player.m_20189_());
        BlockPos below = feet.m_7495_();
        // Skimming means the block just under the feet is not water but one of the two blocks
        // beneath it is.
        return !level.m_6425_(feet).m_205070_(FluidTags.f_13131_)
                && (level.m_6425_(below).m_205070_(FluidTags.f_13131_) || level.m_6425_(below.m_7495_()).m_205070_(FluidTags.f_13131_));
    }

    private static void applyKryptoniteFlightInstability(ServerPlayer player, FlightControls controls, boolean fullFlight) {
        if (!fullFlight) {
            return;
        }
        double exposure = SupermanPowerManager.getGreenKryptoniteExposure(player);
        // Exposure below 0.14 has no effect. The wobble amplitude grows linearly above that; for
        // example, exposure 1.0 gives 0.86 × 0.085 ≈ 0.073.
        if (exposure < 0.14) {
            return;
        }

        Vec3 motion = player.m_20184_();
        Vec3 right = BeamGeometry.horizontalRight(player);
        double lateralWobble = (exposure - 0.14) * 0.085;
        // An offset from player.m_19879_() shifts the phase per player, and the frequency rises
        // with exposure.
        double phase = Math.sin((player.f_19797_ + player.m_19879_() * 7L) * (0.35 + exposure * 0.22));
        double lateral = lateralWobble * phase;
        // The vertical bob applies only without vertical input, at 38% of the lateral amplitude.
        double vertical = controls.verticalDirection() == 0
                ? Math.cos((player.f_19797_ + player.m_19879_() * 3L) * 0.22) * lateralWobble * 0.38
                : 0.0;
        player.m_20334_(
                motion.f_82479_ + right.f_82479_ * lateral,
                motion.f_82480_ + vertical,
                motion.f_82481_ + right.f_82481_ * lateral
        );
        player.f_19812_ = true;
    }

    private static void disableFlight(ServerPlayer player, boolean landed) {
        // The exit-fall mark is set or cleared on every disable, so a landing never leaves a stale
        // entry.
        if (!landed && !player.m_20096_()) {
            FLIGHT_EXIT_FALL_PLAYERS.add(player.m_20148_());
        } else {
            FLIGHT_EXIT_FALL_PLAYERS.remove(player.m_20148_());
        }
        FLIGHT_PLAYERS.remove(player.m_20148_());
        FLIGHT_ENABLE_TICKS.remove(player.m_20148_());
        FLIGHT_CONTROLS.remove(player.m_20148_());
        FLIGHT_TIERS.remove(player.m_20148_());
        FLIGHT_VISUAL_GRACE_UNTIL.remove(player.m_20148_());
        BOOST_HOLD_TICKS.remove(player.m_20148_());
        LAST_BOOST_STATE.remove(player.m_20148_());
        applyFlightState(player, false);
        // The landing tick is stored only for a real landing.
        if (landed) {
            LAST_LANDING_TICKS.put(player.m_20148_(), player.f_19797_);
            SupermanSoundManager.playPlayerSound(player, "flight_land", 4, SoundEvents.f_12316_, SoundSource.PLAYERS, 0.45f, 0.95f);
        }
    }

    private static FlightTier resolveVelocityFlightTier(Player player, FlightTier currentTier, boolean forward) {
        // BOOST is sticky here; velocity never lowers it.
        if (currentTier == FlightTier.BOOST) {
            return FlightTier.BOOST;
        }
        if (!forward) {
            return FlightTier.HOVER;
        }
        return shouldUseVelocitySprintFlight(player) ? FlightTier.SPRINT : FlightTier.HOVER;
    }

    private static boolean shouldUseVelocitySprintFlight(Player player) {
        double speed = player.m_20184_().m_165924_();
        // 0.28 horizontal speed per tick is the sprint-flight threshold.
        return speed >= 0.28;
    }

    private static FlightMode determineFlightMode(FlightTier tier, FlightControls controls, boolean carrying, boolean visualGrace) {
        // Carrying overrides every other mode. Sprint with forward input is checked before cruise.
        // Visual grace keeps CRUISE without forward input.
        if (carrying) {
            return FlightMode.CARRY;
        }
        if (tier == FlightTier.SPRINT && controls.sprinting() && controls.forwardImpulse() > 0.05f) {
            return FlightMode.BOOST;
        }
        if (tier == FlightTier.SPRINT && (controls.forwardImpulse() > 0.05f || visualGrace)) {
            return FlightMode.CRUISE;
        }
        return FlightMode.HOVER;
    }

    private static void updateMomentum(ServerPlayer player) {
        UUID id = player.m_20148_();
        Vec3 velocity = player.m_20184_();
        Vec3 lastVelocity = LAST_VELOCITY.getOrDefault(id, Vec3.f_82478_);
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        double verticalSpeed = Math.abs(velocity.f_82480_);
        double acceleration = velocity.m_82546_(lastVelocity).m_82553_();
        // Example: horizontal 1.0, vertical 0.2 and acceleration 0.1 give 2.5 + 0.11 + 0.5 = 3.11
        // before the bonuses.
        double targetMomentum = horizontalSpeed * 2.5 + verticalSpeed * 0.55 + acceleration * 5.0;

        if (isFlightEnabled(player)) {
            targetMomentum += player.m_20142_() ? 2.1 : 0.75;
        } else if (player.m_20142_() && player.f_20902_ > 0.0f) {
            targetMomentum += 1.1;
        }
        if (!player.m_20096_()) {
            targetMomentum += 0.2;
        }

        targetMomentum = Mth.m_14008_(targetMomentum, 0.0, 18.0);
        double currentMomentum = MOMENTUM.getOrDefault(id, 0.0);
        // Momentum rises at 24% of the gap per tick and falls at 10%. Going from 0 toward a target
        // of 10 gives 2.4 after one tick. A further ×0.8 decay applies when grounded outside
        // flight without player.m_20142_().
        double blend = targetMomentum > currentMomentum ? 0.24 : 0.10;
        double nextMomentum = currentMomentum + (targetMomentum - currentMomentum) * blend;
        if (!isFlightEnabled(player) && !player.m_20142_() && player.m_20096_()) {
            nextMomentum *= 0.80;
        }

        // Both the target and the stored value stay within 0..18.
        MOMENTUM.put(id, Mth.m_14008_(nextMomentum, 0.0, 18.0));
        LAST_VELOCITY.put(id, velocity);
    }

    private static void applyRushCollision(ServerPlayer player, double speedFactor) {
        double speed = getMovementSpeed(player);
        double impact = getImpactStrength(player);
        // Both speed and impact must pass their thresholds before anything is hit.
        if (speed < 0.85 || impact < 1.1) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 push = BeamGeometry.horizontalLook(player);
        // The box uses 2.35, 1.0, 2.35 around the player plus a reach along push of 2.4 + 1.35 ×
        // speed. For example, speed 1.0 gives 3.75.
        AABB hitBox = player.m_20191_()
                .m_82377_(2.35, 1.0, 2.35)
                .m_82369_(push.m_82490_(2.4 + speed * 1.35));
        int hits = 0;
        // The player itself is excluded, along with entities failing m_6084_().
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != player)) {
            // At the minimum thresholds (impact 1.1, speed 0.85) the strength is about 4.04.
            double strength = 2.8 + impact * 0.7 + speed * 0.55;
            target.m_5997_(push.f_82479_ * strength, 0.55 + impact * 0.1, push.f_82481_ * strength);
            target.f_19864_ = true;
            hits++;
        }

        // Sounds play once per call. Particle counts scale with hits: 12 + 7 per hit and 6 + 4 per
        // hit.
        if (hits > 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.48f + (float) impact * 0.06f, 1.1f);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.55f, 0.72f);
            level.m_8767_(
                    ParticleTypes.f_123796_,
                    player.m_20185_(),
                    player.m_20227_(0.55),
                    player.m_20189_(),
                    12 + hits * 7,
                    0.42,
                    0.12,
                    0.42,
                    0.06
            );
            level.m_8767_(
                    ParticleTypes.f_123759_,
                    player.m_20185_(),
                    player.m_20227_(0.55),
                    player.m_20189_(),
                    6 + hits * 4,
                    0.34,
                    0.08,
                    0.34,
                    0.03
            );
            sendImpactFeedback(player, impact, speed, false);
        }
    }
}
