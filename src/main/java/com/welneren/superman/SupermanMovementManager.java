package com.welneren.superman;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.joml.Vector3f;

/**
 * All movement state is static and keyed by player UUID, so it survives between ticks and is
 * shared by every caller. The concurrent collections allow reads and writes from more than one
 * thread without extra locking.
 *
 * <p>Server-side flight, super-run, carry and tandem state for superpowered players.
 *
 * <p>Holds movement state for each player in static concurrent maps keyed by the player's UUID. A
 * missing entry means the default, since reads use getOrDefault or containsKey. clearPlayer
 * removes one player's entries and clearAll empties the maps.
 *
 * <p>Per-entity ability state kept in concurrent maps keyed by UUID.
 *
 * <p>Per-player movement state lives in static concurrent maps and sets keyed by UUID. Each
 * transition clears its own subset of these maps, so entries must be removed wherever a state
 * ends.
 *
 * <p>Per-player launch lists and per-entity impact cooldowns, held in concurrent maps keyed by UUID.
 *
 * <p>Holds all carry, flight and thrown-impact state in static concurrent maps, so it is shared
 * across every player and level. Most maps are keyed by player id; CARRIED_STATES,
 * CARRY_ESCAPE_PRESSES, THROWN_IMPACTS and CARRIED_TUNNEL_BLOCK_COUNTS are keyed by the carried or
 * thrown entity's id.
 */
public final class SupermanMovementManager {
    /**
     * Membership is what isFlightEnabled reads. enableFlight adds the player; disableFlight and
     * clearPlayer remove them.
     */
    private static final Set<UUID> FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Players who left flight while still in the air without landing. disableFlight adds them;
     * ground contact or water removes them. While a player is listed, tickGroundMovement leaves
     * their air velocity alone, and setFlightEnabled re-enters flight in the SPRINT tier.
     */
    private static final Set<UUID> FLIGHT_EXIT_FALL_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Tick at which a player who fell out of flight into water started pushing forward. Its
     * presence lets tickGroundMovement treat forward input in water as super-run swimming even
     * without sprint input, with a softer blend.
     */
    private static final Map<UUID, Integer> FLIGHT_FALL_SWIM_START_TICKS = new ConcurrentHashMap<>();
    /**
     * Tick at which flight was last enabled. tickFlight ignores ground contact for the first 6
     * ticks after it, and updateAnimationState shows TAKEOFF for 12 ticks while the tier is HOVER.
     */
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();
    /**
     * Tick of the last flight exit that counted as a landing. updateAnimationState shows LANDING
     * for up to 10 ticks after it and then removes the entry.
     */
    private static final Map<UUID, Integer> LAST_LANDING_TICKS = new ConcurrentHashMap<>();
    /**
     * Keyed by UUID; holds the tick of the last crater, as LAST_RUN_STEP_TICKS holds the last run
     * step, while CARRIED_TUNNEL_BLOCK_COUNTS holds a running count of destroyed blocks.
     */
    private static final Map<UUID, Integer> LAST_CRATER_TICKS = new ConcurrentHashMap<>();
    /**
     * Carrier UUID to an immutable list of carried entity UUIDs, oldest first, never longer than
     * two; every change replaces the whole list.
     *
     * <p>Each list is ordered oldest first and replaced with an immutable copy on change, never
     * mutated in place. Empty lists are removed rather than stored.
     */
    private static final Map<UUID, List<UUID>> CARRIED_ENTITIES = new ConcurrentHashMap<>();
    /**
     * Flags of each carried entity captured before carrying changed them, keyed by the carried
     * entity. An entry also marks the entity as held by someone, so carry searches, tornado
     * suction and thrown-impact tracking all skip it.
     */
    private static final Map<UUID, CarryState> CARRIED_STATES = new ConcurrentHashMap<>();
    /**
     * Escape presses counted per held player by attemptCarryEscape. Pickup sets the count to 0,
     * and restoreCarryState removes it when the hold ends.
     */
    private static final Map<UUID, Integer> CARRY_ESCAPE_PRESSES = new ConcurrentHashMap<>();
    /**
     * Carriers in tandem mode. Membership only lasts while every carried entity is a ServerPlayer;
     * syncCarryVisual and tickCarriedEntities re-check this and drop the carrier otherwise.
     */
    private static final Set<UUID> TANDEM_FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    
    /**
     * Consecutive active tornado ticks. They drive radius, height, damage and release speed, which
     * reach full strength at 60 ticks.
     */
    private static final Map<UUID, Integer> TORNADO_CHARGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Set while spinning, so the first tick that is no longer active can detect the release and
     * launch carried entities exactly once.
     */
    private static final Map<UUID, Boolean> TORNADO_ACTIVE = new ConcurrentHashMap<>();
    /**
     * Keyed by the damaged entity, not the player, so a target waits 10 ticks between hits from
     * any tornado. clearPlayer leaves this map alone; only clearAll empties it.
     */
    private static final Map<UUID, Integer> LAST_TORNADO_DAMAGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Last tick, inclusive, on which the THROW animation may show; updateAnimationState only uses
     * it while nothing is carried.
     */
    private static final Map<UUID, Integer> THROW_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    /**
     * Last tick, inclusive, on which the PUNCH animation may show; triggerPunchAnimation sets it
     * 12 ticks ahead.
     */
    private static final Map<UUID, Integer> PUNCH_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    
    /**
     * Ticks of continuous upward drilling. tickReverseDrill eases its ascent up over the first 40
     * of them, and every other branch of tickServerPlayer removes the entry so the ramp restarts
     * from zero.
     */
    private static final Map<UUID, Integer> REVERSE_DRILL_TICKS = new ConcurrentHashMap<>();
    
    /**
     * Latest input snapshot from setFlightControls. Readers fall back to FlightControls.NONE, and
     * disableFlight removes the entry, so inputs read as released until the next call.
     */
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    /**
     * Current flight tier per player; a missing entry reads as HOVER everywhere.
     */
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_TIER_LOCK_UNTIL = new ConcurrentHashMap<>();
    /**
     * Smoothed momentum between 0 and 18, written by updateMomentum at the end of each tick and
     * read by getImpactStrength.
     */
    private static final Map<UUID, Double> MOMENTUM = new ConcurrentHashMap<>();
    /**
     * Velocity at the end of the previous tick; updateMomentum uses the difference from it as
     * acceleration.
     */
    private static final Map<UUID, Vec3> LAST_VELOCITY = new ConcurrentHashMap<>();
    /**
     * Last fly speed pushed through m_150110_, so setFlyingSpeed can skip sending the same value
     * again.
     */
    private static final Map<UUID, Float> LAST_FLY_SPEED = new ConcurrentHashMap<>();
    /**
     * Previous tick's sprint input during flight, so tickFlight promotes the tier only on the tick
     * sprint is pressed.
     */
    private static final Map<UUID, Boolean> LAST_SPRINT_STATE = new ConcurrentHashMap<>();
    /**
     * Consecutive ticks sprint was held while flying forward in the SPRINT tier; boost flight
     * starts when this reaches 10.
     */
    private static final Map<UUID, Integer> BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    /**
     * Whether the previous flight tick boosted. It is used to spawn the boost ring once, by
     * isDirectionalFlight, and to carry boost into a water run.
     */
    private static final Map<UUID, Boolean> LAST_BOOST_STATE = new ConcurrentHashMap<>();
    /**
     * Active launches keyed by the player who caused them, each holding the target id and the
     * velocity to reapply. tickForcedLaunches processes them only while that player is ticked.
     */
    private static final Map<UUID, List<ForcedLaunch>> FORCED_LAUNCHES = new ConcurrentHashMap<>();
    /**
     * Keyed by the impacting entity, giving createImpactCrater a 10-tick cooldown per entity.
     */
    private static final Map<UUID, Integer> LAST_IMPACT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_RUN_STEP_TICKS = new ConcurrentHashMap<>();
    /**
     * Tick of the last super jump. It is removed on the ground or in water, and read for the
     * 6-tick jump cooldown, the 16-tick window that keeps the requested flight tier, and the
     * 80-tick SUPER_JUMP animation.
     */
    private static final Map<UUID, Integer> LAST_SUPER_JUMP_TICKS = new ConcurrentHashMap<>();
    /**
     * Last tick the player touched ground. It feeds the 2-tick super-jump grace, the flight-entry
     * checks and the 10-tick delay before the falling animation.
     */
    private static final Map<UUID, Integer> LAST_GROUNDED_TICKS = new ConcurrentHashMap<>();
    /**
     * Previous ascend input, so setFlightControls triggers a super jump only on the tick ascend is
     * first pressed.
     */
    private static final Map<UUID, Boolean> LAST_ASCEND_INPUT = new ConcurrentHashMap<>();
    /**
     * Fall-slam charge built while falling with m_6144_ held, clamped to 14.
     */
    private static final Map<UUID, Double> FALL_SLAM_CHARGE = new ConcurrentHashMap<>();
    /**
     * Ticks the slam input has been held in the air; a slam needs at least 20.
     */
    private static final Map<UUID, Integer> FALL_SLAM_HOLD_TICKS = new ConcurrentHashMap<>();
    /**
     * Ground state from the previous tick, used by tickFallSlam to find the landing tick.
     */
    private static final Map<UUID, Boolean> LAST_GROUND_STATE = new ConcurrentHashMap<>();
    /**
     * Consecutive slide ticks; isSliding only reports true from 4.
     */
    private static final Map<UUID, Integer> SLIDE_TICKS = new ConcurrentHashMap<>();
    /**
     * Keyed by the slid-into target, giving each target a 5-tick hit cooldown.
     */
    private static final Map<UUID, Integer> LAST_SLIDE_HIT_TICKS = new ConcurrentHashMap<>();
    /**
     * Last tick a water run was recorded; isWaterRunning counts the player as running for 6 ticks
     * after it.
     */
    private static final Map<UUID, Integer> WATER_RUN_TICKS = new ConcurrentHashMap<>();
    /**
     * Deadline up to which enableFlight restores boost and destruction hold counters after a water
     * run. enableFlight removes this entry and WATER_RUN_BOOST_HOLD_TICKS whether or not it used
     * them.
     */
    private static final Map<UUID, Integer> WATER_RUN_BOOST_RESUME_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_WATER_RUN_SOUND_TICKS = new ConcurrentHashMap<>();
    /**
     * Per-player super-run preference; a missing entry means enabled. clearPlayer keeps it, so the
     * choice survives a reset, while clearAll empties it.
     */
    private static final Map<UUID, Boolean> SUPER_RUN_ENABLED = new ConcurrentHashMap<>();
    /**
     * Ticks spent charging ground destruction while running, capped at 20; it is removed as soon
     * as the charging conditions break.
     */
    private static final Map<UUID, Integer> GROUND_DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    /**
     * Ticks sprint has been held in any mode, counted in tickServerPlayer. Flight tunnelling needs
     * 10, so the hold can build up before boost begins.
     */
    private static final Map<UUID, Integer> DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    /**
     * Last tick, inclusive, of the visual grace that shows CRUISE or BURST right after entering
     * SPRINT or BOOST, before forward input is checked.
     */
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();
    /**
     * Keyed by the thrown entity; each entry lives until the entity lands, hits a wall, expires,
     * dies or is picked up again.
     */
    private static final Map<UUID, ThrownImpactState> THROWN_IMPACTS = new ConcurrentHashMap<>();
    /**
     * Game time of the last thrown-impact scan per dimension key, so the scan runs once per level
     * per game tick even though every player's tick calls it.
     */
    private static final Map<String, Long> LAST_THROWN_IMPACT_TICKS = new ConcurrentHashMap<>();
    /**
     * The remainder below 10 is kept between ticks, so partial progress toward the next hit is not
     * lost.
     */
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
    private static final int WATER_RUN_ENTRY_BOOST_HOLD_TICKS = 10;
    private static final int WATER_RUN_BOOST_RESUME_GRACE_TICKS = 60;

    private static final float CARRY_BREAK_DAMAGE_THRESHOLD = 6.0f;

    /**
     * Dust colours and sizes for flight streaks; the boost streak is larger, 0.72 against 0.45.
     */
    private static final DustParticleOptions AIR_STREAK = new DustParticleOptions(new Vector3f(0.92f, 0.96f, 1.0f), 0.45f);
    private static final DustParticleOptions BOOST_AIR_STREAK = new DustParticleOptions(new Vector3f(0.96f, 0.98f, 1.0f), 0.72f);
    /**
     * Static-only holder, never instantiated.
     */
    private SupermanMovementManager() {}
    

    /**
     * Per-tick entry point, and the order of its steps matters. Ground and water bookkeeping comes
     * first, then thrown impacts, fall slam and forced launches. The destruction hold counter is
     * updated before the tornado state, which in turn decides the movement branch. Momentum and
     * animation are computed last, so they see the velocity the branch has just set.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        // A player failing either check loses every tracked entry, carried entities included, and
        // nothing else runs this tick.
        if (!player.m_6084_() || player.m_5833_()) {
            clearPlayer(player);
            return;
        }
        
        // Losing powers also puts the m_274367_ value back to 0.6, the counterpart of the 2.1 set
        // below for powered players.
        if (!SupermanPowerManager.hasActivePowers(player)) {
            clearPlayer(player);
            player.m_274367_(0.6F);
            return;
        }

        UUID playerId = player.m_20148_();
        FlightControls currentControls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
        // Ground contact records the grounded tick and removes the super-jump record, so the next
        // jump is only limited by the 6-tick cooldown reading a missing entry as far in the past.
        if (player.m_20096_()) {
            LAST_GROUNDED_TICKS.put(player.m_20148_(), player.f_19797_);
            LAST_SUPER_JUMP_TICKS.remove(player.m_20148_());
            FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
        } else if (player.m_20072_()) {
            LAST_SUPER_JUMP_TICKS.remove(player.m_20148_());
            if (FLIGHT_EXIT_FALL_PLAYERS.contains(playerId) && currentControls.forwardImpulse() > 0.05f) {
                FLIGHT_FALL_SWIM_START_TICKS.put(playerId, player.f_19797_);
                player.m_6858_(true);
                player.m_20282_(true);
            } else if (currentControls.forwardImpulse() <= 0.05f) {
                FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
            }
            FLIGHT_EXIT_FALL_PLAYERS.remove(player.m_20148_());
        } else {
            FLIGHT_FALL_SWIM_START_TICKS.remove(playerId);
        }
        player.f_19789_ = 0.0f;
        player.m_274367_(2.1F);

        // The scan is per level but this call is per player; tickThrownImpacts compares game time,
        // so only the first powered player ticked in a level runs it.
        tickThrownImpacts(player.m_284548_());
        tickFallSlam(player);
        // Forced launches belonging to this player are reapplied before any movement branch runs.
        tickForcedLaunches(player);
        
        FlightControls destructionControls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // The counter grows by one each tick sprint is held, in every mode, and disappears on
        // release.
        if (destructionControls.sprintHeld()) {
            DESTRUCTION_HOLD_TICKS.merge(player.m_20148_(), 1, Integer::sum);
        } else {
            DESTRUCTION_HOLD_TICKS.remove(player.m_20148_());
        }

        // This must run before the branch choice. It drains solar charge, counts charge ticks and,
        // on the first tick after spinning stops, launches carried entities.
        boolean tornadoSpinning = tickTornadoState(player);
        
        if (isFlightEnabled(player)) {
            // While spinning in flight the tier is forced to HOVER and boost is cancelled.
            // LAST_SPRINT_STATE is set to the current sprint input so that when the tornado stops,
            // a sprint still held does not count as a fresh press and jump straight to the SPRINT
            // tier.
            if (tornadoSpinning) {
                UUID id = player.m_20148_();
                FLIGHT_TIERS.put(id, FlightTier.HOVER);
                // Tick far in the past, so the visual grace is already over
                FLIGHT_VISUAL_GRACE_UNTIL.put(id, -536870912);
                BOOST_HOLD_TICKS.remove(id);
                LAST_BOOST_STATE.put(id, false);
                LAST_SPRINT_STATE.put(id, FLIGHT_CONTROLS.getOrDefault(id, FlightControls.NONE).sprinting());
                // tickFlight is skipped here, so carried entities must be ticked explicitly.
                tickTornado(player);
                tickCarriedEntities(player);
            } else {
                tickFlight(player);
            }
        } else {
            // Drilling wins over reverse drilling, then tornado, then ground movement. Every
            // branch except reverse drilling removes REVERSE_DRILL_TICKS, so the upward ramp
            // restarts after any other mode.
            boolean drilling = isDrilling(player);
            boolean reverseDrilling = isReverseDrilling(player);
            if (drilling) {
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
            // This runs after the movement branch, so hold positions and the copied velocity
            // follow the motion just set.
            tickCarriedEntities(player);
        }
        
        updateMomentum(player);
        updateAnimationState(player);
    }

    /**
     * Cancels every fall event of a player with active powers, whatever the height.
     */
    public static void handleFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && SupermanPowerManager.hasActivePowers(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Leaves the event's speed unchanged. Instead it gives a powered server player a 6-tick
     * MobEffects.f_19598_ instance at amplifier 39, with the three flag arguments false. Nothing
     * happens for a null player, when m_7500_ holds, or when the state's m_60795_ holds.
     */
    public static void handleBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null || player.m_7500_() || event.getState().m_60795_() || !SupermanPowerManager.hasActivePowers(player)) {
            return;
        }

        float destroySpeed = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
        // A negative m_60800_ result is skipped, in the same way every shatter check in this class
        // refuses negative values.
        if (destroySpeed < 0.0F) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            MobEffectInstance current = serverPlayer.m_21124_(MobEffects.f_19598_);
            // The effect is refreshed only when it is missing, weaker than 39, or within 2 ticks
            // of ending, so it does not lapse while breaking continues and is not re-sent every
            // call.
            if (current == null || current.m_19564_() < 39 || current.m_19557_() <= 2) {
                serverPlayer.m_7292_(new MobEffectInstance(
                    MobEffects.f_19598_,
                    6,
                    39,
                    false,
                    false,
                    false
                ));
            }
        }
    }

    /**
     * Drops everything the hurt player carries when a hit of at least 6 comes from one of the
     * carried entities, as either the source's m_7639_ or its m_7640_ entity. Smaller hits, and
     * hits from anyone else, leave the carry intact.
     */
    public static void handleLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() < 6.0F) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        if (carried.isEmpty()) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity directAttacker = event.getSource().m_7640_();
        if (!carried.contains(attacker) && !carried.contains(directAttacker)) {
            return;
        }

        dropAllCarriedEntities(player);
    }

    /**
     * Stores a new immutable snapshot on each call, so readers always see one consistent set of
     * inputs. A super jump fires only on the tick ascend goes from released to pressed, while
     * sprinting forward above 0.05 on foot and not drilling either way; applySuperJumpBoost makes
     * the remaining checks.
     */
    public static void setFlightControls(
        ServerPlayer player,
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
        // Read before the put so the press edge can be detected.
        boolean wasAscending = LAST_ASCEND_INPUT.getOrDefault(player.m_20148_(), false);
        LAST_ASCEND_INPUT.put(player.m_20148_(), ascending);
        FLIGHT_CONTROLS.put(player.m_20148_(), new FlightControls(
            ascending,
            descending,
            sprinting,
            sprintHeld,
            drilling,
            reverseDrilling,
            tornado,
            dashDirection,
            forwardImpulse,
            strafeImpulse
        ));
        if (!wasAscending && ascending && !drilling && !reverseDrilling && !isFlightEnabled(player) && sprinting && forwardImpulse > 0.05F) {
            applySuperJumpBoost(player);
        }
    }

    /**
     * Turning flight off counts as a landing only while m_20096_ holds; in the air the player is
     * marked as falling out of flight instead.
     */
    public static void toggleFlight(ServerPlayer player) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            return;
        }

        if (isFlightEnabled(player)) {
            disableFlight(player, player.m_20096_());
        } else {
            enableFlight(player);
        }
    }

    /**
     * Request with a tier index: 0 or less means HOVER, 1 means SPRINT, anything higher means
     * BOOST. Enabling needs the player to be in the air for at least 2 ticks since the last
     * grounded tick. A request to disable only acts in SPRINT or BOOST, so HOVER flight stays on.
     */
    public static void setFlightEnabled(ServerPlayer player, boolean enabled, int tierIndex) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            if (isFlightEnabled(player)) {
                disableFlight(player, player.m_20096_());
            }
            return;
        }

        if (enabled) {
            if (!isFlightEnabled(player)) {
                if (!isAirborneLongEnough(player)) {
                    return;
                }
                // A missing grounded tick defaults to the current tick, which gives 0 and refuses.
                // For example, if the player was last grounded at tick 100, the request passes
                // from tick 102.
                if (player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(player.m_20148_(), player.f_19797_) < 2) {
                    return;
                }
                boolean resumingFlightExit = FLIGHT_EXIT_FALL_PLAYERS.contains(player.m_20148_());
                FlightTier requestedTier = FlightTier.fromIndex(tierIndex);
                boolean restrictedSuperJumpStart = isRecentSuperJump(player);
                // Resuming from a flight-exit fall always re-enters SPRINT. A request that is
                // neither BOOST nor inside the 16-tick post-jump window is re-derived from
                // horizontal speed: 0.28 or more gives SPRINT, anything slower HOVER. BOOST and
                // post-jump requests are kept as sent.
                if (resumingFlightExit) {
                    requestedTier = FlightTier.SPRINT;
                } else if (requestedTier != FlightTier.BOOST && !restrictedSuperJumpStart) {
                    requestedTier = resolveVelocityFlightTier(player, requestedTier, true);
                }
                enableFlight(player, requestedTier);
            }
        } else if (isFlightEnabled(player) && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER) {
            disableFlight(player, player.m_20096_());
        }
    }

    /**
     * The plain entry point always starts in HOVER.
     */
    public static void enableFlight(ServerPlayer player) {
        enableFlight(player, FlightTier.HOVER);
    }

    public static void disableFlightAfterLift(ServerPlayer player) {
        if (isFlightEnabled(player)) {
            disableFlight(player, player.m_20096_());
        }
    }

    /**
     * Clears any flight-exit fall, records the enable tick and the tier, then turns the flight
     * abilities on. Calls without flight permission do nothing.
     */
    public static void enableFlight(ServerPlayer player, FlightTier tier) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            return;
        }

        FLIGHT_EXIT_FALL_PLAYERS.remove(player.m_20148_());
        FLIGHT_PLAYERS.add(player.m_20148_());
        FLIGHT_ENABLE_TICKS.put(player.m_20148_(), player.f_19797_);
        FLIGHT_TIERS.put(player.m_20148_(), tier);
        // HOVER gets Integer.MIN_VALUE / 4 for the tier lock and visual grace, so neither applies.
        // SPRINT and BOOST get 6 and 4 ticks from now.
        FLIGHT_TIER_LOCK_UNTIL.put(player.m_20148_(), tier == FlightTier.HOVER ? -536870912 : player.f_19797_ + 6);
        FLIGHT_VISUAL_GRACE_UNTIL.put(player.m_20148_(), tier == FlightTier.HOVER ? -536870912 : player.f_19797_ + 4);
        int waterResumeUntil = WATER_RUN_BOOST_RESUME_UNTIL.getOrDefault(player.m_20148_(), -536870912);
        // If flight resumes inside the window a water run left, the boost and destruction hold
        // counters are raised to at least 10, so boost, and tunnelling at power level 3, resume
        // without recharging once tickFlight sees sprint held in the SPRINT tier.
        if (tier != FlightTier.HOVER && player.f_19797_ <= waterResumeUntil) {
            int preservedHoldTicks = WATER_RUN_BOOST_HOLD_TICKS.getOrDefault(player.m_20148_(), 10);
            BOOST_HOLD_TICKS.put(player.m_20148_(), Math.max(10, preservedHoldTicks));
            DESTRUCTION_HOLD_TICKS.put(
                player.m_20148_(),
                Math.max(10, DESTRUCTION_HOLD_TICKS.getOrDefault(player.m_20148_(), 0))
            );
            LAST_BOOST_STATE.put(player.m_20148_(), true);
        }
        // Both water-run entries are consumed by any enable, whether used or not.
        WATER_RUN_BOOST_RESUME_UNTIL.remove(player.m_20148_());
        WATER_RUN_BOOST_HOLD_TICKS.remove(player.m_20148_());
        applyFlightState(player, true);
    }

    public static boolean isFlightEnabled(Player player) {
        return FLIGHT_PLAYERS.contains(player.m_20148_());
    }

    /**
     * True in the SPRINT or BOOST tier while pushing forward above 0.05, or while the last flight
     * tick boosted even without forward input.
     */
    public static boolean isDirectionalFlight(Player player) {
        if (!isFlightEnabled(player) || FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) == FlightTier.HOVER) {
            return false;
        }
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        return controls.forwardImpulse() > 0.05F || LAST_BOOST_STATE.getOrDefault(player.m_20148_(), false);
    }

    public static double getMomentum(Player player) {
        return MOMENTUM.getOrDefault(player.m_20148_(), 0.0);
    }

    public static double getMovementSpeed(Player player) {
        return player.m_20184_().m_82553_();
    }

    /**
     * Blends momentum and current speed and caps the result at 22. For example, momentum 4 and
     * speed 1.0 give 4 × 1.35 + 1.0 × 2.6 = 8.0.
     */
    public static double getImpactStrength(Player player) {
        return Math.min(22.0, getMomentum(player) * 1.35 + getMovementSpeed(player) * 2.6);
    }

    /**
     * Reads the player's own m_20142_, f_20902_ and m_20159_ rather than FLIGHT_CONTROLS. That
     * makes it a separate test from the one tickGroundMovement uses to drive running.
     */
    public static boolean isSuperRunning(Player player) {
        return isSuperRunEnabled(player)
            && player.m_20142_()
            && player.f_20902_ > 0.0F
            && !isFlightEnabled(player)
            && !player.m_20159_();
    }

    /**
     * A slide only counts from the fourth consecutive slide tick.
     */
    public static boolean isSliding(Player player) {
        return SLIDE_TICKS.getOrDefault(player.m_20148_(), 0) >= 4;
    }

    public static boolean hasMomentumPunch(Player player) {
        return getImpactStrength(player) >= 1.15;
    }

    /**
     * The bonus grows by 0.75 for each impact point above 0.9 and is capped at 4.75. Impact 3.9
     * gives 2.25, and about 7.23 or more reaches the cap.
     */
    public static double getPunchReachBonus(Player player) {
        return Math.min(4.75, Math.max(0.0, getImpactStrength(player) - 0.9) * 0.75);
    }

    /**
     * One key cycles carrying. At the limit, 2 with power level 2 and otherwise 1, it drops the
     * oldest entity. Holding exactly one, a new target is added only if neither it nor the held
     * entity uses two arms; otherwise only the visual is resynced, and with no target the held
     * entity is dropped. Holding none, it picks up the target unless lifting, and without level 2
     * it refuses targets that use two arms.
     */
    public static void toggleCarry(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player)) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        int carryLimit = SupermanPowerManager.hasPowerLevel(player, 2) ? 2 : 1;
        if (carried.size() >= carryLimit) {
            dropOldestCarriedEntity(player);
            return;
        }

        Entity target = findCarryTarget(player);
        if (carried.size() == 1) {
            if (target != null) {
                boolean pairLooksTaken = CarryGeometry.usesTwoArms(carried.get(0)) || CarryGeometry.usesTwoArms(target);
                if (!pairLooksTaken) {
                    addCarriedEntity(player, target);
                } else {
                    syncCarryVisual(player);
                }
            } else {
                dropOldestCarriedEntity(player);
            }
            return;
        }

        if (target == null || SupermanLiftManager.isLifting(player)) {
            return;
        }

        if (!SupermanPowerManager.hasPowerLevel(player, 2) && CarryGeometry.usesTwoArms(target)) {
            return;
        }

        addCarriedEntity(player, target);
    }

    /**
     * Picks the nearest eligible entity without aiming. Nothing is added at the limit or while a
     * two-arm entity is held. A second pickup, or any pickup below power level 2, is limited to
     * one-arm targets.
     */
    public static void tryAutoCarry(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || SupermanLiftManager.isLifting(player)) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        int carryLimit = SupermanPowerManager.hasPowerLevel(player, 2) ? 2 : 1;
        if (carried.size() >= carryLimit) {
            return;
        }
        if (!carried.isEmpty() && CarryGeometry.usesTwoArms(carried.get(0))) {
            return;
        }

        boolean requireOneArm = !carried.isEmpty() || !SupermanPowerManager.hasPowerLevel(player, 2);
        Entity target = findNearestAutoCarryTarget(player, requireOneArm);
        if (target == null) {
            return;
        }

        addCarriedEntity(player, target);
    }

    /**
     * Needs power level 1 and something carried; power level 3 makes the throw a hard throw.
     */
    public static void throwCarriedEntity(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanPowerManager.hasPowerLevel(player, 1) || !isCarrying(player)) {
            return;
        }

        throwOldestCarriedEntity(player, SupermanPowerManager.hasPowerLevel(player, 3));
    }

    /**
     * PUNCH can show through 12 ticks from now, inclusive, but only while nothing is carried.
     */
    public static void triggerPunchAnimation(ServerPlayer player) {
        PUNCH_ANIMATION_UNTIL.put(player.m_20148_(), player.f_19797_ + 12);
    }

    /**
     * Checks again against the stored ids. Callers only count entities that resolve in this level,
     * so this refuses duplicates, a list already holding two, and an entity that any carrier
     * already holds.
     */
    private static void addCarriedEntity(ServerPlayer player, Entity target) {
        List<UUID> carried = new ArrayList<>(CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of()));
        if (carried.contains(target.m_20148_()) || carried.size() >= 2 || CARRIED_STATES.containsKey(target.m_20148_())) {
            return;
        }

        // A second entity is only allowed beside a first entity that still resolves in this level
        // and uses one arm.
        if (!carried.isEmpty()) {
            Entity first = player.m_284548_().m_8791_(carried.get(0));
            if (first == null
                || CarryGeometry.usesTwoArms(first)
                || CarryGeometry.usesTwoArms(target)) {
                return;
            }
        }

        carried.add(target.m_20148_());
        // Stored as an immutable copy, so other readers never see the list change under them.
        CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(carried));
        CARRY_ESCAPE_PRESSES.put(target.m_20148_(), 0);
        // Saves the entity's flags, if not already saved, and switches it to the carried flags
        // before the visual sync reads it.
        applyCarryState(target);
        syncCarryVisual(player);
        SupermanSoundManager.playPlayerSound(
            player,
            "carry_grab",
            4,
            SoundEvents.f_11674_,
            SoundSource.PLAYERS,
            0.42F,
            1.25F
        );
    }

    /**
     * Re-sends abilities to match stored flight, treating flight as off when the player can no
     * longer use it, without changing FLIGHT_PLAYERS.
     */
    public static void syncPlayerAbilities(ServerPlayer player) {
        applyFlightState(player, isFlightEnabled(player) && SupermanPowerManager.canUseFlight(player));
    }

    /**
     * Called for a held player and scans carriers for the one whose list holds them. A tandem
     * release works only while that carrier is online and in tandem mode. A normal escape needs 5
     * presses with active powers or 50 without. When no carrier player can be found for the entry,
     * the held player's flags are restored and the carrier's whole entry is removed.
     */
    public static void attemptCarryEscape(ServerPlayer heldPlayer, boolean tandemRelease) {
        UUID heldPlayerId = heldPlayer.m_20148_();
        for (Map.Entry<UUID, List<UUID>> entry : CARRIED_ENTITIES.entrySet()) {
            if (!entry.getValue().contains(heldPlayerId)) {
                continue;
            }

            ServerPlayer carrier = heldPlayer.m_20194_() == null ? null : heldPlayer.m_20194_().m_6846_().m_11259_(entry.getKey());
            if (tandemRelease && (carrier == null || !TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_()))) {
                return;
            }
            if (!tandemRelease) {
                int requiredPresses = SupermanPowerManager.hasActivePowers(heldPlayer) ? 5 : 50;
                // merge starts a missing count at 1, so a powered player breaks free on the fifth
                // call.
                int presses = CARRY_ESCAPE_PRESSES.merge(heldPlayerId, 1, Integer::sum);
                if (presses < requiredPresses) {
                    return;
                }
            }
            if (carrier == null) {
                restoreCarryState(heldPlayer);
                CARRIED_ENTITIES.remove(entry.getKey());
                return;
            }

            // A fresh list without this player replaces the old one, and an emptied list is
            // removed rather than stored.
            List<UUID> carried = new ArrayList<>(entry.getValue());
            carried.remove(heldPlayerId);
            if (carried.isEmpty()) {
                CARRIED_ENTITIES.remove(entry.getKey());
            } else {
                CARRIED_ENTITIES.put(entry.getKey(), List.copyOf(carried));
            }

            // The held player is released with the carrier's velocity plus 0.12 upward.
            releaseCarriedEntity(heldPlayer, carrier.m_20184_().m_82520_(0.0, 0.12, 0.0));
            syncCarryVisual(carrier);
            // The released player's client also receives the carrier's new layout, since that
            // player was part of the old one.
            syncCarryVisualTo(heldPlayer, carrier);
            return;
        }

        // Reached only when no carrier lists this player; it discards any leftover press count.
        CARRY_ESCAPE_PRESSES.remove(heldPlayerId);
    }

    /**
     * Sends one carrier's carry layout to one receiver: entity ids, with -1 for an empty hand, and
     * two-arm flags, with the oldest entity in the first slot, plus the tandem state.
     */
    public static void syncCarryVisualTo(ServerPlayer receiver, ServerPlayer carrier) {
        List<Entity> carried = getCarriedEntities(carrier);
        Entity left = carried.isEmpty() ? null : carried.get(0);
        Entity right = carried.size() < 2 ? null : carried.get(1);
        SupermanNetwork.syncCarryVisualTo(
            receiver,
            carrier.m_20148_(),
            left == null ? -1 : left.m_19879_(),
            left != null && CarryGeometry.usesTwoArms(left),
            right == null ? -1 : right.m_19879_(),
            right != null && CarryGeometry.usesTwoArms(right),
            TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_())
        );
    }

    /**
     * Also drops tandem mode when the carried set no longer qualifies, sends the layout, then
     * refreshes the animation state so it matches the new layout.
     */
    private static void syncCarryVisual(ServerPlayer carrier) {
        List<Entity> carried = getCarriedEntities(carrier);
        if (!areTandemPlayers(carried)) {
            TANDEM_FLIGHT_PLAYERS.remove(carrier.m_20148_());
        }
        Entity left = carried.isEmpty() ? null : carried.get(0);
        Entity right = carried.size() < 2 ? null : carried.get(1);
        SupermanNetwork.syncCarryVisual(
            carrier,
            left == null ? -1 : left.m_19879_(),
            left != null && CarryGeometry.usesTwoArms(left),
            right == null ? -1 : right.m_19879_(),
            right != null && CarryGeometry.usesTwoArms(right),
            TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_())
        );
        updateAnimationState(carrier);
    }

    /**
     * Only allowed during directional flight, meaning a tier other than HOVER with forward input
     * above 0.05, while every carried entity is a player.
     */
    public static void toggleTandemFlight(ServerPlayer player) {
        List<Entity> carried = getCarriedEntities(player);
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        boolean directionalFlight = isFlightEnabled(player)
            && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER
            && controls.forwardImpulse() > 0.05F;
        if (!directionalFlight || !areTandemPlayers(carried)) {
            return;
        }

        // Set.remove returns false when the carrier is absent, and only then is it added, so each
        // call flips the state.
        if (!TANDEM_FLIGHT_PLAYERS.remove(player.m_20148_())) {
            TANDEM_FLIGHT_PLAYERS.add(player.m_20148_());
        }
        syncCarryVisual(player);
    }

    /**
     * Sends every online player's carry layout to the receiver, empty ones included, so the
     * receiver ends up with the full current picture.
     */
    public static void syncAllCarryVisualsTo(ServerPlayer receiver) {
        if (receiver.m_20194_() == null) {
            return;
        }

        for (ServerPlayer carrier : receiver.m_20194_().m_6846_().m_11314_()) {
            syncCarryVisualTo(receiver, carrier);
        }
    }

    /**
     * A missing entry means super-run is enabled.
     */
    public static boolean isSuperRunEnabled(Player player) {
        return SUPER_RUN_ENABLED.getOrDefault(player.m_20148_(), true);
    }

    public static void setSuperRunEnabled(ServerPlayer player, boolean enabled) {
        SUPER_RUN_ENABLED.put(player.m_20148_(), enabled);
    }

    /**
     * Drops carried entities first, since that step reads CARRIED_ENTITIES and sends syncs, then
     * removes this player's entries and finally turns the flight abilities off. SUPER_RUN_ENABLED
     * and the maps keyed by other entities are left alone.
     */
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

    /**
     * Empties every map and set, SUPER_RUN_ENABLED and the entity-keyed maps included. It changes
     * no entity or ability, so flags already set by applyCarryState or applyFlightState stay as
     * they are.
     */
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

    /**
     * Launches a powered, sprinting player who is not flying forward along the horizontal look at
     * run speed, and upward by 3.0 on top of any upward velocity. It is allowed on the ground or
     * within 2 ticks of leaving it, and at least 6 ticks after the previous jump. For example,
     * with both factors at 1 and a vertical velocity of -0.08, the new velocity is (look.x × 1.33,
     * 3.0, look.z × 1.33).
     */
    private static boolean applySuperJumpBoost(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !isSuperRunEnabled(player)
                || isFlightEnabled(player) || player.m_20159_() || player.m_20072_() || !player.m_20142_()) {
            return false;
        }

        if (!isGroundedForSuperJump(player)) {
            return false;
        }

        // A missing entry defaults to -(1 << 29), far enough back that the cooldown always passes
        // without the subtraction overflowing.
        int lastBoostTick = LAST_SUPER_JUMP_TICKS.getOrDefault(player.m_20148_(), -(1 << 29));
        if (player.f_19797_ - lastBoostTick < 6) {
            return false;
        }

        Vec3 horizontalLook = BeamGeometry.horizontalLook(player);
        Vec3 velocity = player.m_20184_();
        double runSpeed = 1.33
                * SupermanPowerManager.getKryptoniteControlFactor(player)
                * SupermanOneMillionManager.movementMultiplier(player);

        player.m_20334_(
                horizontalLook.f_82479_ * runSpeed,
                Math.max(velocity.f_82480_, 0.0) + 3.0,
                horizontalLook.f_82481_ * runSpeed
        );
        // Ends any water run, so the jump is not treated as one.
        WATER_RUN_TICKS.remove(player.m_20148_());
        player.m_6853_(false);
        player.f_19812_ = true;
        LAST_SUPER_JUMP_TICKS.put(player.m_20148_(), player.f_19797_);
        return true;
    }

    /**
     * Powered movement outside flight: swimming at run speed in water, running and sliding on the
     * ground, and run steering in the air. Super-run needs super-run enabled, forward input above
     * 0.05, no lifting, and either sprint input or an active flight-fall swim.
     */
    private static void tickGroundMovement(ServerPlayer player) {
        Vec3 current = player.m_20184_();
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // In the air after a flight exit the velocity is left alone, so the player keeps the fall
        // they left flight with.
        if (!player.m_20096_() && FLIGHT_EXIT_FALL_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        boolean carrying = isCarrying(player);

        boolean flightFallSwimming = player.m_20072_()
                && FLIGHT_FALL_SWIM_START_TICKS.containsKey(player.m_20148_())
                && controls.forwardImpulse() > 0.05F;
        boolean superRunning = isSuperRunEnabled(player)
                && (controls.sprinting() || flightFallSwimming)
                && controls.forwardImpulse() > 0.05F
                && !SupermanLiftManager.isLifting(player);
        // A slide is super-running plus descend input while m_20096_ holds.
        boolean sliding = superRunning && controls.descending() && player.m_20096_();

        // In water the velocity points along the full look vector at run speed. After a flight
        // fall it blends 28% of the way toward that target each tick instead of snapping; from
        // rest that is 0.28 × 1.33 ≈ 0.37 on the first tick.
        if (superRunning && player.m_20072_()) {
            double swimSpeed = 1.33
                    * SupermanPowerManager.getKryptoniteControlFactor(player)
                    * SupermanOneMillionManager.movementMultiplier(player);
            Vec3 direction = BeamGeometry.look(player).m_82541_();
            Vec3 target = direction.m_82490_(swimSpeed);
            Vec3 next = flightFallSwimming ? current.m_165921_(target, 0.28) : target;
            player.m_20256_(next);
            player.m_6858_(true);
            player.m_20282_(true);
            player.f_19789_ = 0.0F;
            player.f_19812_ = true;
            return;
        }
        UUID id = player.m_20148_();
        // Charging needs running on the ground with sprint held, m_20069_ false, and neither
        // sliding nor carrying.
        boolean chargingGroundDestruction = superRunning
                && controls.sprintHeld()
                && player.m_20096_()
                && !player.m_20069_()
                && !sliding
                && !carrying;

        // Holding sprint for 20 ticks while running enables ground destruction.
        if (chargingGroundDestruction) {
            GROUND_DESTRUCTION_HOLD_TICKS.merge(id, 1, (ticks, increment) -> Math.min(20, ticks + increment));
        } else {
            GROUND_DESTRUCTION_HOLD_TICKS.remove(id);
        }

        // Active only once the capped counter reaches 20. Any tick failing the conditions removes
        // the counter, so the 20-tick charge starts over.
        boolean groundDestructionActive = chargingGroundDestruction
                && GROUND_DESTRUCTION_HOLD_TICKS.getOrDefault(id, 0) >= 20;

        if (!superRunning) {
            WATER_RUN_TICKS.remove(player.m_20148_());
        }

        // Sliding targets speed 2.05 and moves 84% toward it each tick. Normal running uses 1.33
        // with blend 1.0, which replaces horizontal velocity outright. Vertical velocity is always
        // kept.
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
                player.m_20334_(next.f_82479_, current.f_82480_, next.f_82481_);
                player.f_19812_ = true;

                // Sliding counts slide ticks and may hit targets. Plain running clears the slide,
                // plays step sounds and, with ground destruction active, shoves entities and
                // breaks the path ahead.
                if (sliding) {
                    tickSlide(player, next, powerFactor);
                } else {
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
                // Standing or walking clears the step timer, so the first step sound of the next
                // run plays at once.
                LAST_RUN_STEP_TICKS.remove(player.m_20148_());
                SLIDE_TICKS.remove(player.m_20148_());
            }
            return;
        }

        // In the air a slide always ends, while super-running keeps steering horizontally at run
        // speed with blend 1.0 and leaves vertical velocity untouched.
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

    /**
     * The 0.08 drain sits inside the condition, so it is only attempted when spinning is allowed,
     * and a failed drain counts as stopping.
     */
    private static boolean tickTornadoState(ServerPlayer player) {
        boolean active = isTornadoSpinning(player) && SupermanPowerManager.tryDrainSolarCharge(player, 0.08);
        UUID id = player.m_20148_();

        if (active) {
            // The first active tick stores 1, so the count equals the number of active ticks so
            // far.
            TORNADO_CHARGE_TICKS.compute(id, (ignored, ticks) -> (ticks == null ? 0 : ticks) + 1);
            TORNADO_ACTIVE.put(id, true);
            return true;
        }

        // Releasing the tornado launches whatever it carried, scaled by how long it spun.
        if (TORNADO_ACTIVE.remove(id) != null) {
            int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(id, 0);
            launchTornadoCarriedEntities(player, chargeTicks);
        }

        TORNADO_CHARGE_TICKS.remove(id);
        return false;
    }

    /**
     * Needs power level 4, at least 0.08 solar charge, tornado input without either drill input,
     * no lifting, and m_20159_ false. getCarryHoldPosition and updateAnimationState call it as
     * well, to pick tornado hold positions and the TORNADO state.
     */
    private static boolean isTornadoSpinning(ServerPlayer player) {
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        return SupermanPowerManager.hasPowerLevel(player, 4)
                && SupermanPowerManager.hasSolarCharge(player, 0.08)
                && controls.tornado()
                && !controls.drilling()
                && !controls.reverseDrilling()
                && !SupermanLiftManager.isLifting(player)
                && !player.m_20159_();
    }

	/**
	 * Eases charge with 1 - (1 - c)², where c is charge ticks over 60, and uses the result to
	 * scale suction radius from 6 to 13, funnel radius from 3 to 7 and height from 8 to 20, all
	 * times the ability scale. At 30 ticks, c is 0.5 and the eased value 0.75, giving suction
	 * 11.25, funnel 6 and height 17. The funnel base sits 35% of the height below the player. The
	 * player's horizontal motion drops to 35% each tick while nearby entities are pulled into
	 * orbit, hurt, and nearby fires put out.
	 */
	private static void tickTornado(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		// Defaults to 1 when no count exists yet.
		int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(player.m_20148_(), 1);
		double charge = Mth.m_14008_(chargeTicks / 60.0D, 0.0D, 1.0D);
		double easedCharge = 1.0D - Math.pow(1.0D - charge, 2.0D);
		double suctionRadius = Mth.m_14139_(easedCharge, 6.0D, 13.0D);
		double funnelRadius = Mth.m_14139_(easedCharge, 3.0D, 7.0D);
		double height = Mth.m_14139_(easedCharge, 8.0D, 20.0D);
		double primeScale = SupermanOneMillionManager.abilityScale(player);
		suctionRadius *= primeScale;
		funnelRadius *= primeScale;
		height *= primeScale;
		double lowerExtent = height * 0.35D;
		double totalHeight = height + lowerExtent;
		Vec3 motion = player.m_20184_();
		player.m_20334_(motion.f_82479_ * 0.35D, motion.f_82480_, motion.f_82481_ * 0.35D);
		player.m_6858_(false);
		player.f_19812_ = true;

		Vec3 funnelBase = player.m_20182_().m_82520_(0.0D, -lowerExtent, 0.0D);
		AABB windArea = new AABB(
				player.m_20185_() - suctionRadius,
				funnelBase.f_82480_ - 1.0D,
				player.m_20189_() - suctionRadius,
				player.m_20185_() + suctionRadius,
				player.m_20186_() + height + 2.0D,
				player.m_20189_() + suctionRadius
		);

		// Carried entities are skipped so their hold positions, set by tickCarriedEntities, are
		// not overwritten.
		for (Entity target : level.m_6249_(player, windArea, entity -> entity.m_6084_()
				&& entity != player
				&& !CARRIED_STATES.containsKey(entity.m_20148_()))) {
			Vec3 targetCenter = target.m_20191_().m_82399_();
			Vec3 offset = targetCenter.m_82546_(funnelBase);
			Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
			double distance = horizontal.m_82553_();
			// The search box is square, so this trims its corners to a circle around the funnel
			// axis.
			if (distance > suctionRadius) continue;
			// Entities behind solid blocks at their own height are not pulled.
			if (!isTornadoSliceOpen(level, player, targetCenter)) continue;
			// Unit vector from the axis to the target. A target within 0.05 of the axis uses the
			// player's right vector instead of dividing by a near-zero distance.
			Vec3 radial = distance > 0.05D ? horizontal.m_82490_(1.0D / distance) : BeamGeometry.horizontalRight(player);
			// The radial vector turned 90 degrees in the horizontal plane, so every target circles
			// in the same direction.
			Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_);
			// The orbit widens with height from 42% of the funnel radius at the base to 100% at
			// the top. With funnel radius 6, a target halfway up orbits at 6 × 0.71 = 4.26.
			double heightFactor = Mth.m_14008_(offset.f_82480_ / Math.max(1.0D, totalHeight), 0.0D, 1.0D);
			double orbitRadius = funnelRadius * (0.42D + heightFactor * 0.58D);
			double radialError = distance - orbitRadius;
			// A positive correction pulls the target in toward its orbit and a negative one pushes
			// it out. The pull is capped at 0.72 and the push at 0.30, so outward flings stay
			// gentle.
			double radialCorrection = Mth.m_14008_(radialError * (0.075D + easedCharge * 0.055D), -0.30D, 0.72D);
			// Orbit speed falls off linearly to 58% at the edge of the suction radius.
			double suctionFalloff = 1.0D - Mth.m_14008_(distance / suctionRadius, 0.0D, 1.0D) * 0.42D;
			double orbitSpeed = (0.20D + easedCharge * 0.90D) * suctionFalloff;
			// Targets more than 1.2 funnel radii out circle at a further 55%, so the spin
			// concentrates in the funnel.
			if (distance > funnelRadius * 1.20D) orbitSpeed *= 0.55D;
			double targetOrbitHeight = totalHeight * 0.78D;
			// Below 78% of the total height targets rise by 0.10 to 0.42 depending on charge.
			// Above it they are steered back toward that height, between -0.28 and 0.12.
			double lift = offset.f_82480_ < targetOrbitHeight
					? 0.10D + easedCharge * 0.32D
					: Mth.m_14008_((targetOrbitHeight - offset.f_82480_) * 0.08D, -0.28D, 0.12D);
			Vec3 desired = tangent.m_82490_(orbitSpeed)
					.m_82549_(radial.m_82490_(-radialCorrection))
					.m_82520_(0.0D, lift, 0.0D);
			// Keeping 48% of the old velocity each tick makes a steady velocity settle at desired
			// / 0.52, about 1.92 times the desired vector.
			Vec3 next = target.m_20184_().m_82490_(0.48D).m_82549_(desired);
			target.m_20256_(next);
			target.f_19789_ = 0.0F;
			target.f_19864_ = true;
			target.f_19812_ = true;
			// Damage starts after 20 charge ticks, only within 1.45 orbit radii, at most every 10
			// ticks per target, and scales from 1.5 to 6 with eased charge.
			if (target instanceof LivingEntity living && chargeTicks >= 20 && distance <= orbitRadius * 1.45D) {
				// The default Integer.MIN_VALUE / 4 lets the first hit pass without the
				// subtraction overflowing.
				int lastDamageTick = LAST_TORNADO_DAMAGE_TICKS.getOrDefault(living.m_20148_(), Integer.MIN_VALUE / 4);
				if (player.f_19797_ - lastDamageTick >= 10) {
					LAST_TORNADO_DAMAGE_TICKS.put(living.m_20148_(), player.f_19797_);
					float damage = (float) Mth.m_14139_(easedCharge, 1.5D, 6.0D);
					living.m_6469_(player.m_269291_().m_269075_(player), damage);
				}
			}
		}

		// The fire scan walks a full cylinder of blocks, so it runs every fourth tick only.
		if (player.f_19797_ % 4 == 0) {
			extinguishTornadoFires(level, player, funnelBase, suctionRadius, totalHeight);
		}

		// Particles start after 10 charge ticks, on even ticks. The 14 points are spaced by 137.5
		// degree steps on a rising spiral, and heightStep shifts with charge ticks so the points
		// climb over time.
		if (chargeTicks >= 10 && player.f_19797_ % 2 == 0) {
			float spin = CarryGeometry.tornadoSpinDegrees(chargeTicks);
			int points = 14;
			for (int i = 0; i < points; i++) {
				double heightStep = ((i + chargeTicks * 0.35D) % points) / (points - 1.0D);
				// The factor converts degrees to radians.
				double angle = (spin + i * 137.5D + heightStep * 220.0D) * 0.01745329238474369D;
				double ringRadius = funnelRadius * (0.38D + heightStep * 0.62D);
				double x = player.m_20185_() + Math.cos(angle) * ringRadius;
				double z = player.m_20189_() + Math.sin(angle) * ringRadius;
				double y = funnelBase.f_82480_ + heightStep * totalHeight;
				Vec3 particlePoint = new Vec3(x, y, z);
				if (isTornadoSliceOpen(level, player, particlePoint)) {
					level.m_8767_(ParticleTypes.f_123796_, x, y, z, 2, 0.16D, 0.18D, 0.16D, 0.015D + easedCharge * 0.025D);
				}
			}
			level.m_8767_(
					ParticleTypes.f_123790_,
					player.m_20185_(),
					funnelBase.f_82480_ + totalHeight * 0.48D,
					player.m_20189_(),
					5 + (int) Math.round(easedCharge * 9.0D),
					funnelRadius * 0.55D,
					totalHeight * 0.42D,
					funnelRadius * 0.55D,
						0.018D
			);
		}

		// A sound every 7 ticks, louder and higher as charge grows.
		if (player.f_19797_ % 7 == 0) {
			level.m_5594_(
					null,
					player.m_20183_(),
					SoundEvents.f_12517_,
					SoundSource.PLAYERS,
					(float) (0.32D + easedCharge * 0.42D),
					(float) (0.84D + easedCharge * 0.34D)
			);
		}
	}

	// True when no solid block lies between the funnel axis and the point at the same height.
	private static boolean isTornadoSliceOpen(ServerLevel level, ServerPlayer player, Vec3 point) {
		Vec3 axisPoint = new Vec3(player.m_20185_(), point.f_82480_, player.m_20189_());
		// Points within 0.2 of the axis, 0.04 squared, count as open without a ray cast.
		if (axisPoint.m_82557_(point) < 0.04D) return true;
		BlockHitResult hit = level.m_45547_(new ClipContext(
				axisPoint,
				point,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				player
		));
		// Also open when the hit lies at or beyond the point, within the 0.04 squared tolerance,
		// so the block that contains the point does not count as blocking it.
		return hit.m_6662_() == HitResult.Type.MISS
				|| hit.m_82450_().m_82557_(axisPoint) + 0.04D >= point.m_82557_(axisPoint);
	}

	/**
	 * Scans the block columns whose centres lie within the suction radius, from the funnel base to
	 * its top. Blocks of type f_50083_ or f_50084_ become the default state of Blocks.f_50016_.
	 * Campfire and candle blocks whose f_61443_ property is true get it set to false. Both happen
	 * only where the funnel axis has a clear line to the block centre.
	 */
	private static void extinguishTornadoFires(ServerLevel level, ServerPlayer player, Vec3 funnelBase, double radius, double totalHeight) {
		int blockRadius = Mth.m_14165_(radius);
		int minY = Mth.m_14107_(funnelBase.f_82480_);
		int maxY = Mth.m_14165_(funnelBase.f_82480_ + totalHeight);
		double radiusSqr = radius * radius;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int x = Mth.m_14107_(player.m_20185_()) - blockRadius; x <= Mth.m_14107_(player.m_20185_()) + blockRadius; x++) {
			for (int z = Mth.m_14107_(player.m_20189_()) - blockRadius; z <= Mth.m_14107_(player.m_20189_()) + blockRadius; z++) {
				double dx = x + 0.5D - player.m_20185_();
				double dz = z + 0.5D - player.m_20189_();
				if (dx * dx + dz * dz > radiusSqr) continue;
				for (int y = minY; y <= maxY; y++) {
					cursor.m_122178_(x, y, z);
					BlockState state = level.m_8055_(cursor);
					boolean openFire = state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_);
					boolean litFixture = (state.m_60734_() instanceof CampfireBlock || state.m_60734_() instanceof AbstractCandleBlock)
							&& state.m_61138_(BlockStateProperties.f_61443_)
							&& state.m_61143_(BlockStateProperties.f_61443_);
					if (!openFire && !litFixture) continue;
					Vec3 center = Vec3.m_82512_(cursor);
					if (!isTornadoSliceOpen(level, player, center)) continue;
						if (openFire) {
							level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 3);
						} else {
							level.m_7731_(cursor, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
						}
					}
			}
		}
	}

	/**
	 * Removes the whole carried list at once and throws each entity outward from the player. The
	 * outward speed runs from 2.8 to 7.2 with eased charge, plus a quarter of the player's
	 * velocity and a lift of 0.22 to 0.74. Each entity gets a 60-tick thrown-impact record and, if
	 * living, a forced launch held for 8 to 24 ticks. Both use impact damage of 5 to 25, with
	 * crater damage 1.6 times that. At 60 charge ticks that is speed 7.2, damage 25, crater damage
	 * 40 and 24 forced ticks.
	 */
	private static void launchTornadoCarriedEntities(ServerPlayer player, int chargeTicks) {
		List<UUID> carriedIds = CARRIED_ENTITIES.remove(player.m_20148_());
		if (carriedIds == null || carriedIds.isEmpty()) return;
		double charge = Mth.m_14008_(chargeTicks / 60.0D, 0.0D, 1.0D);
		double easedCharge = 1.0D - Math.pow(1.0D - charge, 2.0D);
		double launchSpeed = Mth.m_14139_(easedCharge, 2.80D, 7.20D);
		float impactDamage = (float) Mth.m_14139_(easedCharge, 5.0D, 25.0D);
		double impactKnockback = Mth.m_14139_(easedCharge, 1.0D, 4.0D);
		Vec3 fallbackRight = BeamGeometry.horizontalRight(player);
		List<ServerPlayer> releasedPlayers = new ArrayList<>();
		for (int handSlot = 0; handSlot < carriedIds.size(); handSlot++) {
			UUID carriedId = carriedIds.get(handSlot);
			Entity entity = player.m_284548_().m_8791_(carriedId);
			// An id that no longer resolves only loses its saved flags.
			if (entity == null) {
				CARRIED_STATES.remove(carriedId);
				continue;
			}
			Vec3 horizontal = entity.m_20191_().m_82399_().m_82546_(player.m_20182_());
			horizontal = new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_);
			// Entities sitting on the axis go along the player's right vector, and the second hand
			// slot the opposite way, so two held entities separate.
			Vec3 outward = horizontal.m_82556_() > 1.0E-4D ? horizontal.m_82541_() : fallbackRight.m_82490_(handSlot == 1 ? -1.0D : 1.0D);
			Vec3 launch = outward.m_82490_(launchSpeed)
					.m_82549_(player.m_20184_().m_82490_(0.25D))
					.m_82520_(0.0D, 0.22D + easedCharge * 0.52D, 0.0D);
			releaseCarriedEntity(entity, launch);
			// Applied after releaseCarriedEntity has restored the saved flags, so this value wins
			// over whatever was saved.
			entity.m_20242_(false);
			if (entity instanceof ServerPlayer releasedPlayer) {
				releasedPlayers.add(releasedPlayer);
			}
			THROWN_IMPACTS.put(entity.m_20148_(), new ThrownImpactState(
					player.m_20148_(),
					player.m_9236_().m_46472_().m_135782_().toString(),
					entity.f_19797_ + 60,
					impactDamage,
					impactKnockback,
					true,
					impactDamage * 1.60F,
					outward,
					launchSpeed
			));
			if (entity instanceof LivingEntity living) {
				int forcedTicks = 8 + (int) Math.round(easedCharge * 16.0D);
				// Stored under the thrower's id, so tickForcedLaunches handles it only while this
				// player is ticked.
				FORCED_LAUNCHES.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
						.add(new ForcedLaunch(living.m_20148_(), launch, forcedTicks, living.f_19797_ + 60, launch, impactDamage * 1.60F, false));
			}
		}
		syncCarryVisual(player);
		for (ServerPlayer releasedPlayer : releasedPlayers) {
			syncCarryVisualTo(releasedPlayer, player);
		}
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.78F, (float) Mth.m_14139_(easedCharge, 0.9D, 0.58D));
		player.m_284548_().m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 18 + (int) Math.round(easedCharge * 30.0D), 0.8D + easedCharge * 1.8D, 0.45D + easedCharge * 0.8D, 0.8D + easedCharge * 1.8D, 0.08D + easedCharge * 0.12D);
	}

	/**
	 * Drilling needs power level 3 and drill input, and is only possible outside flight and while
	 * not lifting.
	 */
	private static boolean isDrilling(ServerPlayer player) {
		FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
		return SupermanPowerManager.hasPowerLevel(player, 3)
				&& controls.drilling()
				&& !isFlightEnabled(player)
				&& !SupermanLiftManager.isLifting(player)
				&& !player.m_20159_();
	}

	private static boolean isReverseDrilling(ServerPlayer player) {
		FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
		return SupermanPowerManager.hasPowerLevel(player, 3)
				&& controls.reverseDrilling()
				&& !isFlightEnabled(player)
				&& !SupermanLiftManager.isLifting(player)
				&& !player.m_20159_();
	}


	/**
	 * Clears up to 4 layers starting just under the feet in a 2 by 2 column, or 4 by 4 with a
	 * 64-block budget instead of 16 when SupermanOneMillionManager.isActive. It then moves the
	 * player straight down by 0.72 only if m_45756_ accepts the box there, and otherwise holds
	 * still until later ticks clear the way. Horizontal motion is always zeroed.
	 */
	private static void tickDrill(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		int drillSide = SupermanOneMillionManager.isActive(player) ? 4 : 2;
		int blockBudget = SupermanOneMillionManager.isActive(player) ? 64 : 16;
		// Centres the grid on the player. For x 10.3, floor(10.8) - 1 = 9, so a 2-wide grid covers
		// columns 9 and 10; with side 4 it covers 8 to 11.
		int minX = Mth.m_14107_(player.m_20185_() + 0.5D) - drillSide / 2;
		int minZ = Mth.m_14107_(player.m_20189_() + 0.5D) - drillSide / 2;
		// The 0.05 offset makes a player standing exactly on a block top start at the block below:
		// y 64.0 gives floor(63.95) = 63.
		int startY = Mth.m_14107_(player.m_20186_() - 0.05D);
		double strength = SupermanPowerManager.getPowerFactor(player);
		int destroyed = 0;
		BlockState effectState = null;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int depth = 0; depth < 4; depth++) {
			int y = startY - depth;
			for (int xOffset = 0; xOffset < drillSide; xOffset++) {
				for (int zOffset = 0; zOffset < drillSide; zOffset++) {
					cursor.m_122178_(minX + xOffset, y, minZ + zOffset);
					BlockState state = level.m_8055_(cursor);
					// The first block that passes is kept for the particles.
					if (!canShatterInFlight(level, cursor, state, strength)) continue;
					if (effectState == null) effectState = state;
					level.m_7471_(cursor, false);
					destroyed++;
					// The budget is shared by all three loops, and each loop breaks out once it is
					// reached.
					if (destroyed >= blockBudget) {
						break;
					}
				}
				if (destroyed >= blockBudget) break;
			}
			if (destroyed >= blockBudget) break;
		}

		player.f_19789_ = 0.0F;
		player.m_6858_(false);
		player.m_6853_(false);
		AABB nextPosition = player.m_20191_().m_82386_(0.0D, -0.72D, 0.0D);
		double descent = level.m_45756_(player, nextPosition) ? -0.72D : 0.0D;
		player.m_20334_(0.0D, descent, 0.0D);
		player.f_19812_ = true;

		// Sound and particles come at most every fourth tick, and only on ticks that broke
		// something.
		if (destroyed > 0 && player.f_19797_ % 4 == 0) {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 0.70F, 0.72F);
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, effectState), player.m_20185_(), player.m_20186_() + 0.08D, player.m_20189_(), 8, 0.52D, 0.08D, 0.52D, 0.08D);
		}
	}

	/**
	 * Same grid and budget as tickDrill, but the layers start just above the top of the player's
	 * box and go upward. Ascent eases in with smoothstep over 40 ticks, from 0.72 × 0.12 = 0.0864
	 * up to 0.72. At tick 20, progress 0.5 eases to 0.5 and the speed is 0.72 × 0.56 = 0.4032.
	 */
	private static void tickReverseDrill(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		int drillSide = SupermanOneMillionManager.isActive(player) ? 4 : 2;
		int blockBudget = SupermanOneMillionManager.isActive(player) ? 64 : 16;
		int minX = Mth.m_14107_(player.m_20185_() + 0.5D) - drillSide / 2;
		int minZ = Mth.m_14107_(player.m_20189_() + 0.5D) - drillSide / 2;
		int startY = Mth.m_14107_(player.m_20191_().f_82292_ + 0.05D);
		double strength = SupermanPowerManager.getPowerFactor(player);
		int destroyed = 0;
		BlockState effectState = null;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int depth = 0; depth < 4; depth++) {
			int y = startY + depth;
			for (int xOffset = 0; xOffset < drillSide; xOffset++) {
				for (int zOffset = 0; zOffset < drillSide; zOffset++) {
					cursor.m_122178_(minX + xOffset, y, minZ + zOffset);
					BlockState state = level.m_8055_(cursor);
					if (!canShatterInFlight(level, cursor, state, strength)) continue;
					if (effectState == null) effectState = state;
					level.m_7471_(cursor, false);
					destroyed++;
					if (destroyed >= blockBudget) break;
				}
				if (destroyed >= blockBudget) break;
			}
			if (destroyed >= blockBudget) break;
		}

		// One more tick of continuous reverse drilling; other branches remove the entry.
		int accelerationTicks = REVERSE_DRILL_TICKS.merge(player.m_20148_(), 1, Integer::sum);
		double progress = Mth.m_14008_(accelerationTicks / 40.0D, 0.0D, 1.0D);
		double eased = progress * progress * (3.0D - 2.0D * progress);
		double ascentSpeed = 0.72D * (0.12D + eased * 0.88D);
		player.f_19789_ = 0.0F;
		player.m_6858_(false);
		player.m_6853_(false);
		AABB nextPosition = player.m_20191_().m_82386_(0.0D, ascentSpeed, 0.0D);
		double ascent = level.m_45756_(player, nextPosition) ? ascentSpeed : 0.0D;
		player.m_20334_(0.0D, ascent, 0.0D);
		player.f_19812_ = true;

		if (destroyed > 0 && player.f_19797_ % 4 == 0) {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 0.70F, 0.78F);
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, effectState), player.m_20185_(), player.m_20191_().f_82292_, player.m_20189_(), 8, 0.52D, 0.08D, 0.52D, 0.08D);
		}
	}

    /**
     * Counts slide ticks and puts dust down every third tick. Below a horizontal speed of about
     * 0.42, 0.18 squared, nothing is hit. Faster slides hit living entities in the player's box
     * grown 0.35 sideways and 0.2 vertically and stretched 1.35 forward, each target at most once
     * per 5 ticks and each hit costing 0.45 solar charge.
     */
    private static void tickSlide(ServerPlayer player, Vec3 horizontalVelocity, double powerFactor) {
        UUID id = player.m_20148_();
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
            if (player.f_19797_ - lastHitTick < 5) {
                continue;
            }

            // A failed drain ends the whole sweep for this tick, so the remaining targets are not
            // hit.
            if (!SupermanPowerManager.tryDrainSolarCharge(player, 0.45D)) {
                return;
            }

            LAST_SLIDE_HIT_TICKS.put(target.m_20148_(), player.f_19797_);
            // Damage is 16 × max(0.85, powerFactor), so a power factor of 0.5 still deals 13.6.
            // The launch is 1.8 + 0.35 × horizontal speed, so 2.5 at speed 2.
            float damage = (float) (16.0D * Math.max(0.85D, powerFactor));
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

    /**
     * While falling outside controlled movement with m_6144_ held and vertical velocity below
     * -0.08, each tick adds 0.95 × fall speed + 0.03, up to 14, and counts a hold tick. On the
     * landing tick it triggers if the hold lasted at least 20 ticks and the charge is at least 1.
     * Falling at 0.5 per tick for 20 ticks gives 20 × 0.505 = 10.1. Letting go in the air, or any
     * tick on the ground, clears the charge.
     */
    private static void tickFallSlam(ServerPlayer player) {
        UUID id = player.m_20148_();
        boolean onGround = player.m_20096_();
        // The first tick defaults to the current state, so it is never mistaken for a landing.
        boolean wasOnGround = LAST_GROUND_STATE.getOrDefault(id, onGround);
        boolean drilling = isDrilling(player) || isReverseDrilling(player);
        boolean tornado = isTornadoSpinning(player);
        boolean controlledMovement = isFlightEnabled(player)
                || drilling
                || tornado
                || SupermanLiftManager.isLifting(player)
                || player.m_20159_();

        // Drilling and the tornado discard any charge built so far.
        if (drilling || tornado) {
            FALL_SLAM_CHARGE.remove(id);
            FALL_SLAM_HOLD_TICKS.remove(id);
        }

        if (!onGround && !controlledMovement) {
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

        // Landing edge: on the ground now but not on the previous tick.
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

        LAST_GROUND_STATE.put(id, onGround);
    }

    /**
     * Ends flight on ground contact after 6 ticks and holds a lifting player with vertical control
     * only. Otherwise it resolves the tier and boost hold, moves the player, adds kryptonite
     * wobble and effects, breaks blocks and ticks carried entities.
     */
    private static void tickFlight(ServerPlayer player) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            clearPlayer(player);
            return;
        }

        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        Integer enabledAt = FLIGHT_ENABLE_TICKS.get(player.m_20148_());
        // isFlightGrounded also counts hovering just above ground. The 6-tick wait after enabling
        // lets a take-off from the ground actually leave it before this can end flight.
        if (isFlightGrounded(player)
                && enabledAt != null
                && player.f_19797_ - enabledAt > 6
                && !SupermanLiftManager.isLifting(player)) {
            disableFlight(player, true);
            return;
        }
        double powerFactor = SupermanPowerManager.getPowerFactor(player);
        double controlFactor = SupermanPowerManager.getKryptoniteControlFactor(player);

        // While lifting the tier is forced to HOVER and boost cleared, and the player gets no
        // horizontal motion, only 0.32 × control factor in the pressed vertical direction.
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

        // Pruned first so that carrying reflects only entities that still exist here.
        pruneInvalidCarriedEntities(player);
        boolean carrying = isCarrying(player);
        applyFlightState(player, true);
        player.m_20260_(false);
        player.m_20124_(Pose.STANDING);
        player.f_19789_ = 0.0F;
        player.m_20242_(true);

        UUID id = player.m_20148_();
        // During a suit change the tier is forced to HOVER, boost is cancelled and sprint input is
        // ignored.
        boolean suitChanging = SupermanSuitManager.isServerChanging(player);
        boolean sprinting = controls.sprinting() && !suitChanging;
        boolean wasSprinting = LAST_SPRINT_STATE.getOrDefault(id, false);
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
        // Releasing forward drops SPRINT or BOOST to HOVER at once and ends the visual grace.
        if (!forward && tier != FlightTier.HOVER) {
            tier = FlightTier.HOVER;
            FLIGHT_VISUAL_GRACE_UNTIL.put(id, Integer.MIN_VALUE / 4);
            BOOST_HOLD_TICKS.remove(id);
            LAST_BOOST_STATE.remove(id);
        }

        // Pressing sprint while going forward promotes HOVER to SPRINT with a 6-tick lock and
        // 4-tick visual grace. Holding sprint after dropping to HOVER does nothing until it is
        // released and pressed again.
        if (sprinting && !wasSprinting && forward) {
            if (tier == FlightTier.HOVER) {
                tier = FlightTier.SPRINT;
                FLIGHT_TIER_LOCK_UNTIL.put(id, player.f_19797_ + 6);
                FLIGHT_VISUAL_GRACE_UNTIL.put(id, player.f_19797_ + 4);
            }
        }
        FLIGHT_TIERS.put(id, tier);
        LAST_SPRINT_STATE.put(id, sprinting);

        // Only forward flight in the SPRINT tier with sprint held counts toward boost. With power
        // level 2, boost starts on the tenth consecutive tick.
        boolean boostInput = forward && tier == FlightTier.SPRINT && controls.sprintHeld();
        int boostTicks = boostInput ? BOOST_HOLD_TICKS.merge(id, 1, Integer::sum) : 0;
        if (!boostInput) {
            BOOST_HOLD_TICKS.remove(id);
            LAST_BOOST_STATE.put(id, false);
        }
        boolean boostFlight = SupermanPowerManager.hasPowerLevel(player, 2) && boostTicks >= 10;
        boolean wasBoosting = LAST_BOOST_STATE.getOrDefault(id, false);
        // The ring spawns only on the tick boost begins.
        if (boostFlight && !wasBoosting) {
            spawnBoostFlightRing(player.m_284548_(), player);
        }
        LAST_BOOST_STATE.put(id, boostFlight);
        // Sprint flight excludes boost, so exactly one speed profile applies.
        boolean sprintFlight = forward && tier == FlightTier.SPRINT && !boostFlight;
        applyDirectionalFlightMotion(player, controls, sprintFlight, boostFlight, controlFactor);
        // Wobble only applies while not carrying.
        applyKryptoniteFlightInstability(player, controls, !carrying);
        spawnSprintFlightEffects(player, sprintFlight, boostFlight);

        boolean combatMastery = SupermanPowerManager.hasPowerLevel(player, 3);
        // Both parts of the tunnel test reduce to boosting with the destruction hold at 10 or more
        // and power level 3. Carrying only selects the variant that tunnels around each carried
        // entity.
        boolean destroyActive = combatMastery && DESTRUCTION_HOLD_TICKS.getOrDefault(id, 0) >= 10;
        boolean carriedBoostTunnel = carrying && boostFlight && destroyActive;
        boolean tunnelActive = ((!carrying && boostFlight) || carriedBoostTunnel) && destroyActive;
        applyFlightCollision(player, tunnelActive, boostFlight, carriedBoostTunnel, powerFactor);
        tickCarriedEntities(player);
    }

    /**
     * Without any directional input the velocity decays to 82% per tick. Once its squared length
     * is below 1e-4, horizontal motion is zeroed and 90% of the old vertical speed is kept. With
     * input, the speed cap is 0.42 in hover, 10.53 in sprint and 16.3215 in boost, and the
     * acceleration 0.106, 0.27 or 0.44, all times the flight multiplier. The cap is then scaled by
     * the control factor and the acceleration by at least 0.55 of it.
     */
    private static void applyDirectionalFlightMotion(
            ServerPlayer player,
            FlightControls controls,
            boolean sprintFlight,
            boolean boostFlight,
            double controlFactor
    ) {
        Vec3 current = player.m_20184_();
        Vec3 desiredDirection = computeFlightDirection(player, controls, sprintFlight || boostFlight);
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

    /**
     * Forward input adds the look vector with its vertical part halved, scaled by the impulse, so
     * negative input points backward. Only outside directional flight do strafe, at 0.6 of the
     * right vector, and vertical input, at ±0.92, add to it. Returns null when nothing is pressed.
     */
    private static Vec3 computeFlightDirection(ServerPlayer player, FlightControls controls, boolean directionalFlight) {
        Vec3 desired = Vec3.f_82478_;

        if (Math.abs(controls.forwardImpulse()) > 0.05F) {
            desired = desired.m_82549_(weightVerticalFlightLook(amplifiedFlightLook(player)).m_82490_(controls.forwardImpulse()));
        }

        if (!directionalFlight && Math.abs(controls.strafeImpulse()) > 0.05F) {
            desired = desired.m_82549_(
                    BeamGeometry.horizontalRight(player).m_82490_(-controls.strafeImpulse() * 0.60D)
            );
        }

        int vertical = directionalFlight ? 0 : controls.verticalDirection();
        if (vertical != 0) {
            desired = desired.m_82520_(0.0D, vertical > 0 ? 0.92D : -0.92D, 0.0D);
        }

        // Normalising means only the direction of the input matters; speed comes from the tier's
        // acceleration and cap.
        return desired.m_82556_() < 1.0E-6D ? null : desired.m_82541_();
    }

    private static Vec3 amplifiedFlightLook(Player player) {
        return BeamGeometry.look(player).m_82541_();
    }

    /**
     * Halves the vertical part before normalising, so climbs are shallower than the view. Look
     * (0.6, 0.8, 0) becomes (0.6, 0.4, 0), about (0.83, 0.55, 0). A purely vertical look stays
     * vertical.
     */
    private static Vec3 weightVerticalFlightLook(Vec3 look) {
        Vec3 weighted = new Vec3(look.f_82479_, look.f_82480_ * 0.50D, look.f_82481_);
        return weighted.m_82556_() < 1.0E-6D ? look : weighted.m_82541_();
    }

    /**
     * Splits velocity into the part along the thrust axis and the rest. The aligned part gains
     * thrust up to maxSpeed, or, when already faster, keeps 82% of the excess. The rest keeps
     * driftRetention and is capped at 42% of maxSpeed. The sum is then multiplied by 0.992 and
     * clamped to 1.05 × maxSpeed. In sprint, an aligned speed of 5.0 with thrust 0.27 becomes
     * 5.27, then about 5.23 after the 0.992 factor.
     */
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
        next = next.m_82490_(braking ? 0.76D : 0.992D);
        double speed = next.m_82553_();
        double allowedSpeed = braking ? maxSpeed : maxSpeed * 1.05D;
        if (speed > allowedSpeed) {
            next = next.m_82541_().m_82490_(allowedSpeed);
        }
        // Tiny results snap to zero.
        return next.m_82556_() < 1.0E-6D ? Vec3.f_82478_ : next;
    }

    private static Vec3 preservedPerpendicularDrift(Vec3 current, Vec3 thrustAxis, double driftRetention, double maxSpeed, boolean braking) {
        // The velocity minus its projection onto the thrust axis.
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

    /**
     * 18 particle pairs on a 0.34 circle in the plane across the direction of flight, centred 0.24
     * behind the body centre. The first of each pair moves outward at 0.12 and the second at half
     * that.
     */
    private static void spawnBoostFlightRing(ServerLevel level, ServerPlayer player) {
        Vec3 motion = player.m_20184_();
        Vec3 forward = motion.m_82556_() > 1.0E-6D
                ? BeamGeometry.flightEffectForward(player, motion)
                : BeamGeometry.look(player);
        Vec3 right = BeamGeometry.flightEffectRight(player, forward);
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

    /**
     * Only in sprint or boost flight faster than 0.5, 0.25 squared. Streak lines are sent to other
     * players only. While m_20072_ holds, two bursts at the body replace the surface effect.
     * Otherwise, when skimming above water, surface particles are added.
     */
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
            // Places the particles on top of the block below the feet: y 63.5 gives 63 + 1.02 =
            // 64.02.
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
        if (feetY < surfaceY - entryWindow || feetY > surfaceY + maxDepth) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        boolean previouslyRunning = isWaterRunning(player);
        double horizontalSpeed = velocity.m_165924_();
        double speed = Math.max(velocity.m_82553_(), 0.00001);
        double sprintAlignment = horizontalSpeed / speed;
        double maxVerticalSpeed = previouslyRunning ? 1.6 : 1.35;
        if ((!previouslyRunning && (horizontalSpeed < 0.58 || getMomentum(player) < 1.6 || sprintAlignment < 0.38))
                || (previouslyRunning && (horizontalSpeed < 0.22 || sprintAlignment < 0.18))
                || Math.abs(velocity.f_82480_) > maxVerticalSpeed) {
            WATER_RUN_TICKS.remove(id);
            return false;
        }

        if (allowAutoRun) {
            transitionFlightToWaterRun(player);
        }

        Vec3 horizontal = computeWaterRunVelocity(player, velocity, primeFactor);
        double targetFeetY = surfaceY + 0.02;
        double verticalError = targetFeetY - feetY;
        double verticalCorrection = Mth.m_14008_(verticalError * (player.m_20072_() ? 0.42 : 0.58), -0.16, 0.2);
        if (Math.abs(verticalError) < 0.025) {
            verticalCorrection = 0.0;
        }

        player.m_20334_(horizontal.f_82479_, verticalCorrection, horizontal.f_82481_);
        if (Math.abs(verticalError) > 0.01) {
            player.m_6034_(player.m_20185_(), player.m_20186_() + Mth.m_14008_(verticalError * 0.34, -0.08, 0.1), player.m_20189_());
        }
        player.m_6858_(true);
        player.m_6853_(true);
        player.f_19789_ = 0.0f;
        player.f_19812_ = true;
        WATER_RUN_TICKS.put(id, player.f_19797_);
        if (WATER_RUN_BOOST_HOLD_TICKS.containsKey(id)) {
            WATER_RUN_BOOST_RESUME_UNTIL.put(id, player.f_19797_ + WATER_RUN_BOOST_RESUME_GRACE_TICKS);
        }
        spawnWaterRunEffects(player, surfaceY, horizontal.m_165924_());
        return true;
    }

    private static Vec3 computeWaterRunVelocity(ServerPlayer player, Vec3 velocity, double primeFactor) {
        double oneMillionFactor = SupermanOneMillionManager.movementMultiplier(player);
        Vec3 horizontal = computeGroundRunVelocity(player, velocity, 0.95 * primeFactor * oneMillionFactor, 0.62 * primeFactor * oneMillionFactor, 1.0);
        if (horizontal.m_165925_() < 0.00001) {
            Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(0.95 * primeFactor * oneMillionFactor * 0.75);
            horizontal = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        }
        return new Vec3(horizontal.f_82479_, 0.0, horizontal.f_82481_);
    }

    private static void transitionFlightToWaterRun(ServerPlayer player) {
        UUID id = player.m_20148_();
        int holdTicks = BOOST_HOLD_TICKS.getOrDefault(id, 0);
        if (holdTicks >= WATER_RUN_ENTRY_BOOST_HOLD_TICKS || LAST_BOOST_STATE.getOrDefault(id, false)) {
            WATER_RUN_BOOST_HOLD_TICKS.put(id, Math.max(WATER_RUN_ENTRY_BOOST_HOLD_TICKS, holdTicks));
            WATER_RUN_BOOST_RESUME_UNTIL.put(id, player.f_19797_ + WATER_RUN_BOOST_RESUME_GRACE_TICKS);
        }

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
        Vec3 left = center.m_82546_(side.m_82490_(0.26)).m_82546_(forward.m_82490_(0.12));
        Vec3 right = center.m_82549_(side.m_82490_(0.26)).m_82546_(forward.m_82490_(0.12));

        double splashSpeed = 0.025 + Math.min(0.05, horizontalSpeed * 0.015);
        level.m_8767_(ParticleTypes.f_123769_, left.f_82479_, left.f_82480_, left.f_82481_, 2, 0.08, 0.02, 0.08, splashSpeed);
        level.m_8767_(ParticleTypes.f_123769_, right.f_82479_, right.f_82480_, right.f_82481_, 2, 0.08, 0.02, 0.08, splashSpeed);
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

        int lastWaterRunSoundTick = LAST_WATER_RUN_SOUND_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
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
        double[] xOffsets = {0.0, 0.55, -0.55, 0.0, 0.0, 0.36, -0.36, 0.36, -0.36};
        double[] zOffsets = {0.0, 0.0, 0.0, 0.55, -0.55, 0.36, 0.36, -0.36, -0.36};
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

    /**
     * True for 6 ticks after the last recorded water-run tick, which bridges short gaps. The
     * default lies far enough back to give false without overflowing.
     */
    public static boolean isWaterRunning(Player player) {
        if (player == null) {
            return false;
        }
        int lastTick = WATER_RUN_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
        return player.f_19797_ - lastTick <= 6;
    }

    /**
     * True when the block 0.1 below the feet holds no f_13131_ fluid but one of the two blocks
     * under it does.
     */
    private static boolean isSkimmingWaterSurface(ServerLevel level, ServerPlayer player) {
        BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.1, player.m_20189_());
        BlockPos below = feet.m_7495_();
        return !level.m_6425_(feet).m_205070_(FluidTags.f_13131_)
                && (level.m_6425_(below).m_205070_(FluidTags.f_13131_) || level.m_6425_(below.m_7495_()).m_205070_(FluidTags.f_13131_));
    }

    /**
     * Once exposure reaches 0.14, adds a sideways sine wobble of amplitude (exposure - 0.14) ×
     * 0.085, with the phase running faster as exposure grows and offset by m_19879_. Without
     * vertical input it also adds a cosine bob at 38% of that amplitude. Exposure 1.0 gives a
     * wobble of 0.0731 and a bob of 0.0278.
     */
    private static void applyKryptoniteFlightInstability(ServerPlayer player, FlightControls controls, boolean fullFlight) {
        if (!fullFlight) {
            return;
        }
        double exposure = SupermanPowerManager.getGreenKryptoniteExposure(player);
        if (exposure < 0.14) {
            return;
        }

        Vec3 motion = player.m_20184_();
        Vec3 right = BeamGeometry.horizontalRight(player);
        double lateralWobble = (exposure - 0.14) * 0.085;
        double phase = Math.sin((player.f_19797_ + player.m_19879_() * 7L) * (0.35 + exposure * 0.22));
        double lateral = lateralWobble * phase;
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

    /**
     * Leaving flight in the air without landing starts a flight-exit fall, which keeps ground
     * steering off and makes the next enable use SPRINT. Controls are removed too, so inputs read
     * as NONE until the next update. Only a landed exit records the landing tick and plays the
     * sound.
     */
    private static void disableFlight(ServerPlayer player, boolean landed) {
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
        if (landed) {
            LAST_LANDING_TICKS.put(player.m_20148_(), player.f_19797_);
            SupermanSoundManager.playPlayerSound(player, "flight_land", 4, SoundEvents.f_12316_, SoundSource.PLAYERS, 0.45f, 0.95f);
        }
    }

    /**
     * BOOST is always kept. Without forward input the result is HOVER; otherwise horizontal speed
     * of 0.28 or more gives SPRINT.
     */
    private static FlightTier resolveVelocityFlightTier(Player player, FlightTier currentTier, boolean forward) {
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
        return speed >= 0.28;
    }

    /**
     * Carrying wins. SPRINT with sprint and forward input shows BOOST; SPRINT with forward input
     * or inside the grace shows CRUISE; anything else shows HOVER. updateAnimationState passes
     * false for both flags.
     */
    private static FlightMode determineFlightMode(FlightTier tier, FlightControls controls, boolean carrying, boolean visualGrace) {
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

    /**
     * Target momentum = 2.5 × horizontal speed + 0.55 × vertical speed + 5 × the change in
     * velocity, plus 2.1 for sprint flight, 0.75 for other flight, 1.1 for sprinting forward on
     * foot, and 0.2 in the air. It is clamped to 0..18. Momentum rises 24% of the gap per tick and
     * falls 10%, with an extra ×0.8 on the ground when neither flying nor m_20142_. Running
     * steadily at 1.33 gives a target of 3.325 + 1.1 = 4.425, and from 0 the first tick reaches
     * 1.06.
     */
    private static void updateMomentum(ServerPlayer player) {
        UUID id = player.m_20148_();
        Vec3 velocity = player.m_20184_();
        Vec3 lastVelocity = LAST_VELOCITY.getOrDefault(id, Vec3.f_82478_);
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        double verticalSpeed = Math.abs(velocity.f_82480_);
        double acceleration = velocity.m_82546_(lastVelocity).m_82553_();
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
        double blend = targetMomentum > currentMomentum ? 0.24 : 0.10;
        double nextMomentum = currentMomentum + (targetMomentum - currentMomentum) * blend;
        if (!isFlightEnabled(player) && !player.m_20142_() && player.m_20096_()) {
            nextMomentum *= 0.80;
        }

        MOMENTUM.put(id, Mth.m_14008_(nextMomentum, 0.0, 18.0));
        LAST_VELOCITY.put(id, velocity);
    }

    /**
     * Needs speed of at least 0.85 and impact of at least 1.1. Every living entity in the player's
     * box, grown 2.35 sideways and 1 vertically and stretched 2.4 + 1.35 × speed along the
     * horizontal look, is pushed with strength 2.8 + 0.7 × impact + 0.55 × speed and lift 0.55 +
     * 0.1 × impact. At speed 1.33 and impact 8 the strength is about 9.13. No damage is dealt
     * here.
     */
    private static void applyRushCollision(ServerPlayer player, double speedFactor) {
        double speed = getMovementSpeed(player);
        double impact = getImpactStrength(player);
        if (speed < 0.85 || impact < 1.1) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 push = BeamGeometry.horizontalLook(player);
        AABB hitBox = player.m_20191_()
                .m_82377_(2.35, 1.0, 2.35)
                .m_82369_(push.m_82490_(2.4 + speed * 1.35));
        int hits = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != player)) {
            double strength = 2.8 + impact * 0.7 + speed * 0.55;
            target.m_5997_(push.f_82479_ * strength, 0.55 + impact * 0.1, push.f_82481_ * strength);
            target.f_19864_ = true;
            hits++;
        }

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

    /**
     * Puts particles under the feet on even ticks, then breaks the run path and plays effects
     * scaled by the number of blocks broken.
     */
    private static void applyRunTerrainInteraction(ServerPlayer player, Vec3 horizonal, double powerFactor) {
        ServerLevel level = player.m_284548_();
        Vec3 direction = new Vec3(horizonal.f_82479_, 0.0, horizonal.f_82481_);
        if (direction.m_82556_() < 1.0E-6) {
            return;
        }
        direction = direction.m_82541_();
        double speed = horizonal.m_165924_();

        if (player.m_20096_() && player.f_19797_ % 2 == 0) {
            BlockPos below = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.15, player.m_20189_());
            BlockState belowState = level.m_8055_(below);
            if (!belowState.m_60795_()) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, belowState), player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), 8, 0.24, 0.04, 0.24, 0.0);
            } else {
                level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), 6, 0.24, 0.04, 0.24, 0.02);
            }
        }

        int destroyed = shatterRunPath(level, player, direction, speed, powerFactor);

        if (destroyed > 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.28f + (float) destroyed * 0.03f, 0.92f);
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.3), player.m_20189_(), 6 + destroyed * 3, 0.42, 0.1, 0.42, 0.03);
            level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.3), player.m_20189_(), 3 + destroyed, 0.28, 0.08, 0.28, 0.02);
        }
    }

    /**
     * Strength is max(1.3, 1.05 × powerFactor + 0.9 × speed). The path starts 0.58 ahead of the
     * body centre and is max(5, 3.8 + 2.9 × speed) long, times the ability scale; at speed 1.33
     * that is about 7.66. It uses a 1 by 1 half-section with world up and run rules, which also
     * damage entities in the path.
     */
    private static int shatterRunPath(ServerLevel level, ServerPlayer player, Vec3 direction, double speed, double powerFactor) {
        double strength = Math.max(1.3, powerFactor * 1.05 + speed * 0.9);
        Vec3 start = BeamGeometry.flightEffectBodyCenter(player).m_82549_(direction.m_82490_(0.58));
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        double pathLength = Math.max(5.0, 3.8 + speed * 2.9) * primeScale;

        return shatterRectangularPath(level, player, start, direction, BeamGeometry.horizontalRight(player), new Vec3(0.0, 1.0, 0.0),
                pathLength, 1.0 * primeScale, 1.0 * primeScale, strength, true);
    }

    private static boolean canShatterRunBlock(ServerLevel level, BlockPos pos, BlockState state, double powerFactor) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }

        float hardness = state.m_60800_(level, pos);
        if (!(hardness >= 0.0f && hardness <= 2.1f * Math.max(1.0, powerFactor))) {
            return false;
        }

        return state.m_60713_(Blocks.f_50058_)
            || state.m_60713_(Blocks.f_152498_)
            || state.m_60713_(Blocks.f_50185_)
            || state.m_60713_(Blocks.f_50147_)
            || state.m_60713_(Blocks.f_50148_)
            || state.m_60713_(Blocks.f_50202_)
            || state.m_60713_(Blocks.f_50203_)
            || state.m_60713_(Blocks.f_50204_)
            || state.m_60713_(Blocks.f_50205_)
            || state.m_60713_(Blocks.f_50206_)
            || state.m_60713_(Blocks.f_50207_)
            || state.m_60713_(Blocks.f_50208_)
            || state.m_60713_(Blocks.f_50209_)
            || state.m_60713_(Blocks.f_50210_)
            || state.m_60713_(Blocks.f_50211_)
            || state.m_60713_(Blocks.f_50212_)
            || state.m_60713_(Blocks.f_50213_)
            || state.m_60713_(Blocks.f_50214_)
            || state.m_60713_(Blocks.f_50215_)
            || state.m_60713_(Blocks.f_50303_)
            || state.m_60713_(Blocks.f_50304_)
            || state.m_60713_(Blocks.f_50305_)
            || state.m_60713_(Blocks.f_50306_)
            || state.m_60713_(Blocks.f_50307_)
            || state.m_60713_(Blocks.f_50361_)
            || state.m_60713_(Blocks.f_50362_)
            || state.m_60713_(Blocks.f_50363_)
            || state.m_60713_(Blocks.f_50364_)
            || state.m_60713_(Blocks.f_50365_)
            || state.m_60713_(Blocks.f_50366_)
            || state.m_60713_(Blocks.f_50367_)
            || state.m_60713_(Blocks.f_50368_)
            || state.m_60713_(Blocks.f_50369_)
            || state.m_60713_(Blocks.f_50370_)
            || state.m_60713_(Blocks.f_50371_)
            || state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_204336_(BlockTags.f_13104_)
            || state.m_204336_(BlockTags.f_13073_);
    }

    /**
     * Refuses the same states canShatterInFlight refuses up front. Burst-clear blocks always pass;
     * anything else needs hardness from 0 to 10.5 × strength, so strength 2 allows up to 21.
     */
    private static boolean canShatterRunTunnelBlock(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }

        float hardness = state.m_60800_(level, pos);
        return hardness >= 0.0f && hardness <= 10.5 * strength;
    }

    /**
     * Needs power level 3 and a drain of 2 + 0.35 × charge, which is 5.5 at charge 10. Radius is
     * clamp(2.1 + 0.34 × charge, 2.3, 6.8) × ability scale, damage 8 + 2.8 × charge and knockback
     * 1.9 + 0.42 × charge; at charge 10 these are 5.5, 36 and 6.1. Solid blocks only break above
     * charge 4, inside a radius that grows with (charge - 4) / 10.
     */
    private static void triggerFallSlam(ServerPlayer player, double charge) {
        if (!SupermanPowerManager.hasPowerLevel(player, 3)) {
            return;
        }
        if (!SupermanPowerManager.tryDrainSolarCharge(player, 2.0 + charge * 0.35)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_().m_7495_();
        double radius = Mth.m_14008_(2.1 + charge * 0.34, 2.3, 6.8) * SupermanOneMillionManager.abilityScale(player);
        double verticalLift = 0.6 + charge * 0.08;
        float maxDamage = (float) (8.0 + charge * 2.8);
        double maxKnockback = 1.9 + charge * 0.42;
        int blockRadius = Mth.m_14165_(radius);
        int destroyed = 0;
        int hitEntities = 0;
        double solidBreakFactor = Mth.m_14008_((charge - 4.0) / 10.0, 0.0, 1.0);
        boolean canBreakSolidBlocks = solidBreakFactor > 0.0;
        // At charge 10 the factor is 0.6, so the solid radius is 5.5 × (0.35 + 0.39) ≈ 4.07.
        double solidBreakRadius = radius * (0.35 + solidBreakFactor * 0.65);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82377_(radius, 1.8, radius),
            entity -> entity.m_6084_() && entity != player)) {
            Vec3 offset = target.m_20182_().m_82546_(player.m_20182_());
            double horizontalDistance = Math.max(0.1, new Vec3(offset.f_82479_, 0.0, offset.f_82481_).m_82553_());
            // Half the target's m_20205_ widens the reach, so large entities at the edge are still
            // hit.
            if (horizontalDistance > radius + target.m_20205_() * 0.5) {
                continue;
            }

            double distanceFactor = 1.0 - Mth.m_14008_(horizontalDistance / Math.max(0.1, radius), 0.0, 1.0);
            // Damage runs from 45% at the edge to 100% at the centre, never below 3.
            float damage = (float) Math.max(3.0, maxDamage * (0.45 + distanceFactor * 0.55));
            double knockback = maxKnockback * (0.4 + distanceFactor * 0.6);
            // A target almost directly under or over the player is pushed along the player's
            // horizontal look.
            Vec3 push = horizontalDistance < 0.15
                ? BeamGeometry.horizontalLook(player)
                    : new Vec3(offset.f_82479_ / horizontalDistance, 0.0, offset.f_82481_ / horizontalDistance);

            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.m_5997_(push.f_82479_ * knockback, verticalLift * (0.45 + distanceFactor * 0.55), push.f_82481_ * knockback);
            target.f_19864_ = true;
            hitEntities++;
        }

        // Blocks in a 3-high slab around the block under the feet, limited to a disc of the slam
        // radius.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-blockRadius, -1, -blockRadius),
                center.m_7918_(blockRadius, 1, blockRadius))) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            double horizontalDistance = new Vec3(blockCenter.f_82479_ - player.m_20185_(), 0.0,
                    blockCenter.f_82481_ - player.m_20189_()).m_82553_();
            if (horizontalDistance > radius) {
                continue;
            }

            double distanceFactor = 1.0 - Mth.m_14008_(horizontalDistance / Math.max(0.1, radius), 0.0, 1.0);
            if (pos.m_123342_() <= center.m_123342_() + 1 && pos.m_123342_() >= center.m_123342_() - 1) {
                BlockState state = level.m_8055_(pos);
                boolean withinSolidRadius = horizontalDistance <= solidBreakRadius;
                if (canShatterFromSlam(level, pos, state, charge, distanceFactor, canBreakSolidBlocks, withinSolidRadius, solidBreakFactor)) {
                    level.m_46953_(pos, false, player);
                    destroyed++;
                }
            }
        }

        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f + (float) charge * 0.06f, 0.72f);

        level.m_5594_(null, center, SoundEvents.f_215771_, SoundSource.PLAYERS, 0.45f + (float) charge * 0.03f, 1.1f);
        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20227_(0.1), player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.15), player.m_20189_(),
                26 + destroyed / 2 + hitEntities * 4, radius * 0.28, 0.18, radius * 0.28, 0.1);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.15), player.m_20189_(),
                20 + destroyed / 3 + hitEntities * 3, radius * 0.24, 0.12, radius * 0.24, 0.05);
        // Feedback is major at charge 4 or more, or when 8 or more blocks broke.
        sendImpactFeedback(player, charge * 1.15, Math.max(1.0, charge * 0.38), charge >= 4.0 || destroyed >= 8);
    }

    /**
     * Burst-clear blocks break anywhere in the radius. Other blocks need solid breaking enabled, a
     * position inside the solid radius, and hardness no more than 0.5 + 1.1 × charge ×
     * solidBreakFactor × (0.35 + 0.65 × closeness). At charge 14 and full factor, a block at the
     * centre allows up to 15.9.
     */
    private static boolean canShatterFromSlam(ServerLevel level, BlockPos pos, BlockState state, double charge,
                                              double distanceFactor, boolean canBreakSolidBlocks,
                                              boolean withinSolidRadius, double solidBreakFactor) {
        if (state.m_60795_() || state.m_60800_(level, pos) < 0.0f || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }
        if (!canBreakSolidBlocks || !withinSolidRadius) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);
        double effectiveStrength = charge * solidBreakFactor * (0.35 + distanceFactor * 0.65);
        return hardness <= 0.5 + effectiveStrength * 1.1;
    }

    /**
     * Acts only when tunnelling or boosting above speed 0.32, and only tunnelling breaks blocks.
     * When nothing broke it returns without effects; while boosting, sound plays every 6 ticks and
     * particles every 4.
     */
    private static void applyFlightCollision(ServerPlayer player, boolean tunnelFlight, boolean boosting,
                                             boolean carriedTunnel, double powerFactor) {
        double speed = SupermanMovementManager.getMovementSpeed(player);
        double impact = SupermanMovementManager.getImpactStrength(player);
        boolean active = tunnelFlight || boosting;
        if (!active || speed < 0.32) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 motion = player.m_20184_();
        // While boosting and tunnelling the path follows the view through m_20154_ rather than
        // velocity, so sideways drift does not skew the tunnel.
        Vec3 direction = boosting && tunnelFlight ? player.m_20154_().m_82541_() : (motion.m_82556_() > 1.0E-6 ? motion.m_82541_() : player.m_20154_().m_82541_());
        player.m_20191_().m_82377_(0.6, 0.95, 0.6).m_82369_(direction.m_82490_(3.4 + speed * 2.8));

        boolean cratered = false;
        int destroyedBlocks = 0;
        if (tunnelFlight) {
            destroyedBlocks = carriedTunnel
                ? shatterCarriedFlightPaths(level, player, direction, speed, impact, powerFactor)
                    : shatterFlightPath(level, player, direction, speed, impact, powerFactor, boosting);
        }

        if (destroyedBlocks <= 0 && !cratered) {
            return;
        }

        if (boosting && !cratered) {
            if (player.f_19797_ % 6 == 0) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.28f, 0.92f);
            }
            if (player.f_19797_ % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 6 + Math.min(8, destroyedBlocks / 2), 0.35, 0.1, 0.35, 0.05);
                level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 3, 0.24, 0.06, 0.24, 0.02);
            }
            return;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55f + (float) speed * 0.1f, cratered ? 0.78f : 1.05f);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 20 + destroyedBlocks, 0.5, 0.14, 0.5, 0.1);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 16, 0.4, 0.12, 0.4, 0.05);
        sendImpactFeedback(player, impact + (cratered ? 2.0 : 0.0), speed, cratered || destroyedBlocks >= 8);
    }

    /**
     * The list is taken out of the map and only surviving entries are put back. Each living target
     * that still exists is pushed with the stored velocity while ticks remain, decaying to 91% per
     * tick, and then moves freely until the expire tick. When m_20096_ or f_19862_ holds, the
     * target makes a crater if flagged and its entry ends. A 7.2 launch held 24 ticks is last
     * applied at 7.2 × 0.91²³ ≈ 0.82.
     */
    private static void tickForcedLaunches(ServerPlayer player) {
        List<ForcedLaunch> launches = FORCED_LAUNCHES.remove(player.m_20148_());
        if (launches == null || launches.isEmpty()) {
            return;
        }

        List<ForcedLaunch> remaining = new ArrayList<>();
        for (ForcedLaunch launch : launches) {
            Entity entity = player.m_284548_().m_8791_(launch.targetId());
            if (entity instanceof LivingEntity target && target.m_6084_()) {
                if (target.m_20096_() || target.f_19862_) {
                    if (launch.createCrater()) {
                        createImpactCrater(player.m_284548_(), player, target, launch.lastVelocity(), launch.craterDamage());
                    }
                    continue;
                }

                Vec3 lastVelocity;
                Vec3 nextVelocity;
                if (launch.ticksRemaining() > 0) {
                    target.m_20256_(launch.velocity());
                    target.f_19864_ = true;
                    lastVelocity = launch.velocity();
                    nextVelocity = launch.velocity().m_82490_(0.91);
                } else {
                    lastVelocity = target.m_20184_();
                    nextVelocity = lastVelocity;
                }
                // Expiry uses the target's own tick count, the same count the expire tick was
                // built from.
                if (target.f_19797_ < launch.expireTick()) {
                    remaining.add(new ForcedLaunch(launch.targetId(), nextVelocity, Math.max(0, launch.ticksRemaining() - 1),
                            launch.expireTick(), lastVelocity, launch.craterDamage(), launch.createCrater()));
                }
            }
        }

        if (!remaining.isEmpty()) {
            FORCED_LAUNCHES.put(player.m_20148_(), remaining);
        }
    }

    private static void clearForcedLaunches(ServerPlayer player) {
        FORCED_LAUNCHES.remove(player.m_20148_());
    }

    /**
     * Nothing happens below speed 1.1, and each impacting entity has a 10-tick cooldown. The
     * impacting entity, unless it is the owner, takes the full crater damage. Others within
     * clamp(2 + 0.35 × speed, 2, 8) × ability scale × mass scale take 30% to 75% of it by
     * closeness, at least 2. From speed 2.4, blocks break in a shape stretched along the
     * direction, with radius clamp(1.25 + 0.55 × (speed - 2.4), 1.25, 7.5) × both scales. At speed
     * 7.2 the damage radius is 4.52 and the crater radius 3.89 before scaling.
     */
    private static boolean createImpactCrater(ServerLevel level, ServerPlayer owner, Entity impactEntity, Vec3 velocity, float craterDamage) {
        double speed = velocity.m_82553_();
        if (speed < 1.1) {
            return false;
        }

        int lastImpact = LAST_IMPACT_TICKS.getOrDefault(impactEntity.m_20148_(), Integer.MIN_VALUE / 4);
        if (impactEntity.f_19797_ - lastImpact < 10) {
            return false;
        }
        LAST_IMPACT_TICKS.put(impactEntity.m_20148_(), impactEntity.f_19797_);

        Vec3 direction = velocity.m_82556_() > 1.0E-6 ? velocity.m_82541_() : new Vec3(0.0, -1.0, 0.0);
        // The centre is nudged forward by up to 0.75 along the direction of travel.
        Vec3 impactCenter = impactEntity.m_20191_().m_82399_().m_82549_(direction.m_82490_(Math.min(0.75, speed * 0.08)));
        float impactDamage = craterDamage;
        double primeScale = SupermanOneMillionManager.abilityScale(owner);
        // The owner crashing into ground counts at mass scale 1.
        double massScale = impactEntity == owner ? 1.0 : getImpactMassScale(impactEntity);
        double damageRadius = Mth.m_14008_(2.0 + speed * 0.35, 2.0, 8.0) * primeScale * massScale;
        boolean breaksBlocks = speed >= 2.4;

        if (impactEntity instanceof LivingEntity living && impactEntity != owner) {
            applyGuaranteedCraterDamage(owner, living, impactDamage);
        }

        AABB damageArea = new AABB(impactCenter, impactCenter).m_82400_(damageRadius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, damageArea,
                entity -> entity.m_6084_() && entity != impactEntity && entity != owner && entity.m_20238_(impactCenter) <= damageRadius * damageRadius)) {
            double distanceFactor = 1.0 - Mth.m_14008_(Math.sqrt(target.m_20238_(impactCenter)) / damageRadius, 0.0, 1.0);
            target.m_6469_(owner.m_269291_().m_269075_(owner), Math.max(2.0f, impactDamage * (float) (0.30 + distanceFactor * 0.45)));
            target.m_5997_(direction.f_82479_ * (1.2 + speed * 0.12) * distanceFactor, 0.25 + speed * 0.04, direction.f_82481_ * (1.2 + speed * 0.12) * distanceFactor);
            target.f_19864_ = true;
        }

        if (breaksBlocks) {
            double craterRadius = Mth.m_14008_(1.25 + (speed - 2.4) * 0.55, 1.25, 7.5) * primeScale * massScale;
            double strength = Math.max(1.0, speed * 0.8);
            BlockPos center = BlockPos.m_274446_(impactCenter);
            int range = Mth.m_14165_(craterRadius + 1.0);
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -range, -range), center.m_7918_(range, range, range))) {
                // Positions for which m_46805_ is false are skipped.
                if (!level.m_46805_(pos)) {
                    continue;
                }
                BlockState state = level.m_8055_(pos);
                if (!canCraterShatter(level, pos, state, strength)) {
                    continue;
                }
                Vec3 offset = Vec3.m_82512_(pos).m_82546_(impactCenter);
                double forwardDepth = Math.max(0.0, offset.m_82526_(direction));
                // The allowed radius grows by 0.28 per block ahead of the centre.
                double localRadius = craterRadius + forwardDepth * 0.28;
                // Removing 45% of the forward offset makes blocks ahead count as closer, so the
                // crater reaches deeper along the impact direction than sideways.
                Vec3 lateral = offset.m_82546_(direction.m_82490_(forwardDepth * 0.45));
                if (lateral.m_82553_() <= localRadius) {
                    level.m_46953_(pos, false, owner);
                }
            }
        }

        level.m_5594_(null, BlockPos.m_274446_(impactCenter), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f + (float) Math.min(0.5, speed * 0.04), breaksBlocks ? 0.68f : 0.86f);
        level.m_8767_(ParticleTypes.f_123796_, impactCenter.f_82479_, impactCenter.f_82480_, impactCenter.f_82481_, breaksBlocks ? 32 : 12, 0.75, 0.2, 0.75, 0.07);
        if (breaksBlocks) {
            level.m_8767_(ParticleTypes.f_123812_, impactCenter.f_82479_, impactCenter.f_82480_, impactCenter.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        return true;
    }

    /**
     * Cube root of width² × height over 2.349, clamped to 0.35..1.75. Width 0.6 and height 1.8
     * give 0.648 / 2.349 = 0.276, whose cube root is about 0.65.
     */
    private static double getImpactMassScale(Entity entity) {
        double volume = Math.max(0.05, entity.m_20205_() * entity.m_20205_() * entity.m_20206_());
        double wardenVolume = 2.349;
        return Mth.m_14008_(Math.cbrt(volume / wardenVolume), 0.35, 1.75);
    }

    /**
     * Skips a Player for whom m_7500_ holds. f_19802_ is zeroed before the hit so an earlier hit
     * does not block it, and health plus m_6103_ is compared before and after to see whether the
     * hit landed.
     */
    private static void applyGuaranteedCraterDamage(ServerPlayer owner, LivingEntity target, float damage) {
        if (target instanceof Player player && player.m_7500_()) {
            return;
        }

        float durabilityBefore = target.m_21223_() + target.m_6103_();
        target.f_19802_ = 0;
        boolean applied = target.m_6469_(owner.m_269291_().m_269075_(owner), damage);

        float durabilityAfter = target.m_21223_() + target.m_6103_();
        if (applied && durabilityAfter < durabilityBefore) {
            return;
        }

        // The hit was cancelled or fully absorbed, so reduce health directly.
        target.m_21153_(Math.max(0.0F, target.m_21223_() - damage));
        target.f_19864_ = true;
    }

    /**
     * Strength is max(1.65, impact × (powerFactor + 0.35) + 0.82 × speed). Boosting uses a length
     * of clamp(5.5 + 1.35 × speed, 7, 18) with half-sizes 2.75 by 1.5 and clean breaks; otherwise
     * max(5.4, 3.4 + 4.8 × speed) with 1 by 1. Sizes are times the ability scale. At boost speed
     * 10 the length would be 19 and is clamped to 18.
     */
    private static int shatterFlightPath(ServerLevel level,
                                         ServerPlayer player,
                                         Vec3 direction,
                                         double speed,
                                         double impact,
                                         double powerFactor,
                                         boolean boosting) {
        double strength = Math.max(1.65, impact * (powerFactor + 0.35) + speed * 0.82);
        Vec3 start = BeamGeometry.flightEffectBodyCenter(player).m_82549_(direction.m_82490_(0.65));
        double basePathLength = Math.max(5.4, 3.4 + speed * 4.8);
        double pathLength = boosting ? Mth.m_14008_(5.5 + speed * 1.35, 7.0, 18.0) : basePathLength;
        Vec3 right = computeFlightPrismRight(player, direction);
        Vec3 up = right.m_82537_(direction).m_82541_();

        double primeScale = SupermanOneMillionManager.abilityScale(player);
        double halfWidth = (boosting ? 2.75 : 1.0) * primeScale;
        double halfHeight = (boosting ? 1.5 : 1.0) * primeScale;
        return shatterRectangularPath(level, player, start, direction, right, up, pathLength, halfWidth, halfHeight, strength, false, boosting);
    }

    /**
     * Each carried entity cuts its own round tunnel starting 0.18 ahead of its centre, with radius
     * max(1, half its larger dimension + 0.45). Then the player's own boost tunnel is cut, and all
     * counts are summed. Each entity's own count feeds its tunnel damage.
     */
    private static int shatterCarriedFlightPaths(ServerLevel level,
                                                 ServerPlayer player,
                                                 Vec3 direction,
                                                 double speed,
                                                 double impact,
                                                 double powerFactor) {
        double strength = Math.max(1.65, impact * (powerFactor + 0.35) + speed * 0.82);
        double pathLength = Mth.m_14008_(5.5 + speed * 1.35, 7.0, 18.0);
        Vec3 right = computeFlightPrismRight(player, direction);
        Vec3 up = right.m_82537_(direction).m_82541_();

        int totalDestroyed = 0;

        for (Entity carried : getCarriedEntities(player)) {
            Vec3 start = carried.m_20191_().m_82399_().m_82549_(direction.m_82490_(0.18));
            double entityRadius = Math.max(1.0, Math.max(carried.m_20205_() * 0.5, carried.m_20206_() * 0.5) + 0.45);

            int destroyed = shatterRectangularPath(
                    level,
                    player,
                    start,
                    direction,
                    right,
                    up,
                    pathLength,
                    entityRadius,
                    entityRadius,
                    strength,
                    false,
                    true
            );
            totalDestroyed += destroyed;
            applyCarriedTunnelDamage(player, carried, destroyed);
        }

        totalDestroyed += shatterFlightPath(level, player, direction, speed, impact, powerFactor, true);

        return totalDestroyed;
    }

    /**
     * Every 10 blocks make one hit, at most 4 per tick, each costing 0.35 solar charge and dealing
     * 5 damage; the remainder is kept. For example, 7 stored plus 28 new makes 35: 3 hits, 1.05
     * charge, 15 damage, with 5 kept. If the drain fails, the stored count stays unchanged.
     */
    private static void applyCarriedTunnelDamage(ServerPlayer player, Entity carried, int destroyedBlocks) {
        if (!(carried instanceof LivingEntity living) || destroyedBlocks <= 0) {
            return;
        }

        int accumulated = CARRIED_TUNNEL_BLOCK_COUNTS.getOrDefault(carried.m_20148_(), 0) + destroyedBlocks;
        int hits = Math.min(4, accumulated / 10);
        if (hits <= 0) {
            CARRIED_TUNNEL_BLOCK_COUNTS.put(carried.m_20148_(), accumulated);
            return;
        }

        double solarCost = 0.35D * hits;
        if (!SupermanPowerManager.tryDrainSolarCharge(player, solarCost)) {
            return;
        }

        CARRIED_TUNNEL_BLOCK_COUNTS.put(carried.m_20148_(), accumulated - hits * 10);
        living.m_6469_(player.m_269291_().m_269075_(player), 5.0F * hits);
        living.f_19864_ = true;
        player.m_284548_().m_8767_(
                ParticleTypes.f_123759_,
                living.m_20185_(),
                living.m_20227_(0.5D),
                living.m_20189_(),
                3 + hits * 2,
                0.24D,
                0.16D,
                0.24D,
                0.025D
        );
    }

    /**
     * Horizontal right vector of the flight direction. When flying straight up or down the cross
     * product vanishes, so the player's horizontal right is used instead.
     */
    private static Vec3 computeFlightPrismRight(ServerPlayer player, Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 1.0E-5D) {
            right = BeamGeometry.horizontalRight(player);
        }
        return right.m_82541_();
    }

    private static int shatterRectangularPath(ServerLevel level,
                                              ServerPlayer player,
                                              Vec3 start,
                                              Vec3 direction,
                                              Vec3 right,
                                              Vec3 up,
                                              double pathLength,
                                              double halfWidth,
                                              double halfHeight,
                                              double strength,
                                              boolean runRules) {
        return shatterRectangularPath(level, player, start, direction, right, up, pathLength, halfWidth, halfHeight, strength, runRules, false);
    }

    /**
     * Clears the short front section first, then every block whose centre lies along the path,
     * within 0.08 of each end. Clean breaks use a round section with halfWidth as the radius;
     * otherwise a rectangle of halfWidth by halfHeight. Run rules pick the run tunnel check and
     * also damage entities along the path.
     */
    private static int shatterRectangularPath(ServerLevel level,
                                              ServerPlayer player,
                                              Vec3 start,
                                              Vec3 direction,
                                              Vec3 right,
                                              Vec3 up,
                                              double pathLength,
                                              double halfWidth,
                                              double halfHeight,
                                              double strength,
                                              boolean runRules,
                                              boolean cleanBreaks) {
        Vec3 normalizedDirection = direction.m_82541_();
        Vec3 normalizedRight = right.m_82541_();
        Vec3 normalizedUp = up.m_82541_();
        Vec3 end = start.m_82549_(normalizedDirection.m_82490_(pathLength));
        double inflate = Math.max(halfWidth, halfHeight) + 0.26;
        // The block loop starts from this box, and the projections below trim it to the exact
        // prism.
        AABB prismBounds = new AABB(start, end).m_82400_(inflate);
        int destroyedBlocks = clearImmediateTunnelFront(level, player, start, normalizedDirection, normalizedRight, normalizedUp, halfWidth, halfHeight, strength, runRules, cleanBreaks);

        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(prismBounds.f_82288_, prismBounds.f_82289_, prismBounds.f_82290_),
                BlockPos.m_274561_(prismBounds.f_82291_, prismBounds.f_82292_, prismBounds.f_82293_)
        )) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            Vec3 offset = blockCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(normalizedDirection);
            if (forwardDistance < -0.08D || forwardDistance > pathLength + 0.08D) {
                continue;
            }

            double lateralDistance = offset.m_82526_(normalizedRight);
            double verticalDistance = offset.m_82526_(normalizedUp);
            if (cleanBreaks) {
                if (lateralDistance * lateralDistance + verticalDistance * verticalDistance > halfWidth * halfWidth) {
                    continue;
                }
            } else if (Math.abs(lateralDistance) > halfWidth || Math.abs(verticalDistance) > halfHeight) {
                continue;
            }

            destroyedBlocks += runRules
                    ? tryShatterRunTunnelBlock(level, player, pos, strength)
                    : tryShatterFlightBlock(level, player, pos, strength, cleanBreaks);
        }

        if (runRules) {
            damageEntitiesInDestructivePath(level, player, start, normalizedDirection, normalizedRight, normalizedUp, pathLength, halfWidth, halfHeight, strength);
        }
        return destroyedBlocks;
    }

    /**
     * Uses a search box 2 larger than the section, then accepts targets whose centres are within
     * the path length plus 0.6 and inside the section widened by their size plus 1. Damage is
     * min(48, 8 + 0.9 × strength) and knockback min(8, 2 + 0.28 × strength); strength 2.5 gives
     * 10.25 and 2.7.
     */
    private static void damageEntitiesInDestructivePath(ServerLevel level,
                                                        ServerPlayer player,
                                                        Vec3 start,
                                                        Vec3 direction,
                                                        Vec3 right,
                                                        Vec3 up,
                                                        double pathLength,
                                                        double halfWidth,
                                                        double halfHeight,
                                                        double strength) {
        Vec3 end = start.m_82549_(direction.m_82490_(pathLength));
        double inflate = Math.max(halfWidth, halfHeight) + 2.0;
        AABB bounds = new AABB(start, end).m_82400_(inflate);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, entity -> entity.m_6084_() && entity != player)) {
            Vec3 center = target.m_20191_().m_82399_();
            Vec3 offset = center.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < -0.2D || forwardDistance > pathLength + 0.6D) {
                continue;
            }

            double lateralDistance = Math.abs(offset.m_82526_(right));
            double verticalDistance = Math.abs(offset.m_82526_(up));
            if (lateralDistance > halfWidth + target.m_20205_() * 1.5D + 1.0D
                    || verticalDistance > halfHeight + target.m_20206_() * 1.0D + 1.0D) {
                continue;
            }

            float damage = (float) Math.min(48.0D, 8.0D + strength * 0.9D);
            double knockback = Math.min(8.0D, 2.0D + strength * 0.28D);
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.m_5997_(direction.f_82479_ * knockback, 0.5D + Math.min(1.0D, strength * 0.04D), direction.f_82481_ * knockback);
            target.f_19864_ = true;
        }
    }

    /**
     * Covers the first 2.15 blocks of the path with a section 0.08 wider and taller, and uses the
     * same checks and break rules as the main sweep.
     */
    private static int clearImmediateTunnelFront(ServerLevel level,
                                                 ServerPlayer player,
                                                 Vec3 start,
                                                 Vec3 direction,
                                                 Vec3 right,
                                                 Vec3 up,
                                                 double halfWidth,
                                                 double halfHeight,
                                                 double strength,
                                                 boolean runRules,
                                                 boolean cleanBreaks) {
        double frontLength = 2.15;
        Vec3 frontEnd = start.m_82549_(direction.m_82490_(frontLength));
        double frontHalfWidth = halfWidth + 0.08;
        double frontHalfHeight = halfHeight + 0.08;
        double inflate = Math.max(frontHalfWidth, frontHalfHeight) + 0.18;
        AABB frontBounds = new AABB(start, frontEnd).m_82400_(inflate);
        int destroyedBlocks = 0;

        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(frontBounds.f_82288_, frontBounds.f_82289_, frontBounds.f_82290_),
                BlockPos.m_274561_(frontBounds.f_82291_, frontBounds.f_82292_, frontBounds.f_82293_)
        )) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            Vec3 offset = blockCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < -0.08D || forwardDistance > frontLength + 0.08D) {
                continue;
            }

            double lateralDistance = offset.m_82526_(right);
            double verticalDistance = offset.m_82526_(up);
            if (cleanBreaks) {
                if (lateralDistance * lateralDistance + verticalDistance * verticalDistance > frontHalfWidth * frontHalfWidth) {
                    continue;
                }
            } else if (Math.abs(lateralDistance) > frontHalfWidth || Math.abs(verticalDistance) > frontHalfHeight) {
                continue;
            }

            destroyedBlocks += runRules
                    ? tryShatterRunTunnelBlock(level, player, pos, strength)
                    : tryShatterFlightBlock(level, player, pos, strength, cleanBreaks);
        }

        return destroyedBlocks;
    }

    /**
     * Clean breaks go through m_7471_; other breaks go through m_46953_ with the player passed
     * along.
     */
    private static int tryShatterFlightBlock(ServerLevel level, ServerPlayer player, BlockPos pos, double strength, boolean cleanBreak) {
        BlockState state = level.m_8055_(pos);
        if (!canShatterInFlight(level, pos, state, strength)) {
            return 0;
        }

        if (cleanBreak) {
            level.m_7471_(pos, false);
        } else {
            level.m_46953_(pos, false, player);
        }
        return 1;
    }

    private static int tryShatterRunTunnelBlock(ServerLevel level, ServerPlayer player, BlockPos pos, double strength) {
        BlockState state = level.m_8055_(pos);
        if (!canShatterRunTunnelBlock(level, pos, state, strength)) {
            return 0;
        }

        level.m_46953_(pos, false, player);
        return 1;
    }

    /**
     * Any block up to 14 × strength in hardness passes. Harder blocks pass only at 7.5 or below,
     * or when they belong to the listed tags or blocks, which matters when strength is low, as in
     * drilling with a small power factor.
     */
    private static boolean canShatterInFlight(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(level, pos) < 0.0F || isUnbreakable(state)) {
            return false;
        }

        if (state.m_155947_()) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);
        if (hardness <= 14.0D * strength) {
            return true;
        }

        return hardness <= 7.5F
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13041_)
                || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50360_)
                || state.m_60713_(Blocks.f_50037_)
                || state.m_60713_(Blocks.f_50038_)
                || state.m_60713_(Blocks.f_50130_)
                || state.m_60713_(Blocks.f_50575_)
                || state.m_60713_(Blocks.f_50576_)
                || state.m_60713_(Blocks.f_50685_)
                || state.m_60713_(Blocks.f_50571_)
                || state.m_60713_(Blocks.f_50570_)
                || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50092_)
                || state.m_60713_(Blocks.f_50249_)
                || state.m_60713_(Blocks.f_50250_)
                || state.m_60713_(Blocks.f_50444_)
                || state.m_60713_(Blocks.f_50200_)
                || state.m_60713_(Blocks.f_50072_)
                || state.m_60713_(Blocks.f_50073_)
                || state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50033_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50036_)
                || state.m_60713_(Blocks.f_271445_);
    }

    private static boolean tryCreateImpactCrater(ServerPlayer player, Vec3 look, double speed, double impact, double powerFactor) {
        if (impact < 4.5 || speed < 1.15) {
            return false;
        }

        int lastCrater = LAST_CRATER_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
        if (player.f_19797_ - lastCrater < 8) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(look.m_82490_(3.2 + impact * 0.4));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return false;
        }

        BlockPos center = hit.m_82425_();
        BlockState centerState = level.m_8055_(center);
        double strength = impact * Math.max(1.0, powerFactor);
        if (!canCraterShatter(level, center, centerState, strength)) {
            return false;
        }

        double radius = Mth.m_14008_(0.9 + impact * 0.08 + speed * 0.18, 0.9, 2.0);
        int range = Mth.m_14165_(radius + 1.5);
        Vec3 craterCenter = hit.m_82450_().m_82549_(look.m_82490_(0.25));
        int destroyed = 0;

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -range, -range), center.m_7918_(range, range, range))) {
            BlockState state = level.m_8055_(pos);
            if (!canCraterShatter(level, pos, state, strength)) {
                continue;
            }

            Vec3 offset = Vec3.m_82512_(pos).m_82546_(craterCenter);
            double forwardBias = Math.max(0.0, offset.m_82526_(look));
            Vec3 shapedOffset = offset.m_82546_(look.m_82490_(forwardBias * 0.45));
            double verticalPenalty = Math.max(0.0, offset.f_82480_) * 0.18;
            double allowedRadius = radius + forwardBias * 0.10 - verticalPenalty;
            if (shapedOffset.m_82553_() <= allowedRadius) {
                level.m_46953_(pos, false, player);
                destroyed++;
            }
        }

        if (destroyed <= 0) {
            return false;
        }
        LAST_CRATER_TICKS.put(player.m_20148_(), player.f_19797_);
        player.m_20256_(player.m_20184_().m_82490_(0.76));
        player.f_19812_ = true;
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 0.72F);
        level.m_8767_(ParticleTypes.f_123812_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 45 + destroyed / 3, radius * 0.35, radius * 0.2, radius * 0.35, 0.14);
        level.m_8767_(ParticleTypes.f_123759_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 32 + destroyed / 4, radius * 0.25, radius * 0.15, radius * 0.25, 0.09);
        return true;
    }

    /**
     * Hardness up to 24 × strength breaks, after the same up-front refusals as the flight check.
     */
    private static boolean canCraterShatter(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(level, pos) < 0.0F || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }

        return state.m_60800_(level, pos) <= 24.0 * strength;
    }

    /**
     * These five blocks are refused by every shatter check in the class.
     */
    private static boolean isUnbreakable(BlockState state) {
        return state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_220863_)
                || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50257_)
                || state.m_60713_(Blocks.f_50142_);
    }

    /**
     * Passes with no strength requirement: the two tags, the six listed blocks, or hardness from 0
     * to 0.2.
     */
    private static boolean canBurstClear(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);

        return state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13041_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50033_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50036_)
                || (hardness >= 0.0F && hardness <= 0.2F);
    }

    /**
     * The step interval is clamp(22 - floor(3.4 × speed), 9, 22) ticks. Speed 1.33 gives 22 - 4 =
     * 18; speeds of about 3.82 and above reach the minimum of 9.
     */
    private static void playSuperRunSteps(ServerPlayer player, double horizontalSpeed) {
        if (horizontalSpeed < 0.18) {
            return;
        }

        UUID id = player.m_20148_();
        int interval = Mth.m_14045_(22 - Mth.m_14143_((float) (horizontalSpeed * 3.4)), 9, 22);
        int lastStep = LAST_RUN_STEP_TICKS.getOrDefault(id, Integer.MIN_VALUE / 4);
        if (player.f_19797_ - lastStep < interval) {
            return;
        }

        player.m_284548_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12361_,
                SoundSource.PLAYERS,
                1.12F + (float) Math.min(0.5, horizontalSpeed * 0.14),
                0.56F
        );
        player.m_284548_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12010_,
                SoundSource.PLAYERS,
                0.63F + (float) Math.min(0.3, horizontalSpeed * 0.08),
                0.62F
        );
        LAST_RUN_STEP_TICKS.put(id, player.f_19797_);
    }

    /**
     * Duration is round(base + 0.18 × impact + 0.55 × speed), clamped to 2..4, or 2..5 when major.
     * Strength is base + 0.03 × impact + 0.04 × speed, clamped to 0.25..0.8, or up to 1.0 when
     * major. A minor hit at impact 8 and speed 1.33 gives 3 ticks and strength 0.57.
     */
    private static void sendImpactFeedback(ServerPlayer player, double impact, double speed, boolean major) {
        int durationTicks = Mth.m_14045_((int) Math.round((major ? 2.0 : 1.0) + impact * 0.18 + speed * 0.55), 2, major ? 5 : 4);
        float strength = (float) Mth.m_14008_((major ? 0.42 : 0.28) + impact * 0.03 + speed * 0.04, 0.25, major ? 1.0 : 0.8);
        SupermanNetwork.sendImpactFeedback(player, durationTicks, strength);
    }

    /**
     * In directional flight it searches a capsule of radius 3 reaching 11 ahead along the view;
     * otherwise the segment has zero length and the search is a sphere of radius 3 around the
     * player's centre. Candidates must be alive by m_6084_, pass m_6087_, not be held by anyone,
     * and not be a LivingEntity for which m_5833_ holds. The closest to the player's centre wins.
     */
    private static Entity findNearestAutoCarryTarget(ServerPlayer player, boolean requireOneArm) {
        boolean directionalFlight = isFlightEnabled(player)
                && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER;
        double forwardRange = directionalFlight ? 11.0 : 0.0;
        Vec3 start = player.m_20191_().m_82399_();
        Vec3 end = forwardRange > 0.0 ? start.m_82549_(player.m_20154_().m_82541_().m_82490_(forwardRange)) : start;
        AABB box = forwardRange > 0.0 ? new AABB(start, end).m_82400_(3.0) : player.m_20191_().m_82400_(3.0);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.m_284548_().m_6249_(null, box, candidate -> candidate.m_6084_()
                && candidate.m_6087_()
                && candidate != player
                && !CARRIED_STATES.containsKey(candidate.m_20148_()))) {
            if (entity instanceof LivingEntity living && living.m_5833_()) {
                continue;
            }
            if (requireOneArm && CarryGeometry.usesTwoArms(entity)) {
                continue;
            }
            Vec3 entityCenter = entity.m_20191_().m_82399_();
            // 9.0 is the squared radius of 3.
            if (distanceToSegmentSquared(entityCenter, start, end) > 9.0) {
                continue;
            }
            double playerDistance = entityCenter.m_82557_(start);
            if (playerDistance < bestDistance) {
                bestDistance = playerDistance;
                best = entity;
            }
        }
        return best;
    }

    /**
     * Searches a capsule from BeamGeometry.faceOrigin reaching 6 along m_20154_, with radius 1.35;
     * the limit below is 1.35 squared. The candidate closest by m_20280_ wins.
     */
    private static Entity findCarryTarget(ServerPlayer player) {
        Vec3 start = BeamGeometry.faceOrigin(player);
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(6.0));
        AABB box = new AABB(start, end).m_82400_(1.5);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.m_284548_().m_6249_(null, box, candidate -> candidate.m_6084_()
                && candidate.m_6087_()
                && candidate != player
                && !CARRIED_STATES.containsKey(candidate.m_20148_()))) {
            if (entity instanceof LivingEntity living && living.m_5833_()) {
                continue;
            }
            double distanceToLine = distanceToSegmentSquared(entity.m_20191_().m_82399_(), start, end);
            if (distanceToLine > 1.8225000000000002) {
                continue;
            }
            double playerDistance = entity.m_20280_(player);
            if (playerDistance < bestDistance) {
                bestDistance = playerDistance;
                best = entity;
            }
        }
        return best;
    }

    /**
     * Prunes first, drops tandem mode if the carried set no longer qualifies, places each entity
     * by hand slot, and resends the layout every 20 ticks so receivers that missed an update catch
     * up.
     */
    private static void tickCarriedEntities(ServerPlayer player) {
        pruneInvalidCarriedEntities(player);
        List<Entity> carried = getCarriedEntities(player);
        if (TANDEM_FLIGHT_PLAYERS.contains(player.m_20148_()) && !areTandemPlayers(carried)) {
            TANDEM_FLIGHT_PLAYERS.remove(player.m_20148_());
            syncCarryVisual(player);
        }
        for (int handSlot = 0; handSlot < carried.size(); handSlot++) {
            tickCarriedEntity(player, carried.get(handSlot), handSlot, carried.size());
        }
        if (!carried.isEmpty() && player.f_19797_ % 20 == 0) {
            syncCarryVisual(player);
        }
    }

    /**
     * Resolves ids in the carrier's current level only, keeps their order, and skips ids that do
     * not resolve there without changing the stored list.
     */
    private static List<Entity> getCarriedEntities(ServerPlayer player) {
        List<UUID> carriedIds = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        List<Entity> carried = new ArrayList<>(carriedIds.size());
        for (UUID carriedId : carriedIds) {
            Entity entity = player.m_284548_().m_8791_(carriedId);
            if (entity != null) {
                carried.add(entity);
            }
        }
        return carried;
    }

    /**
     * The carried entity in whichever level holds it, not only the carrier's: a carrier that
     * changed dimension, or respawned in another one, left it behind.
     */
    private static Entity findCarriedEntity(ServerPlayer player, UUID carriedId) {
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            Entity entity = level.m_8791_(carriedId);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static boolean isCarrying(ServerPlayer player) {
        return !CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of()).isEmpty();
    }

    /**
     * Ids that no longer resolve in any level cannot be restored, so only their saved state is
     * dropped. The map is rewritten and a sync sent only when something was removed.
     */
    private static void pruneInvalidCarriedEntities(ServerPlayer player) {
        List<UUID> current = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        if (current.isEmpty()) {
            return;
        }
        List<UUID> valid = new ArrayList<>(current.size());
        for (UUID carriedId : current) {
            Entity entity = player.m_284548_().m_8791_(carriedId);
            if (entity != null && entity.m_6084_()) {
                valid.add(carriedId);
                continue;
            }
            // A carrier that changed dimension left the mob in its old level, where its saved
            // flags are put back.
            entity = findCarriedEntity(player, carriedId);
            if (entity != null) {
                restoreCarryState(entity);
            } else {
                CARRIED_STATES.remove(carriedId);
            }
        }
        // An unchanged list skips the rewrite and the sync, which keeps this cheap on every tick.
        if (valid.size() == current.size()) {
            return;
        }
        if (valid.isEmpty()) {
            CARRIED_ENTITIES.remove(player.m_20148_());
        } else {
            CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(valid));
        }
        syncCarryVisual(player);
    }

    /**
     * applyCarryState runs every tick to reassert the carried flags. Its computeIfAbsent keeps the
     * flags saved at pickup, so the originals are not overwritten. Players are moved with m_6034_;
     * other entities with m_6021_, with their rotations copied from the carrier. All carried
     * entities take the carrier's velocity.
     */
    private static void tickCarriedEntity(ServerPlayer player, Entity carriedEntity, int handSlot, int heldCount) {
        Vec3 holdPos = getCarryHoldPosition(player, carriedEntity, handSlot, heldCount);
        Vec3 carryVelocity = player.m_20184_();
        applyCarryState(carriedEntity);
        if (carriedEntity instanceof ServerPlayer targetPlayer) {
            targetPlayer.m_6034_(holdPos.f_82479_, holdPos.f_82480_, holdPos.f_82481_);
        } else {
            carriedEntity.m_6021_(holdPos.f_82479_, holdPos.f_82480_, holdPos.f_82481_);
            carriedEntity.m_146922_(player.m_146908_());
            carriedEntity.f_19859_ = player.m_146908_();
            if (carriedEntity instanceof LivingEntity living) {
                living.m_5618_(player.m_146908_());
                living.f_20884_ = player.m_146908_();
                living.m_5616_(player.m_146908_());
                living.f_20886_ = player.m_146908_();
            }
        }
        carriedEntity.m_6853_(false);
        carriedEntity.m_20256_(carryVelocity);
        carriedEntity.f_19789_ = 0.0F;
        carriedEntity.f_19864_ = true;
        carriedEntity.f_19812_ = true;
    }

    /**
     * Three layouts: tornado positions from the spin angle while spinning, a tandem layout for
     * carried players during directional tandem flight, and the normal one-arm or two-arm hold
     * otherwise.
     */
    private static Vec3 getCarryHoldPosition(ServerPlayer player, Entity carriedEntity, int handSlot, int heldCount) {
        if (isTornadoSpinning(player)) {
            int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(player.m_20148_(), 0);
            return CarryGeometry.tornadoHoldPosition(player, carriedEntity, handSlot, heldCount, 1.0F, CarryGeometry.tornadoSpinDegrees(chargeTicks));
        }
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        boolean tandemFlight = TANDEM_FLIGHT_PLAYERS.contains(player.m_20148_())
                && carriedEntity instanceof ServerPlayer
                && isFlightEnabled(player)
                && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER
                && controls.forwardImpulse() > 0.05F;
        if (tandemFlight) {
            return CarryGeometry.tandemHoldPosition(
                    player,
                    carriedEntity,
                    1.0F,
                    player.m_146909_(),
                    player.m_146908_(),
                    0.0F,
                    handSlot,
                    heldCount
            );
        }
        return CarryGeometry.holdPosition(
                player,
                carriedEntity,
                CarryGeometry.usesTwoArms(carriedEntity),
                isFlightEnabled(player),
                1.0F,
                player.m_146909_(),
                player.m_146908_(),
                0.0F,
                handSlot,
                heldCount
        );
    }

    /**
     * Removes the list first, then looks each id up in every level so entities left in another
     * dimension still get their flags restored. Entities are released where they are, with zero
     * velocity. Only released players found in the carrier's level receive the layout directly.
     */
    private static void dropAllCarriedEntities(ServerPlayer player) {
        List<UUID> carriedIds = CARRIED_ENTITIES.remove(player.m_20148_());
        if (carriedIds == null || carriedIds.isEmpty()) {
            return;
        }
        for (UUID carriedId : carriedIds) {
            Entity entity = findCarriedEntity(player, carriedId);
            if (entity != null) {
                releaseCarriedEntity(entity, Vec3.f_82478_);
            } else {
                CARRIED_STATES.remove(carriedId);
            }
        }
        syncCarryVisual(player);
        for (UUID carriedId : carriedIds) {
            if (player.m_284548_().m_8791_(carriedId) instanceof ServerPlayer releasedPlayer) {
                syncCarryVisualTo(releasedPlayer, player);
            }
        }
    }

    /**
     * Looks the released entity up in the carrier's level only.
     */
    private static void dropOldestCarriedEntity(ServerPlayer player) {
        UUID carriedId = removeOldestCarriedId(player);
        if (carriedId == null) {
            return;
        }
        Entity entity = player.m_284548_().m_8791_(carriedId);
        if (entity != null) {
            releaseCarriedEntity(entity, Vec3.f_82478_);
        }
        syncCarryVisual(player);
        if (entity instanceof ServerPlayer releasedPlayer) {
            syncCarryVisualTo(releasedPlayer, player);
        }
    }

    /**
     * Returns the first id and stores the rest as an immutable copy, or removes the entry when it
     * was the last one.
     */
    private static UUID removeOldestCarriedId(ServerPlayer player) {
        List<UUID> current = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        if (current.isEmpty()) {
            return null;
        }
        UUID oldest = current.get(0);
        if (current.size() == 1) {
            CARRIED_ENTITIES.remove(player.m_20148_());
        } else {
            CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(current.subList(1, current.size())));
        }
        return oldest;
    }

    /**
     * Checks 2.0 solar charge before taking the entity and drains it only once the entity is
     * found. Speed is 4 on foot or 5 in flight, plus 2 or 2.75 for a hard throw. The carrier's
     * velocity adds 58% or 82%, and the vertical kick depends on whether the look is above 0.4,
     * below -0.4, or level. A hard throw in flight while looking level gives 7.75 along the look
     * plus 0.35 up.
     */
    private static void throwOldestCarriedEntity(ServerPlayer player, boolean hardThrow) {
        if (!SupermanPowerManager.hasSolarCharge(player, 2.0)) {
            return;
        }
        UUID carriedId = removeOldestCarriedId(player);
        if (carriedId == null) {
            return;
        }
        Entity entity = player.m_284548_().m_8791_(carriedId);
        if (entity == null) {
            CARRIED_STATES.remove(carriedId);
            syncCarryVisual(player);
            return;
        }
        SupermanPowerManager.tryDrainSolarCharge(player, 2.0);
        Vec3 look = BeamGeometry.look(player);
        Vec3 carry = player.m_20184_().m_82490_(isFlightEnabled(player) ? 0.82 : 0.58);
        double throwSpeed = isFlightEnabled(player) ? 5.0 : 4.0;
        if (hardThrow) {
            throwSpeed += isFlightEnabled(player) ? 2.75 : 2.0;
        }
        Vec3 launch = look.m_82490_(throwSpeed).m_82549_(carry);
        if (look.f_82480_ > 0.4) {
            launch = launch.m_82520_(0.0, hardThrow ? 0.95 : 0.42, 0.0);
        } else if (look.f_82480_ < -0.4) {
            launch = launch.m_82520_(0.0, hardThrow ? -0.75 : -0.28, 0.0);
        } else {
            launch = launch.m_82520_(0.0, hardThrow ? 0.35 : 0.10, 0.0);
        }
        releaseCarriedEntity(entity, launch);
        entity.m_20242_(false);
        syncCarryVisual(player);
        if (entity instanceof ServerPlayer releasedPlayer) {
            syncCarryVisualTo(releasedPlayer, player);
        }
        // Impact damage is 8, or 15.5 for a hard throw; crater damage is 1.6 times that and
        // knockback 1.8 or 3.0.
        float impactDamage = 8.0F + (hardThrow ? 7.5F : 0.0F);
        THROWN_IMPACTS.put(entity.m_20148_(), new ThrownImpactState(
                player.m_20148_(),
                player.m_9236_().m_46472_().m_135782_().toString(),
                entity.f_19797_ + 60,
                impactDamage,
                1.8 + (hardThrow ? 1.2 : 0.0),
                true,
                impactDamage * 1.6F,
                launch.m_82556_() > 1.0E-6 ? launch.m_82541_() : look,
                launch.m_82553_()
        ));
        THROW_ANIMATION_UNTIL.put(player.m_20148_(), player.f_19797_ + 10);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 0.78F, hardThrow ? 0.72F : 0.92F);
        player.m_284548_().m_8767_(
                ParticleTypes.f_123796_,
                entity.m_20185_(),
                entity.m_20227_(0.5),
                entity.m_20189_(),
                8,
                0.28,
                0.18,
                0.28,
                0.03
        );
    }

    /**
     * computeIfAbsent saves the flags only the first time, so calling this every tick never
     * replaces the original flags with the carried ones.
     */
    private static void applyCarryState(Entity entity) {
        if (entity == null) {
            return;
        }
        CARRIED_STATES.computeIfAbsent(entity.m_20148_(), id -> new CarryState(
                entity.m_20068_(),
                entity.f_19794_,
                entity instanceof Mob mob && mob.m_21525_()
        ));
        entity.m_20242_(true);
        entity.f_19794_ = true;
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
        }
    }

    /**
     * Runs once per level per game time. Entries from other dimensions are kept. Entries are
     * dropped when the entity is missing here, fails m_6084_, is past its expire tick, or is held
     * again. An entry stays pending while neither m_20096_ nor f_19862_ holds; once one does, the
     * impact is applied and the entry removed.
     */
    private static void tickThrownImpacts(ServerLevel level) {
        String dimensionKey = level.m_46472_().m_135782_().toString();
        long gameTime = level.m_46467_();
        long lastTick = LAST_THROWN_IMPACT_TICKS.getOrDefault(dimensionKey, Long.MIN_VALUE);
        if (lastTick == gameTime) {
            return;
        }
        LAST_THROWN_IMPACT_TICKS.put(dimensionKey, gameTime);
        THROWN_IMPACTS.entrySet().removeIf(entry -> {
            ThrownImpactState state = entry.getValue();
            if (!state.dimensionKey.equals(dimensionKey)) {
                return false;
            }
            Entity entity = level.m_8791_(entry.getKey());
            if (entity == null || !entity.m_6084_() || entity.f_19797_ > state.expireTick || CARRIED_STATES.containsKey(entry.getKey())) {
                return true;
            }
            if (!entity.m_20096_() && !entity.f_19862_) {
                return false;
            }
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(state.ownerId);
            applyThrownImpact(level, owner, entity, state);
            return true;
        });
    }

    /**
     * A slow impact below speed 0.28 with neither m_20096_ nor f_19862_ holding does nothing, and
     * the caller still removes the entry. Damage is base + 3 × speed, plus 4 for a wall slam and
     * 2.5 for a ground spike: base 8 at speed 1 on the ground gives 13.5. A ground spike also hits
     * nearby entities for max(4, 35%) of that. A crater needs the owner online, and its speed is
     * at least 2.55, above the 2.4 at which createImpactCrater breaks blocks.
     */
    private static void applyThrownImpact(ServerLevel level, ServerPlayer owner, Entity entity, ThrownImpactState state) {
        Vec3 motion = entity.m_20184_();
        double speed = motion.m_82553_();
        if (speed < 0.28 && !entity.f_19862_ && !entity.m_20096_()) {
            return;
        }
        boolean wallSlam = entity.f_19862_ && Math.abs(motion.f_82480_) < 1.2;
        boolean groundSpike = entity.m_20096_() || motion.f_82480_ < -0.45;
        float damage = state.baseDamage + (float) (speed * 3.0) + (wallSlam ? 4.0F : 0.0F) + (groundSpike ? 2.5F : 0.0F);
        double knockback = state.baseKnockback + speed * 0.70;
        Vec3 direction = motion.m_82556_() > 1.0E-6 ? motion.m_82541_() : null;
        if (direction == null) {
            // With no motion, the push direction comes from the owner's look, else the nearest
            // player within 24, else +z.
            Player fallback = owner != null ? owner : level.m_45930_(entity, 24.0);
            direction = fallback != null ? BeamGeometry.look(fallback) : new Vec3(0.0, 0.0, 1.0);
        }
        if (entity instanceof LivingEntity living) {
            living.m_6469_(owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269264_(), damage);
            if (wallSlam) {
                living.m_5997_(direction.f_82479_ * knockback * 0.35, 0.25, direction.f_82481_ * knockback * 0.35);
            } else if (groundSpike) {
                living.m_5997_(direction.f_82479_ * knockback * 0.20, 0.75, direction.f_82481_ * knockback * 0.20);
            }
            living.f_19864_ = true;
        }
        if (groundSpike) {
            AABB shockwave = entity.m_20191_().m_82377_(1.8, 0.8, 1.8);
            for (LivingEntity nearby : level.m_6443_(LivingEntity.class, shockwave, target -> target.m_6084_() && target != entity && target != owner)) {
                nearby.m_6469_(owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269264_(), Math.max(4.0F, damage * 0.35F));
                nearby.m_5997_(direction.f_82479_ * knockback * 0.28, 0.45, direction.f_82481_ * knockback * 0.28);
                nearby.f_19864_ = true;
            }
        }
        if (state.createCrater && owner != null) {
            Vec3 craterDirection = state.craterDirection.m_82556_() > 1.0E-6 ? state.craterDirection.m_82541_() : direction;
            double craterSpeed = Math.max(2.55, state.craterSpeed);
            createImpactCrater(level, owner, entity, craterDirection.m_82490_(craterSpeed), state.craterDamage);
        }
        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, wallSlam ? 0.72F : 0.62F, groundSpike ? 0.74F : 0.86F);
        level.m_8767_(wallSlam ? ParticleTypes.f_123813_ : ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20227_(0.45), entity.m_20189_(), wallSlam ? 2 : 12, 0.35, 0.20, 0.35, 0.02);
        level.m_8767_(ParticleTypes.f_123796_, entity.m_20185_(), entity.m_20227_(0.2), entity.m_20189_(), groundSpike ? 18 : 10, 0.45, 0.12, 0.45, groundSpike ? 0.08 : 0.03);
    }

    /**
     * Always clears the tunnel count and escape presses, then restores the saved flags if there
     * are any.
     */
    private static void restoreCarryState(Entity entity) {
        CARRIED_TUNNEL_BLOCK_COUNTS.remove(entity.m_20148_());
        CARRY_ESCAPE_PRESSES.remove(entity.m_20148_());
        CarryState state = CARRIED_STATES.remove(entity.m_20148_());
        if (state == null) {
            return;
        }
        entity.m_20242_(state.noGravity);
        entity.f_19794_ = state.noPhysics;
        if (entity instanceof Mob mob) {
            mob.m_21557_(state.noAi);
        }
    }

    /**
     * The position is captured before the flags change and applied again afterwards, so the entity
     * stays where it was held. Players are moved through f_8906_.m_9774_ with their own rotation;
     * other entities through m_6021_.
     */
    private static void releaseCarriedEntity(Entity entity, Vec3 velocity) {
        Vec3 releasePosition = entity.m_20182_();
        restoreCarryState(entity);
        if (entity instanceof ServerPlayer releasedPlayer) {
            releasedPlayer.f_8906_.m_9774_(
                releasePosition.f_82479_,
                releasePosition.f_82480_,
                releasePosition.f_82481_,
                releasedPlayer.m_146908_(),
                releasedPlayer.m_146909_()
            );
        } else {
            entity.m_6021_(releasePosition.f_82479_, releasePosition.f_82480_, releasePosition.f_82481_);
        }
        entity.m_20256_(velocity);
        entity.m_6853_(false);
        entity.f_19789_ = 0.0F;
        entity.f_19864_ = true;
        entity.f_19812_ = true;
    }

    /**
     * The desired vector is the horizontal look × forwardSpeed plus the right vector × (-f_20900_
     * × strafeSpeed). Horizontal velocity moves by the blend fraction toward it, and vertical
     * velocity is kept. With blend 0.84, going from 1.0 to 2.05 gives 1.882.
     */
    private static Vec3 computeGroundRunVelocity(Player player, Vec3 currentVelocity, double forwardSpeed, double strafeSpeed, double blend) {
        Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(forwardSpeed);
        Vec3 strafe = BeamGeometry.horizontalRight(player).m_82490_(-player.f_20900_ * strafeSpeed);
        Vec3 desired = forward.m_82549_(strafe);
        Vec3 horizontal = new Vec3(currentVelocity.f_82479_, 0.0, currentVelocity.f_82481_);
        Vec3 nextHorizontal = horizontal.m_165921_(desired, blend);
        return new Vec3(nextHorizontal.f_82479_, currentVelocity.f_82480_, nextHorizontal.f_82481_);
    }

    /**
     * Enabling sets f_35936_ true, f_35935_ false and fly speed 0. Disabling keeps those two flags
     * only when m_7500_ or m_5833_ holds, sets the fly speed back to 0.05 and forgets the cached
     * value. Both then set m_20242_ and call m_6885_.
     */
    private static void applyFlightState(ServerPlayer player, boolean enabled) {
        Abilities abilities = player.m_150110_();
        if (enabled) {
            abilities.f_35936_ = true;
            abilities.f_35935_ = false;
            setFlyingSpeed(player, 0.0F);
        } else {
            boolean allowedToKeepFlight = player.m_7500_() || player.m_5833_();
            abilities.f_35936_ = allowedToKeepFlight;
            abilities.f_35935_ = allowedToKeepFlight && abilities.f_35935_;
            abilities.m_35943_(0.05F);
            LAST_FLY_SPEED.remove(player.m_20148_());
        }

        player.m_20242_(enabled);
        player.m_6885_();
    }

    /**
     * Skips values within 0.001 of the last one sent.
     */
    private static void setFlyingSpeed(ServerPlayer player, float speed) {
        Float previous = LAST_FLY_SPEED.get(player.m_20148_());
        if (previous != null && Math.abs(previous - speed) < 0.001F) {
            return;
        }
        player.m_150110_().m_35943_(speed);
        LAST_FLY_SPEED.put(player.m_20148_(), speed);
        player.m_6885_();
    }

    /**
     * Picks a single state in priority order: lift, drill down, drill up, tornado, throw, punch,
     * carry variants, flight variants, then on-foot states. The on-foot branch also cleans up
     * expired throw, punch, landing and flight-exit entries.
     */
    private static void updateAnimationState(ServerPlayer player) {
        SupermanAnimState nextState = SupermanAnimState.NONE;
        UUID playerId = player.m_20148_();
        List<Entity> carried = getCarriedEntities(player);

        if (SupermanLiftManager.isLifting(player)) {
            nextState = SupermanLiftManager.usesTwoHandedLift(player)
                ? SupermanAnimState.LIFT_HEAVY
                : SupermanAnimState.LIFT;
        } else if (isDrilling(player)) {
            nextState = SupermanAnimState.DRILL_DOWN;
        } else if (isReverseDrilling(player)) {
            nextState = SupermanAnimState.DRILL_UP;
        } else if (isTornadoSpinning(player)) {
            nextState = SupermanAnimState.TORNADO;
        } else if (
            carried.isEmpty()
                && player.f_19797_ <= THROW_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)
        ) {
            nextState = SupermanAnimState.THROW;
        } else if (
            carried.isEmpty()
                && player.f_19797_ <= PUNCH_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)
        ) {
            nextState = SupermanAnimState.PUNCH;
        } else if (!carried.isEmpty()) {
            // Heavy means two entities, or one that uses two arms.
            boolean heavy = carried.size() > 1 || CarryGeometry.usesTwoArms(carried.get(0));
            if (isFlightEnabled(player)) {
                FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
                FlightTier tier = FLIGHT_TIERS.getOrDefault(playerId, FlightTier.HOVER);
                boolean cruising = tier != FlightTier.HOVER && controls.forwardImpulse() > 0.05F;
                boolean tandem = cruising
                    && TANDEM_FLIGHT_PLAYERS.contains(playerId)
                    && areTandemPlayers(carried);

                if (tandem) {
                    nextState = SupermanAnimState.TANDEM_FLIGHT_CARRIER;
                } else if (cruising) {
                    nextState = heavy ? SupermanAnimState.CARRY_FLIGHT_HEAVY : SupermanAnimState.CARRY_FLIGHT;
                } else {
                    nextState = heavy ? SupermanAnimState.CARRY_HOVER_HEAVY : SupermanAnimState.CARRY_HOVER;
                }
            } else {
                nextState = heavy ? SupermanAnimState.CARRY_HEAVY : SupermanAnimState.CARRY;
            }
        } else if (isFlightEnabled(player)) {
            Integer enabledTick = FLIGHT_ENABLE_TICKS.get(playerId);
            FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
            FlightTier tier = FLIGHT_TIERS.getOrDefault(playerId, FlightTier.HOVER);
            // TAKEOFF lasts 12 ticks after enabling, but only while the tier is HOVER.
            boolean justStarted = enabledTick != null
                && player.f_19797_ - enabledTick <= 12
                && tier == FlightTier.HOVER;
            // Inside the grace, SPRINT or BOOST shows CRUISE or BURST even before forward input
            // registers.
            boolean launchingToCruise = player.f_19797_ <= FLIGHT_VISUAL_GRACE_UNTIL.getOrDefault(playerId, -536870912)
                && tier != FlightTier.HOVER;
            FlightMode visualMode = launchingToCruise
                ? (tier == FlightTier.BOOST ? FlightMode.BOOST : FlightMode.CRUISE)
                : determineFlightMode(tier, controls, false, false);
            boolean braking = isBraking(controls, player.m_20184_());

            if (justStarted) {
                nextState = SupermanAnimState.TAKEOFF;
            } else if (braking) {
                nextState = SupermanAnimState.BRAKE;
            } else {
                nextState = switch (visualMode) {
                    case BOOST -> SupermanAnimState.BURST;
                    case CRUISE -> SupermanAnimState.CRUISE;
                    case HOVER -> SupermanAnimState.HOVER;
                    case CARRY -> SupermanAnimState.CARRY;
                    case LIFT -> SupermanAnimState.LIFT;
                };
            }
        } else {
            // On foot the throw deadline is dropped at once, and the punch deadline once it has
            // passed.
            THROW_ANIMATION_UNTIL.remove(playerId);
            if (player.f_19797_ > PUNCH_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)) {
                PUNCH_ANIMATION_UNTIL.remove(playerId);
            }
            FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
            // Being off the ground for fewer than 10 ticks still counts for SUPER_RUN, so short
            // hops keep the run animation.
            boolean recentlyGrounded = !player.m_20096_()
                && player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(playerId, player.f_19797_) < 10;
            boolean inWater = player.m_20072_();
            boolean superRunning = !inWater && isSuperRunEnabled(player)
                && (player.m_20096_() || recentlyGrounded)
                && controls.sprinting()
                && controls.forwardImpulse() > 0.05F;
            // SUPER_JUMP shows for up to 80 ticks in the air after a jump; landing removes the
            // record in tickServerPlayer.
            boolean superJumping = !inWater && !player.m_20096_()
                && player.f_19797_ - LAST_SUPER_JUMP_TICKS.getOrDefault(playerId, -536870912) <= 80;
            // FALLING needs at least 10 ticks in the air, downward motion, and no super jump.
            boolean falling = !inWater
                && !player.m_20096_()
                && !superJumping
                && player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(playerId, player.f_19797_) >= 10
                && player.m_20184_().f_82480_ < 0.0;
            Integer landingTick = LAST_LANDING_TICKS.get(playerId);
            if (landingTick != null && player.f_19797_ - landingTick > 10) {
                LAST_LANDING_TICKS.remove(playerId);
                landingTick = null;
            }
            boolean falling_after_exit = FLIGHT_EXIT_FALL_PLAYERS.contains(playerId)
                && !player.m_20096_()
                && !inWater;
            if (player.m_20096_() || inWater) {
                FLIGHT_EXIT_FALL_PLAYERS.remove(playerId);
            }

            if (falling_after_exit) {
                nextState = SupermanAnimState.FLIGHT_EXIT_FALL;
            } else if (superJumping) {
                nextState = SupermanAnimState.SUPER_JUMP;
            } else if (superRunning) {
                nextState = SupermanAnimState.SUPER_RUN;
            } else if (falling) {
                nextState = SupermanAnimState.FALLING;
            } else if (landingTick != null) {
                nextState = SupermanAnimState.LANDING;
            }
        }

        if (nextState == SupermanAnimState.NONE) {
            SupermanAnimationManager.clearServerState(player, true);
        } else {
            SupermanAnimationManager.setServerState(player, nextState);
        }
    }

    /**
     * One or two carried entities, all of them ServerPlayer.
     */
    private static boolean areTandemPlayers(List<Entity> carried) {
        return !carried.isEmpty()
            && carried.size() <= 2
            && carried.stream().allMatch(ServerPlayer.class::isInstance);
    }

    /**
     * Only backward input beyond -0.15 counts; velocity is not used.
     */
    private static boolean isBraking(FlightControls controls, Vec3 velocity) {
        boolean reverseInput = controls.forwardImpulse() < -0.15F;
        return reverseInput;
    }

    /**
     * True within 16 ticks of the last super jump, inclusive.
     */
    private static boolean isRecentSuperJump(ServerPlayer player) {
        return player.f_19797_ - LAST_SUPER_JUMP_TICKS.getOrDefault(
            player.m_20148_(),
            -536870912
        ) <= 16;
    }

    /**
     * True on the ground or within 2 ticks of leaving it; a missing record counts as far in the
     * past.
     */
    private static boolean isGroundedForSuperJump(ServerPlayer player) {
        return player.m_20096_()
            || player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(
                player.m_20148_(),
                -536870912
            ) <= 2;
    }

    /**
     * A missing grounded record defaults to now, which gives 0, so a player never recorded as
     * grounded cannot enter flight this way.
     */
    private static boolean isAirborneLongEnough(ServerPlayer player) {
        return !player.m_20096_()
            && player.f_19797_
                - LAST_GROUNDED_TICKS.getOrDefault(
                    player.m_20148_(),
                    player.f_19797_
                ) >= 1;
    }

    /**
     * Rising faster than 0.08 always counts as airborne. Otherwise the player counts as grounded
     * when m_45756_ is false for the box moved 0.08 down and shrunk by 0.02.
     */
    private static boolean isFlightGrounded(ServerPlayer player) {
        if (player.m_20096_()) {
            return true;
        }

        if (player.m_20184_().f_82480_ > 0.08) {
            return false;
        }

        AABB probe = player.m_20191_()
            .m_82386_(0.0, -0.08, 0.0)
            .m_82406_(0.02);
        return !player.m_9236_().m_45756_(player, probe);
    }

    /**
     * Points are spaced length / (points - 1) apart, going backward from the streak start, and
     * each drifts backward at the given speed. A boost streak of 6 points over 0.48 puts them
     * 0.096 apart.
     */
    private static void spawnFlightStreakLine(
        ServerPlayer source,
        Vec3 emitter,
        Vec3 forward,
        double velocity,
        double length,
        int points,
        ParticleOptions particle
    ) {
        Vec3 step = forward.m_82490_(length / Math.max(1, points - 1));
        Vec3 motion = forward.m_82490_(-velocity);
        Vec3 start = BeamGeometry.flightStreakStart(emitter, forward);

        for (int i = 0; i < points; i++) {
            Vec3 point = start.m_82546_(step.m_82490_(i));
            sendFlightParticleToOtherPlayers(source, particle, point, motion);
        }
    }

    /**
     * With a count of 0, the three offset values act as the particle's motion scaled by 1.0, so
     * each point drifts backward instead of scattering. Only viewers other than the source get the
     * particles.
     */
    private static void sendFlightParticleToOtherPlayers(
        ServerPlayer source,
        ParticleOptions particle,
        Vec3 pos,
        Vec3 velocity
    ) {
        ServerLevel level = source.m_284548_();

        for (ServerPlayer viewer : level.m_6907_()) {
            // Only broadcast them to other players.
            if (viewer == source) {
                continue;
            }

            level.m_8624_(
                viewer,
                particle,
                false,
                pos.f_82479_,
                pos.f_82480_,
                pos.f_82481_,
                0,
                velocity.f_82479_,
                velocity.f_82480_,
                velocity.f_82481_,
                1.0
            );
        }
    }

    private static Vec3 approachVelocity(Vec3 current, Vec3 desired, double maxAccel, double blend) {
        Vec3 blended = current.m_165921_(desired, blend);
        Vec3 delta = blended.m_82546_(current);
        double deltaLength = delta.m_82553_();
        if (deltaLength > maxAccel) {
            delta = delta.m_82490_(maxAccel / deltaLength);
        }
        Vec3 next = current.m_82549_(delta);
        return next.m_82556_() < 1.0E-6 ? Vec3.f_82478_ : next;
    }

    /**
     * The projection is clamped to the segment. A segment shorter than about 3e-4 is treated as a
     * point at start.
     */
    private static double distanceToSegmentSquared(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        if (lengthSquared <= 1.0E-7) {
            return point.m_82557_(start);
        }

        double projection = point.m_82546_(start).m_82526_(segment) / lengthSquared;
        projection = Math.max(0.0, Math.min(1.0, projection));
        Vec3 closest = start.m_82549_(segment.m_82490_(projection));
        return point.m_82557_(closest);
    }

    private enum FlightMode {
        HOVER,
        CRUISE,
        BOOST,
        CARRY,
        LIFT
    }

    /**
     * Tiers sent by clients and stored per player in FLIGHT_TIERS.
     */
    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * 0 or less gives HOVER, 1 gives SPRINT, and 2 or more gives BOOST.
         */
        public static FlightTier fromIndex(int index) {
            if (index <= 0) {
                return HOVER;
            }
            return index == 1 ? SPRINT : BOOST;
        }
    }

    /**
     * Immutable snapshot of one input update.
     */
    private record FlightControls(boolean ascending, boolean descending, boolean sprinting,
                                  boolean sprintHeld, boolean drilling, boolean reverseDrilling,
                                  boolean tornado, int dashDirection,
                                  float forwardImpulse, float strafeImpulse) {
        /**
         * All inputs released; this is the fallback for players without stored controls.
         */
        private static final FlightControls NONE = new FlightControls(false, false, false, false, false, false, false, 0, 0.0f, 0.0f);

        private boolean hasMovementInput() {
            return Math.abs(this.forwardImpulse) > 0.05f || Math.abs(this.strafeImpulse) > 0.05f || this.ascending || this.descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(this.forwardImpulse) > 0.05f || Math.abs(this.strafeImpulse) > 0.05f;
        }

        /**
         * Both pressed or neither gives 0.
         */
        private int verticalDirection() {
            if (this.ascending == this.descending) {
                return 0;
            }
            return this.ascending ? 1 : -1;
        }
    }

    /**
     * Flags from before the first carry, put back by restoreCarryState.
     */
    private record CarryState(boolean noGravity, boolean noPhysics, boolean noAi) {
    }

    /**
     * The expire tick counts on the thrown entity's own tick count, and the dimension key is
     * compared as a string with the scanned level's key.
     */
    private record ThrownImpactState(UUID ownerId, String dimensionKey, int expireTick, float baseDamage,
                                     double baseKnockback, boolean createCrater, float craterDamage,
                                     Vec3 craterDirection, double craterSpeed) {
    }

    /**
     * velocity is the vector to apply on the next tick; lastVelocity is the one applied last,
     * which sets the crater size on landing.
     */
    private record ForcedLaunch(UUID targetId, Vec3 velocity, int ticksRemaining, int expireTick,
                                Vec3 lastVelocity, float craterDamage, boolean createCrater) {
    }

}
