package com.welneren.superman;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Holds movement state for each player in static concurrent maps keyed by the player's UUID. A
 * missing entry means the default, since reads use getOrDefault or containsKey. clearPlayer
 * removes one player's entries and clearAll empties the maps.
 */
public final class SupermanMovementManager {
    private static final Set<UUID> FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> FLIGHT_EXIT_FALL_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> FLIGHT_FALL_SWIM_START_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_LANDING_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_CRATER_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, List<UUID>> CARRIED_ENTITIES = new ConcurrentHashMap<>();
    private static final Map<UUID, CarryState> CARRIED_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRY_ESCAPE_PRESSES = new ConcurrentHashMap<>();
    private static final Set<UUID> TANDEM_FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> TORNADO_CHARGE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> TORNADO_ACTIVE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> THROW_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PUNCH_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> REVERSE_DRILL_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_TIER_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> MOMENTUM = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> LAST_VELOCITY = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> LAST_FLY_SPEED = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_SPRINT_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_BOOST_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_IMPACT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_RUN_STEP_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_SUPER_JUMP_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_GROUNDED_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_ASCEND_INPUT = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> FALL_SLAM_CHARGE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FALL_SLAM_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_GROUND_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SLIDE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_SLIDE_HIT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_RESUME_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_WATER_RUN_SOUND_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> GROUND_DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRIED_TUNNEL_BLOCK_COUNTS = new ConcurrentHashMap<>();

    public static void clearPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();

        dropAllCarriedEntities(player);

        FLIGHT_PLAYERS.remove(id);
        FLIGHT_EXIT_FALL_PLAYERS.remove(id);
        FLIGHT_FALL_SWIM_START_TICKS.remove(id);
        FLIGHT_ENABLE_TICKS.remove(id);
        LAST_LANDING_TICKS.remove(id);
        LAST_CRATER_TICKS.remove(id);
        FLIGHT_CONTROLS.remove(id);
        FLIGHT_TIERS.remove(id);
        FLIGHT_TIER_LOCK_UNTIL.remove(id);

        FLIGHT_VISUAL_GRACE_UNTIL.remove(id);
        TORNADO_CHARGE_TICKS.remove(id);
        TORNADO_ACTIVE.remove(id);
        THROW_ANIMATION_UNTIL.remove(id);
        PUNCH_ANIMATION_UNTIL.remove(id);
        CARRY_ESCAPE_PRESSES.remove(id);
        TANDEM_FLIGHT_PLAYERS.remove(id);
        REVERSE_DRILL_TICKS.remove(id);
        getCarriedEntities(player).forEach(entity -> CARRIED_TUNNEL_BLOCK_COUNTS.remove(entity.m_20148_()));
        MOMENTUM.remove(id);
        LAST_VELOCITY.remove(id);
        LAST_FLY_SPEED.remove(id);
        LAST_SPRINT_STATE.remove(id);
        BOOST_HOLD_TICKS.remove(id);
        LAST_BOOST_STATE.remove(id);
        clearForcedLaunches(player);
        LAST_IMPACT_TICKS.remove(id);
        LAST_RUN_STEP_TICKS.remove(id);
        LAST_SUPER_JUMP_TICKS.remove(id);
        LAST_GROUNDED_TICKS.remove(id);
        LAST_ASCEND_INPUT.remove(id);
        FALL_SLAM_CHARGE.remove(id);
        FALL_SLAM_HOLD_TICKS.remove(id);
        LAST_GROUND_STATE.remove(id);
        SLIDE_TICKS.remove(id);
        LAST_SLIDE_HIT_TICKS.remove(id);
        WATER_RUN_TICKS.remove(id);
        WATER_RUN_BOOST_RESUME_UNTIL.remove(id);
        WATER_RUN_BOOST_HOLD_TICKS.remove(id);
        LAST_WATER_RUN_SOUND_TICKS.remove(id);
        DESTRUCTION_HOLD_TICKS.remove(id);
        GROUND_DESTRUCTION_HOLD_TICKS.remove(id);
        applyFlightState(player, false);
    }

    public static void clearAll() {
        FLIGHT_PLAYERS.clear();
        FLIGHT_EXIT_FALL_PLAYERS.clear();
        FLIGHT_FALL_SWIM_START_TICKS.clear();
        FLIGHT_ENABLE_TICKS.clear();
        LAST_LANDING_TICKS.clear();
        LAST_CRATER_TICKS.clear();
        FLIGHT_CONTROLS.clear();
        FLIGHT_TIERS.clear();
        FLIGHT_TIER_LOCK_UNTIL.clear();

        FLIGHT_VISUAL_GRACE_UNTIL.clear();
        CARRIED_ENTITIES.clear();
        CARRIED_STATES.clear();
        CARRY_ESCAPE_PRESSES.clear();
        TANDEM_FLIGHT_PLAYERS.clear();
        TORNADO_CHARGE_TICKS.clear();
        TORNADO_ACTIVE.clear();
        LAST_TORNADO_DAMAGE_TICKS.clear();
        THROW_ANIMATION_UNTIL.clear();
        PUNCH_ANIMATION_UNTIL.clear();
        REVERSE_DRILL_TICKS.clear();
        MOMENTUM.clear();
        LAST_VELOCITY.clear();
        LAST_FLY_SPEED.clear();
        LAST_SPRINT_STATE.clear();
        BOOST_HOLD_TICKS.clear();
        LAST_BOOST_STATE.clear();
        FORCED_LAUNCHES.clear();
        LAST_IMPACT_TICKS.clear();
        LAST_RUN_STEP_TICKS.clear();
        LAST_SUPER_JUMP_TICKS.clear();
        LAST_GROUNDED_TICKS.clear();
        LAST_ASCEND_INPUT.clear();
        FALL_SLAM_CHARGE.clear();
        FALL_SLAM_HOLD_TICKS.clear();
        LAST_GROUND_STATE.clear();
        SLIDE_TICKS.clear();
        LAST_SLIDE_HIT_TICKS.clear();
        WATER_RUN_TICKS.clear();
        WATER_RUN_BOOST_RESUME_UNTIL.clear();
        WATER_RUN_BOOST_HOLD_TICKS.clear();
        LAST_WATER_RUN_SOUND_TICKS.clear();
        SUPER_RUN_ENABLED.clear();
        DESTRUCTION_HOLD_TICKS.clear();
        GROUND_DESTRUCTION_HOLD_TICKS.clear();
        THROWN_IMPACTS.clear();
        LAST_THROWN_IMPACT_TICKS.clear();
        CARRIED_TUNNEL_BLOCK_COUNTS.clear();
    }

    private static boolean applySuperJumpBoost(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !isSuperRunEnabled(player)
                || isFlightEnabled(player) || player.m_20159_() || player.m_20072_() || !player.m_20142_()) {
            return false;
        }

        if (!isGroundedForSuperJump(player)) {
            return false;
        }

        // The default of -(1 << 29), which is -536,870,912, lets the first jump pass the cooldown
        // without overflow. At tick 0 the gap is 536,870,912, while Integer.MIN_VALUE would wrap
        // the subtraction to a negative number.
        int lastBoostTick = LAST_SUPER_JUMP_TICKS.getOrDefault(player.m_20148_(), -(1 << 29));
        // Cooldown of 6 ticks: a jump at tick 100 blocks further boosts until tick 106.
        if (player.f_19797_ - lastBoostTick < 6) {
            return false;
        }

        Vec3 horizontalLook = BeamGeometry.horizontalLook(player);
        Vec3 velocity = player.m_20184_();
        double runSpeed = 1.33
                * SupermanPowerManager.getKryptoniteControlFactor(player)
                * SupermanOneMillionManager.movementMultiplier(player);

        // Vertical speed is the upward part of the current velocity plus 3.0, so falling never
        // weakens the jump. Horizontal speed is 1.33 times both factors, along the flat look
        // direction.
        player.m_20334_(
                horizontalLook.f_82479_ * runSpeed,
                Math.max(velocity.f_82480_, 0.0) + 3.0,
                horizontalLook.f_82481_ * runSpeed
        );
        // A super jump ends any water run.
        WATER_RUN_TICKS.remove(player.m_20148_());
        player.m_6853_(false);
        player.f_19812_ = true;
        LAST_SUPER_JUMP_TICKS.put(player.m_20148_(), player.f_19797_);
        return true;
    }

    private static void tickGroundMovement(ServerPlayer player) {
        Vec3 current = player.m_20184_();
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // While falling out of flight, ground movement is left untouched until the player is on
        // the ground.
        if (!player.m_20096_() && FLIGHT_EXIT_FALL_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        boolean carrying = isCarrying(player);

        // A swim that started after leaving flight counts as super running even without sprinting.
        boolean flightFallSwimming = player.m_20072_()
                && FLIGHT_FALL_SWIM_START_TICKS.containsKey(player.m_20148_())
                && controls.forwardImpulse() > 0.05F;
        boolean superRunning = isSuperRunEnabled(player)
                && (controls.sprinting() || flightFallSwimming)
                && controls.forwardImpulse() > 0.05F
                && !SupermanLiftManager.isLifting(player);
        // Sliding needs the descend input while super running on the ground.
        boolean sliding = superRunning && controls.descending() && player.m_20096_();

        if (superRunning && player.m_20072_()) {
            double swimSpeed = 1.33
                    * SupermanPowerManager.getKryptoniteControlFactor(player)
                    * SupermanOneMillionManager.movementMultiplier(player);
            // Unlike the ground run, the swim follows the full look direction, so it also steers
            // up and down.
            Vec3 direction = BeamGeometry.look(player).m_82541_();
            Vec3 target = direction.m_82490_(swimSpeed);
            // Only a flight-exit swim combines its current velocity with the target, using factor
            // 0.28. An ordinary super-run swim takes the target at once.
            Vec3 next = flightFallSwimming ? current.m_165921_(target, 0.28) : target;
            player.m_20256_(next);
            player.m_6858_(true);
            player.m_20282_(true);
            player.f_19789_ = 0.0F;
            player.f_19812_ = true;
            return;
        }
        UUID id = player.m_20148_();
        boolean chargingGroundDestruction = superRunning
                && controls.sprintHeld()
                && player.m_20096_()
                && !player.m_20069_()
                && !sliding
                && !carrying;

        // Holding sprint for 20 ticks while running enables ground destruction.
        if (chargingGroundDestruction) {
            // The counter is capped at 20 so it stays bounded while sprint is held. It is removed
            // as soon as any condition fails, so a broken hold restarts from zero.
            GROUND_DESTRUCTION_HOLD_TICKS.merge(id, 1, (ticks, increment) -> Math.min(20, ticks + increment));
        } else {
            GROUND_DESTRUCTION_HOLD_TICKS.remove(id);
        }

        // True from the 20th consecutive charging tick onward.
        boolean groundDestructionActive = chargingGroundDestruction
                && GROUND_DESTRUCTION_HOLD_TICKS.getOrDefault(id, 0) >= 20;

        // Water-run ticks survive only while super running.
        if (!superRunning) {
            WATER_RUN_TICKS.remove(player.m_20148_());
        }

        if (player.m_20096_()) {
            if (superRunning) {
                double controlFactor = SupermanPowerManager.getKryptoniteControlFactor(player);
                double powerFactor = SupermanPowerManager.getPowerFactor(player);
                Vec3 next = sliding
                        ? computeGroundRunVelocity(player, current, 2.05 * controlFactor, 0.22 * controlFactor, 0.84)
                        : computeGroundRunVelocity(player, current,
                        1.33 * controlFactor * SupermanOneMillionManager.movementMultiplier(player),
                        0.62 * controlFactor,
                        1.0);
                // Only horizontal velocity is replaced; the current vertical velocity is kept.
                player.m_20334_(next.f_82479_, current.f_82480_, next.f_82481_);
                player.f_19812_ = true;

                if (sliding) {
                    tickSlide(player, next, powerFactor);
                } else {
                    // Clearing the slide counter whenever the player is not sliding makes the next
                    // slide start fresh.
                    SLIDE_TICKS.remove(player.m_20148_());
                    player.m_6858_(true);
                    playSuperRunSteps(player, next.m_165924_());
                    if (groundDestructionActive) {
                        applyRushCollision(player, powerFactor);
                    }
                    if (groundDestructionActive) {
                        applyRunTerrainInteraction(player, next, powerFactor);
                    }
                }
            } else {
                // Leaving super run on the ground resets step timing and the slide.
                LAST_RUN_STEP_TICKS.remove(player.m_20148_());
                SLIDE_TICKS.remove(player.m_20148_());
            }
            return;
        }

        // Airborne players keep steering with the normal run values. They get no steps, slide or
        // terrain interaction.
        SLIDE_TICKS.remove(player.m_20148_());
        if (superRunning) {
            double controlFactor = SupermanPowerManager.getKryptoniteControlFactor(player);
            SupermanPowerManager.getPowerFactor(player);
            Vec3 next = computeGroundRunVelocity(player, current,
                    1.33 * controlFactor * SupermanOneMillionManager.movementMultiplier(player),
                    0.62 * controlFactor,
                    1.0);
            player.m_20334_(next.f_82479_, current.f_82480_, next.f_82481_);
            player.f_19812_ = true;
            player.m_6858_(true);
        }
    }

    private static boolean tickTornadoState(ServerPlayer player) {
        // Because && short-circuits, the drain runs only when isTornadoSpinning passes. A failed
        // drain still ends the spin this tick, even though hasSolarCharge passed.
        boolean active = isTornadoSpinning(player) && SupermanPowerManager.tryDrainSolarCharge(player, 0.08);
        UUID id = player.m_20148_();

        if (active) {
            // The first active tick stores 1, so chargeTicks equals the number of spinning ticks.
            TORNADO_CHARGE_TICKS.compute(id, (ignored, ticks) -> (ticks == null ? 0 : ticks) + 1);
            TORNADO_ACTIVE.put(id, true);
            return true;
        }

        // Releasing the tornado launches whatever it carried, scaled by how long it spun.
        if (TORNADO_ACTIVE.remove(id) != null) {
            int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(id, 0);
            launchTornadoCarriedEntities(player, chargeTicks);
        }

        // Always cleared once inactive, so the next spin charges from zero.
        TORNADO_CHARGE_TICKS.remove(id);
        return false;
    }

    private static boolean isTornadoSpinning(ServerPlayer player) {
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // Spinning needs power level 4 and at least 0.08 solar charge. Drilling, reverse drilling
        // or lifting blocks it.
        return SupermanPowerManager.hasPowerLevel(player, 4)
                && SupermanPowerManager.hasSolarCharge(player, 0.08)
                && controls.tornado()
                && !controls.drilling()
                && !controls.reverseDrilling()
                && !SupermanLiftManager.isLifting(player)
                && !player.m_20159_();
    }
}
