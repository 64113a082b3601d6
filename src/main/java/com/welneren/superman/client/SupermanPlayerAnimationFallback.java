/*
 * Client-side rendering overrides that tilt, spin and re-pose player models according to each
 * player's animation state. Per-player values live in concurrent maps keyed by UUID. The client
 * tick steps blend values, keeping the previous tick's copy, and render code interpolates between
 * the two with partialTick. Before a player renders, onRenderPlayerPre saves the model pose and
 * the player's rotation fields, then applies at most one whole-body pose-stack transform.
 * onRenderPlayerPost restores what was saved. The public applyFinalFlightPose writes the limb
 * rotations, so its gate must match the one in onRenderPlayerPre.
 */
package com.welneren.superman.client;

import com.welneren.superman.BeamGeometry;
import com.welneren.superman.CarryGeometry;
import com.welneren.superman.SupermanAnimState;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanPlayerAnimationFallback {
    /**
     * Holds a model pose saved in the Pre event and removed in the Post event, so an entry exists
     * only while that player is being rendered.
     */
    private static final Map<UUID, PoseSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * Holds the yaw and pitch fields that alignRenderedYawToFlight overwrites; onRenderPlayerPost
     * writes them back after the frame.
     */
    private static final Map<UUID, RotationSnapshot> ROTATION_SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * Look yaw from the previous client tick, tracked only for the local player while it is in a
     * flight body state.
     */
    private static final Map<UUID, Float> LAST_LOOK_YAWS = new ConcurrentHashMap<>();
    /**
     * Per-tick change in local look yaw; computeFlightBank interpolates between this and the
     * previous tick's value.
     */
    private static final Map<UUID, Float> LOCAL_TURN_VELOCITIES = new ConcurrentHashMap<>();
    /**
     * One-tick-old copy of LOCAL_TURN_VELOCITIES, so the bank can be interpolated with
     * partialTick.
     */
    private static final Map<UUID, Float> PREVIOUS_LOCAL_TURN_VELOCITIES = new ConcurrentHashMap<>();
    /**
     * Smoothed bank in degrees. It persists across frames so each frame moves it toward the target
     * instead of jumping there.
     */
    private static final Map<UUID, Float> BANK_VALUES = new ConcurrentHashMap<>();
    /**
     * Caches the bank computed for a render time. Repeated calls in the same frame return it
     * instead of smoothing BANK_VALUES a second time.
     */
    private static final Map<UUID, FlightBankFrame> FLIGHT_BANK_FRAMES = new ConcurrentHashMap<>();
    /**
     * Smoothed head yaw offset in degrees, used as the flight-pose head yaw by applyFlightHeadTurn
     * and applyFlightHeadRelease.
     */
    private static final Map<UUID, Float> HEAD_TURN_VALUES = new ConcurrentHashMap<>();
    /**
     * Caches the tornado spin per render time, so every caller in one frame gets the same angle.
     */
    private static final Map<UUID, TornadoFrameAngle> TORNADO_FRAME_ANGLES = new ConcurrentHashMap<>();
    /**
     * Airborne blend from 0 to 1, stepped once per client tick toward 1 while airborne in a jump,
     * fall or flight-exit state.
     */
    private static final Map<UUID, Float> AIRBORNE_BLEND_VALUES = new ConcurrentHashMap<>();
    /**
     * The airborne blend before this tick's step, used as the starting point for partialTick
     * interpolation.
     */
    private static final Map<UUID, Float> PREVIOUS_AIRBORNE_BLEND_VALUES = new ConcurrentHashMap<>();
    /**
     * Last downward speed seen while airborne, limited to 0..3, so the falling pose keeps its size
     * once m_20096_ is true.
     */
    private static final Map<UUID, Float> LAST_AIRBORNE_FALL_SPEEDS = new ConcurrentHashMap<>();
    /**
     * Marks players whose airborne blend comes from SUPER_JUMP or FALLING rather than
     * FLIGHT_EXIT_FALL. Only these get the falling overlay on top of the super run pose.
     */
    private static final Set<UUID> NON_FLIGHT_AIRBORNE_BLENDS = ConcurrentHashMap.newKeySet();
    /**
     * Super run blend from 0 to 1, stepped per tick toward 1 while the resolved state is
     * SUPER_RUN.
     */
    private static final Map<UUID, Float> SUPER_RUN_BLEND_VALUES = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> PREVIOUS_SUPER_RUN_BLEND_VALUES = new ConcurrentHashMap<>();
    /**
     * Pitch tilt last applied by applyFlightTransform, kept so captureFlightExitAngle can hand it
     * to the flight-exit fall.
     */
    private static final Map<UUID, Float> LAST_RENDERED_FLIGHT_ANGLES = new ConcurrentHashMap<>();
    /**
     * Entries are taken once: initialFlightExitAngle removes the value when it seeds a new
     * flight-exit fall.
     */
    private static final Map<UUID, Float> CAPTURED_FLIGHT_EXIT_ANGLES = new ConcurrentHashMap<>();
    /**
     * Current flight-exit body angle in degrees, in the range 0 to -165. It is moved toward the
     * velocity-driven angle each tick.
     */
    private static final Map<UUID, Float> FLIGHT_EXIT_ANGLE_VALUES = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> PREVIOUS_FLIGHT_EXIT_ANGLE_VALUES = new ConcurrentHashMap<>();
    /**
     * System.nanoTime when m_20072_ and m_20142_ both held during or just after a flight-exit
     * fall. It starts the 8-tick fade of the exit tilt.
     */
    private static final Map<UUID, Long> FLIGHT_FALL_SWIM_STARTED_NANOS = new ConcurrentHashMap<>();
    /**
     * Flight state, CRUISE or BURST, that a ground-flight release blends out of. It falls back to
     * the previous client state when absent.
     */
    private static final Map<UUID, SupermanAnimState> GROUND_FLIGHT_RELEASE_STATES = new ConcurrentHashMap<>();
    /**
     * Start time of the running ground-flight release. Its presence is what marks a release as
     * active.
     */
    private static final Map<UUID, Long> GROUND_FLIGHT_RELEASE_STARTED_NANOS = new ConcurrentHashMap<>();
    /**
     * Start time of the latest release, kept after the release ends so
     * GROUND_FLIGHT_REPLAY_LOCK_NANOS can block restarts within one second.
     */
    private static final Map<UUID, Long> GROUND_FLIGHT_RELEASE_LAST_STARTED_NANOS = new ConcurrentHashMap<>();
    /**
     * Run-versus-still blend for the ground pose under a ground-flight release, advanced per tick
     * only while a release is active.
     */
    private static final Map<UUID, Float> GROUND_FLIGHT_RUN_BLEND_VALUES = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES = new ConcurrentHashMap<>();
    /**
     * Degrees-to-radians factor; for example 90 * DEG is about 1.5708 radians.
     */
    private static final float DEG = ((float) Math.PI / 180F);
    private static final float MAX_FLIGHT_BANK_DEGREES = 45.0F;
    private static final float MAX_FLIGHT_HEAD_TURN_DEGREES = 35.0F;
    /**
     * Duration in ticks shared by the cruise, boost-arm, hover-release and ground-release ramps;
     * at 3.85 elapsed ticks smoothStep gives 0.5.
     */
    private static final float HOVER_TO_SPRINT_TRANSITION_TICKS = 7.7F;
    /**
     * Limits flight-exit angles to the range -165..0 degrees.
     */
    private static final float FLIGHT_EXIT_MAX_ROTATION_DEGREES = 165.0F;
    /**
     * Ticks over which flightFallSwimRelease falls linearly from 1 to 0.
     */
    private static final float FLIGHT_FALL_SWIM_TRANSITION_TICKS = 8.0F;
    /**
     * One second in nanoseconds. A new ground-flight release inside this window after the last one
     * is ignored.
     */
    private static final long GROUND_FLIGHT_REPLAY_LOCK_NANOS = 1_000_000_000L;
    private static final boolean ANIMATIONS_ENABLED = false;

    /**
     * Only static members exist, so the constructor is private.
     */
    private SupermanPlayerAnimationFallback() {
    }

    /**
     * Runs before each player renders. It gates on the same conditions as applyFinalFlightPose,
     * saves the pose, then applies at most one whole-body transform; the early branches return
     * before the state-specific ones.
     */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Other entity types get no snapshot, so the Post handler finds nothing to restore for
        // them.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }

        SupermanAnimState state = resolveRenderState(player);
        int clapTicks = com.welneren.superman.SupermanVisualStateManager.getClientState(player.m_20148_()).clapChargeTicks();
        int flareTicks = com.welneren.superman.SupermanVisualStateManager.getClientState(player.m_20148_()).solarFlareChargeTicks();
        boolean suitChanging = com.welneren.superman.SupermanSuitManager.isChanging(player.m_20148_());
        // Lift, drill, carry, tandem, tornado, throw and punch take priority: they cancel the clap
        // and solar flare poses and the release blends below.
        boolean exclusiveState = isExclusiveMovementState(state);
        boolean clapping = clapTicks > 0 && !exclusiveState;
        flareTicks = exclusiveState ? 0 : flareTicks;
        // This call can start or end a ground-flight release as a side effect, by writing or
        // removing the timers, not only read it.
        float groundFlightRelease = groundFlightReleaseProgress(player, state, event.getPartialTick());
        float flightFallSwimRelease = flightFallSwimRelease(player, event.getPartialTick());
        // Remote players qualify in any state other than NONE. The local player needs active
        // flight, one of the listed states, or a running effect or blend. Keep this in step with
        // the activeState test in applyFinalFlightPose.
        boolean applyFlightFallback = flightFallSwimRelease > 0.001F
                || groundFlightRelease > 0.001F
                || suitChanging || clapping || flareTicks > 0
                || (state != SupermanAnimState.NONE
                && (player != Minecraft.m_91087_().f_91074_
                || SupermanClient.isLocalFlightActive()
                || isLiftState(state)
                || isCarryState(state)
                || isTandemState(state)
                || state == SupermanAnimState.THROW
                || state == SupermanAnimState.PUNCH
                || state == SupermanAnimState.TORNADO
                || isDrillState(state)
                || state == SupermanAnimState.SUPER_RUN
                || state == SupermanAnimState.SUPER_JUMP
                || state == SupermanAnimState.FALLING
                || state == SupermanAnimState.FLIGHT_EXIT_FALL));
        if (applyFlightFallback) {
            // The renderer's model is cast through Object to the player model type, so its part
            // rotations can be saved and restored.
            @SuppressWarnings("unchecked")
            PlayerModel<AbstractClientPlayer> model =
                    (PlayerModel<AbstractClientPlayer>) (Object) event.getRenderer().m_7200_();
            // Captured before any branch changes the model, including the clap and flare branches
            // that apply no transform here, so Post can put the pose back.
            SNAPSHOTS.put(player.m_20148_(), PoseSnapshot.capture(model));

            // During a suit change only the spin is applied and every other transform is skipped.
            if (suitChanging) {
                float progress = com.welneren.superman.SupermanSuitManager.animationProgress(player.m_20148_());
                applySuitChangeTransform(event, player, progress);
                return;
            }

            // Clap and solar flare rotate no part of the pose stack; their limb poses come from
            // applyFinalFlightPose.
            if (clapping) {
                return;
            }
            if (flareTicks > 0) {
                return;
            }
            // While the swim fade runs, the flight-exit tilt is scaled down by smoothStep(release)
            // instead of using the state-driven branches.
            if (flightFallSwimRelease > 0.001F && !exclusiveState) {
                applyFlightExitFallTransform(event, player, flightFallSwimRelease);
                return;
            }
            // The order matters here. Bank and pitch are read first, because
            // alignRenderedYawToFlight zeroes the pitch fields, and the rotation snapshot is taken
            // before they are overwritten.
            if (groundFlightRelease > 0.001F && !exclusiveState) {
                float bankTilt = computeFlightBank(player, event.getPartialTick());
                float viewPitch = player.m_5686_(event.getPartialTick());
                ROTATION_SNAPSHOTS.put(player.m_20148_(), RotationSnapshot.capture(player));
                alignRenderedYawToFlight(event, player);
                applyFlightTransform(event, player, viewPitch, bankTilt, groundFlightRelease);
                return;
            }
            // The state checks below test disjoint sets of states, so at most one of these
            // transforms applies in a frame.
            if (state == SupermanAnimState.FLIGHT_EXIT_FALL) {
                applyFlightExitFallTransform(event, player);
            }
            if (state == SupermanAnimState.TORNADO) {
                applyTornadoTransform(event, player);
            }
            if (isDrillState(state)) {
                applyDrillTransform(event, state == SupermanAnimState.DRILL_UP);
            }
            // Hover gets its vertical bob. If the player just left CRUISE or BURST, the forward
            // flight tilt is also faded out over 7.7 ticks.
            if (isHoverAnimationState(state)) {
                applyHoverTransform(event, player);
                float release = directionalFlightReleaseProgress(player, state, event.getPartialTick());
                if (release > 0.0F) {
                    float bankTilt = computeFlightBank(player, event.getPartialTick());
                    float viewPitch = player.m_5686_(event.getPartialTick());
                    ROTATION_SNAPSHOTS.put(player.m_20148_(), RotationSnapshot.capture(player));
                    alignRenderedYawToFlight(event, player);
                    applyFlightTransform(event, player, viewPitch, bankTilt, release);
                }
            }
            // A held tandem player borrows the carrier's bank, pitch and yaw so both bodies tilt
            // together, and uses its own when no carrier is found.
            if (isFlightBodyState(state)) {
                float transition = flightTransitionProgress(player, state, event.getPartialTick());
                AbstractClientPlayer flightReference = state == SupermanAnimState.TANDEM_FLIGHT_HELD
                        ? SupermanCarryVisualManager.getTandemCarrier(player) : player;
                if (flightReference == null) {
                    flightReference = player;
                }
                float bankTilt = computeFlightBank(flightReference, event.getPartialTick());
                float viewPitch = flightReference.m_5686_(event.getPartialTick());
                ROTATION_SNAPSHOTS.put(player.m_20148_(), RotationSnapshot.capture(player));
                alignRenderedYawToFlight(event, player, getRenderedFlightYaw(flightReference, event.getPartialTick()));
                applyFlightTransform(event, player, viewPitch, bankTilt, transition);
            }
        }
    }

    private static void applyStandingPose(PlayerModel<AbstractClientPlayer> model) {
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;

        model.f_102810_.f_104203_ = 0.0F;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102808_.f_104205_ = 0.0F;
        model.f_102811_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104203_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.0F;
        model.f_102813_.f_104203_ = 0.0F;
        model.f_102813_.f_104204_ = 0.0F;
        model.f_102813_.f_104205_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F;
        model.f_102814_.f_104204_ = 0.0F;
        model.f_102814_.f_104205_ = 0.0F;
    }

    /**
     * Undoes the Pre event changes. Removing each snapshot means a captured pose is restored
     * exactly once.
     */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        PoseSnapshot snapshot = SNAPSHOTS.remove(event.getEntity().m_20148_());
        if (snapshot != null) {
            @SuppressWarnings("unchecked")
            PlayerModel<AbstractClientPlayer> model =
                    (PlayerModel<AbstractClientPlayer>) (Object) event.getRenderer().m_7200_();
            snapshot.restore(model);
        }
        RotationSnapshot rotationSnapshot = ROTATION_SNAPSHOTS.remove(event.getEntity().m_20148_());
        // A rotation snapshot is only stored for AbstractClientPlayer, so the type test just binds
        // the variable for the restore.
        if (rotationSnapshot != null && event.getEntity() instanceof AbstractClientPlayer player) {
            rotationSnapshot.restore(player);
        }
    }

    /**
     * Per-tick updates, run once per tick in the END phase: every player's blend values first,
     * then the local player's turn velocity.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // This runs before the local-player checks, so the blends of remote players, and of a
        // local player that is not flying, still advance.
        updateAirborneBlendValues();
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // Clearing also drops the bank and head-turn values, so the next flight starts with no
        // bank.
        if (player == null || !SupermanClient.isLocalFlightActive()) {
            clearLocalTurnState(player);
            return;
        }
        SupermanAnimState state = resolveRenderState(player);
        if (!isFlightBodyState(state)) {
            clearLocalTurnState(player);
            return;
        }

        // The first tick of a flight has no stored yaw, so the previous yaw defaults to the
        // current one and the difference is zero.
        float lookYaw = player.m_146908_();
        float previousLookYaw = LAST_LOOK_YAWS.getOrDefault(player.m_20148_(), lookYaw);
        LAST_LOOK_YAWS.put(player.m_20148_(), lookYaw);
        float turnVelocity = Mth.m_14177_(lookYaw - previousLookYaw);
        // The previous velocity takes the old current value, or this tick's value when none
        // exists, so the first interpolation has no jump.
        PREVIOUS_LOCAL_TURN_VELOCITIES.put(player.m_20148_(),
                LOCAL_TURN_VELOCITIES.getOrDefault(player.m_20148_(), turnVelocity));
        LOCAL_TURN_VELOCITIES.put(player.m_20148_(), turnVelocity);
    }

    /**
     * Steps every tick-driven blend for each player the level's m_6907_ returns. When there is no
     * level, it clears all the maps it owns; the turn and bank maps are cleared by
     * clearLocalTurnState instead.
     */
    private static void updateAirborneBlendValues() {
        if (Minecraft.m_91087_().f_91073_ == null) {
            AIRBORNE_BLEND_VALUES.clear();
            PREVIOUS_AIRBORNE_BLEND_VALUES.clear();
            LAST_AIRBORNE_FALL_SPEEDS.clear();
            NON_FLIGHT_AIRBORNE_BLENDS.clear();
            SUPER_RUN_BLEND_VALUES.clear();
            PREVIOUS_SUPER_RUN_BLEND_VALUES.clear();
            LAST_RENDERED_FLIGHT_ANGLES.clear();
            CAPTURED_FLIGHT_EXIT_ANGLES.clear();
            FLIGHT_EXIT_ANGLE_VALUES.clear();
            PREVIOUS_FLIGHT_EXIT_ANGLE_VALUES.clear();
            FLIGHT_FALL_SWIM_STARTED_NANOS.clear();
            GROUND_FLIGHT_RELEASE_STATES.clear();
            GROUND_FLIGHT_RELEASE_STARTED_NANOS.clear();
            GROUND_FLIGHT_RELEASE_LAST_STARTED_NANOS.clear();
            GROUND_FLIGHT_RUN_BLEND_VALUES.clear();
            PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.clear();
            return;
        }

        for (AbstractClientPlayer player : Minecraft.m_91087_().f_91073_.m_6907_()) {
            UUID id = player.m_20148_();
            SupermanAnimState rawState = com.welneren.superman.SupermanAnimationManager.getClientState(id);
            SupermanAnimState previousState = com.welneren.superman.SupermanAnimationManager.getPreviousClientState(id);
            // putIfAbsent keeps the first start time, so the fade is not restarted on each tick of
            // the same episode. The time is dropped as soon as m_20072_ is false.
            if (player.m_20072_() && player.m_20142_()
                    && (rawState == SupermanAnimState.FLIGHT_EXIT_FALL || previousState == SupermanAnimState.FLIGHT_EXIT_FALL)) {
                FLIGHT_FALL_SWIM_STARTED_NANOS.putIfAbsent(id, System.nanoTime());
            } else if (!player.m_20072_()) {
                FLIGHT_FALL_SWIM_STARTED_NANOS.remove(id);
            }
            // While m_20072_ holds, the airborne blend is pinned to zero and its fall speed and
            // non-flight mark are dropped.
            if (player.m_20072_()) {
                AIRBORNE_BLEND_VALUES.put(id, 0.0F);
                PREVIOUS_AIRBORNE_BLEND_VALUES.put(id, 0.0F);
                LAST_AIRBORNE_FALL_SPEEDS.remove(id);
                NON_FLIGHT_AIRBORNE_BLENDS.remove(id);
            }
            // The pre-step value is saved as previous before stepping, so airborneBlend
            // interpolates between the last two ticks.
            float current = AIRBORNE_BLEND_VALUES.getOrDefault(id, 0.0F);
            PREVIOUS_AIRBORNE_BLEND_VALUES.put(id, current);

            SupermanAnimState state = resolveRenderState(player);
            if (!player.m_20096_()
                    && (state == SupermanAnimState.SUPER_JUMP || state == SupermanAnimState.FALLING)) {
                NON_FLIGHT_AIRBORNE_BLENDS.add(id);
            } else if (state == SupermanAnimState.FLIGHT_EXIT_FALL) {
                NON_FLIGHT_AIRBORNE_BLENDS.remove(id);
            }
            // Fall speed is recorded only while moving down. This leaves the last descending value
            // in place for the landing frames.
            if (!player.m_20096_()
                    && player.m_20184_().f_82480_ < 0.0
                    && (state == SupermanAnimState.SUPER_JUMP || state == SupermanAnimState.FALLING)) {
                LAST_AIRBORNE_FALL_SPEEDS.put(id, Mth.m_14036_((float) -player.m_20184_().f_82480_, 0.0F, 3.0F));
            }
            float target = !player.m_20096_()
                    && (state == SupermanAnimState.SUPER_JUMP
                    || state == SupermanAnimState.FALLING
                    || state == SupermanAnimState.FLIGHT_EXIT_FALL)
                    ? 1.0F : 0.0F;
            // The blend rises 0.20 per tick (0 to 1 in 5 ticks) and falls 0.14 per tick (1 to 0 in
            // 8 ticks). The min and max bounds stop overshoot: from 0.9 toward 1, 1.1 is held at
            // 1.
            float step = target > current ? 0.20F : -0.14F;
            float nextAirborneBlend = Mth.m_14036_(current + step, Math.min(current, target), Math.max(current, target));
            AIRBORNE_BLEND_VALUES.put(id, nextAirborneBlend);
            // Once the blend reaches zero, the stored fall speed and the non-flight mark are
            // dropped.
            if (nextAirborneBlend <= 0.0F) {
                LAST_AIRBORNE_FALL_SPEEDS.remove(id);
                NON_FLIGHT_AIRBORNE_BLENDS.remove(id);
            }

            // The super run blend rises 0.25 per tick (4 ticks to full) and falls 0.35 per tick: 1
            // becomes 0.65, then 0.30, then 0.
            float currentRunBlend = SUPER_RUN_BLEND_VALUES.getOrDefault(id, 0.0F);
            PREVIOUS_SUPER_RUN_BLEND_VALUES.put(id, currentRunBlend);
            float targetRunBlend = state == SupermanAnimState.SUPER_RUN ? 1.0F : 0.0F;
            float runStep = targetRunBlend > currentRunBlend ? 0.25F : -0.35F;
            SUPER_RUN_BLEND_VALUES.put(id, Mth.m_14036_(
                    currentRunBlend + runStep,
                    Math.min(currentRunBlend, targetRunBlend),
                    Math.max(currentRunBlend, targetRunBlend)));
            // The ground run blend is only stepped while a release is active. It is seeded by
            // captureGroundFlightTransition and advanced with step 0.20.
            if (GROUND_FLIGHT_RELEASE_STARTED_NANOS.containsKey(id)) {
                float currentGroundRunBlend = GROUND_FLIGHT_RUN_BLEND_VALUES.getOrDefault(id, 0.0F);
                PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.put(id, currentGroundRunBlend);
                float targetGroundRunBlend = groundFlightRunTarget(player) ? 1.0F : 0.0F;
                GROUND_FLIGHT_RUN_BLEND_VALUES.put(id, Mth.m_14121_(currentGroundRunBlend, targetGroundRunBlend, 0.20F));
            }
            // On the first FLIGHT_EXIT_FALL tick, computeIfAbsent seeds the angle from the
            // captured or pitch-derived value. Each later tick blends 0.24 of the way toward the
            // velocity-driven target.
            if (state == SupermanAnimState.FLIGHT_EXIT_FALL) {
                float currentAngle = FLIGHT_EXIT_ANGLE_VALUES.computeIfAbsent(id,
                        ignored -> initialFlightExitAngle(player));
                PREVIOUS_FLIGHT_EXIT_ANGLE_VALUES.put(id, currentAngle);
                float targetAngle = velocityDrivenFlightExitAngle(player);
                FLIGHT_EXIT_ANGLE_VALUES.put(id, Mth.m_14179_(0.24F, currentAngle, targetAngle));
            } else if (flightFallSwimRelease(player, 1.0F) <= 0.0F
                    && (state != SupermanAnimState.CRUISE
                    || com.welneren.superman.SupermanAnimationManager.getPreviousClientState(id) != SupermanAnimState.FLIGHT_EXIT_FALL)) {
                FLIGHT_EXIT_ANGLE_VALUES.remove(id);
                PREVIOUS_FLIGHT_EXIT_ANGLE_VALUES.remove(id);
            }
        }
    }

    /**
     * Interpolates the last two tick values with partialTick. With no previous value it uses the
     * current one, and an unknown player yields 0.
     */
    private static float airborneBlend(AbstractClientPlayer player, float partialTick) {
        UUID id = player.m_20148_();
        float current = AIRBORNE_BLEND_VALUES.getOrDefault(id, 0.0F);
        return Mth.m_14179_(partialTick, PREVIOUS_AIRBORNE_BLEND_VALUES.getOrDefault(id, current), current);
    }

    /**
     * An unknown player defaults to 1.0, so a super run pose drawn before the first tick is at
     * full strength.
     */
    private static float superRunBlend(AbstractClientPlayer player, float partialTick) {
        UUID id = player.m_20148_();
        float current = SUPER_RUN_BLEND_VALUES.getOrDefault(id, 1.0F);
        return Mth.m_14179_(partialTick, PREVIOUS_SUPER_RUN_BLEND_VALUES.getOrDefault(id, current), current);
    }

    /**
     * Safe to call with a null player; the tick handler passes null when no local player exists.
     */
    private static void clearLocalTurnState(AbstractClientPlayer player) {
        if (player == null) {
            return;
        }

        LAST_LOOK_YAWS.remove(player.m_20148_());
        LOCAL_TURN_VELOCITIES.remove(player.m_20148_());
        PREVIOUS_LOCAL_TURN_VELOCITIES.remove(player.m_20148_());
        BANK_VALUES.remove(player.m_20148_());
        FLIGHT_BANK_FRAMES.remove(player.m_20148_());
        HEAD_TURN_VALUES.remove(player.m_20148_());
    }

    /**
     * The target tilt is -(90 + viewPitch): 0 pitch gives -90, 30 gives -120, -30 gives -60.
     * Normally the target is scaled by transition; after FLIGHT_EXIT_FALL it blends from the exit
     * angle instead, so the body does not snap.
     */
    private static void applyFlightTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player, float viewPitch, float bankTilt, float transition) {
        float targetPitchTilt = -(90.0F + viewPitch);
        float pitchTilt = com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_()) == SupermanAnimState.FLIGHT_EXIT_FALL
                ? Mth.m_14179_(transition, flightExitAngle(player, event.getPartialTick()), targetPitchTilt) : targetPitchTilt * transition;
        // Recorded for captureFlightExitAngle, so a following flight exit starts from the tilt
        // drawn in this frame.
        LAST_RENDERED_FLIGHT_ANGLES.put(player.m_20148_(), pitchTilt);
        // Pitch turns about the horizontal right axis and bank about the look axis, so the bank
        // follows the flight direction.
        Vec3 right = BeamGeometry.horizontalRight(player);
        Vec3 forward = BeamGeometry.look(player);

        // Moving up 0.75, rotating, then moving back pivots the body about a point 0.75 above its
        // origin instead of at the feet.
        event.getPoseStack().m_85837_(0.0, 0.75, 0.0);
        event.getPoseStack().m_252781_(new Quaternionf().rotateAxis(pitchTilt * DEG,
                new Vector3f((float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_)));
        // Bank is scaled by transition so it fades in and out together with the pitch.
        event.getPoseStack().m_252781_(new Quaternionf().rotateAxis(bankTilt * transition * DEG,
                new Vector3f((float) forward.f_82479_, (float) forward.f_82480_, (float) forward.f_82481_)));
        event.getPoseStack().m_85837_(0.0, -0.75, 0.0);
    }

    private static void applyFlightExitFallTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
        applyFlightExitFallTransform(event, player, 1.0F);
    }

    /**
     * smoothStep eases the influence, so at influence 0.5 half the exit angle is applied. The
     * pivot sits 0.90 above the origin.
     */
    private static void applyFlightExitFallTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player,
                                                     float influence) {
        float rotation = flightExitAngle(player, event.getPartialTick()) * smoothStep(influence);
        Vec3 right = BeamGeometry.horizontalRight(player);
        event.getPoseStack().m_85837_(0.0, 0.90, 0.0);
        event.getPoseStack().m_252781_(new Quaternionf().rotateAxis(rotation * DEG,
                new Vector3f((float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_)));
        event.getPoseStack().m_85837_(0.0, -0.90, 0.0);
    }

    /**
     * Ticks are measured from the wall clock at 50,000,000 ns per tick, plus partialTick. For
     * example, 4 elapsed ticks give 1 - 4/8 = 0.5, and 8 or more give 0. The result is 0 when
     * there is no start time or m_20072_ is false.
     */
    private static float flightFallSwimRelease(AbstractClientPlayer player, float partialTick) {
        Long started = FLIGHT_FALL_SWIM_STARTED_NANOS.get(player.m_20148_());
        if (started == null || !player.m_20072_()) {
            return 0.0F;
        }
        float elapsedTicks = (System.nanoTime() - started) / 50_000_000.0F + partialTick;
        return 1.0F - Mth.m_14036_(elapsedTicks / FLIGHT_FALL_SWIM_TRANSITION_TICKS, 0.0F, 1.0F);
    }

    /**
     * Copies the tilt last drawn for this player. Without a drawn tilt nothing is stored, and
     * initialFlightExitAngle falls back to pitch.
     */
    public static void captureFlightExitAngle(AbstractClientPlayer player) {
        Float rendered = LAST_RENDERED_FLIGHT_ANGLES.get(player.m_20148_());
        if (rendered != null) {
            CAPTURED_FLIGHT_EXIT_ANGLES.put(player.m_20148_(), rendered);
        }
    }

    /**
     * Starts a release from CRUISE or BURST and ignores other states. The run blend is seeded at
     * its target directly, so the ground pose starts without a ramp.
     */
    public static void captureGroundFlightTransition(AbstractClientPlayer player, SupermanAnimState flightState) {
        if (!isDirectionalFlightState(flightState)) {
            return;
        }
        long now = System.nanoTime();
        // The default is a far-past time, so the first call passes the lock. Dividing by four
        // leaves room for now minus it without wrapping for typical nanoTime values.
        long lastStarted = GROUND_FLIGHT_RELEASE_LAST_STARTED_NANOS.getOrDefault(
                player.m_20148_(), Long.MIN_VALUE / 4L);
        // A call within one second of the last start returns early, so a release is not replayed
        // while the state flickers.
        if (now - lastStarted < GROUND_FLIGHT_REPLAY_LOCK_NANOS) {
            return;
        }
        GROUND_FLIGHT_RELEASE_STATES.put(player.m_20148_(), flightState);
        GROUND_FLIGHT_RELEASE_STARTED_NANOS.put(player.m_20148_(), now);
        GROUND_FLIGHT_RELEASE_LAST_STARTED_NANOS.put(player.m_20148_(), now);
        float initialRunBlend = groundFlightRunTarget(player) ? 1.0F : 0.0F;
        GROUND_FLIGHT_RUN_BLEND_VALUES.put(player.m_20148_(), initialRunBlend);
        PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.put(player.m_20148_(), initialRunBlend);
    }

    /**
     * Prefers the captured tilt, limited to -165..0. Otherwise, after a directional or carry
     * flight, it derives the tilt from pitch: pitch 20 gives -110, pitch 90 gives -180, held at
     * -165. Otherwise it is 0.
     */
    private static float initialFlightExitAngle(AbstractClientPlayer player) {
        // remove, not get, so a captured value seeds only one flight-exit fall.
        Float captured = CAPTURED_FLIGHT_EXIT_ANGLES.remove(player.m_20148_());
        if (captured != null) {
            return Mth.m_14036_(captured, -FLIGHT_EXIT_MAX_ROTATION_DEGREES, 0.0F);
        }
        SupermanAnimState previous = com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_());
        boolean wasDirectional = previous == SupermanAnimState.CRUISE
                || previous == SupermanAnimState.BURST
                || previous == SupermanAnimState.CARRY_FLIGHT
                || previous == SupermanAnimState.CARRY_FLIGHT_HEAVY;
        return wasDirectional ? Mth.m_14036_(-(90.0F + player.m_5686_(1.0F)), -FLIGHT_EXIT_MAX_ROTATION_DEGREES, 0.0F)
                : 0.0F;
    }

    /**
     * Maps the spectrum to an angle: 0 gives 0 degrees, 0.5 gives -82.5, 1 gives -165.
     */
    private static float velocityDrivenFlightExitAngle(AbstractClientPlayer player) {
        float spectrum = verticalVelocitySpectrum(player);
        return Mth.m_14179_(spectrum, 0.0F, -FLIGHT_EXIT_MAX_ROTATION_DEGREES);
    }

    /**
     * Rising speeds map into 0..0.5 and falling speeds into 0.5..1, eased at both ends. Vertical
     * speed 0 gives 0.5, 1.2 gives 0.5 * (1 - 0.5) = 0.25, 2.4 or more gives 0, -0.675 gives 0.75,
     * and -1.35 or lower gives 1.
     */
    private static float verticalVelocitySpectrum(AbstractClientPlayer player) {
        float verticalVelocity = (float) player.m_20184_().f_82480_;
        return verticalVelocity >= 0.0F
                ? 0.50F * (1.0F - smoothStep(Mth.m_14036_(verticalVelocity / 2.40F, 0.0F, 1.0F)))
                : 0.50F + 0.50F * smoothStep(Mth.m_14036_(-verticalVelocity / 1.35F, 0.0F, 1.0F));
    }

    /**
     * Without a stored angle, the velocity-driven angle serves as both endpoints, so the result
     * follows velocity directly.
     */
    private static float flightExitAngle(AbstractClientPlayer player, float partialTick) {
        UUID id = player.m_20148_();
        float current = FLIGHT_EXIT_ANGLE_VALUES.getOrDefault(id, velocityDrivenFlightExitAngle(player));
        return Mth.m_14179_(partialTick, PREVIOUS_FLIGHT_EXIT_ANGLE_VALUES.getOrDefault(id, current), current);
    }

    /**
     * Spins 72 degrees per tick (a full turn every 5 ticks) about the vertical axis, negative when
     * going up, pivoting 0.90 above the origin.
     */
    private static void applyDrillTransform(RenderPlayerEvent.Pre event, boolean upward) {
        float spin = (event.getEntity().f_19797_ + event.getPartialTick()) * (upward ? -72.0F : 72.0F);
        event.getPoseStack().m_85837_(0.0, 0.90, 0.0);
        event.getPoseStack().m_252781_(Axis.f_252436_.m_252977_(spin));
        event.getPoseStack().m_85837_(0.0, -0.90, 0.0);
    }

    private static void applyTornadoTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
        float spin = getTornadoSpinDegrees(player, event.getPartialTick());
        event.getPoseStack().m_85837_(0.0, 0.90, 0.0);
        event.getPoseStack().m_252781_(Axis.f_252436_.m_252977_(spin));
        event.getPoseStack().m_85837_(0.0, -0.90, 0.0);
    }

    /**
     * The spin runs only while progress is between 0.22 and 0.70, covering eight full turns. At
     * progress 0.46 the spin is 0.5 * 2880 = 1440 degrees; isRevealing picks the direction.
     */
    private static void applySuitChangeTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player, float progress) {
        float direction = com.welneren.superman.SupermanSuitManager.isRevealing(player.m_20148_()) ? 1.0F : -1.0F;
        float spinProgress = Mth.m_14036_((progress - 0.22F) / 0.48F, 0.0F, 1.0F);
        event.getPoseStack().m_85837_(0.0, 0.90, 0.0);
        event.getPoseStack().m_252781_(Axis.f_252436_.m_252977_(direction * spinProgress * 8.0F * 360.0F));
        event.getPoseStack().m_85837_(0.0, -0.90, 0.0);
    }

    /**
     * grab rises over the first 0.22 of progress and falls over the last 0.22, and the lower of
     * the two wins. At progress 0.11 grabIn is smoothStep(0.5) = 0.5 while release is 1, so grab
     * is 0.5.
     */
    private static void applySuitChangePose(PlayerModel<?> model, float progress) {
        float grabIn = smoothStep(Mth.m_14036_(progress / 0.22F, 0.0F, 1.0F));
        float release = smoothStep(Mth.m_14036_((1.0F - progress) / 0.22F, 0.0F, 1.0F));
        float grab = Math.min(grabIn, release);
        model.f_102811_.f_104203_ = Mth.m_14179_(grab, 0.0F, (float) Math.PI * -0.40F);
        model.f_102811_.f_104204_ = Mth.m_14179_(grab, 0.0F, -0.4886922F);
        model.f_102811_.f_104205_ = Mth.m_14179_(grab, 0.0F, -0.83775806F);
        model.f_102812_.f_104203_ = Mth.m_14179_(grab, 0.0F, (float) Math.PI * -0.40F);
        model.f_102812_.f_104204_ = Mth.m_14179_(grab, 0.0F, 0.4886922F);
        model.f_102812_.f_104205_ = Mth.m_14179_(grab, 0.0F, 0.83775806F);
        model.f_102810_.f_104203_ = Mth.m_14179_(grab, 0.0F, DEG * 5.0F);
        copyPlayerOverlays(model);
    }

    /**
     * Public so other renderers can match the body spin. The first call for a render time computes
     * from the state's elapsed ticks and caches the angle; later calls within 0.0001 ticks of that
     * time reuse it.
     */
    public static float getTornadoSpinDegrees(AbstractClientPlayer player, float partialTick) {
        float renderTime = player.f_19797_ + partialTick;
        TornadoFrameAngle cached = TORNADO_FRAME_ANGLES.get(player.m_20148_());
        if (cached != null && Math.abs(cached.renderTime() - renderTime) < 0.0001F) {
            return cached.angle();
        }
        float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_()) + partialTick;
        float angle = CarryGeometry.tornadoSpinDegrees(elapsed);
        TORNADO_FRAME_ANGLES.put(player.m_20148_(), new TornadoFrameAngle(renderTime, angle));
        return angle;
    }

    /**
     * Only shifts the body vertically by CarryGeometry's bob; rotation is left to other
     * transforms.
     */
    private static void applyHoverTransform(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
        event.getPoseStack().m_85837_(0.0, CarryGeometry.hoverBob(player, event.getPartialTick()), 0.0);
    }

    /**
     * Computes the target bank and head turn, then moves the stored values toward them: 4.50 for
     * bank, 8.0 for head. The cache makes the smoothing advance once per distinct render time,
     * however many callers ask in a frame.
     */
    private static float computeFlightBank(AbstractClientPlayer player, float partialTick) {
        float renderTime = player.f_19797_ + partialTick;
        FlightBankFrame cached = FLIGHT_BANK_FRAMES.get(player.m_20148_());
        if (cached != null && Math.abs(cached.renderTime() - renderTime) < 0.0001F) {
            return cached.bankDegrees();
        }

        float lookYaw = player.m_5675_(partialTick);
        float targetBank;
        float targetHeadTurn;

        // The local player banks on yaw turn rate. At 10 degrees per tick the bank is -25; at 20
        // or more it is held at -45, and the head turn is held at 35.
        if (player == Minecraft.m_91087_().f_91074_) {
            float previousVelocity = PREVIOUS_LOCAL_TURN_VELOCITIES.getOrDefault(player.m_20148_(), 0.0F);
            float currentVelocity = LOCAL_TURN_VELOCITIES.getOrDefault(player.m_20148_(), 0.0F);
            float yawVelocity = Mth.m_14179_(partialTick, previousVelocity, currentVelocity);
            targetBank = -Mth.m_14036_(yawVelocity * 2.5F, -MAX_FLIGHT_BANK_DEGREES, MAX_FLIGHT_BANK_DEGREES);
            targetHeadTurn = Mth.m_14036_(yawVelocity * 2.8F, -MAX_FLIGHT_HEAD_TURN_DEGREES, MAX_FLIGHT_HEAD_TURN_DEGREES);
        } else {
            // Remote players bank on the difference between look yaw and motion heading. A 30
            // degree difference gives bank -19.5 and head turn 30.
            Vec3 motion = player.m_20184_();
            // With horizontal motion below the 1.0E-4 threshold there is no heading, so both
            // targets are zero.
            if (motion.m_165925_() < 1.0E-4D) {
                targetBank = 0.0F;
                targetHeadTurn = 0.0F;
            } else {
                float motionYaw = (float) (Mth.m_14136_(motion.f_82481_, motion.f_82479_) * 57.2957763671875) - 90.0F;
                float delta = Mth.m_14177_(lookYaw - motionYaw);
                targetBank = -Mth.m_14036_(delta * 0.65F, -MAX_FLIGHT_BANK_DEGREES, MAX_FLIGHT_BANK_DEGREES);
                targetHeadTurn = Mth.m_14036_(delta, -MAX_FLIGHT_HEAD_TURN_DEGREES, MAX_FLIGHT_HEAD_TURN_DEGREES);
            }
        }

        float currentBank = BANK_VALUES.getOrDefault(player.m_20148_(), 0.0F);
        // Only the bank gets a per-frame cache entry; the head turn is stepped alongside it and
        // read back from HEAD_TURN_VALUES.
        float smoothedBank = Mth.m_14121_(currentBank, targetBank, 4.50F);
        BANK_VALUES.put(player.m_20148_(), smoothedBank);
        FLIGHT_BANK_FRAMES.put(player.m_20148_(), new FlightBankFrame(renderTime, smoothedBank));

        float currentHeadTurn = HEAD_TURN_VALUES.getOrDefault(player.m_20148_(), 0.0F);
        HEAD_TURN_VALUES.put(player.m_20148_(), Mth.m_14121_(currentHeadTurn, targetHeadTurn, 8.0F));
        return smoothedBank;
    }

    /**
     * Returns the stored bank without stepping the smoothing, or 0 when none is stored.
     */
    public static float getFlightBankDegrees(UUID playerId) {
        return BANK_VALUES.getOrDefault(playerId, 0.0F);
    }

    /**
     * Unlike getFlightBankDegrees, this steps the smoothing if partialTick gives a new render
     * time.
     */
    public static float getRenderedFlightBankDegrees(AbstractClientPlayer player, float partialTick) {
        return computeFlightBank(player, partialTick);
    }

    /**
     * The local player faces its view yaw. A moving remote player faces its motion heading, and a
     * nearly still one falls back to its body yaw across the frame.
     */
    public static float getRenderedFlightYaw(AbstractClientPlayer player, float partialTick) {
        if (player == Minecraft.m_91087_().f_91074_) {
            return player.m_5675_(partialTick);
        }
        Vec3 motion = player.m_20184_();
        return motion.m_165925_() > 1.0E-4D
                ? (float) (Mth.m_14136_(motion.f_82481_, motion.f_82479_) * 57.2957763671875) - 90.0F
                : Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
    }

    /**
     * transition 0 keeps the normal head look and 1 gives -90 degrees pitch with the smoothed
     * flight head yaw. The result is converted to radians for the model.
     */
    private static void applyFlightHeadTurn(PlayerModel<?> model, AbstractClientPlayer player, float partialTick,
                                             float transition) {
        HoverHeadPose hover = getVanillaHoverHeadPose(player, partialTick);
        model.f_102808_.f_104203_ = Mth.m_14179_(transition, hover.pitchDegrees(), -90.0F) * DEG;
        model.f_102808_.f_104204_ = Mth.m_14179_(transition, hover.yawDegrees(),
                HEAD_TURN_VALUES.getOrDefault(player.m_20148_(), 0.0F)) * DEG;
    }

    /**
     * Copies the head pitch and head-relative-to-body yaw into the model, in radians.
     */
    private static void applyHoverHeadLook(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        HoverHeadPose pose = getVanillaHoverHeadPose(player, partialTick);
        model.f_102808_.f_104203_ = pose.pitchDegrees() * DEG;
        model.f_102808_.f_104204_ = pose.yawDegrees() * DEG;
    }

    /**
     * Same blend as applyFlightHeadTurn, weighted by the hover release, so the head eases back
     * from flight to hover.
     */
    private static void applyFlightHeadRelease(PlayerModel<?> model, AbstractClientPlayer player, float partialTick,
            float release) {
        HoverHeadPose hover = getVanillaHoverHeadPose(player, partialTick);
        model.f_102808_.f_104203_ = Mth.m_14179_(release, hover.pitchDegrees(), -90.0F) * DEG;
        model.f_102808_.f_104204_ = Mth.m_14179_(release, hover.yawDegrees(),
                HEAD_TURN_VALUES.getOrDefault(player.m_20148_(), 0.0F)) * DEG;
    }

    /**
     * Yaw is head yaw minus body yaw, both taken across the frame with partialTick, giving the
     * head turn relative to the body.
     */
    private static HoverHeadPose getVanillaHoverHeadPose(AbstractClientPlayer player, float partialTick) {
        float pitch = player.m_5686_(partialTick);
        float headYaw = Mth.m_14189_(partialTick, player.f_20886_, player.m_6080_());
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        return new HoverHeadPose(pitch, Mth.m_14177_(headYaw - bodyYaw));
    }

    /**
     * Looks up the player's own flight yaw and applies it.
     */
    private static void alignRenderedYawToFlight(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
        float flightYaw = getRenderedFlightYaw(player, event.getPartialTick());
        alignRenderedYawToFlight(event, player, flightYaw);
    }

    /**
     * Sets every yaw field, current and previous, to the flight yaw and zeroes both pitch fields,
     * so the renderer's own yaw and pitch leave the flight tilt intact. Capture RotationSnapshot
     * first, because Post restores from it.
     */
    private static void alignRenderedYawToFlight(RenderPlayerEvent.Pre event, AbstractClientPlayer player,
            float flightYaw) {
        player.m_146922_(flightYaw);
        player.f_19859_ = flightYaw;
        player.m_5618_(flightYaw);
        player.f_20884_ = flightYaw;
        player.m_5616_(flightYaw);
        player.f_20886_ = flightYaw;
        player.m_146926_(0.0F);
        player.f_19860_ = 0.0F;
    }

    /**
     * CRUISE and BURST are the only states that start a ground-flight release or a hover release.
     */
    private static boolean isDirectionalFlightState(SupermanAnimState state) {
        return state == SupermanAnimState.CRUISE || state == SupermanAnimState.BURST;
    }

    private static boolean isFlightCarryState(SupermanAnimState state) {
        return state == SupermanAnimState.CARRY_FLIGHT || state == SupermanAnimState.CARRY_FLIGHT_HEAVY;
    }

    private static boolean isHoverAnimationState(SupermanAnimState state) {
        return state == SupermanAnimState.HOVER
                || state == SupermanAnimState.CARRY_HOVER
                || state == SupermanAnimState.CARRY_HOVER_HEAVY;
    }

    /**
     * Flight body states get the pitch and bank tilt in onRenderPlayerPre.
     */
    private static boolean isFlightBodyState(SupermanAnimState state) {
        return isDirectionalFlightState(state) || isFlightCarryState(state) || isTandemState(state);
    }

    private static boolean isLiftState(SupermanAnimState state) {
        return state == SupermanAnimState.LIFT || state == SupermanAnimState.LIFT_HEAVY;
    }

    private static boolean isDrillState(SupermanAnimState state) {
        return state == SupermanAnimState.DRILL_DOWN || state == SupermanAnimState.DRILL_UP;
    }

    private static boolean isTandemState(SupermanAnimState state) {
        return state == SupermanAnimState.TANDEM_FLIGHT_CARRIER
                || state == SupermanAnimState.TANDEM_FLIGHT_HELD;
    }

    private static boolean isCarryState(SupermanAnimState state) {
        return state == SupermanAnimState.CARRY
                || state == SupermanAnimState.CARRY_HEAVY
                || state == SupermanAnimState.CARRY_HOVER
                || state == SupermanAnimState.CARRY_HOVER_HEAVY
                || state == SupermanAnimState.CARRY_FLIGHT
                || state == SupermanAnimState.CARRY_FLIGHT_HEAVY;
    }

    /**
     * These states win over clap, solar flare and both release blends, in the Pre handler and in
     * applyFinalFlightPose.
     */
    private static boolean isExclusiveMovementState(SupermanAnimState state) {
        return isLiftState(state)
                || isDrillState(state)
                || isCarryState(state)
                || isTandemState(state)
                || state == SupermanAnimState.TORNADO
                || state == SupermanAnimState.THROW
                || state == SupermanAnimState.PUNCH;
    }

    /**
     * Public entry that writes limb and head rotations for the resolved state. Branches run in
     * priority order and each returns: suit change, clap, flare, lift, drill, tandem, tornado,
     * throw, punch, carry, ground release, run, jump, falling, exit fall, lingering airborne, then
     * hover or directional flight.
     */
    public static void applyFinalFlightPose(AbstractClientPlayer player, PlayerModel<?> model, float partialTick) {
        SupermanAnimState state = resolveRenderState(player);
        int clapTicks = com.welneren.superman.SupermanVisualStateManager.getClientState(player.m_20148_()).clapChargeTicks();
        int flareTicks = com.welneren.superman.SupermanVisualStateManager.getClientState(player.m_20148_()).solarFlareChargeTicks();
        boolean suitChanging = com.welneren.superman.SupermanSuitManager.isChanging(player.m_20148_());
        boolean exclusiveState = isExclusiveMovementState(state);
        boolean clapping = clapTicks > 0 && !exclusiveState;
        flareTicks = exclusiveState ? 0 : flareTicks;
        float airborneBlend = airborneBlend(player, partialTick);
        float groundFlightRelease = groundFlightReleaseProgress(player, state, partialTick);
        // Mirrors the Pre handler's gate, plus a lingering airborne blend, so landing frames still
        // get the falling pose.
        boolean activeState = groundFlightRelease > 0.001F
                || suitChanging
                || clapping
                || flareTicks > 0
                || airborneBlend > 0.001F
                || (state != SupermanAnimState.NONE && (player != Minecraft.m_91087_().f_91074_
                || SupermanClient.isLocalFlightActive()
                || isLiftState(state)
                || isCarryState(state)
                || isTandemState(state)
                || state == SupermanAnimState.THROW
                || state == SupermanAnimState.PUNCH
                || state == SupermanAnimState.TORNADO
                || isDrillState(state)
                || state == SupermanAnimState.SUPER_RUN
                || state == SupermanAnimState.SUPER_JUMP
                || state == SupermanAnimState.FALLING
                || state == SupermanAnimState.FLIGHT_EXIT_FALL));
        if (!activeState) {
            return;
        }

        if (suitChanging) {
            applySuitChangePose(model, com.welneren.superman.SupermanSuitManager.animationProgress(player.m_20148_()));
            copyPlayerOverlays(model);
            return;
        }

        if (clapping) {
            applyClapPose(model, clapTicks);
            copyPlayerOverlays(model);
            return;
        }
        if (flareTicks > 0) {
            applySolarFlarePose(model, flareTicks);
            copyPlayerOverlays(model);
            return;
        }

        if (isLiftState(state)) {
            applyFinalLiftPose(model, state);
            copyPlayerOverlays(model);
            return;
        }

        if (isDrillState(state)) {
            applyDrillPose(model, state == SupermanAnimState.DRILL_UP);
            copyPlayerOverlays(model);
            return;
        }

        if (isTandemState(state)) {
            applyTandemFlightPose(model, state, player.f_19797_ + partialTick, player);
            copyPlayerOverlays(model);
            return;
        }

        if (state == SupermanAnimState.TORNADO) {
            applyTornadoPose(model);
            copyPlayerOverlays(model);
            return;
        }

        if (state == SupermanAnimState.THROW) {
            applyThrowPose(model, player, partialTick);
            copyPlayerOverlays(model);
            return;
        }

        if (state == SupermanAnimState.PUNCH) {
            applyPunchPose(model, player, partialTick);
            copyPlayerOverlays(model);
            return;
        }

        if (isCarryState(state)) {
            applyCarryPose(model, state, player, partialTick);
            copyPlayerOverlays(model);
            return;
        }

        // The ground-flight release is checked after the exclusive states, so a lift or carry
        // started during a release wins.
        if (groundFlightRelease > 0.001F) {
            applyGroundFlightReleasePose(model, player, state, partialTick, groundFlightRelease);
            copyPlayerOverlays(model);
            return;
        }

        // The falling overlay is added only when the airborne blend came from a jump or fall, and
        // not while m_20072_ holds. Both pose methods already copy the overlays.
        if (state == SupermanAnimState.SUPER_RUN) {
            applySuperRunPose(model, player, partialTick);
            if (airborneBlend > 0.001F && NON_FLIGHT_AIRBORNE_BLENDS.contains(player.m_20148_()) && !player.m_20072_()) {
                applyGenericFallingPose(model, player, partialTick, smoothStep(airborneBlend));
            }
            return;
        }

        if (state == SupermanAnimState.SUPER_JUMP) {
            applySuperJumpPose(model, player, partialTick);
            return;
        }

        if (state == SupermanAnimState.FALLING) {
            applyFallingPose(model, player, partialTick);
            return;
        }

        if (state == SupermanAnimState.FLIGHT_EXIT_FALL) {
            applyFlightExitFallingPose(model, player, partialTick);
            return;
        }

        // After landing, the state is NONE or LANDING but the blend is still fading; this eases
        // the falling pose out instead of snapping.
        if (airborneBlend > 0.001F && !player.m_20072_()
                && (state == SupermanAnimState.NONE || state == SupermanAnimState.LANDING)) {
            applyGenericFallingPose(model, player, partialTick, smoothStep(airborneBlend));
            return;
        }

        // Hover starts from free idle limbs and then blends back toward the flight arms and head
        // while the release from CRUISE or BURST runs.
        float ageInTicks = player.f_19797_ + partialTick;
        if (state == SupermanAnimState.HOVER) {
            applyHoverFreedomPose(model, player, ageInTicks, partialTick);
            float release = directionalFlightReleaseProgress(player, state, partialTick);
            applyDirectionalFlightReleasePose(model, release,
                    com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_()) == SupermanAnimState.BURST);
            applyFlightHeadRelease(model, player, partialTick, release);
        } else if (isDirectionalFlightState(state)) {
            applyDirectionalFlightPose(model, state, ageInTicks, player, partialTick,
                    flightTransitionProgress(player, state, partialTick),
                    boostArmTransitionProgress(player, state, partialTick));
            applyFlightHeadTurn(model, player, partialTick, flightTransitionProgress(player, state, partialTick));
        } else {
            return;
        }
        copyPlayerOverlays(model);
    }

    /**
     * Lift raises the right arm to -π, and the heavy variant raises both. Other parts are left
     * unchanged.
     */
    private static void applyFinalLiftPose(PlayerModel<?> model, SupermanAnimState state) {
        model.f_102811_.f_104203_ = -(float) Math.PI;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;
        if (state == SupermanAnimState.LIFT_HEAVY) {
            model.f_102812_.f_104203_ = -(float) Math.PI;
            model.f_102812_.f_104204_ = 0.0F;
            model.f_102812_.f_104205_ = 0.0F;
        }
    }

    /**
     * Zeroes both arms so the idle motion builds on a clean pose, then adds a 2.5-degree leg sway.
     */
    private static void applyHoverFreedomPose(PlayerModel<?> model, AbstractClientPlayer player, float ageInTicks,
            float partialTick) {
        resetFlightBody(model);
        applyHoverHeadLook(model, player, partialTick);

        model.f_102811_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;

        model.f_102812_.f_104203_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.0F;

        applyVanillaArmIdle(model, ageInTicks);
        applyIdleLegFreedom(model, ageInTicks, 2.5F);
    }

    /**
     * When CRUISE follows FLIGHT_EXIT_FALL, the airborne pose is built first and saved, then the
     * flight pose is built at full strength. Blending the saved pose back in means transition 0
     * shows the fall and 1 the flight.
     */
    private static void applyDirectionalFlightPose(PlayerModel<?> model, SupermanAnimState state, float ageInTicks,
                                                   AbstractClientPlayer player, float partialTick, float transition,
                                                   float boostArmTransition) {
        boolean returningFromFall = state == SupermanAnimState.CRUISE
                && com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_())
                == SupermanAnimState.FLIGHT_EXIT_FALL;
        LimbPose fallPose = null;
        if (returningFromFall) {
            resetFlightBody(model);
            applyVelocityAirbornePose(model, player, partialTick, 1.0F);
            fallPose = LimbPose.capture(model);
        }

        resetFlightBody(model);
        float poseTransition = returningFromFall ? 1.0F : transition;

        // CRUISE raises the right arm toward -π as transition grows. BURST holds the right arm at
        // -π and raises the left as the boost arm transition grows.
        if (state == SupermanAnimState.CRUISE) {
            model.f_102811_.f_104203_ = Mth.m_14179_(poseTransition, 0.0F, -(float) Math.PI);
            model.f_102811_.f_104204_ = 0.0F;
            model.f_102811_.f_104205_ = 0.0F;
            model.f_102812_.f_104203_ = 0.0F;
            model.f_102812_.f_104204_ = 0.0F;
            model.f_102812_.f_104205_ = 0.0F;
        } else {
            model.f_102811_.f_104203_ = -(float) Math.PI;
            model.f_102811_.f_104204_ = 0.0F;
            model.f_102811_.f_104205_ = 0.0F;
            model.f_102812_.f_104203_ = Mth.m_14179_(boostArmTransition, 0.0F, -(float) Math.PI);
            model.f_102812_.f_104204_ = 0.0F;
            model.f_102812_.f_104205_ = 0.0F;
        }
        // In CRUISE the left arm gets the idle motion scaled by transition, then is pulled to -π
        // while the boost arm is still lowering after a BURST.
        if (state == SupermanAnimState.CRUISE) {
            AnimationUtils.m_170341_(model.f_102812_, ageInTicks, -1.0F);
            model.f_102812_.f_104203_ *= poseTransition;
            model.f_102812_.f_104205_ *= poseTransition;
            model.f_102812_.f_104203_ = Mth.m_14179_(boostArmTransition, model.f_102812_.f_104203_, -(float) Math.PI);
            model.f_102812_.f_104204_ = Mth.m_14179_(boostArmTransition, model.f_102812_.f_104204_, 0.0F);
            model.f_102812_.f_104205_ = Mth.m_14179_(boostArmTransition, model.f_102812_.f_104205_, 0.0F);
        }
        // Leg sway amplitude is 3 degrees in CRUISE and 2 in BURST; X and Z are scaled by
        // transition so the legs ease in with the pose.
        applyIdleLegFreedom(model, ageInTicks, state == SupermanAnimState.CRUISE ? 3.0F : 2.0F);
        model.f_102813_.f_104203_ *= poseTransition;
        model.f_102813_.f_104205_ *= poseTransition;
        model.f_102814_.f_104203_ *= poseTransition;
        model.f_102814_.f_104205_ *= poseTransition;

        if (fallPose != null) {
            fallPose.blendInto(model, transition);
        }
    }

    /**
     * Only CRUISE ramps in; other states count as fully in. The local player takes its progress
     * from SupermanClient, remote players from state elapsed ticks over 7.7.
     */
    private static float flightTransitionProgress(AbstractClientPlayer player, SupermanAnimState state,
            float partialTick) {
        if (state != SupermanAnimState.CRUISE) {
            return 1.0F;
        }
        if (player == Minecraft.m_91087_().f_91074_) {
            return SupermanClient.getLocalCruiseTransitionProgress(partialTick);
        }
        float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_()) + partialTick;
        return smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
    }

    /**
     * BURST raises the boost arm over 7.7 ticks; CRUISE right after BURST lowers it over the same
     * time. Every other case returns 0.
     */
    private static float boostArmTransitionProgress(AbstractClientPlayer player, SupermanAnimState state,
                                                    float partialTick) {
        if (state == SupermanAnimState.BURST) {
            if (player == Minecraft.m_91087_().f_91074_) {
                return SupermanClient.getLocalBoostArmTransitionProgress(partialTick);
            }
            float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_()) + partialTick;
            return smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
        }
        if (state == SupermanAnimState.CRUISE && player == Minecraft.m_91087_().f_91074_) {
            return SupermanClient.getLocalBoostArmReleaseProgress(partialTick);
        }
        if (state == SupermanAnimState.CRUISE
                && com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_()) == SupermanAnimState.BURST) {
            float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_()) + partialTick;
            return 1.0F - smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
        }
        return 0.0F;
    }

    /**
     * Only HOVER directly after CRUISE or BURST has a release. It falls from 1 to 0 over 7.7
     * ticks, for example 0.5 at 3.85 ticks.
     */
    private static float directionalFlightReleaseProgress(AbstractClientPlayer player, SupermanAnimState state,
            float partialTick) {
        if (state != SupermanAnimState.HOVER) {
            return 0.0F;
        }
        SupermanAnimState previous = com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_());
        if (previous != SupermanAnimState.CRUISE && previous != SupermanAnimState.BURST) {
            return 0.0F;
        }
        float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_()) + partialTick;
        return 1.0F - smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
    }

    /**
     * A running release returns 1 - smoothStep(elapsed / 7.7) and deletes its state once it
     * reaches 0, or at once when the local player resumes flight. Otherwise a release starts only
     * for a remote player on the ground in NONE, LANDING or SUPER_RUN within 2 ticks of leaving
     * CRUISE or BURST.
     */
    private static float groundFlightReleaseProgress(AbstractClientPlayer player, SupermanAnimState state,
                                                     float partialTick) {
        Long capturedAt = GROUND_FLIGHT_RELEASE_STARTED_NANOS.get(player.m_20148_());
        if (capturedAt != null) {
            if (player == Minecraft.m_91087_().f_91074_
                    && SupermanClient.isLocalFlightActive()) {
                GROUND_FLIGHT_RELEASE_STARTED_NANOS.remove(player.m_20148_());
                GROUND_FLIGHT_RELEASE_STATES.remove(player.m_20148_());
                GROUND_FLIGHT_RUN_BLEND_VALUES.remove(player.m_20148_());
                PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.remove(player.m_20148_());
                return 0.0F;
            }
            float elapsed = (System.nanoTime() - capturedAt) / 50_000_000.0F + partialTick;
            float release = 1.0F - smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
            if (release <= 0.0F) {
                GROUND_FLIGHT_RELEASE_STARTED_NANOS.remove(player.m_20148_());
                GROUND_FLIGHT_RELEASE_STATES.remove(player.m_20148_());
                GROUND_FLIGHT_RUN_BLEND_VALUES.remove(player.m_20148_());
                PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.remove(player.m_20148_());
            }
            return release;
        }
        if (!player.m_20096_()
                || (state != SupermanAnimState.NONE
                && state != SupermanAnimState.LANDING
                && state != SupermanAnimState.SUPER_RUN)) {
            return 0.0F;
        }
        // For the local player this method never starts a release; that only happens through the
        // public captureGroundFlightTransition.
        if (player == Minecraft.m_91087_().f_91074_) {
            return 0.0F;
        }
        SupermanAnimState previous = com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_());
        if (!isDirectionalFlightState(previous)) {
            return 0.0F;
        }
        float stateElapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_());
        if (stateElapsed > 2.0F) {
            return 0.0F;
        }
        // The capture may be refused by the one-second lock, so the timer is read back before use.
        captureGroundFlightTransition(player, previous);
        Long startedAt = GROUND_FLIGHT_RELEASE_STARTED_NANOS.get(player.m_20148_());
        if (startedAt == null) {
            return 0.0F;
        }
        float elapsed = (System.nanoTime() - startedAt) / 50_000_000.0F + partialTick;
        return 1.0F - smoothStep(elapsed / HOVER_TO_SPRINT_TRANSITION_TICKS);
    }

    /**
     * Prefers the state stored at capture time, falling back to the previous client state.
     */
    private static SupermanAnimState groundFlightReleaseSource(AbstractClientPlayer player) {
        return GROUND_FLIGHT_RELEASE_STATES.getOrDefault(
                player.m_20148_(),
                com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_()));
    }

    /**
     * f_20902_ must exceed 0.05. Remote players then need m_20142_; the local player also counts
     * the key mapping f_92091_ being held.
     */
    private static boolean groundFlightRunTarget(AbstractClientPlayer player) {
        if (player.f_20902_ <= 0.05F) {
            return false;
        }
        if (player == Minecraft.m_91087_().f_91074_) {
            return player.m_20142_() || Minecraft.m_91087_().f_91066_.f_92091_.m_90857_();
        }
        return player.m_20142_();
    }

    /**
     * Interpolates the ground run blend between the last two ticks, defaulting to 0 for a player
     * without a release.
     */
    private static float groundFlightRunBlend(AbstractClientPlayer player, float partialTick) {
        float current = GROUND_FLIGHT_RUN_BLEND_VALUES.getOrDefault(player.m_20148_(), 0.0F);
        return Mth.m_14179_(partialTick,
                PREVIOUS_GROUND_FLIGHT_RUN_BLEND_VALUES.getOrDefault(player.m_20148_(), current),
                current);
    }

    /**
     * Builds the ground pose and saves its limbs, body and head. It then overwrites the model with
     * the full flight pose and blends the two, so release 1 shows flight and release 0 shows
     * ground.
     */
    private static void applyGroundFlightReleasePose(PlayerModel<?> model, AbstractClientPlayer player,
                                                     SupermanAnimState state, float partialTick, float release) {
        applySuperRunPose(model, player, partialTick, groundFlightRunBlend(player, partialTick));
        LimbPose groundLimbs = LimbPose.capture(model);
        float groundBodyX = model.f_102810_.f_104203_;
        float groundBodyY = model.f_102810_.f_104204_;
        float groundBodyZ = model.f_102810_.f_104205_;
        float groundHeadX = model.f_102808_.f_104203_;
        float groundHeadY = model.f_102808_.f_104204_;
        float groundHeadZ = model.f_102808_.f_104205_;

        SupermanAnimState source = groundFlightReleaseSource(player);
        float ageInTicks = player.f_19797_ + partialTick;
        applyDirectionalFlightPose(model, source, ageInTicks, player, partialTick, 1.0F,
                source == SupermanAnimState.BURST ? 1.0F : 0.0F);
        applyFlightHeadTurn(model, player, partialTick, 1.0F);
        groundLimbs.blendInto(model, release);
        model.f_102810_.f_104203_ = Mth.m_14179_(release, groundBodyX, model.f_102810_.f_104203_);
        model.f_102810_.f_104204_ = Mth.m_14179_(release, groundBodyY, model.f_102810_.f_104204_);
        model.f_102810_.f_104205_ = Mth.m_14179_(release, groundBodyZ, model.f_102810_.f_104205_);
        model.f_102808_.f_104203_ = Mth.m_14179_(release, groundHeadX, model.f_102808_.f_104203_);
        model.f_102808_.f_104204_ = Mth.m_14179_(release, groundHeadY, model.f_102808_.f_104204_);
        model.f_102808_.f_104205_ = Mth.m_14179_(release, groundHeadZ, model.f_102808_.f_104205_);
    }

    /**
     * release 1 holds the flight arms at -π (both arms after BURST) and stills the legs; lower
     * values fade toward the hover pose. At 0.5 the leg X and Z rotations are halved.
     */
    private static void applyDirectionalFlightReleasePose(PlayerModel<?> model, float release, boolean fromBurst) {
        if (release <= 0.0F) {
            return;
        }

        model.f_102811_.f_104203_ = Mth.m_14179_(release, model.f_102811_.f_104203_, -(float) Math.PI);
        model.f_102811_.f_104204_ = Mth.m_14179_(release, model.f_102811_.f_104204_, 0.0F);
        model.f_102811_.f_104205_ = Mth.m_14179_(release, model.f_102811_.f_104205_, 0.0F);
        if (fromBurst) {
            model.f_102812_.f_104203_ = Mth.m_14179_(release, model.f_102812_.f_104203_, -(float) Math.PI);
            model.f_102812_.f_104204_ = Mth.m_14179_(release, model.f_102812_.f_104204_, 0.0F);
            model.f_102812_.f_104205_ = Mth.m_14179_(release, model.f_102812_.f_104205_, 0.0F);
        }

        model.f_102813_.f_104203_ *= 1.0F - release;
        model.f_102813_.f_104205_ *= 1.0F - release;
        model.f_102814_.f_104203_ *= 1.0F - release;
        model.f_102814_.f_104205_ *= 1.0F - release;
    }

    /**
     * Angles are in degrees; callers multiply by DEG.
     */
    private record HoverHeadPose(float pitchDegrees, float yawDegrees) {
    }

    /**
     * Arm and leg rotations only, so body and head blends must be handled separately, as
     * applyGroundFlightReleasePose does.
     */
    private record LimbPose(float rightArmX, float rightArmY, float rightArmZ,
                            float leftArmX, float leftArmY, float leftArmZ,
                            float rightLegX, float rightLegY, float rightLegZ,
                            float leftLegX, float leftLegY, float leftLegZ) {
        private static LimbPose capture(PlayerModel<?> model) {
            return new LimbPose(
                    model.f_102811_.f_104203_, model.f_102811_.f_104204_, model.f_102811_.f_104205_,
                    model.f_102812_.f_104203_, model.f_102812_.f_104204_, model.f_102812_.f_104205_,
                    model.f_102813_.f_104203_, model.f_102813_.f_104204_, model.f_102813_.f_104205_,
                    model.f_102814_.f_104203_, model.f_102814_.f_104204_, model.f_102814_.f_104205_);
        }

        /**
         * progress 0 writes back the saved values and 1 keeps the model's current ones.
         */
        private void blendInto(PlayerModel<?> model, float progress) {
            model.f_102811_.f_104203_ = Mth.m_14179_(progress, rightArmX, model.f_102811_.f_104203_);
            model.f_102811_.f_104204_ = Mth.m_14179_(progress, rightArmY, model.f_102811_.f_104204_);
            model.f_102811_.f_104205_ = Mth.m_14179_(progress, rightArmZ, model.f_102811_.f_104205_);
            model.f_102812_.f_104203_ = Mth.m_14179_(progress, leftArmX, model.f_102812_.f_104203_);
            model.f_102812_.f_104204_ = Mth.m_14179_(progress, leftArmY, model.f_102812_.f_104204_);
            model.f_102812_.f_104205_ = Mth.m_14179_(progress, leftArmZ, model.f_102812_.f_104205_);
            model.f_102813_.f_104203_ = Mth.m_14179_(progress, rightLegX, model.f_102813_.f_104203_);
            model.f_102813_.f_104204_ = Mth.m_14179_(progress, rightLegY, model.f_102813_.f_104204_);
            model.f_102813_.f_104205_ = Mth.m_14179_(progress, rightLegZ, model.f_102813_.f_104205_);
            model.f_102814_.f_104203_ = Mth.m_14179_(progress, leftLegX, model.f_102814_.f_104203_);
            model.f_102814_.f_104204_ = Mth.m_14179_(progress, leftLegY, model.f_102814_.f_104204_);
            model.f_102814_.f_104205_ = Mth.m_14179_(progress, leftLegZ, model.f_102814_.f_104205_);
        }
    }

    /**
     * Straight body and head; arms at -π when going up and at rest when going down; leg pitch
     * zeroed.
     */
    private static void applyDrillPose(PlayerModel<?> model, boolean upward) {
        resetFlightBody(model);
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102811_.f_104203_ = upward ? -(float) Math.PI : 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104203_ = upward ? -(float) Math.PI : 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.0F;
        model.f_102813_.f_104203_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F;
    }

    /**
     * The carrier's right arm goes out sideways at π/2. Its left arm goes out the other way when
     * more than one player is held, otherwise it is raised. The held player uses the side set by
     * its hand slot, with slot 1 mirroring the default.
     */
    private static void applyTandemFlightPose(PlayerModel<?> model, SupermanAnimState state, float ageInTicks, Player player) {
        resetFlightBody(model);
        model.f_102808_.f_104203_ = -(float) Math.PI * 0.50F;
        model.f_102808_.f_104204_ = 0.0F;

        if (state == SupermanAnimState.TANDEM_FLIGHT_CARRIER) {
            model.f_102811_.f_104203_ = 0.0F;
            model.f_102811_.f_104205_ = (float) Math.PI * 0.50F;
            if (player != null && SupermanCarryVisualManager.getTandemHeldCount(player) > 1) {
                model.f_102812_.f_104203_ = 0.0F;
                model.f_102812_.f_104205_ = -(float) Math.PI * 0.50F;
            } else {
                model.f_102812_.f_104203_ = -(float) Math.PI;
                model.f_102812_.f_104205_ = 0.0F;
            }
        } else {
            int handSlot = player == null ? 0 : SupermanCarryVisualManager.getTandemHandSlot(player);
            if (handSlot == 1) {
                model.f_102811_.f_104203_ = 0.0F;
                model.f_102811_.f_104205_ = (float) Math.PI * 0.50F;
                model.f_102812_.f_104203_ = -(float) Math.PI;
                model.f_102812_.f_104205_ = 0.0F;
            } else {
                model.f_102812_.f_104203_ = 0.0F;
                model.f_102812_.f_104205_ = -(float) Math.PI * 0.50F;
                model.f_102811_.f_104203_ = -(float) Math.PI;
                model.f_102811_.f_104205_ = 0.0F;
            }
        }

        applyIdleLegFreedom(model, ageInTicks, 3.0F);
    }

    /**
     * Both arms go straight out sideways at ±π/2, head and legs centred, for the spin.
     */
    private static void applyTornadoPose(PlayerModel<?> model) {
        resetFlightBody(model);
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102808_.f_104205_ = 0.0F;

        model.f_102811_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = (float) Math.PI * 0.50F;

        model.f_102812_.f_104203_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = -(float) Math.PI * 0.50F;

        model.f_102813_.f_104203_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F;
    }

    /**
     * Full charge is 40 ticks. In the first 80% (32 ticks) the arms rise sideways; the rest swings
     * them inward on Y and tips the body. At 16 ticks progress is 0.4, so rise is smoothStep(0.5)
     * = 0.5.
     */
    private static void applyClapPose(PlayerModel<?> model, int chargeTicks) {
        applyStandingPoseRaw(model);
        float progress = Mth.m_14036_(chargeTicks / 40.0F, 0.0F, 1.0F);
        if (progress < 0.80F) {
            float rise = smoothStep(progress / 0.80F);
            model.f_102811_.f_104205_ = Mth.m_14179_(rise, 0.0F, 1.6580628F);
            model.f_102812_.f_104205_ = Mth.m_14179_(rise, 0.0F, -1.6580628F);
        } else {
            float strike = smoothStep((progress - 0.80F) / 0.20F);
            model.f_102811_.f_104205_ = 1.6580628F;
            model.f_102812_.f_104205_ = -1.6580628F;
            model.f_102811_.f_104204_ = Mth.m_14179_(strike, 0.0F, -DEG * 72.0F);
            model.f_102812_.f_104204_ = Mth.m_14179_(strike, 0.0F, DEG * 72.0F);
            model.f_102810_.f_104203_ = Mth.m_14179_(strike, 0.0F, DEG * 4.0F);
        }
    }

    /**
     * Full charge is 50 ticks, eased with the same curve as smoothStep. It blends from whatever
     * rotations the model already holds; at 25 ticks each part is halfway to its target.
     */
    private static void applySolarFlarePose(PlayerModel<?> model, int chargeTicks) {
        float progress = Mth.m_14036_(chargeTicks / 50.0F, 0.0F, 1.0F);
        float eased = progress * progress * (3.0F - 2.0F * progress);
        model.f_102811_.f_104203_ = Mth.m_14179_(eased, model.f_102811_.f_104203_, -1.15F);
        model.f_102812_.f_104203_ = Mth.m_14179_(eased, model.f_102812_.f_104203_, -1.15F);
        model.f_102811_.f_104205_ = Mth.m_14179_(eased, model.f_102811_.f_104205_, 1.22F);
        model.f_102812_.f_104205_ = Mth.m_14179_(eased, model.f_102812_.f_104205_, -1.22F);
        model.f_102811_.f_104204_ = Mth.m_14179_(eased, model.f_102811_.f_104204_, -0.22F);
        model.f_102812_.f_104204_ = Mth.m_14179_(eased, model.f_102812_.f_104204_, 0.22F);
        model.f_102810_.f_104203_ = Mth.m_14179_(eased, model.f_102810_.f_104203_, -0.08F);
        model.f_102808_.f_104203_ = Mth.m_14179_(eased, model.f_102808_.f_104203_, -0.18F);
    }

    /**
     * Clamps to 0..1 and applies 3t² - 2t³: 0.25 gives 0.15625, 0.5 gives 0.5.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Body yaw follows 35% of the relative look yaw, capped at ±25, so at most 8.75 degrees.
     * Throwing arm pitch is -105 plus pitch held to ±65, a range of -170 to -40 degrees.
     */
    private static void applyThrowPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyStandingPoseRaw(model);

        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        float lookYaw = player.m_5675_(partialTick);
        model.f_102810_.f_104204_ = Mth.m_14036_(Mth.m_14177_(lookYaw - bodyYaw), -25.0F, 25.0F) * DEG * 0.35F;

        model.f_102811_.f_104203_ = (-105.0F + Mth.m_14036_(player.m_5686_(partialTick), -65.0F, 65.0F)) * DEG;
        model.f_102811_.f_104204_ = Mth.m_14177_(lookYaw - bodyYaw) * DEG;
        model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104203_ = 18.0F * DEG;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = -8.0F * DEG;
    }

    /**
     * Extension ramps up over ticks 0-3, holds through 9, ramps down by 12 and is 0 after that. At
     * 10.5 ticks it is 1 - smoothStep(0.5) = 0.5. Every target is scaled by it.
     */
    private static void applyPunchPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyStandingPoseRaw(model);

        // Read without partialTick, so extension changes once per tick.
        float elapsed = com.welneren.superman.SupermanAnimationManager.getClientStateElapsedTicks(player.m_20148_());
        float extension;
        if (elapsed < 3.0F) {
            extension = smoothStep(elapsed / 3.0F);
        } else if (elapsed < 9.0F) {
            extension = 1.0F;
        } else {
            extension = 1.0F - smoothStep((elapsed - 9.0F) / 3.0F);
        }
        extension = Mth.m_14036_(extension, 0.0F, 1.0F);

        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        float lookYaw = player.m_5675_(partialTick);
        float relativeYaw = Mth.m_14036_(Mth.m_14177_(lookYaw - bodyYaw), -35.0F, 35.0F);
        float pitch = Mth.m_14036_(player.m_5686_(partialTick), -55.0F, 55.0F);

        model.f_102810_.f_104203_ = 8.0F * DEG * extension;
        model.f_102810_.f_104204_ = ((relativeYaw * 0.30F) - 10.0F) * DEG * extension;
        model.f_102811_.f_104203_ = (-125.0F + pitch * 0.50F) * DEG * extension;
        model.f_102811_.f_104204_ = relativeYaw * DEG * extension;
        model.f_102811_.f_104205_ = -4.0F * DEG * extension;
        model.f_102812_.f_104203_ = 28.0F * DEG * extension;
        model.f_102812_.f_104205_ = -12.0F * DEG * extension;
    }

    /**
     * Zeroes body, head and arms, but only the legs' X rotation; their Y and Z are left as they
     * were.
     */
    private static void applyStandingPoseRaw(PlayerModel<?> model) {
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102810_.f_104203_ = 0.0F;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102808_.f_104205_ = 0.0F;
        model.f_102811_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104203_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.0F;
        model.f_102813_.f_104203_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F;
    }

    /**
     * Crouching is honoured only on the ground. Ground carry arms track look pitch (0 gives -90
     * degrees, held between -175 and -5) and yaw; flight carry arms point straight at -π. Only
     * heavy states use both arms.
     */
    private static void applyCarryPose(PlayerModel<?> model, SupermanAnimState state, AbstractClientPlayer player, float partialTick) {
        model.f_102608_ = 0.0F;
        boolean crouching = player.m_6047_() && !isFlightCarryState(state);
        model.f_102817_ = crouching;
        model.f_102810_.f_104203_ = crouching ? 0.50F : 0.0F;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102810_.f_104205_ = 0.0F;

        boolean flight = isFlightCarryState(state);
        float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        float lookYaw = player.m_5675_(partialTick);

        float armYaw = flight ? 0.0F : Mth.m_14177_(lookYaw - bodyYaw) * DEG;
        float armPitch = flight
                ? -(float) Math.PI
                : (-90.0F + Mth.m_14036_(player.m_5686_(partialTick), -85.0F, 85.0F)) * DEG;

        model.f_102811_.f_104203_ = armPitch;
        model.f_102811_.f_104204_ = armYaw;
        model.f_102811_.f_104205_ = 0.0F;

        if (state == SupermanAnimState.CARRY_HEAVY
                || state == SupermanAnimState.CARRY_HOVER_HEAVY
                || state == SupermanAnimState.CARRY_FLIGHT_HEAVY) {
            model.f_102812_.f_104203_ = armPitch;
            model.f_102812_.f_104204_ = armYaw;
            model.f_102812_.f_104205_ = 0.0F;
        } else {
            model.f_102812_.f_104203_ = 0.0F;
            model.f_102812_.f_104204_ = 0.0F;
            model.f_102812_.f_104205_ = 0.0F;
        }
    }

    /**
     * Same idle motion for both arms with opposite signs, so they move as mirror images.
     */
    private static void applyVanillaArmIdle(PlayerModel<?> model, float ageInTicks) {
        AnimationUtils.m_170341_(model.f_102811_, ageInTicks, 1.0F);
        AnimationUtils.m_170341_(model.f_102812_, ageInTicks, -1.0F);
    }

    /**
     * pitchDegrees sets the swing amplitude. The left leg gets the negated pitch and roll, so the
     * legs move opposite each other.
     */
    private static void applyIdleLegFreedom(PlayerModel<?> model, float ageInTicks, float pitchDegrees) {
        float pitchWave = Mth.m_14031_(ageInTicks * 0.067F) * pitchDegrees * DEG;
        float rollWave = (Mth.m_14089_(ageInTicks * 0.090F) * 0.50F + 0.50F) * DEG;
        model.f_102813_.f_104203_ = pitchWave;
        model.f_102813_.f_104205_ = rollWave;
        model.f_102814_.f_104203_ = -pitchWave;
        model.f_102814_.f_104205_ = -rollWave;
    }

    /**
     * Head Y and limb X rotations are kept so callers can set them; everything else goes to zero.
     */
    private static void resetFlightBody(PlayerModel<?> model) {
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102810_.f_104203_ = 0.0F;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102808_.f_104205_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.0F;
        model.f_102813_.f_104204_ = 0.0F;
        model.f_102813_.f_104205_ = 0.0F;
        model.f_102814_.f_104204_ = 0.0F;
        model.f_102814_.f_104205_ = 0.0F;
    }

    /**
     * Copies each base part's rotation into its paired part with m_104315_. It must run after the
     * last rotation edit, or the pairs show the old pose.
     */
    private static void copyPlayerOverlays(PlayerModel<?> model) {
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
    }

    /**
     * TORNADO is returned at once. When m_20072_ holds, ground-movement states become NONE; when
     * m_20096_ holds, airborne states become LANDING. A tandem state then overrides that, and the
     * local player goes through carry, powers, flight and ground lookups in order.
     */
    public static SupermanAnimState resolveRenderState(AbstractClientPlayer player) {
        SupermanAnimState state = com.welneren.superman.SupermanAnimationManager.getClientState(player.m_20148_());
        if (state == SupermanAnimState.TORNADO) {
            return state;
        }
        if (player.m_20072_()
                && (state == SupermanAnimState.SUPER_RUN
                || state == SupermanAnimState.SUPER_JUMP
                || state == SupermanAnimState.FALLING
                || state == SupermanAnimState.LANDING
                || state == SupermanAnimState.FLIGHT_EXIT_FALL)) {
            state = SupermanAnimState.NONE;
        } else if (player.m_20096_()
                && (state == SupermanAnimState.SUPER_JUMP
                || state == SupermanAnimState.FALLING
                || state == SupermanAnimState.FLIGHT_EXIT_FALL)) {
            state = SupermanAnimState.LANDING;
        }

        SupermanAnimState tandemState = SupermanCarryVisualManager.getTandemAnimationState(player);
        if (tandemState != null) {
            return tandemState;
        }

        if (player == Minecraft.m_91087_().f_91074_) {
            SupermanAnimState localCarryState = SupermanCarryVisualManager.getLocalCarrierAnimationState(player);
            if (localCarryState != null) {
                return localCarryState;
            }
            if (!SupermanHudState.hasActivePowers()) {
                return SupermanAnimState.NONE;
            }
            if (SupermanClient.isLocalFlightActive() && !isExclusiveMovementState(state)) {
                return SupermanClient.getLocalFlightAnimationState();
            }
            // A FLIGHT_EXIT_FALL that reaches here with m_20096_ true resolves to NONE rather than
            // continuing the fall pose.
            if (state != SupermanAnimState.NONE) {
                return state == SupermanAnimState.FLIGHT_EXIT_FALL && player.m_20096_()
                        ? SupermanAnimState.NONE : state;
            }
            if (SupermanClient.isLocalFlightActive()) {
                return SupermanClient.getLocalFlightAnimationState();
            }
            return SupermanClient.getLocalGroundAnimationState((net.minecraft.client.player.LocalPlayer) player);
        }

        return state;
    }

    private static void applyModelPose(PlayerModel<AbstractClientPlayer> model, SupermanAnimState state, boolean sprinting) {
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102810_.f_104204_ = 0.0F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;

        switch (state) {
            case SUPER_RUN -> {
                model.f_102810_.f_104203_ = 0.31415927F;
                model.f_102811_.f_104203_ = 0.83775806F;
                model.f_102812_.f_104203_ = -0.7330383F;
                model.f_102813_.f_104203_ = -1.012291F;
                model.f_102814_.f_104203_ = 1.012291F;
            }
            case TAKEOFF -> {
                model.f_102810_.f_104203_ = 0.31415927F;
                model.f_102811_.f_104203_ = -1.3089969F;
                model.f_102812_.f_104203_ = -1.3089969F;
                model.f_102813_.f_104203_ = 0.17453292F;
                model.f_102814_.f_104203_ = 0.17453292F;
            }
            case HOVER -> {
                model.f_102810_.f_104203_ = 0.10471976F;
                model.f_102811_.f_104203_ = 0.17453292F;
                model.f_102812_.f_104203_ = 0.17453292F;
                model.f_102813_.f_104203_ = 0.06981317F;
                model.f_102814_.f_104203_ = 0.06981317F;
            }
            case CRUISE -> {
                model.f_102810_.f_104203_ = 0.0F;
                model.f_102811_.f_104203_ = -1.5358897F;
                model.f_102812_.f_104203_ = -1.5358897F;
                model.f_102813_.f_104203_ = 0.034906585F;
                model.f_102814_.f_104203_ = 0.034906585F;
            }
            case BURST -> {
                model.f_102810_.f_104203_ = -0.06981317F;
                model.f_102811_.f_104203_ = -1.6406095F;
                model.f_102812_.f_104203_ = -1.6406095F;
                model.f_102813_.f_104203_ = 0.0F;
                model.f_102814_.f_104203_ = 0.0F;
            }
            case BRAKE -> {
                model.f_102810_.f_104203_ = 0.31415927F;
                model.f_102811_.f_104203_ = 0.4537856F;
                model.f_102812_.f_104203_ = 0.4537856F;
                model.f_102811_.f_104205_ = 0.31415927F;
                model.f_102812_.f_104205_ = -0.31415927F;
                model.f_102813_.f_104203_ = 0.20943952F;
                model.f_102814_.f_104203_ = 0.20943952F;
            }
            case LANDING -> {
                model.f_102810_.f_104203_ = 0.27925268F;
                model.f_102811_.f_104203_ = 0.17453292F;
                model.f_102812_.f_104203_ = 0.17453292F;
                model.f_102813_.f_104203_ = -0.20943952F;
                model.f_102814_.f_104203_ = -0.20943952F;
            }
            case LIFT -> {
                model.f_102810_.f_104203_ = 0.06981317F;
                model.f_102811_.f_104203_ = (float) Math.PI * -1.0F;
            }
            case LIFT_HEAVY -> {
                model.f_102810_.f_104203_ = 0.06981317F;
                model.f_102811_.f_104203_ = (float) Math.PI * -1.0F;
                model.f_102812_.f_104203_ = (float) Math.PI * -1.0F;
            }
            case CARRY -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -0.5F;
                model.f_102812_.f_104203_ = 0.0F;
            }
            case CARRY_HEAVY -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -0.5F;
                model.f_102812_.f_104203_ = (float) Math.PI * -0.5F;
            }
            case CARRY_HOVER -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -0.5F;
                model.f_102812_.f_104203_ = 0.0F;
            }
            case CARRY_HOVER_HEAVY -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -0.5F;
                model.f_102812_.f_104203_ = (float) Math.PI * -0.5F;
            }
            case CARRY_FLIGHT -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -1.0F;
                model.f_102812_.f_104203_ = 0.0F;
            }
            case CARRY_FLIGHT_HEAVY -> {
                model.f_102811_.f_104203_ = (float) Math.PI * -1.0F;
                model.f_102812_.f_104203_ = (float) Math.PI * -1.0F;
            }
            case TANDEM_FLIGHT_CARRIER -> applyTandemFlightPose(model, state, 0.0F, null);
            case TANDEM_FLIGHT_HELD -> applyTandemFlightPose(model, state, 0.0F, null);
            case TORNADO -> applyTornadoPose(model);
            case PUNCH -> model.f_102811_.f_104203_ = (float) Math.PI * -0.5F;
            case DRILL_DOWN -> applyDrillPose(model, false);
            case DRILL_UP -> applyDrillPose(model, true);
            case NONE -> {
                if (sprinting) {
                    model.f_102810_.f_104203_ = 0.20943952F;
                }
            }
            default -> {
            }
        }
    }

    private static void applyLiftPose(PlayerModel<AbstractClientPlayer> model, SupermanAnimState state) {
        if (state != SupermanAnimState.LIFT && state != SupermanAnimState.LIFT_HEAVY) {
            return;
        }

        model.f_102810_.f_104203_ = 0.06981317F;
        model.f_102811_.f_104203_ = (float) Math.PI * -1.0F;
        if (state == SupermanAnimState.LIFT_HEAVY) {
            model.f_102812_.f_104203_ = (float) Math.PI * -1.0F;
        }
    }

    /**
     * Eases the tick-stepped super run blend with smoothStep before using it as entry.
     */
    private static void applySuperRunPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        float entry = smoothStep(superRunBlend(player, partialTick));
        applySuperRunPose(model, player, partialTick, entry);
    }

    /**
     * phase advances 0.308 per tick over four keyframes, about 13 ticks per stride. entry scales
     * every swing, so 0 gives a straight pose. Right arm and left leg share a sign, opposite to
     * the left arm and right leg.
     */
    private static void applySuperRunPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick, float entry) {
        float time = player.f_19797_ + partialTick;
        float phase = (time * 0.308F) % 4.0F;

        float armSwing = cycleFlow(phase, -92.0F, -28.0F, 92.0F, 28.0F) * entry;
        float legSwing = cycleFlow(phase, 88.0F, 18.0F, -88.0F, -18.0F) * entry;
        float twist = cycleFlow(phase, -6.0F, 0.0F, 6.0F, 0.0F) * entry;

        model.f_102811_.f_104203_ = armSwing * DEG;
        model.f_102812_.f_104203_ = -armSwing * DEG;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = 5.0F * entry * DEG;
        model.f_102812_.f_104205_ = -5.0F * entry * DEG;

        model.f_102813_.f_104203_ = legSwing * DEG;
        model.f_102814_.f_104203_ = -legSwing * DEG;
        model.f_102813_.f_104204_ = 0.0F;
        model.f_102814_.f_104204_ = 0.0F;
        model.f_102813_.f_104205_ = -twist * 0.35F * DEG;
        model.f_102814_.f_104205_ = twist * 0.35F * DEG;
        copyPlayerOverlays(model);
    }

    private static void applySuperJumpPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyVelocityAirbornePose(model, player, partialTick);
    }

    private static void applyFallingPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyGenericFallingPose(model, player, partialTick, smoothStep(airborneBlend(player, partialTick)));
    }

    /**
     * Starts from the velocity airborne pose, then tips the head toward -12 degrees as the fall
     * gets faster. Only the head pair is copied again, since the limbs were copied already.
     */
    private static void applyFlightExitFallingPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyVelocityAirbornePose(model, player, partialTick);

        float progress = verticalVelocitySpectrum(player);
        model.f_102808_.f_104203_ = Mth.m_14179_(progress, model.f_102808_.f_104203_, -DEG * 12.0F);
        model.f_102809_.m_104315_(model.f_102808_);
    }

    /**
     * On the ground, fall speed comes from the stored value, so the pose holds its size while
     * fading out. For fall speed 1 the arm targets are -18 degrees plus or minus flutter on X and
     * ±27 on Z.
     */
    private static void applyGenericFallingPose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick,
                                               float influence) {
        float time = player.f_19797_ + partialTick;
        float fallSpeed = player.m_20096_()
                ? LAST_AIRBORNE_FALL_SPEEDS.getOrDefault(player.m_20148_(), 0.0F)
                : Mth.m_14036_((float) -player.m_20184_().f_82480_, 0.0F, 3.0F);
        float flutter = Mth.m_14031_(time * 0.22F) * (2.0F + fallSpeed);
        model.f_102811_.f_104203_ = Mth.m_14179_(influence, model.f_102811_.f_104203_,
                (-12.0F - fallSpeed * 6.0F + flutter) * DEG);
        model.f_102812_.f_104203_ = Mth.m_14179_(influence, model.f_102812_.f_104203_,
                (-12.0F - fallSpeed * 6.0F - flutter) * DEG);
        model.f_102811_.f_104204_ = Mth.m_14179_(influence, model.f_102811_.f_104204_, 0.0F);
        model.f_102812_.f_104204_ = Mth.m_14179_(influence, model.f_102812_.f_104204_, 0.0F);
        model.f_102811_.f_104205_ = Mth.m_14179_(influence, model.f_102811_.f_104205_,
                (20.0F + fallSpeed * 7.0F) * DEG);
        model.f_102812_.f_104205_ = Mth.m_14179_(influence, model.f_102812_.f_104205_,
                (-20.0F - fallSpeed * 7.0F) * DEG);

        model.f_102813_.f_104203_ = Mth.m_14179_(influence, model.f_102813_.f_104203_,
                (7.0F + flutter * 0.45F) * DEG);
        model.f_102814_.f_104203_ = Mth.m_14179_(influence, model.f_102814_.f_104203_,
                (7.0F - flutter * 0.45F) * DEG);
        model.f_102813_.f_104204_ = Mth.m_14179_(influence, model.f_102813_.f_104204_, 0.0F);
        model.f_102814_.f_104204_ = Mth.m_14179_(influence, model.f_102814_.f_104204_, 0.0F);
        model.f_102813_.f_104205_ = Mth.m_14179_(influence, model.f_102813_.f_104205_, 3.0F * DEG);
        model.f_102814_.f_104205_ = Mth.m_14179_(influence, model.f_102814_.f_104205_, -3.0F * DEG);
        copyPlayerOverlays(model);
    }

    /**
     * Influence is the eased airborne blend.
     */
    private static void applyVelocityAirbornePose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick) {
        applyVelocityAirbornePose(model, player, partialTick, smoothStep(airborneBlend(player, partialTick)));
    }

    /**
     * Vertical speed maps to a spectrum. Fast rising gives 0.18 and ±0.18 gives 0.5 (apex); 0.815
     * up gives 0.34, 0.84 down gives 0.75, and fast falling gives 1. Up to 0.5 the arms rise from
     * 0; past 0.5 they move to the falling targets.
     */
    private static void applyVelocityAirbornePose(PlayerModel<?> model, AbstractClientPlayer player, float partialTick,
                                                 float influence) {
        float time = player.f_19797_ + partialTick;
        float verticalVelocity = (float) player.m_20184_().f_82480_;
        float fallSpeed = Mth.m_14036_(-verticalVelocity, 0.0F, 3.0F);
        float apexVelocityBand = 0.18F;
        float spectrum;
        if (verticalVelocity > apexVelocityBand) {
            float ascent = Mth.m_14036_((verticalVelocity - apexVelocityBand) / (1.45F - apexVelocityBand), 0.0F, 1.0F);
            spectrum = 0.18F + 0.32F * (1.0F - smoothStep(ascent));
        } else if (verticalVelocity < -apexVelocityBand) {
            float descent = Mth.m_14036_((-verticalVelocity - apexVelocityBand) / (1.50F - apexVelocityBand), 0.0F, 1.0F);
            spectrum = 0.50F + 0.50F * smoothStep(descent);
        } else {
            spectrum = 0.50F;
        }
        float blend = smoothStep(spectrum);
        // When coming from SUPER_RUN with a partial influence, the run pose is drawn first, so the
        // blend starts from running limbs instead of stale ones.
        if (com.welneren.superman.SupermanAnimationManager.getPreviousClientState(player.m_20148_()) == SupermanAnimState.SUPER_RUN
                && influence < 0.999F) {
            applySuperRunPose(model, player, partialTick, 1.0F);
        }
        float flutter = Mth.m_14031_(time * 0.22F) * (2.0F + fallSpeed);

        float fallingRightArmX = (-12.0F - fallSpeed * 6.0F + flutter) * DEG;
        float fallingLeftArmX = (-12.0F - fallSpeed * 6.0F - flutter) * DEG;
        float fallingRightArmZ = (20.0F + fallSpeed * 7.0F) * DEG;
        float fallingLeftArmZ = (-20.0F - fallSpeed * 7.0F) * DEG;

        float rightArmX;
        float leftArmX;
        float rightArmZ;
        float leftArmZ;
        if (spectrum <= 0.5F) {
            float apex = smoothStep(spectrum * 2.0F);
            rightArmX = Mth.m_14179_(apex, 0.0F, -2.5830872F);
            leftArmX = Mth.m_14179_(apex, 0.0F, -2.5830872F);
            rightArmZ = Mth.m_14179_(apex, 0.0F, 7.0F * DEG);
            leftArmZ = Mth.m_14179_(apex, 0.0F, -7.0F * DEG);
        } else {
            float falling = smoothStep((spectrum - 0.5F) * 2.0F);
            rightArmX = Mth.m_14179_(falling, -2.5830872F, fallingRightArmX);
            leftArmX = Mth.m_14179_(falling, -2.5830872F, fallingLeftArmX);
            rightArmZ = Mth.m_14179_(falling, 7.0F * DEG, fallingRightArmZ);
            leftArmZ = Mth.m_14179_(falling, -7.0F * DEG, fallingLeftArmZ);
        }

        // Legs blend by the eased spectrum from a split stride (18 and -8 degrees) to the
        // fluttering falling stance.
        float rightLegX = Mth.m_14179_(blend, 18.0F * DEG, (7.0F + flutter * 0.45F) * DEG);
        float leftLegX = Mth.m_14179_(blend, -8.0F * DEG, (7.0F - flutter * 0.45F) * DEG);

        model.f_102811_.f_104203_ = Mth.m_14179_(influence, model.f_102811_.f_104203_, rightArmX);
        model.f_102812_.f_104203_ = Mth.m_14179_(influence, model.f_102812_.f_104203_, leftArmX);
        model.f_102811_.f_104204_ = Mth.m_14179_(influence, model.f_102811_.f_104204_, 0.0F);
        model.f_102812_.f_104204_ = Mth.m_14179_(influence, model.f_102812_.f_104204_, 0.0F);
        model.f_102811_.f_104205_ = Mth.m_14179_(influence, model.f_102811_.f_104205_, rightArmZ);
        model.f_102812_.f_104205_ = Mth.m_14179_(influence, model.f_102812_.f_104205_, leftArmZ);

        model.f_102813_.f_104203_ = Mth.m_14179_(influence, model.f_102813_.f_104203_, rightLegX);
        model.f_102814_.f_104203_ = Mth.m_14179_(influence, model.f_102814_.f_104203_, leftLegX);
        model.f_102813_.f_104204_ = Mth.m_14179_(influence, model.f_102813_.f_104204_, 0.0F);
        model.f_102814_.f_104204_ = Mth.m_14179_(influence, model.f_102814_.f_104204_, 0.0F);
        model.f_102813_.f_104205_ = Mth.m_14179_(influence, model.f_102813_.f_104205_,
                Mth.m_14179_(blend, 0.0F, 3.0F * DEG));
        model.f_102814_.f_104205_ = Mth.m_14179_(influence, model.f_102814_.f_104205_,
                Mth.m_14179_(blend, 0.0F, -3.0F * DEG));
        copyPlayerOverlays(model);
    }

    /**
     * Cubic curve through four values repeating every 4 phase units, hitting each value at integer
     * phases. With arm values -92, -28, 92, 28 at phase 0.5 the neighbours are 28, -92, -28, 92
     * and the result is -75.
     */
    private static float cycleFlow(float phase, float first, float second, float third, float fourth) {
        float[] values = new float[]{first, second, third, fourth};
        int index = Mth.m_14143_(phase);
        float t = phase - index;
        float p0 = values[Math.floorMod(index - 1, values.length)];
        float p1 = values[Math.floorMod(index, values.length)];
        float p2 = values[Math.floorMod(index + 1, values.length)];
        float p3 = values[Math.floorMod(index + 2, values.length)];
        float t2 = t * t;
        float t3 = t2 * t;
        return 0.5F * ((2.0F * p1)
                + (-p0 + p2) * t
                + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t2
                + (-p0 + 3.0F * p1 - 3.0F * p2 + p3) * t3);
    }

    private static float cycleLerp(float phase, float first, float second, float third, float fourth) {
        int index = Mth.m_14143_(phase);
        float blend = smoothStep(phase - index);
        float[] values = new float[]{first, second, third, fourth};
        return Mth.m_14179_(blend, values[Math.floorMod(index, values.length)], values[Math.floorMod(index + 1, values.length)]);
    }

    /**
     * All 18 body, head, arm and leg rotations, enough to undo every change the pose methods make
     * to those parts.
     */
    private record PoseSnapshot(float bodyXRot, float bodyYRot, float bodyZRot,
                                float headXRot, float headYRot, float headZRot,
                                float rightArmXRot, float rightArmYRot, float rightArmZRot,
                                float leftArmXRot, float leftArmYRot, float leftArmZRot,
                                float rightLegXRot, float rightLegYRot, float rightLegZRot,
                                float leftLegXRot, float leftLegYRot, float leftLegZRot) {

        private static PoseSnapshot capture(PlayerModel<AbstractClientPlayer> model) {
            return new PoseSnapshot(
                    model.f_102810_.f_104203_, model.f_102810_.f_104204_, model.f_102810_.f_104205_,
                    model.f_102808_.f_104203_, model.f_102808_.f_104204_, model.f_102808_.f_104205_,
                    model.f_102811_.f_104203_, model.f_102811_.f_104204_, model.f_102811_.f_104205_,
                    model.f_102812_.f_104203_, model.f_102812_.f_104204_, model.f_102812_.f_104205_,
                    model.f_102813_.f_104203_, model.f_102813_.f_104204_, model.f_102813_.f_104205_,
                    model.f_102814_.f_104203_, model.f_102814_.f_104204_, model.f_102814_.f_104205_
            );
        }

        private void restore(PlayerModel<AbstractClientPlayer> model) {
            model.f_102810_.f_104203_ = this.bodyXRot;
            model.f_102810_.f_104204_ = this.bodyYRot;
            model.f_102810_.f_104205_ = this.bodyZRot;
            model.f_102808_.f_104203_ = this.headXRot;
            model.f_102808_.f_104204_ = this.headYRot;
            model.f_102808_.f_104205_ = this.headZRot;
            model.f_102811_.f_104203_ = this.rightArmXRot;
            model.f_102811_.f_104204_ = this.rightArmYRot;
            model.f_102811_.f_104205_ = this.rightArmZRot;
            model.f_102812_.f_104203_ = this.leftArmXRot;
            model.f_102812_.f_104204_ = this.leftArmYRot;
            model.f_102812_.f_104205_ = this.leftArmZRot;
            model.f_102813_.f_104203_ = this.rightLegXRot;
            model.f_102813_.f_104204_ = this.rightLegYRot;
            model.f_102813_.f_104205_ = this.rightLegZRot;
            model.f_102814_.f_104203_ = this.leftLegXRot;
            model.f_102814_.f_104204_ = this.leftLegYRot;
            model.f_102814_.f_104205_ = this.leftLegZRot;
        }
    }

    /**
     * Current and previous yaw, body yaw, head yaw and pitch: the eight fields
     * alignRenderedYawToFlight overwrites.
     */
    private record RotationSnapshot(float yRot, float yRotO, float yBodyRot, float yBodyRotO,
                                    float yHeadRot, float yHeadRotO, float xRot, float xRotO) {

        private static RotationSnapshot capture(AbstractClientPlayer player) {
            return new RotationSnapshot(
                    player.m_146908_(),
                    player.f_19859_,
                    player.f_20883_,
                    player.f_20884_,
                    player.m_6080_(),
                    player.f_20886_,
                    player.m_146909_(),
                    player.f_19860_
            );
        }

        private void restore(AbstractClientPlayer player) {
            player.m_146922_(this.yRot);
            player.f_19859_ = this.yRotO;
            player.m_5618_(this.yBodyRot);
            player.f_20884_ = this.yBodyRotO;
            player.m_5616_(this.yHeadRot);
            player.f_20886_ = this.yHeadRotO;
            player.m_146926_(this.xRot);
            player.f_19860_ = this.xRotO;
        }
    }

    /**
     * renderTime is tick count plus partialTick, compared within 0.0001 to detect the same frame.
     */
    private record TornadoFrameAngle(float renderTime, float angle) {
    }

    /**
     * Same frame key as TornadoFrameAngle, holding the already smoothed bank in degrees.
     */
    private record FlightBankFrame(float renderTime, float bankDegrees) {
    }
}
