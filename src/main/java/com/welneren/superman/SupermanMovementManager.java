package com.welneren.superman;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;

import org.joml.Vector3f;

/**
 * All movement state is static and keyed by player UUID, so it survives between ticks and is
 * shared by every caller. The concurrent collections allow reads and writes from more than one
 * thread without extra locking.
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
    private static final Map<UUID, Integer> LAST_TORNADO_DAMAGE_TICKS = new ConcurrentHashMap<>();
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
    private static final Map<UUID, List<ForcedLaunch>> FORCED_LAUNCHES = new ConcurrentHashMap<>();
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
    private static final Map<UUID, Boolean> SUPER_RUN_ENABLED = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> GROUND_DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, ThrownImpactState> THROWN_IMPACTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_THROWN_IMPACT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRIED_TUNNEL_BLOCK_COUNTS = new ConcurrentHashMap<>();

    private static final double GROUND_RUN_SPEED = 1.33;
    private static final double WATER_RUN_SPEED = 0.95;
    private static final double GROUND_RUN_STRAFE = 0.62;
    private static final double GROUND_RUN_BLEND = 0.72;
    private static final double AIR_RUN_SPEED = 1.15;
    private static final double AIR_RUN_STRAFE = 0.36;
    private static final double AIR_RUN_BLEND = 0.38;
    private static final double SLIDE_RUN_SPEED = 2.05;
    private static final double SLIDE_RUN_BLEND = 0.84;
    private static final double SLIDE_STRAFE = 0.22;
    private static final int SLIDE_MIN_TICKS = 4;
    private static final double SLIDE_HIT_REACH = 1.35;
    private static final float SLIDE_HIT_DAMAGE = 16.0f;
    private static final double SLIDE_HIT_SOLAR_COST = 0.45;
    private static final double SLIDE_HIT_KNOCKBACK = 1.10;
    private static final double SLIDE_HIT_LAUNCH = 1.80;
    private static final int SLIDE_HIT_COOLDOWN_TICKS = 5;
    private static final double WALK_JUMP_VERTICAL_BOOST = 0.95;
    private static final double SUPER_RUN_JUMP_VERTICAL_BOOST = 3.00;
    private static final double WALK_JUMP_FORWARD_BOOST = 0.55;
    private static final int SUPER_HASTE_AMPLIFIER = 39;
    private static final int SUPER_HASTE_DURATION_TICKS = 6;
    private static final int SUPER_JUMP_COOLDOWN_TICKS = 6;
    private static final int SUPER_JUMP_GROUND_GRACE_TICKS = 2;
    private static final int FALL_ANIMATION_AIRBORNE_TICKS = 10;
    private static final int FLIGHT_JUMP_ACTIVATION_DELAY_TICKS = 2;
    private static final int FALL_SLAM_MIN_HOLD_TICKS = 20;
    private static final double FALL_SLAM_MIN_CHARGE = 1.0;
    private static final double FALL_SLAM_MAX_CHARGE = 14.0;
    private static final double HOVER_DAMPING = 0.82;
    private static final double HOVER_MICRO_DAMPING = 0.90;
    private static final double LIFT_VERTICAL_SPEED = 0.32;
    private static final double MOMENTUM_MAX = 18.0;
    private static final double RUSH_COLLISION_SPEED = 0.85;
    private static final double FLIGHT_COLLISION_SPEED = 0.32;
    private static final int CRATER_COOLDOWN = 8;
    private static final int TAKEOFF_GRACE_TICKS = 6;
    private static final double FLIGHT_BREAK_RADIUS = 0.27;
    private static final double FLIGHT_BREAK_LOOKAHEAD = 3.4;
    private static final double FLIGHT_BREAK_PRISM_HALF_WIDTH = 1.0;
    private static final double FLIGHT_BREAK_PRISM_HALF_HEIGHT = 1.0;
    private static final double BOOST_FLIGHT_BREAK_PRISM_HALF_WIDTH = 2.75;
    private static final double BOOST_FLIGHT_BREAK_PRISM_HALF_HEIGHT = 1.50;
    private static final double FLIGHT_BREAK_START_OFFSET = 0.65;
    private static final double TUNNEL_FRONT_CLEAR_LENGTH = 2.15;
    private static final double TUNNEL_FRONT_CLEAR_PADDING = 0.08;
    private static final double BOOST_FLIGHT_BREAK_MIN_LENGTH = 7.0;
    private static final double BOOST_FLIGHT_BREAK_MAX_LENGTH = 18.0;
    private static final double RUN_TUNNEL_MIN_SPEED = 0.55;
    private static final double RUN_BREAK_LOOKAHEAD = 3.8;
    private static final double RUN_BREAK_PRISM_HALF_WIDTH = 1.0;
    private static final double RUN_BREAK_PRISM_HALF_HEIGHT = 1.0;
    private static final double RUN_BREAK_START_OFFSET = 0.58;
    private static final int TAKEOFF_STATE_TICKS = 12;
    private static final int LANDING_STATE_TICKS = 10;
    private static final double BRAKE_SPEED = 0.65;
    private static final double BRAKE_DAMPING = 0.76;
    private static final int SUPER_JUMP_FLIGHT_WINDOW_TICKS = 16;
    private static final int FLIGHT_TIER_LOCK_TICKS = 6;
    private static final int FLIGHT_ENTRY_VISUAL_GRACE_TICKS = 4;
    private static final int BOOST_HOLD_ACTIVATION_TICKS = 10;
    private static final int GROUND_DESTRUCTION_ACTIVATION_TICKS = 20;

    private static final double CARRY_RANGE = 6.0;
    private static final double CARRY_RADIUS = 1.35;
    private static final double AUTO_CARRY_RADIUS = 3.0;
    private static final double SPRINT_AUTO_CARRY_FORWARD_RANGE = 11.0;
    private static final int THROWN_IMPACT_WINDOW_TICKS = 18;
    private static final int THROW_ANIMATION_TICKS = 10;
    private static final int PUNCH_ANIMATION_TICKS = 12;
    private static final float THROWN_IMPACT_BASE_DAMAGE = 8.0f;
    private static final double ENTITY_THROW_SOLAR_COST = 2.0;
    private static final double THROWN_IMPACT_BASE_KNOCKBACK = 1.80;

    private static final double FLIGHT_HOVER_MAX_SPEED = 0.42;
    private static final double FLIGHT_SPRINT_MAX_SPEED = 10.53;
    /**
     * Boost top speed is exactly 1.55 times sprint top speed: 10.53 * 1.55 = 16.3215.
     */
    private static final double FLIGHT_BOOST_MAX_SPEED = 16.3215;
    private static final double FLIGHT_SPRINT_ENTER_SPEED = 0.28;
    private static final double FLIGHT_HOVER_RETURN_SPEED = 0.22;
    private static final double FLIGHT_HOVER_ACCEL = 0.106;
    private static final double FLIGHT_SPRINT_ACCEL = 0.27;
    private static final double FLIGHT_BOOST_ACCEL = 0.44;
    private static final double FLIGHT_HOVER_DRIFT_RETENTION = 0.952;
    private static final double FLIGHT_SPRINT_DRIFT_RETENTION = 0.962;
    private static final double FLIGHT_BOOST_DRIFT_RETENTION = 0.972;
    private static final double FLIGHT_HOVER_TURN = 0.22;
    private static final double FLIGHT_SPRINT_TURN = 0.14;
    private static final double FLIGHT_BOOST_TURN = 0.10;
    private static final double FLIGHT_ASCEND_INPUT_SCALE = 0.92;
    private static final double FLIGHT_DESCEND_INPUT_SCALE = 0.92;
    private static final double FLIGHT_VERTICAL_LOOK_WEIGHT = 0.50;
    private static final double FORCED_LAUNCH_DECAY = 0.91;
    private static final int IMPACT_COOLDOWN_TICKS = 10;
    private static final double IMPACT_DAMAGE_SPEED = 1.10;
    private static final double IMPACT_BLOCK_SPEED = 2.40;
    private static final double DRILL_DESCENT_SPEED = 0.72;
    private static final int DRILL_DEPTH = 4;
    private static final int DRILL_MAX_BLOCKS_PER_TICK = 16;
    private static final int DRILL_EFFECT_INTERVAL_TICKS = 4;
    private static final double TORNADO_MIN_SUCTION_RADIUS = 6.0;
    private static final double TORNADO_MAX_SUCTION_RADIUS = 13.0;
    private static final double TORNADO_MIN_FUNNEL_RADIUS = 3.0;
    private static final double TORNADO_MAX_FUNNEL_RADIUS = 7.0;
    private static final double TORNADO_MIN_HEIGHT = 8.0;
    private static final double TORNADO_MAX_HEIGHT = 20.0;
    private static final int TORNADO_PARTICLE_DELAY_TICKS = 10;
    private static final int TORNADO_DAMAGE_DELAY_TICKS = 20;
    private static final int TORNADO_DAMAGE_INTERVAL_TICKS = 10;
    
    private static final double TORNADO_MIN_RELEASE_SPEED = 2.8;
    private static final double TORNADO_MAX_RELEASE_SPEED = 7.2;
    private static final int TORNADO_IMPACT_WINDOW_TICKS = 60;
    private static final float TORNADO_CRATER_BONUS_DAMAGE = 1.6f;
    private static final double TORNADO_SOLAR_DRAIN_PER_TICK = 0.08;
    private static final int CARRIED_TUNNEL_BLOCKS_PER_HIT = 10;
    private static final float CARRIED_TUNNEL_DAMAGE_PER_HIT = 5.0f;
    private static final double CARRIED_TUNNEL_SOLAR_COST_PER_HIT = 0.35;
    
    private static final double WATER_RUN_SPEED_BLEND = 0.58;
    private static final double WATER_RUN_SURFACE_OFFSET = 0.02;
    private static final double WATER_RUN_MIN_SPEED = 0.58;
    private static final double WATER_RUN_MIN_MOMENTUM = 1.60;
    private static final double WATER_RUN_MIN_PARALLEL = 0.38;
    private static final double WATER_RUN_MAX_VERTICAL_ENTRY = 1.35;
    private static final double WATER_RUN_MAINTAIN_SPEED = 0.22;
    private static final double WATER_RUN_MAINTAIN_MOMENTUM = 0.40;
    private static final double WATER_RUN_MAINTAIN_PARALLEL = 0.18;
    private static final double WATER_RUN_MAINTAIN_VERTICAL = 1.60;
    private static final int WATER_RUN_GRACE_TICKS = 6;
    private static final double WATER_RUN_SURFACE_BELOW = 1.95;
    private static final double WATER_RUN_SURFACE_ABOVE = 1.35;

    private static final float CARRY_BREAK_DAMAGE_THRESHOLD = 6.0f;

    private static final DustParticleOptions AIR_STREAK = new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 0.45f);
    private static final DustParticleOptions BOOST_AIR_STREAK = new DustParticleOptions(new Vector3f(0.96f, 0.98f, 1.0f), 0.72f);
    private SupermanMovementManager() {}
    

    /**
     * Step order matters. Ground and water bookkeeping runs first, then impacts, slam and
     * launches. The tornado state comes next and picks the movement branch. Momentum and animation
     * run last, so they see this tick's movement.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        // When this check fails, the player's state is cleared and nothing else runs this tick.
        if (!player.m_6084_() || player.m_5833_()) {
            clearPlayer(player);
            return;
        }
        
        // Without active powers the value goes back to 0.6F. The 2.1F set below therefore only
        // holds while powers are active.
        if (!SupermanPowerManager.hasActivePowers(player)) {
            clearPlayer(player);
            player.m_274367_(0.6F);
            return;
        }

        UUID playerId = player.m_20148_();
        FlightControls currentControls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
        // The grounded, in-water and airborne branches are exclusive. Only the grounded branch
        // updates LAST_GROUNDED_TICKS. The grounded and airborne branches both drop the swim start
        // tick.
        if (player.m_20096_()) {
            LAST_GROUNDED_TICKS.put(player.m_20148_(), player.f_19797_);
            LAST_SUPER_JUMP_TICKS.remove(player.m_20148_());
            FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
        } else if (player.m_20072_()) {
            LAST_SUPER_JUMP_TICKS.remove(player.m_20148_());
            // Forward input uses the same 0.05 dead zone as FlightControls but without abs, so
            // backward input never starts the swim. If forward is held without the exit-fall flag,
            // neither branch runs and any existing start tick is kept.
            if (FLIGHT_EXIT_FALL_PLAYERS.contains(playerId) && currentControls.forwardImpulse() > 0.05f) {
                FLIGHT_FALL_SWIM_START_TICKS.put(playerId, player.f_19797_);
                player.m_6858_(true);
                player.m_20282_(true);
            } else if (currentControls.forwardImpulse() <= 0.05f) {
                FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
            }
            // The exit-fall flag is dropped on the first water tick whatever the input. Only that
            // first tick can start the swim.
            FLIGHT_EXIT_FALL_PLAYERS.remove(player.m_20148_());
        } else {
            FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
        }
        // Zeroed on every powered tick, before the slam, launch and movement steps run.
        player.f_19789_ = 0.0f;
        player.m_274367_(2.1F);

        // This is called from each powered player's tick. With several such players it runs
        // several times per server tick.
        tickThrownImpacts(player.m_284548_());
        tickFallSlam(player);
        tickForcedLaunches(player);
        
        FlightControls destructionControls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        if (destructionControls.sprintHeld()) {
            // Counts consecutive ticks with sprint held. merge starts a new entry at 1, and
            // releasing removes the entry, so any gap resets the count.
            DESTRUCTION_HOLD_TICKS.merge(player.m_20148_(), 1, Integer::sum);
        } else {
            DESTRUCTION_HOLD_TICKS.remove(player.m_20148_());
        }

        // Evaluated once, before the flight check, so the flight path and the ground path act on
        // the same result.
        boolean tornadoSpinning = tickTornadoState(player);
        
        if (isFlightEnabled(player)) {
            // While spinning in flight, the tier is forced to HOVER and the boost hold count is
            // dropped. The current sprint input is stored as the last one, so the tornado tick
            // leaves no stale boost or sprint state behind.
            if (tornadoSpinning) {
                UUID id = player.m_20148_();
                FLIGHT_TIERS.put(id, FlightTier.HOVER);
                // Tick far in the past, so the visual grace is already over
                FLIGHT_VISUAL_GRACE_UNTIL.put(id, -536870912);
                BOOST_HOLD_TICKS.remove(id);
                LAST_BOOST_STATE.put(id, false);
                LAST_SPRINT_STATE.put(id, FLIGHT_CONTROLS.getOrDefault(id, FlightControls.NONE).sprinting());
                tickTornado(player);
                tickCarriedEntities(player);
            } else {
                tickFlight(player);
            }
        } else {
            // Priority is drill, then reverse drill, then tornado, then normal ground movement.
            // Only one of them runs per tick.
            boolean drilling = isDrilling(player);
            boolean reverseDrilling = isReverseDrilling(player);
            if (drilling) {
                // Every branch except reverse drilling removes REVERSE_DRILL_TICKS. That count can
                // only build up over consecutive reverse-drill ticks.
                REVERSE_DRILL_TICKS.remove(player.m_20148_());
                tickDrill(player);
            } else if (reverseDrilling) {
                tickReverseDrill(player);
            } else if (tornadoSpinning) {
                REVERSE_DRILL_TICKS.remove(player.m_20148_());
                tickTornado(player);
            } else {
                REVERSE_DRILL_TICKS.remove(player.m_20148_());
                tickGroundMovement(player);
            }
            // On the ground path, carried entities update after the player has moved this tick.
            tickCarriedEntities(player);
        }
        
        updateMomentum(player);
        updateAnimationState(player);
    }

    /**
     * Cancels the fall event for any player with active powers, whether flying or not.
     */
    public static void handleFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && SupermanPowerManager.hasActivePowers(player)) {
            event.setCanceled(true);
        }
    }
    /**
     * Declaration order gives ordinals 0, 1, 2, which match the indices fromIndex accepts.
     */
    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * Out-of-range input is clamped, not rejected. Zero and all negatives give HOVER, 1 gives
         * SPRINT, and every value of 2 or more gives BOOST.
         */
        public static FlightTier fromIndex(int index) {
            if (index <= 0) {
                return HOVER;
            }
            return index == 1 ? SPRINT : BOOST;
        }
    }

    /**
     * NONE stands in whenever a player has no stored controls, so lookups with getOrDefault never
     * yield null.
     */
    private record FlightControls(boolean ascending, boolean descending, boolean sprinting,
                                  boolean sprintHeld, boolean drilling, boolean reverseDrilling,
                                  boolean tornado, int dashDirection,
                                  float forwardImpulse, float strafeImpulse) {
        private static final FlightControls NONE = new FlightControls(false, false, false, false, false, false, false, 0, 0.0f, 0.0f);

        /**
         * Impulses use a 0.05 dead zone on the absolute value, so forward and backward, left and
         * right all count. Vertical keys count here but not in hasHorizontalInput.
         */
        private boolean hasMovementInput() {
            return Math.abs(this.forwardImpulse) > 0.05f || Math.abs(this.strafeImpulse) > 0.05f || this.ascending || this.descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(this.forwardImpulse) > 0.05f || Math.abs(this.strafeImpulse) > 0.05f;
        }

        /**
         * Holding both vertical keys cancels out to 0, the same as holding neither.
         */
        private int verticalDirection() {
            if (this.ascending == this.descending) {
                return 0;
            }
            return this.ascending ? 1 : -1;
        }
    }

    private record CarryState(boolean noGravity, boolean noPhysics, boolean noAi) {
    }

    private record ThrownImpactState(UUID ownerId, String dimensionKey, int expireTick, float baseDamage,
                                     double baseKnockback, boolean createCrater, float craterDamage,
                                     Vec3 craterDirection, double craterSpeed) {
    }

    private record ForcedLaunch(UUID targetId, Vec3 velocity, int ticksRemaining, int expireTick,
                                Vec3 lastVelocity, float craterDamage, boolean createCrater) {
    }

}
