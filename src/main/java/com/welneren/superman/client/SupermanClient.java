/*
 * Drives the local player's powers on the client: updateInputState takes the LocalPlayer and turns
 * key edges and held keys into SupermanNetwork messages, local animation-manager states and
 * predicted velocity, while the other public methods answer render, FOV, sound and animation
 * queries from the same static fields. Each call first resets or sanitizes state, then handles
 * jump-based flight, toggle keys, carry and drilling, beams and breath, the charged clap and solar
 * flare, publishes the charge state, and finally applies movement. All state is static and belongs
 * to one local entity; resetForNewLocalEntity wipes it when the entity id changes or the player
 * stops being alive. Particle helpers draw beams, breath cones and charge effects for every nearby
 * player, and the chosen beam and vision abilities persist in a properties file under the game's
 * config folder.
 */
package com.welneren.superman.client;

import com.welneren.superman.AbilityVisualState;
import com.welneren.superman.BeamGeometry;
import com.welneren.superman.BeamMode;
import com.welneren.superman.BreathMode;
import com.welneren.superman.BreathState;
import com.welneren.superman.HeatVisionManager;
import com.welneren.superman.PowerState;
import com.welneren.superman.SupermanAnimState;
import com.welneren.superman.SupermanAnimationManager;
import com.welneren.superman.SupermanBreathManager;
import com.welneren.superman.SupermanNetwork;
import com.welneren.superman.SupermanOneMillionManager;
import com.welneren.superman.SupermanRegistries;
import com.welneren.superman.SupermanSuitManager;
import com.welneren.superman.SupermanVisualStateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Subscribes to the Forge mod bus on the client side only, so onClientSetup and
 * onRegisterKeyMappings are invoked by event dispatch; every other member is static and is driven
 * through the public methods.
 */
@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SupermanClient {
    /**
     * Translation key of the category that all fourteen mappings below are grouped under.
     */
    private static final String KEY_CATEGORY = "key.categories.superman";
    /**
     * Each mapping takes a translation key and a default GLFW key, and onRegisterKeyMappings
     * registers all fourteen. TWIN_KEY triggers nothing by itself: it is read only while
     * scrolling, where holding it cycles selectedBeamAbility.
     */
    private static final KeyMapping TWIN_KEY = new KeyMapping("key.superman.twin_eyes", GLFW.GLFW_KEY_C, KEY_CATEGORY);
    /**
     * This key fires whichever beam or breath ability is selected; updateInputState splits its
     * held state by selectedBeamAbility into twin eyes, focused beam, super breath or frost
     * breath.
     */
    private static final KeyMapping FOCUSED_BEAM_KEY = new KeyMapping("key.superman.face_beam", GLFW.GLFW_KEY_V, KEY_CATEGORY);
    /**
     * Read once per updateInputState through m_90859_ to start a clap charge; holding it adds
     * nothing because the charge then advances on its own.
     */
    private static final KeyMapping CLAP_KEY = new KeyMapping("key.superman.shockwave_clap", GLFW.GLFW_KEY_Z, KEY_CATEGORY);
    private static final KeyMapping LIFT_KEY = new KeyMapping("key.superman.lift", GLFW.GLFW_KEY_M, KEY_CATEGORY);
    /**
     * Like TWIN_KEY, read only as a scroll modifier in handleAbilityScroll, where holding it
     * cycles selectedVisionAbility.
     */
    private static final KeyMapping XRAY_KEY = new KeyMapping("key.superman.xray_vision", GLFW.GLFW_KEY_G, KEY_CATEGORY);
    /**
     * Toggles whichever vision selectedVisionAbility names, not only night vision.
     */
    private static final KeyMapping NIGHT_VISION_KEY = new KeyMapping("key.superman.night_vision", GLFW.GLFW_KEY_H, KEY_CATEGORY);
    private static final KeyMapping SUPER_HEARING_KEY = new KeyMapping("key.superman.super_hearing", GLFW.GLFW_KEY_J, KEY_CATEGORY);
    private static final KeyMapping SUPER_RUN_TOGGLE_KEY = new KeyMapping("key.superman.super_run_toggle", GLFW.GLFW_KEY_K, KEY_CATEGORY);
    /**
     * Carry is handled from the held state: a short tap toggles carry on release, holding past
     * CARRY_TAP_MAX_TICKS sends auto-grab requests, and with f_92090_ or f_92089_ also held it
     * drives drilling instead.
     */
    private static final KeyMapping CARRY_KEY = new KeyMapping("key.superman.carry", GLFW.GLFW_KEY_F, KEY_CATEGORY);
    private static final KeyMapping THROW_KEY = new KeyMapping("key.superman.throw_entity", GLFW.GLFW_KEY_Y, KEY_CATEGORY);
    /**
     * Held rather than clicked: tornado input is true on every tick this key is down.
     */
    private static final KeyMapping TORNADO_KEY = new KeyMapping("key.superman.tornado", GLFW.GLFW_KEY_R, KEY_CATEGORY);
    private static final KeyMapping SOLAR_FLARE_KEY = new KeyMapping("key.superman.solar_flare", GLFW.GLFW_KEY_X, KEY_CATEGORY);
    private static final KeyMapping KRYPTO_TARGET_KEY = new KeyMapping("key.superman.krypto_target", GLFW.GLFW_KEY_U, KEY_CATEGORY);
    private static final KeyMapping SUIT_CHANGE_KEY = new KeyMapping("key.superman.suit_change", GLFW.GLFW_KEY_N, KEY_CATEGORY);
    /**
     * Dust options take an RGB vector and a scale; CORE colours go on the beam axis and EDGE
     * colours on the jittered side points in emitLaserBeam, red for twin eyes and gold for the
     * focused beam.
     */
    private static final DustParticleOptions TWIN_CORE = new DustParticleOptions(new Vector3f(1.0F, 0.18F, 0.18F), 0.9F);
    private static final DustParticleOptions TWIN_EDGE = new DustParticleOptions(new Vector3f(0.92F, 0.04F, 0.04F), 0.45F);
    private static final DustParticleOptions FOCUSED_CORE = new DustParticleOptions(new Vector3f(1.0F, 0.86F, 0.18F), 1.0F);
    private static final DustParticleOptions FOCUSED_EDGE = new DustParticleOptions(new Vector3f(1.0F, 0.64F, 0.08F), 0.5F);
    private static final DustParticleOptions FREEZE_CORE = new DustParticleOptions(new Vector3f(0.65F, 0.9F, 1.0F), 1.1F);
    /**
     * Streak dust for sprint flight; the boost variant is larger and slightly whiter, and
     * spawnLocalFlightEffects picks between them.
     */
    private static final DustParticleOptions AIR_STREAK = new DustParticleOptions(new Vector3f(0.92F, 0.96F, 1.0F), 0.45F);
    private static final DustParticleOptions BOOST_AIR_STREAK = new DustParticleOptions(new Vector3f(0.96F, 0.98F, 1.0F), 0.72F);
    /**
     * Base horizontal speed for super run and the super-jump launch, multiplied by
     * SupermanOneMillionManager.movementMultiplier wherever it is used.
     */
    private static final double LOCAL_GROUND_RUN_SPEED = 1.33D;
    private static final double LOCAL_WATER_RUN_SPEED = 0.95D;
    private static final double LOCAL_GROUND_RUN_STRAFE = 0.62D;
    private static final double LOCAL_GROUND_RUN_BLEND = 0.72D;
    private static final double LOCAL_AIR_RUN_SPEED = 1.15D;
    private static final double LOCAL_AIR_RUN_STRAFE = 0.36D;
    private static final double LOCAL_AIR_RUN_BLEND = 0.38D;
    private static final int LOCAL_LAND_GRACE_TICKS = 6;
    /**
     * Top speeds along the thrust axis per flight mode, scaled by flightMovementMultiplier;
     * propelLocalFlight lets the total reach 5% above them before clamping.
     */
    private static final double LOCAL_FLIGHT_HOVER_MAX_SPEED = 0.42D;
    private static final double LOCAL_FLIGHT_SPRINT_MAX_SPEED = 10.53D;
    private static final double LOCAL_FLIGHT_BOOST_MAX_SPEED = 16.3215D;
    /**
     * Horizontal speed at or above which a mid-air jump with forward input starts flight in the
     * sprint tier rather than hover.
     */
    private static final double LOCAL_FLIGHT_SPRINT_ENTER_SPEED = 0.28D;
    private static final double LOCAL_FLIGHT_HOVER_RETURN_SPEED = 0.22D;
    /**
     * Per-tick multiplier on velocity when flight has no directional input; HOVER_MICRO_DAMPING
     * takes over for the vertical part once the damped vector is tiny.
     */
    private static final double LOCAL_FLIGHT_HOVER_DAMPING = 0.90D;
    /**
     * Damping used by propelLocalFlight when braking is requested, in place of its default 0.992.
     */
    private static final double LOCAL_FLIGHT_BRAKE_DAMPING = 0.80D;
    private static final double LOCAL_FLIGHT_HOVER_MICRO_DAMPING = 0.92D;
    /**
     * Thrust added per tick along the desired direction until the mode's max speed is reached.
     */
    private static final double LOCAL_FLIGHT_HOVER_ACCEL = 0.106D;
    private static final double LOCAL_FLIGHT_SPRINT_ACCEL = 0.27D;
    private static final double LOCAL_FLIGHT_BOOST_ACCEL = 0.440D;
    /**
     * Fraction of sideways velocity kept each tick in propelLocalFlight; the faster tiers keep
     * more of it, so they turn in wider arcs.
     */
    private static final double LOCAL_FLIGHT_HOVER_DRIFT_RETENTION = 0.952D;
    private static final double LOCAL_FLIGHT_SPRINT_DRIFT_RETENTION = 0.962D;
    private static final double LOCAL_FLIGHT_BOOST_DRIFT_RETENTION = 0.972D;
    private static final double LOCAL_FLIGHT_HOVER_TURN = 0.22D;
    private static final double LOCAL_FLIGHT_SPRINT_TURN = 0.14D;
    private static final double LOCAL_FLIGHT_BOOST_TURN = 0.10D;
    /**
     * Vertical component added to the hover direction when exactly one of the f_92089_ and
     * f_92090_ keys is down.
     */
    private static final double LOCAL_FLIGHT_ASCEND_INPUT_SCALE = 0.92D;
    private static final double LOCAL_FLIGHT_DESCEND_INPUT_SCALE = 0.92D;
    /**
     * Multiplier on the look vector's Y before it is renormalized, so pitching the view tilts the
     * flight path less steeply than the camera.
     */
    private static final double LOCAL_FLIGHT_VERTICAL_LOOK_WEIGHT = 0.50D;
    private static final double LOCAL_WATER_RUN_BLEND = 0.58D;
    private static final double LOCAL_WATER_RUN_SURFACE_OFFSET = 0.02D;
    private static final double LOCAL_WATER_RUN_MIN_SPEED = 0.58D;
    private static final double LOCAL_WATER_RUN_MIN_MOMENTUM = 1.60D;
    private static final double LOCAL_WATER_RUN_MIN_PARALLEL = 0.38D;
    private static final double LOCAL_WATER_RUN_MAX_VERTICAL = 1.35D;
    private static final int LOCAL_WATER_RUN_GRACE_TICKS = 6;
    /**
     * Clap timing: the shockwave is sent once the charge passes CLAP_ANIMATION_TICKS, it is always
     * sent with CLAP_MAX_CHARGE_TICKS as its charge, and CLAP_COOLDOWN_TICKS blocks the next
     * start.
     */
    private static final int CLAP_MAX_CHARGE_TICKS = 60;
    private static final int CLAP_ANIMATION_TICKS = 40;
    private static final int CLAP_COOLDOWN_TICKS = 60;
    /**
     * The focused beam engages after this many consecutive held ticks and cannot recharge for the
     * cooldown after it ends.
     */
    private static final int FOCUSED_BEAM_CHARGE_TICKS = 40;
    private static final int FOCUSED_BEAM_COOLDOWN_TICKS = 26;
    /**
     * Ticks the solar flare key must be held before a single flare is sent.
     */
    private static final int SOLAR_FLARE_CHARGE_TICKS = 50;

    /**
     * The last*Down fields store the previous tick's key state so the code reacts to press and
     * release edges rather than to every held tick.
     */
    private static boolean lastTwinDown;
    private static boolean lastClapDown;
    private static boolean lastFocusedBeamDown;
    private static boolean lastSuperBreathDown;
    private static boolean lastFreezeBreathDown;
    private static boolean lastJumpDown;
    private static boolean lastJumpBoostDown;
    private static boolean lastCarryEscapeJumpDown;
    private static boolean lastTandemReleaseShiftDown;
    private static boolean lastCarryKeyDown;
    /**
     * Carry tap tracking: carryTapEligible survives only a short, plain press,
     * carryAutoGrabActivated marks that the hold already became an auto-grab, and
     * carryKeyHeldTicks counts ticks since the press.
     */
    private static boolean carryTapEligible;
    private static boolean carryAutoGrabActivated;
    private static int carryKeyHeldTicks;
    /**
     * Local toggles; the public is*Enabled getters re-check the current permissions, so a stale
     * true has no effect once a power is lost.
     */
    private static boolean xrayVisionEnabled;
    private static boolean kryptoniteVisionEnabled;
    private static boolean nightVisionEnabled;
    private static boolean superHearingEnabled;
    /**
     * Predicted flight: localFlightEnabled and localFlightTier drive propulsion, while the tick
     * fields and anim states below feed timing, animation and FOV.
     */
    private static boolean localFlightEnabled;
    /**
     * Integer.MIN_VALUE / 4 (-536870912) marks "never": f_19797_ minus it stays inside int range,
     * so "ticks since" checks read as a huge gap instead of overflowing, and tests against
     * Integer.MIN_VALUE / 8 can still tell the marker from a real tick.
     */
    private static int localFlightEnabledTick = Integer.MIN_VALUE / 4;
    private static int localFlightTier;
    private static int localFlightTierLockUntilTick = Integer.MIN_VALUE / 4;
    /**
     * Until this tick, sprint tier counts as sprint flight even without the usual input, giving a
     * short visual grace after entering it.
     */
    private static int localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
    /**
     * localFlightAnimState is the current flight pose; lastLocalDirectionalFlightAnimState
     * remembers the last CRUISE or BURST so clearLocalFlightState can still pass it on after the
     * pose fell back to HOVER.
     */
    private static SupermanAnimState localFlightAnimState = SupermanAnimState.NONE;
    private static SupermanAnimState lastLocalDirectionalFlightAnimState = SupermanAnimState.NONE;
    /**
     * Set when a jump press ends directional flight, so the same jump is not also reported as
     * lift-control jump input that tick.
     */
    private static boolean lastSprintDown;
    private static boolean flightDisablePressedThisTick;
    /**
     * Counts consecutive ticks of sprint plus forward input in the sprint tier; reaching
     * BOOST_HOLD_ACTIVATION_TICKS turns on boost flight.
     */
    private static int localBoostHoldTicks;
    private static boolean lastLocalBoostFlight;
    /**
     * localSprintFovActive and localBoostFovActive mirror the current flight mode;
     * localBoostFovStartTick anchors the boost FOV ramp.
     */
    private static boolean localSprintFovActive;
    private static boolean localBoostFovActive;
    private static int localBoostFovStartTick = Integer.MIN_VALUE / 4;
    /**
     * Starts at Integer.MIN_VALUE so the first updateInputState sees a different entity id and
     * runs resetForNewLocalEntity.
     */
    private static int lastLocalEntityId = Integer.MIN_VALUE;
    private static boolean lastLocalAlive = true;
    /**
     * localLastSuperJumpTick and localLastGroundTick time the super-jump flight window, the jump
     * grace and the falling animation.
     */
    private static int localLastSuperJumpTick = Integer.MIN_VALUE / 4;
    private static int localLastGroundTick = Integer.MIN_VALUE / 4;
    private static int localWaterRunTick = Integer.MIN_VALUE / 4;
    private static int localWaterBoostResumeUntilTick = Integer.MIN_VALUE / 4;
    /**
     * Boost progress carried over from water running, so a flight started inside the resume window
     * can continue straight into boost.
     */
    private static int localWaterBoostHoldTicks;
    /**
     * Armed when directional flight ends by a jump press; entering water with f_92085_ held then
     * starts the fall-swim handling in updateInputState and applyLocalMovement.
     */
    private static boolean localFlightFallSwimArmed;
    private static int localFlightFallSwimStartTick = Integer.MIN_VALUE / 4;
    private static boolean localWasInWater;
    /**
     * Super run defaults to on and is flipped by SUPER_RUN_TOGGLE_KEY; resetTransientState turns
     * it back on.
     */
    private static boolean localSuperRunEnabled = true;
    /**
     * Charge counters are also published through AbilityVisualState for particles and for other
     * clients.
     */
    private static int clapChargeTicks;
    private static int clapCooldownUntilTick = Integer.MIN_VALUE / 4;
    private static boolean focusedBeamEngaged;
    private static int focusedBeamChargeTicks;
    private static int focusedBeamCooldownUntilTick = Integer.MIN_VALUE / 4;
    private static int solarFlareChargeTicks;
    private static boolean solarFlareTriggered;
    /**
     * Last state passed to sendVisualState, compared so a state is sent only when it changes.
     */
    private static AbilityVisualState lastSentVisualState = AbilityVisualState.NONE;
    /**
     * Current flight sound, or null when none is playing.
     */
    private static SupermanFlightSoundInstance flightSound;
    /**
     * Selections persist through loadPowerSelections and savePowerSelections; resetTransientState
     * leaves them untouched.
     */
    private static BeamAbility selectedBeamAbility = BeamAbility.HEAT_VISION;
    private static VisionAbility selectedVisionAbility = VisionAbility.XRAY_VISION;
    /**
     * Resolved under the game directory's config folder by powerSelectionPath.
     */
    private static final String POWER_SELECTION_FILE = "superman-power-selection.properties";
    /**
     * Scrolling an ability keeps the selector visible until this tick, 40 ticks after the last
     * change.
     */
    private static int abilitySelectorVisibleUntilTick = Integer.MIN_VALUE / 4;
    /**
     * Start ticks for the blends read by the getLocal*Progress methods; the marker value means no
     * blend is running.
     */
    private static int localCruiseTransitionStartTick = Integer.MIN_VALUE / 4;
    private static int localBoostArmTransitionStartTick = Integer.MIN_VALUE / 4;
    private static int localBoostArmReleaseStartTick = Integer.MIN_VALUE / 4;
    /**
     * Ticks of continuous reverse drilling, driving the eased ascent in applyLocalMovement.
     */
    private static int localReverseDrillTicks;
    /**
     * localFlightTier only ever takes HOVER or SPRINT in this class; boost flight is a separate
     * mode derived from localBoostHoldTicks.
     */
    private static final int FLIGHT_TIER_HOVER = 0;
    private static final int FLIGHT_TIER_SPRINT = 1;
    private static final int FLIGHT_TIER_BOOST = 2;
    /**
     * A mid-air jump within this many ticks of a super jump starts flight in the sprint tier.
     */
    private static final int SUPER_JUMP_FLIGHT_WINDOW_TICKS = 16;
    private static final int FLIGHT_TIER_LOCK_TICKS = 6;
    /**
     * The counter is incremented before this comparison, so boost begins on the tenth consecutive
     * qualifying tick.
     */
    private static final int BOOST_HOLD_ACTIVATION_TICKS = 10;
    /**
     * A carry press held this many ticks or more counts as a hold rather than a tap.
     */
    private static final int CARRY_TAP_MAX_TICKS = 5;
    /**
     * FOV modifier reached in boost flight, eased in over BOOST_FOV_ATTACK_TICKS.
     */
    private static final float BOOST_FLIGHT_FOV_PEAK = 1.4f;
    private static final float BOOST_FOV_ATTACK_TICKS = 6.0f;
    /**
     * A super-run jump is still accepted this many ticks after m_20096_ was last true.
     */
    private static final int SUPER_JUMP_GROUND_GRACE_TICKS = 2;
    /**
     * Airborne ticks after which the ground animation can switch to FALLING.
     */
    private static final int FALL_ANIMATION_AIRBORNE_TICKS = 10;
    /**
     * Minimum ticks since localLastGroundTick before a jump press can start flight, so a press
     * just after leaving the ground is ignored.
     */
    private static final int FLIGHT_JUMP_ACTIVATION_DELAY_TICKS = 2;
    private static final int TAKEOFF_STATE_TICKS = 12;

    private SupermanClient() {
    }

    /**
     * enqueueWork defers the body to the main thread, where the render layer of
     * KRYPTONIAN_SOLAR_GLASS is set to RenderType.m_110466_() and the saved beam and vision
     * selections are loaded.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(SupermanRegistries.KRYPTONIAN_SOLAR_GLASS.get(), RenderType.m_110466_());
            loadPowerSelections();
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TWIN_KEY);
        event.register(FOCUSED_BEAM_KEY);
        event.register(CLAP_KEY);
        event.register(LIFT_KEY);
        event.register(XRAY_KEY);
        event.register(NIGHT_VISION_KEY);
        event.register(SUPER_HEARING_KEY);
        event.register(SUPER_RUN_TOGGLE_KEY);
        event.register(CARRY_KEY);
        event.register(THROW_KEY);
        event.register(TORNADO_KEY);
        event.register(SOLAR_FLARE_KEY);
        event.register(KRYPTO_TARGET_KEY);
        event.register(SUIT_CHANGE_KEY);
    }

    /**
     * Returns every transient field to its starting value, including the vision toggles and super
     * run, clears the emergency state and stops the flight sound. lastLocalEntityId goes back to
     * Integer.MIN_VALUE, so the next updateInputState also runs resetForNewLocalEntity, which
     * clears the shared managers for that player.
     */
    public static void resetTransientState() {
        lastTwinDown = false;
        lastFocusedBeamDown = false;
        lastSuperBreathDown = false;
        lastFreezeBreathDown = false;
        lastJumpDown = false;
        lastJumpBoostDown = false;
        lastCarryEscapeJumpDown = false;
        lastTandemReleaseShiftDown = false;
        lastCarryKeyDown = false;
        carryTapEligible = false;
        carryAutoGrabActivated = false;
        carryKeyHeldTicks = 0;
        xrayVisionEnabled = false;
        kryptoniteVisionEnabled = false;
        nightVisionEnabled = false;
        superHearingEnabled = false;
        localFlightEnabled = false;
        localFlightEnabledTick = Integer.MIN_VALUE / 4;
        localFlightTier = FLIGHT_TIER_HOVER;
        localFlightTierLockUntilTick = Integer.MIN_VALUE / 4;
        localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
        localFlightAnimState = SupermanAnimState.NONE;
        lastLocalDirectionalFlightAnimState = SupermanAnimState.NONE;
        localCruiseTransitionStartTick = Integer.MIN_VALUE / 4;
        localBoostArmTransitionStartTick = Integer.MIN_VALUE / 4;
        localBoostArmReleaseStartTick = Integer.MIN_VALUE / 4;
        abilitySelectorVisibleUntilTick = Integer.MIN_VALUE / 4;
        localReverseDrillTicks = 0;
        lastSprintDown = false;
        flightDisablePressedThisTick = false;
        localBoostHoldTicks = 0;
        lastLocalBoostFlight = false;
        localSprintFovActive = false;
        localBoostFovActive = false;
        localBoostFovStartTick = Integer.MIN_VALUE / 4;
        lastLocalEntityId = Integer.MIN_VALUE;
        lastLocalAlive = true;
        localLastSuperJumpTick = Integer.MIN_VALUE / 4;
        localLastGroundTick = Integer.MIN_VALUE / 4;
        localWaterRunTick = Integer.MIN_VALUE / 4;
        localWaterBoostResumeUntilTick = Integer.MIN_VALUE / 4;
        localWaterBoostHoldTicks = 0;
        localSuperRunEnabled = true;
        clapChargeTicks = 0;
        clapCooldownUntilTick = Integer.MIN_VALUE / 4;
        lastClapDown = false;
        focusedBeamEngaged = false;
        focusedBeamChargeTicks = 0;
        focusedBeamCooldownUntilTick = Integer.MIN_VALUE / 4;
        solarFlareChargeTicks = 0;
        solarFlareTriggered = false;
        lastSentVisualState = AbilityVisualState.NONE;
        SupermanEmergencyClientState.clear();
        stopFlightSound();
    }

    /**
     * Per-tick entry point. The order of steps matters because later steps read what earlier ones
     * set: flightDisablePressedThisTick from jump handling feeds sendLiftControl, and
     * applyLocalMovement runs last so it sees this tick's flight, lift and permission changes.
     */
    public static void updateInputState(LocalPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        Options options = minecraft.f_91066_;
        boolean visionChanged = false;
        // A new entity id means nothing from the previous entity may carry over; the id is stored
        // after the reset because the reset does not set it.
        if (player.m_19879_() != lastLocalEntityId) {
            resetForNewLocalEntity(player);
            lastLocalEntityId = player.m_19879_();
        }
        // While m_6084_ is false or f_20919_ is above zero, everything is reset each tick and
        // nothing else runs; lastLocalAlive false makes the first live tick reset once more.
        if (!player.m_6084_() || player.f_20919_ > 0) {
            resetForNewLocalEntity(player);
            lastLocalAlive = false;
            return;
        }
        if (!lastLocalAlive) {
            resetForNewLocalEntity(player);
        }
        lastLocalAlive = true;
        // Runs before any key handling, so abilities whose permission was lost are switched off
        // before they could be triggered again this tick.
        sanitizePowerState(player);
        boolean inWater = player.m_20072_();
        SupermanAnimState syncedMovementState = SupermanAnimationManager.getClientState(player.m_20148_());
        // A FLIGHT_EXIT_FALL pose ends once m_20096_ is true or the player is in water.
        if ((player.m_20096_() || inWater) && syncedMovementState == SupermanAnimState.FLIGHT_EXIT_FALL) {
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.NONE);
        }
        // Ground contact restarts the ground timer and drops both the super-jump window and
        // fall-swim arming; water alone drops only the super-jump window.
        if (player.m_20096_()) {
            localLastGroundTick = player.f_19797_;
            localLastSuperJumpTick = Integer.MIN_VALUE / 4;
            localFlightFallSwimArmed = false;
            localFlightFallSwimStartTick = Integer.MIN_VALUE / 4;
        } else if (inWater) {
            localLastSuperJumpTick = Integer.MIN_VALUE / 4;
        }
        // Fall-swim starts only on the tick the player enters water (localWasInWater still false)
        // after an armed flight exit with f_92085_ held; the start tick then persists while in
        // water with the key held and is cleared as soon as either stops.
        if (inWater && !localWasInWater && localFlightFallSwimArmed && options.f_92085_.m_90857_()) {
            localFlightFallSwimStartTick = player.f_19797_;
            localFlightFallSwimArmed = false;
            player.m_6858_(true);
            player.m_20282_(true);
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.NONE);
        } else if (!inWater || !options.f_92085_.m_90857_()) {
            localFlightFallSwimStartTick = Integer.MIN_VALUE / 4;
        }
        // Updated only after the entry check above, so that check compares against the previous
        // tick.
        localWasInWater = inWater;
        boolean carriedByAnotherPlayer = SupermanCarryVisualManager.isLocalPlayerCarried();
        boolean escapeJumpDown = options.f_92089_.m_90857_();
        boolean tandemReleaseShiftDown = options.f_92090_.m_90857_();
        // Escape and tandem-release requests fire on press edges while carried. The stored flags
        // stay false when not carried, so a key already held when carrying begins counts as a
        // press on the first carried tick.
        if (carriedByAnotherPlayer && escapeJumpDown && !lastCarryEscapeJumpDown) {
            SupermanCarryVisualManager.recordLocalEscapePress();
            SupermanNetwork.sendCarryEscapeAttempt();
        }
        if (carriedByAnotherPlayer && SupermanCarryVisualManager.isLocalPlayerTandemHeld() && tandemReleaseShiftDown && !lastTandemReleaseShiftDown) {
            SupermanNetwork.sendTandemCarryRelease();
        }
        lastCarryEscapeJumpDown = carriedByAnotherPlayer && escapeJumpDown;
        lastTandemReleaseShiftDown = carriedByAnotherPlayer && tandemReleaseShiftDown;
        flightDisablePressedThisTick = false;
        // While carried, jump is tracked but not acted on, so holding jump through the carry is
        // not a fresh press once it ends.
        if (carriedByAnotherPlayer) {
            lastJumpDown = escapeJumpDown;
            lastJumpBoostDown = escapeJumpDown;
        } else {
            // Jump boost runs first: with f_19797_ exactly SUPER_JUMP_GROUND_GRACE_TICKS past
            // localLastGroundTick both can act on one press, and the boost stamps
            // localLastSuperJumpTick so handleJumpFlightActivation then picks the sprint tier.
            applyLocalJumpBoost(options, player);
            handleJumpFlightActivation(options, player);
        }
        // Each queued lift click sends a toggle when powerLevel is 2 or more; endingLift is read
        // before sending, and if the player was already in a lift pose the predicted flight state
        // is cleared too.
        while (LIFT_KEY.m_90859_()) {
            if (SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() >= 2) {
                boolean endingLift = isLocalLiftState(player);
                localFlightTier = FLIGHT_TIER_HOVER;
                localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
                SupermanNetwork.sendLiftToggle();
                if (endingLift) {
                    clearLocalFlightState(player);
                }
            }
        }
        // Queued carry clicks are drained without effect; carry is driven by the held state read
        // further down.
        while (CARRY_KEY.m_90859_()) {
        }
        while (THROW_KEY.m_90859_()) {
            if (SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() >= 1) {
                SupermanNetwork.sendCarryThrow();
            }
        }
        while (NIGHT_VISION_KEY.m_90859_()) {
            // Permission depends on the selection: night vision needs active powers, x-ray needs
            // canUseVision, and kryptonite vision also needs powerLevel 3 or more.
            boolean selectedAllowed = switch (selectedVisionAbility) {
                case NIGHT_VISION -> SupermanHudState.hasActivePowers();
                case XRAY_VISION -> SupermanHudState.canUseVision();
                case KRYPTONITE_VISION -> SupermanHudState.canUseVision() && SupermanHudState.powerLevel() >= 3;
            };
            if (selectedAllowed) {
                // Enabling x-ray or kryptonite vision turns the other off, so at most one is on;
                // turning either off leaves the other as it was.
                switch (selectedVisionAbility) {
                    case NIGHT_VISION -> nightVisionEnabled = !nightVisionEnabled;
                    case XRAY_VISION -> {
                        xrayVisionEnabled = !xrayVisionEnabled;
                        if (xrayVisionEnabled) {
                            kryptoniteVisionEnabled = false;
                        }
                        visionChanged = true;
                    }
                    case KRYPTONITE_VISION -> {
                        kryptoniteVisionEnabled = !kryptoniteVisionEnabled;
                        if (kryptoniteVisionEnabled) {
                            xrayVisionEnabled = false;
                        }
                        SupermanKryptoniteVisionRenderer.requestRefresh(player);
                    }
                }
                // Every allowed toggle marks visionChanged, x-ray inside its own case.
                // sendVisionState carries x-ray, night vision and hearing, so switching kryptonite
                // on still sends the x-ray flag it just cleared.
                if (selectedVisionAbility != VisionAbility.XRAY_VISION) {
                    visionChanged = true;
                }
            }
        }
        while (SUPER_HEARING_KEY.m_90859_()) {
            // Hearing shares the canUseVision gate rather than having its own permission.
            if (SupermanHudState.canUseVision()) {
                superHearingEnabled = !superHearingEnabled;
                visionChanged = true;
            }
        }

        // Flips regardless of powers, reports the new value and shows it as a status message.
        while (SUPER_RUN_TOGGLE_KEY.m_90859_()) {
            localSuperRunEnabled = !localSuperRunEnabled;
            SupermanNetwork.sendSuperRunToggle(localSuperRunEnabled);
            player.m_5661_(Component.m_237113_("Super run " + (localSuperRunEnabled ? "enabled" : "disabled")), true);
        }
        // A tandem flight toggle takes priority when the carry manager allows one; otherwise a
        // kryptonite target request goes out with the current f_92090_ state.
        while (KRYPTO_TARGET_KEY.m_90859_()) {
            if (SupermanCarryVisualManager.canToggleLocalTandemFlight(player)) {
                SupermanNetwork.sendTandemFlightToggle();
            } else {
                SupermanNetwork.sendKryptoTarget(options.f_92090_.m_90857_());
            }
        }
        while (SUIT_CHANGE_KEY.m_90859_()) {
            // Suit change needs powerLevel 1 or more and is refused in sprint-tier flight and
            // while in a lift pose.
            if (SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() >= 1 && !isLocalDirectionalFlight() && !isLocalLiftState(player)) {
                SupermanNetwork.sendSuitChange();
            }
        }
        // Sent at most once per tick even when several toggles changed.
        if (visionChanged) {
            SupermanNetwork.sendVisionState(xrayVisionEnabled, nightVisionEnabled, superHearingEnabled);
        }
        // Tornado is a held input needing powerLevel 4 or more; it also forces m_6858_(false) on
        // each tick it is held.
        boolean tornado = SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() >= 4 && TORNADO_KEY.m_90857_();
        if (tornado) {
            player.m_6858_(false);
        }
        boolean carryKeyDown = CARRY_KEY.m_90857_();
        // On the press edge the counters restart, and the press can become a tap only if powers
        // are active and the player is not in a lift pose.
        if (carryKeyDown && !lastCarryKeyDown) {
            carryKeyHeldTicks = 0;
            carryAutoGrabActivated = false;
            carryTapEligible = SupermanHudState.hasActivePowers() && !isLocalLiftState(player);
        }
        if (carryKeyDown) {
            carryKeyHeldTicks++;
            // Any held tick with f_92090_ or f_92089_ down, or in a lift pose, cancels the tap.
            if (options.f_92090_.m_90857_() || options.f_92089_.m_90857_() || isLocalLiftState(player)) {
                carryTapEligible = false;
            }
        }
        if (SupermanHudState.hasActivePowers()) {
            // Drilling needs powerLevel 3 or more, no active flight and the carry key with exactly
            // one of f_92090_ (DRILL_DOWN) or f_92089_ (DRILL_UP); with both or neither held it
            // falls through to auto-carry.
            boolean drilling = SupermanHudState.powerLevel() >= 3 && !isLocalFlightActive() && options.f_92090_.m_90857_() && !options.f_92089_.m_90857_() && CARRY_KEY.m_90857_();
            boolean reverseDrilling = SupermanHudState.powerLevel() >= 3 && !isLocalFlightActive() && options.f_92089_.m_90857_() && !options.f_92090_.m_90857_() && CARRY_KEY.m_90857_();
            boolean autoCarryHeld = CARRY_KEY.m_90857_() && !drilling && !reverseDrilling && !isLocalLiftState(player);
            boolean fastFlightAutoGrab = isLocalDirectionalFlight();
            // Auto-grab starts on the fifth held tick: a press at f_19797_ 100 gives
            // carryKeyHeldTicks 5 at 104 and the first request. After that, requests repeat every
            // tick in sprint-tier flight and otherwise only on even f_19797_ values.
            if (autoCarryHeld && carryKeyHeldTicks >= CARRY_TAP_MAX_TICKS
                    && (!carryAutoGrabActivated || fastFlightAutoGrab || player.f_19797_ % 2 == 0)) {
                carryAutoGrabActivated = true;
                carryTapEligible = false;
                SupermanNetwork.sendAutoCarryRequest();
            }
            // Drill poses are set each tick and reset to NONE only while the current pose is still
            // a drill pose, so other poses are left alone.
            SupermanAnimState currentMovementState = SupermanAnimationManager.getClientState(player.m_20148_());
            if (drilling) {
                SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.DRILL_DOWN);
            } else if (reverseDrilling) {
                SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.DRILL_UP);
            } else if (currentMovementState == SupermanAnimState.DRILL_DOWN || currentMovementState == SupermanAnimState.DRILL_UP) {
                SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.NONE);
            }
            // Sent every tick while powers are active. The jump flag is masked when the same press
            // just ended flight, sprint is reported when either m_20142_ or the f_92091_ key is
            // true, and the tier argument is FLIGHT_TIER_HOVER in every call here.
            SupermanNetwork.sendLiftControl(
                    options.f_92089_.m_90857_() && !flightDisablePressedThisTick,
                    options.f_92090_.m_90857_(),
                    player.m_20142_() || options.f_92091_.m_90857_(),
                    options.f_92091_.m_90857_(),
                    drilling,
                    reverseDrilling,
                    tornado,
                    FLIGHT_TIER_HOVER,
                    player.f_20902_,
                    player.f_20900_
            );
        }
        // A release after a short press toggles carry, but only during active flight or with
        // neither f_92090_ nor f_92089_ held.
        if (!carryKeyDown && lastCarryKeyDown && carryTapEligible && !carryAutoGrabActivated
                && (isLocalFlightActive() || (!options.f_92090_.m_90857_() && !options.f_92089_.m_90857_()))) {
            SupermanNetwork.sendCarryToggle();
        }
        // Every release clears the tap state, whether or not a toggle was sent.
        if (!carryKeyDown && lastCarryKeyDown) {
            carryKeyHeldTicks = 0;
            carryTapEligible = false;
            carryAutoGrabActivated = false;
        }
        lastCarryKeyDown = carryKeyDown;
        // One key drives four abilities and only the one matching selectedBeamAbility sees it as
        // held, so changing selection while holding releases the old ability through this tick's
        // edge checks.
        boolean abilityDown = FOCUSED_BEAM_KEY.m_90857_();
        boolean twinDown = selectedBeamAbility == BeamAbility.HEAT_VISION && abilityDown;
        // Strong heat vision also needs powerLevel 4 or more; below that the key does nothing for
        // it.
        boolean focusedBeamDown = selectedBeamAbility == BeamAbility.STRONG_HEAT_VISION && SupermanHudState.powerLevel() >= 4 && abilityDown;
        boolean clapPressed = CLAP_KEY.m_90859_();
        boolean superBreathDown = selectedBeamAbility == BeamAbility.SUPER_BREATH && abilityDown;
        boolean freezeBreathDown = selectedBeamAbility == BeamAbility.FROST_BREATH && abilityDown;
        boolean visionAllowed = SupermanHudState.canUseVision();
        boolean breathAllowed = SupermanHudState.canUseBreath();
        // Twin and focused beams are forced off during CRUISE or BURST flight; breath is not
        // restricted.
        boolean beamRestricted = isBeamRestrictedByFlight(player);
        if (beamRestricted) {
            twinDown = false;
            focusedBeamDown = false;
            clearRestrictedBeamState(player);
        }
        // Edge-triggered, so the manager and network hear only changes. Without vision the edge is
        // not consumed here; sanitizePowerState has already cleared lastTwinDown in that case.
        if (visionAllowed && twinDown != lastTwinDown) {
            lastTwinDown = twinDown;
            HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.TWIN_EYES, twinDown);
            SupermanNetwork.sendBeamInput(BeamMode.TWIN_EYES, twinDown);
        }
        // Breath modes follow the same edge pattern with their own last flags, gated by
        // canUseBreath.
        if (breathAllowed && superBreathDown != lastSuperBreathDown) {
            lastSuperBreathDown = superBreathDown;
            SupermanBreathManager.setClientMode(player.m_20148_(), BreathMode.SUPER_BREATH, superBreathDown);
            SupermanNetwork.sendBreathInput(BreathMode.SUPER_BREATH, superBreathDown);
        }
        if (breathAllowed && freezeBreathDown != lastFreezeBreathDown) {
            lastFreezeBreathDown = freezeBreathDown;
            SupermanBreathManager.setClientMode(player.m_20148_(), BreathMode.FREEZE_BREATH, freezeBreathDown);
            SupermanNetwork.sendBreathInput(BreathMode.FREEZE_BREATH, freezeBreathDown);
        }
        handleFocusedBeam(player, visionAllowed, focusedBeamDown);
        // The clap needs powerLevel 3 or more and solarRatio of at least 0.112.
        handleChargedClap(player, SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() >= 3 && SupermanHudState.solarRatio() >= 0.112F, clapPressed);
        handleChargedSolarFlare(player);
        // Synced after the charge handlers so the published state carries this tick's counters.
        syncLocalVisualState(player);
        // Movement comes last so it sees flight that jump, lift and sanitizing changed above.
        applyLocalMovement(player, options);
        suppressFlightWalkAnimation(player);
    }

    /**
     * Draws beam, breath and charge particles for each player in f_91073_ that is m_6084_ and
     * whose m_20280_ to the camera player is at most 64 * 64 = 4096.
     */
    public static void spawnPowerParticles(Minecraft minecraft) {
        Player cameraPlayer = minecraft.f_91074_;
        for (Player player : minecraft.f_91073_.m_6907_()) {
            if (!player.m_6084_() || player.m_20280_(cameraPlayer) > 64.0D * 64.0D) {
                continue;
            }
            spawnHeatVisionParticles(player, minecraft.f_91066_);
            spawnBreathParticles(player, minecraft.f_91066_);
        }
    }

    /**
     * Keeps one flight sound alive while local flight is active: if the instance is null or
     * m_120403_ no longer reports it, a new one is created and started; in any other state the
     * sound is stopped.
     */
    public static void updateFlightSound(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || !SupermanHudState.hasActivePowers() || !isLocalFlightActive()) {
            stopFlightSound();
            return;
        }
        if (flightSound == null || !minecraft.m_91106_().m_120403_(flightSound)) {
            flightSound = new SupermanFlightSoundInstance();
            minecraft.m_91106_().m_120367_(flightSound);
        }
    }

    /**
     * Nulling the field lets updateFlightSound start a fresh instance next time.
     */
    private static void stopFlightSound() {
        if (flightSound != null) {
            flightSound.stopSound();
            flightSound = null;
        }
    }

    /**
     * Acts on a fresh jump press made while m_20159_ is false and the carry key is up, since carry
     * plus jump is reverse drilling. Every exit path stores lastJumpDown, so a held jump never
     * triggers twice.
     */
    private static void handleJumpFlightActivation(Options options, LocalPlayer player) {
        boolean jumpDown = options.f_92089_.m_90857_();
        if (jumpDown && !lastJumpDown && !player.m_20159_() && !CARRY_KEY.m_90857_()) {
            // In sprint tier a press ends flight into FLIGHT_EXIT_FALL, which also arms fall-swim;
            // in hover flight the press is ignored here and only reaches sendLiftControl.
            if (localFlightEnabled && localFlightTier != FLIGHT_TIER_HOVER) {
                flightDisablePressedThisTick = true;
                SupermanNetwork.sendFlightToggle(false, FLIGHT_TIER_HOVER);
                clearLocalFlightState(player, SupermanAnimState.FLIGHT_EXIT_FALL);
                lastJumpDown = jumpDown;
                return;
            }
            if (localFlightEnabled) {
                lastJumpDown = jumpDown;
                return;
            }
            // Players where m_5833_ is true, or without canUseFlight, never start flight this way.
            if (player.m_5833_() || !SupermanHudState.canUseFlight()) {
                lastJumpDown = jumpDown;
                return;
            }
            // Flight starts only in the air at least FLIGHT_JUMP_ACTIVATION_DELAY_TICKS after
            // ground contact. Resuming from FLIGHT_EXIT_FALL, a recent super jump or motion that
            // looks like one starts sprint tier; otherwise forward input and horizontal speed
            // decide, e.g. 0.3 gives sprint and 0.2 gives hover.
            if (!player.m_20096_() && isAirborneLongEnough(player)
                    && player.f_19797_ - localLastGroundTick >= FLIGHT_JUMP_ACTIVATION_DELAY_TICKS) {
                boolean resumingFlightExit = SupermanAnimationManager.getClientState(player.m_20148_()) == SupermanAnimState.FLIGHT_EXIT_FALL;
                boolean superJumpEntry = player.f_19797_ - localLastSuperJumpTick <= SUPER_JUMP_FLIGHT_WINDOW_TICKS
                        || looksLikeLocalSuperJump(player);
                int tier = resumingFlightExit || superJumpEntry
                        ? FLIGHT_TIER_SPRINT
                        : resolveVelocityFlightTier(player, FLIGHT_TIER_HOVER, player.f_20902_ > 0.05F);
                activateLocalFlight(player, options, tier);
            }
        }
        lastJumpDown = jumpDown;
    }

    /**
     * Charges the focused beam while held and engages it at FOCUSED_BEAM_CHARGE_TICKS: holding
     * from f_19797_ 100 reaches charge 40 and engages at 139. Ending an engaged or pending beam
     * starts the cooldown, so a release at 150 blocks recharging until 176.
     */
    private static void handleFocusedBeam(LocalPlayer player, boolean visionAllowed, boolean focusedBeamDown) {
        // Losing vision ends the beam exactly like a release, including the cooldown.
        if (!visionAllowed) {
            if (focusedBeamEngaged || lastFocusedBeamDown) {
                focusedBeamEngaged = false;
                lastFocusedBeamDown = false;
                focusedBeamChargeTicks = 0;
                focusedBeamCooldownUntilTick = player.f_19797_ + FOCUSED_BEAM_COOLDOWN_TICKS;
                HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.FACE_BEAM, false);
                SupermanNetwork.sendBeamInput(BeamMode.FACE_BEAM, false);
            }
            return;
        }

        if (!focusedBeamDown) {
            if (focusedBeamEngaged || lastFocusedBeamDown) {
                focusedBeamEngaged = false;
                lastFocusedBeamDown = false;
                focusedBeamChargeTicks = 0;
                focusedBeamCooldownUntilTick = player.f_19797_ + FOCUSED_BEAM_COOLDOWN_TICKS;
                HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.FACE_BEAM, false);
                SupermanNetwork.sendBeamInput(BeamMode.FACE_BEAM, false);
            } else {
                // A partial charge that never engaged is dropped on release without a cooldown.
                focusedBeamChargeTicks = 0;
            }
            return;
        }

        // Holding through the cooldown keeps the charge at zero; counting starts on the first held
        // tick at or after focusedBeamCooldownUntilTick.
        if (player.f_19797_ < focusedBeamCooldownUntilTick) {
            focusedBeamChargeTicks = 0;
            return;
        }

        // Once engaged the counter stays at 40, so the published visual state shows a full charge
        // while firing.
        if (!focusedBeamEngaged) {
            focusedBeamChargeTicks = Math.min(FOCUSED_BEAM_CHARGE_TICKS, focusedBeamChargeTicks + 1);
        }

        if (focusedBeamChargeTicks < FOCUSED_BEAM_CHARGE_TICKS) {
            return;
        }

        if (!focusedBeamEngaged) {
            focusedBeamEngaged = true;
            lastFocusedBeamDown = true;
            HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.FACE_BEAM, true);
            SupermanNetwork.sendBeamInput(BeamMode.FACE_BEAM, true);
        }
    }

    /**
     * Also checks the manager's state, so a beam still shown active there is shut off even when
     * the local flags are false. Runs on every restricted tick but sends only when something is
     * on.
     */
    private static void clearRestrictedBeamState(LocalPlayer player) {
        if (lastTwinDown || HeatVisionManager.getClientState(player.m_20148_()).twinEyesActive()) {
            lastTwinDown = false;
            HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.TWIN_EYES, false);
            SupermanNetwork.sendBeamInput(BeamMode.TWIN_EYES, false);
        }
        if (focusedBeamEngaged || lastFocusedBeamDown || HeatVisionManager.getClientState(player.m_20148_()).faceBeamActive()) {
            focusedBeamEngaged = false;
            lastFocusedBeamDown = false;
            focusedBeamChargeTicks = 0;
            focusedBeamCooldownUntilTick = player.f_19797_ + FOCUSED_BEAM_COOLDOWN_TICKS;
            HeatVisionManager.setClientMode(player.m_20148_(), BeamMode.FACE_BEAM, false);
            SupermanNetwork.sendBeamInput(BeamMode.FACE_BEAM, false);
        }
    }

    private static boolean isBeamRestrictedByFlight(LocalPlayer player) {
        if (!localFlightEnabled) {
            return false;
        }
        // getLocalFlightAnimationState reports NONE unless isLocalFlightActive, so lost flight
        // permission lifts the restriction.
        SupermanAnimState animState = getLocalFlightAnimationState();
        return animState == SupermanAnimState.CRUISE || animState == SupermanAnimState.BURST;
    }

    /**
     * A click starts a charge only from rest and after the cooldown; the charge then advances
     * every tick without the key. A press at f_19797_ 100 gives charge 1, reaches 41 at 140, sends
     * the shockwave and blocks new starts until 200. Losing permission or m_20159_ drops the
     * charge with no cooldown.
     */
    private static void handleChargedClap(LocalPlayer player, boolean clapAllowed, boolean clapPressed) {
        if (!clapAllowed || player.m_20159_()) {
            clapChargeTicks = 0;
            return;
        }
        boolean started = clapPressed && clapChargeTicks == 0 && player.f_19797_ >= clapCooldownUntilTick;
        if (started) {
            clapChargeTicks = 1;
        } else if (clapChargeTicks > 0) {
            clapChargeTicks++;
        }
        if (clapChargeTicks > CLAP_ANIMATION_TICKS) {
            SupermanNetwork.sendClapShockwave(CLAP_MAX_CHARGE_TICKS);
            clapCooldownUntilTick = player.f_19797_ + CLAP_COOLDOWN_TICKS;
            clapChargeTicks = 0;
        }
    }

    /**
     * Returns true when the scroll is consumed. It needs a non-zero delta, a local player,
     * f_91080_ null and active powers; holding TWIN_KEY cycles beams first, else XRAY_KEY cycles
     * vision. A positive delta steps back: from HEAT_VISION (ordinal 0), -1 wraps to SUPER_BREATH.
     * Each change is saved at once.
     */
    public static boolean handleAbilityScroll(double scrollDelta) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (scrollDelta == 0.0D || minecraft.f_91074_ == null || minecraft.f_91080_ != null || !SupermanHudState.hasActivePowers()) {
            return false;
        }
        int direction = scrollDelta > 0.0D ? -1 : 1;
        if (TWIN_KEY.m_90857_()) {
            selectedBeamAbility = BeamAbility.cycle(selectedBeamAbility, direction);
            savePowerSelections();
            abilitySelectorVisibleUntilTick = minecraft.f_91074_.f_19797_ + 40;
            return true;
        }
        if (XRAY_KEY.m_90857_()) {
            selectedVisionAbility = VisionAbility.cycle(selectedVisionAbility, direction);
            savePowerSelections();
            abilitySelectorVisibleUntilTick = minecraft.f_91074_.f_19797_ + 40;
            return true;
        }
        return false;
    }

    public static String selectedBeamAbilityName() {
        return selectedBeamAbility.label;
    }

    public static String selectedVisionAbilityName() {
        return selectedVisionAbility.label;
    }

    /**
     * True up to and including the stored tick, i.e. for 40 ticks after the last scroll.
     */
    public static boolean isAbilitySelectorVisible() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.f_19797_ <= abilitySelectorVisibleUntilTick;
    }

    /**
     * A missing file keeps the defaults and a read failure is ignored. Each key falls back on its
     * own, so a bad beam entry does not reset a good vision entry.
     */
    private static void loadPowerSelections() {
        Path path = powerSelectionPath();
        if (!Files.isRegularFile(path)) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(path)) {
            properties.load(input);
            selectedBeamAbility = parseEnum(BeamAbility.class, properties.getProperty("beam"), BeamAbility.HEAT_VISION);
            selectedVisionAbility = parseEnum(VisionAbility.class, properties.getProperty("vision"), VisionAbility.XRAY_VISION);
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes both selections by constant name, creating the config folder if needed; a write
     * failure is ignored, so the choice then lasts only until the game closes.
     */
    private static void savePowerSelections() {
        Path path = powerSelectionPath();
        Properties properties = new Properties();
        properties.setProperty("beam", selectedBeamAbility.name());
        properties.setProperty("vision", selectedVisionAbility.name());
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path)) {
                properties.store(output, "Superman client power selection");
            }
        } catch (IOException ignored) {
        }
    }

    private static Path powerSelectionPath() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve(POWER_SELECTION_FILE);
    }

    /**
     * Enum.valueOf needs an exact name, so a missing, renamed or differently cased value yields
     * the fallback instead of an exception.
     */
    private static <T extends Enum<T>> T parseEnum(Class<T> type, String value, T fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * One flare per hold: the counter climbs while the key is held with canUseSolarFlare,
     * solarRatio of at least 0.65 and m_20159_ false. On the 50th tick it sends and sets
     * solarFlareTriggered, which blocks further sends until the key is released or a condition
     * fails, resetting both fields.
     */
    private static void handleChargedSolarFlare(LocalPlayer player) {
        boolean flareDown = SOLAR_FLARE_KEY.m_90857_();
        if (!SupermanHudState.canUseSolarFlare() || SupermanHudState.solarRatio() < 0.65F || player.m_20159_() || !flareDown) {
            solarFlareChargeTicks = 0;
            solarFlareTriggered = false;
            return;
        }
        if (!solarFlareTriggered) {
            solarFlareChargeTicks++;
            if (solarFlareChargeTicks >= SOLAR_FLARE_CHARGE_TICKS) {
                SupermanNetwork.sendSolarFlare();
                solarFlareChargeTicks = 0;
                solarFlareTriggered = true;
            }
        }
    }

    /**
     * Super-run jump on a fresh press with powers, outside flight, with m_20159_ and m_20072_
     * false, while m_20142_ with forward input and grounded within grace. Horizontal velocity
     * becomes look times LOCAL_GROUND_RUN_SPEED times the multiplier and vertical becomes
     * max(current, 0) + 1.45; facing +X at multiplier 1 while falling gives (1.33, 1.45, 0).
     */
    private static void applyLocalJumpBoost(Options options, LocalPlayer player) {
        boolean jumpDown = options.f_92089_.m_90857_();
        boolean superRun = localSuperRunEnabled && player.m_20142_() && player.f_20902_ > 0.05F && isGroundedForSuperJump(player);
        boolean jumpBoostAllowed = !localFlightEnabled;
        if (jumpDown && !lastJumpBoostDown && !player.m_20159_() && !player.m_20072_() && SupermanHudState.hasActivePowers() && !localFlightEnabled && superRun && jumpBoostAllowed) {
            Vec3 look = BeamGeometry.horizontalLook(player);
            double primeSpeed = SupermanOneMillionManager.movementMultiplier(player);
            player.m_20334_(
                    look.f_82479_ * LOCAL_GROUND_RUN_SPEED * primeSpeed,
                    Math.max(player.m_20184_().f_82480_, 0.0D) + 1.45D,
                    look.f_82481_ * LOCAL_GROUND_RUN_SPEED * primeSpeed
            );
            // The launch ends any water run and stamps localLastSuperJumpTick, which opens the
            // super-jump flight window and the SUPER_JUMP ground animation.
            localWaterRunTick = Integer.MIN_VALUE / 4;
            player.f_19812_ = true;
            localLastSuperJumpTick = player.f_19797_;
        }
        lastJumpBoostDown = jumpDown;
    }

    /**
     * Predicts local movement. Without powers or while m_20159_ it sets m_274367_ to 0.6 and drops
     * flight; with powers it sets 2.1, then handles reverse drilling, landing, lift, tornado,
     * flight propulsion and super run in that priority.
     */
    private static void applyLocalMovement(LocalPlayer player, Options options) {
        if (!SupermanHudState.hasActivePowers() || player.m_20159_()) {
            player.m_274367_(0.6F);
            clearLocalFlightState(player);
            updateLocalFlightAbilities(player, false, false);
            return;
        }

        player.m_274367_(2.1F);
        // This check looks only at flight, the carry key and f_92089_ without f_92090_. The ascent
        // eases in over 40 ticks from 0.72 × 0.12 = 0.0864 to 0.72: at tick 20 progress and eased
        // value are both 0.5, giving 0.72 × 0.56 = 0.4032. Horizontal motion is zeroed and
        // f_19789_ reset each tick.
        boolean reverseDrilling = !localFlightEnabled
                && CARRY_KEY.m_90857_()
                && options.f_92089_.m_90857_()
                && !options.f_92090_.m_90857_();
        if (reverseDrilling) {
            localReverseDrillTicks++;
            double progress = Mth.m_14008_(localReverseDrillTicks / 40.0D, 0.0D, 1.0D);
            double eased = progress * progress * (3.0D - 2.0D * progress);
            double ascent = 0.72D * (0.12D + 0.88D * eased);
            player.m_20334_(0.0D, ascent, 0.0D);
            player.f_19789_ = 0.0F;
            player.f_19812_ = true;
            updateLocalFlightAbilities(player, false, SupermanHudState.canUseFlight());
            return;
        }
        // Any tick without reverse drilling restarts the ease.
        localReverseDrillTicks = 0;

        // Dropping sprint or forward input ends a water run.
        if (!player.m_20142_() || player.f_20902_ <= 0.05F) {
            localWaterRunTick = Integer.MIN_VALUE / 4;
        }

        // Contact ends flight only after LOCAL_LAND_GRACE_TICKS, so a takeoff near the ground is
        // not cut short: enabled at 100, the first tick that can end it is 107.
        if (localFlightEnabled && isLocalFlightGrounded(player) && player.f_19797_ - localFlightEnabledTick > LOCAL_LAND_GRACE_TICKS) {
            clearLocalFlightState(player);
        }

        boolean flightAllowed = SupermanHudState.canUseFlight();
        boolean liftActive = isLocalLiftState(player);
        // Lift counts as flight for the ability flags but is not propelled here; tier and visual
        // grace are reset on every lift tick.
        boolean flightActive = flightAllowed && (localFlightEnabled || liftActive);
        if (liftActive) {
            localFlightTier = FLIGHT_TIER_HOVER;
            localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
            updateLocalFlightAbilities(player, flightActive, flightAllowed);
            return;
        }
        // Tornado overrides propulsion: horizontal motion keeps 35% per tick, vertical is
        // untouched, boost and FOV state are dropped, and lastSprintDown is synced so releasing
        // tornado with sprint held is not read as a new sprint press.
        if (flightActive && TORNADO_KEY.m_90857_()) {
            localFlightTier = FLIGHT_TIER_HOVER;
            localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
            localBoostHoldTicks = 0;
            lastLocalBoostFlight = false;
            lastSprintDown = options.f_92091_.m_90857_();
            player.m_6858_(false);
            clearLocalFlightFovState();
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.TORNADO);
            Vec3 motion = player.m_20184_();
            player.m_20334_(motion.f_82479_ * 0.35D, motion.f_82480_, motion.f_82481_ * 0.35D);
            player.f_19812_ = true;
            updateLocalFlightAbilities(player, true, flightAllowed);
            return;
        }
        // Flags are refreshed before propulsion so they match this tick's flightActive.
        updateLocalFlightAbilities(player, flightActive, flightAllowed);
        if (flightActive) {
            applyLocalFlightMovement(player, options);
        } else {
            // While in FLIGHT_EXIT_FALL in mid-air, super run does not take over until the player
            // lands or enters water.
            if (!player.m_20096_() && !player.m_20072_()
                    && SupermanAnimationManager.getClientState(player.m_20148_()) == SupermanAnimState.FLIGHT_EXIT_FALL) {
                return;
            }
            // Fall-swim continues only in water, with the start tick set (above Integer.MIN_VALUE
            // / 8) and f_92085_ held.
            boolean flightFallSwimming = player.m_20072_()
                    && localFlightFallSwimStartTick > Integer.MIN_VALUE / 8
                    && options.f_92085_.m_90857_();
            if (flightFallSwimming) {
                player.m_6858_(true);
                player.m_20282_(true);
            }
            // In water, super run sets velocity along the full look vector at run speed, or while
            // fall-swimming moves it through m_165921_ with 0.28 toward that target; on land only
            // horizontal velocity is replaced and vertical is kept.
            if (localSuperRunEnabled && (player.m_20142_() || flightFallSwimming) && player.f_20902_ > 0.0F) {
                double primeSpeed = SupermanOneMillionManager.movementMultiplier(player);
                if (player.m_20072_()) {
                    Vec3 target = BeamGeometry.look(player).m_82541_().m_82490_(LOCAL_GROUND_RUN_SPEED * primeSpeed);
                    player.m_20256_(flightFallSwimming ? player.m_20184_().m_165921_(target, 0.28D) : target);
                } else {
                    Vec3 current = player.m_20184_();
                    Vec3 next = computeLocalGroundRunVelocity(player, current, LOCAL_GROUND_RUN_SPEED * primeSpeed, LOCAL_GROUND_RUN_STRAFE * primeSpeed, 1.0D);
                    player.m_20334_(next.f_82479_, current.f_82480_, next.f_82481_);
                }
                player.f_19812_ = true;
            }
        }
    }

    /**
     * Flight propulsion and mode choice. The tier rises from hover only on a fresh sprint press
     * with forward input, and any tick without forward input drops it back to hover and clears
     * boost.
     */
    private static void applyLocalFlightMovement(LocalPlayer player, Options options) {
        boolean descendInput = options.f_92090_.m_90857_() && !options.f_92089_.m_90857_();
        Vec3 current = player.m_20184_();
        player.m_20260_(false);
        player.m_20124_(Pose.STANDING);
        if (player.f_108618_ != null) {
            player.f_108618_.f_108573_ = false;
        }
        // A suit change forces hover and masks sprint input for as long as it lasts.
        boolean suitChanging = SupermanSuitManager.isChanging(player.m_20148_());
        boolean sprinting = options.f_92091_.m_90857_() && !suitChanging;
        if (suitChanging) {
            localFlightTier = FLIGHT_TIER_HOVER;
            localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
            localBoostHoldTicks = 0;
            lastLocalBoostFlight = false;
            player.m_6858_(false);
        }
        SupermanAnimState syncedState = SupermanAnimationManager.getClientState(player.m_20148_());
        // While the synced pose is any carry pose, the flight pose is not updated, so the carry
        // pose stays; propulsion still runs.
        boolean carrying = syncedState == SupermanAnimState.CARRY
                || syncedState == SupermanAnimState.CARRY_HEAVY
                || syncedState == SupermanAnimState.CARRY_HOVER
                || syncedState == SupermanAnimState.CARRY_HOVER_HEAVY
                || syncedState == SupermanAnimState.CARRY_FLIGHT
                || syncedState == SupermanAnimState.CARRY_FLIGHT_HEAVY;
        boolean forward = player.f_20902_ > 0.05F;
        if (!forward && localFlightTier != FLIGHT_TIER_HOVER) {
            localFlightTier = FLIGHT_TIER_HOVER;
            localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
            localBoostHoldTicks = 0;
            lastLocalBoostFlight = false;
        }
        // Entering sprint tier opens a four-tick visual grace.
        if (sprinting && !lastSprintDown && forward && localFlightTier == FLIGHT_TIER_HOVER) {
            localFlightTier = FLIGHT_TIER_SPRINT;
            localFlightTierLockUntilTick = player.f_19797_ + FLIGHT_TIER_LOCK_TICKS;
            localFlightVisualUntilTick = player.f_19797_ + 4;
        }
        lastSprintDown = sprinting;
        boolean visualGrace = player.f_19797_ <= localFlightVisualUntilTick;
        boolean boostInput = localFlightTier == FLIGHT_TIER_SPRINT && sprinting && forward;
        // The hold counter starts on the same tick as sprint tier, so a press at f_19797_ 100 held
        // on gives 10 at 109, where boost starts if powerLevel is 2 or more. The start spawns the
        // ring and anchors the FOV ramp.
        localBoostHoldTicks = boostInput ? localBoostHoldTicks + 1 : 0;
        boolean boostFlight = SupermanHudState.powerLevel() >= 2 && localBoostHoldTicks >= BOOST_HOLD_ACTIVATION_TICKS;
        if (boostFlight && !lastLocalBoostFlight) {
            localBoostFovStartTick = player.f_19797_;
            spawnBoostFlightRing(player);
        } else if (!boostFlight && lastLocalBoostFlight) {
            localBoostFovStartTick = Integer.MIN_VALUE / 4;
        }
        lastLocalBoostFlight = boostFlight;
        boolean sprintFlight = localFlightTier == FLIGHT_TIER_SPRINT && ((forward && !boostFlight) || visualGrace);
        localSprintFovActive = sprintFlight;
        localBoostFovActive = boostFlight;
        if (!carrying) {
            updateLocalFlightAnimationState(player, sprintFlight, boostFlight);
        }
        spawnLocalFlightEffects(player, sprintFlight, boostFlight);

        // Strafe and vertical keys shape the direction only outside directional flight.
        boolean directionalFlight = sprintFlight || boostFlight;
        Vec3 desiredDirection = computeLocalFlightDirection(player, options, directionalFlight);
        // With no input, velocity decays by 0.9 per tick; once its squared length is below 1.0E-4,
        // horizontal motion is dropped and only vertical keeps shrinking by 0.92.
        if (desiredDirection == null) {
            Vec3 next = current.m_82490_(LOCAL_FLIGHT_HOVER_DAMPING);
            if (next.m_82556_() < 1.0E-4D) {
                next = new Vec3(0.0D, current.f_82480_ * LOCAL_FLIGHT_HOVER_MICRO_DAMPING, 0.0D);
            }
            player.m_20256_(next);
            player.f_19812_ = true;
            return;
        }

        // Sprint at multiplier 1 gives max 10.53, accel 0.27 and drift retention 0.962.
        double primeFlightMultiplier = SupermanOneMillionManager.flightMovementMultiplier(player);
        double maxSpeed = (boostFlight ? LOCAL_FLIGHT_BOOST_MAX_SPEED
                : sprintFlight ? LOCAL_FLIGHT_SPRINT_MAX_SPEED
                : LOCAL_FLIGHT_HOVER_MAX_SPEED) * primeFlightMultiplier;
        double accel = (boostFlight ? LOCAL_FLIGHT_BOOST_ACCEL
                : sprintFlight ? LOCAL_FLIGHT_SPRINT_ACCEL
                : LOCAL_FLIGHT_HOVER_ACCEL) * primeFlightMultiplier;
        double driftRetention = boostFlight ? LOCAL_FLIGHT_BOOST_DRIFT_RETENTION : sprintFlight ? LOCAL_FLIGHT_SPRINT_DRIFT_RETENTION : LOCAL_FLIGHT_HOVER_DRIFT_RETENTION;
        Vec3 next = propelLocalFlight(current, desiredDirection, maxSpeed, accel, driftRetention, false, descendInput);
        player.m_20256_(next);
        player.f_19812_ = true;
    }

    /**
     * Builds a unit direction from input, or null when the sum is near zero, e.g. no forward input
     * in hover with both or neither vertical key held. Backward input is a negative f_20902_,
     * which reverses the weighted look.
     */
    private static Vec3 computeLocalFlightDirection(LocalPlayer player, Options options, boolean directionalFlight) {
        Vec3 desired = Vec3.f_82478_;
        if (Math.abs(player.f_20902_) > 0.05F) {
            desired = desired.m_82549_(weightVerticalLocalFlightLook(amplifiedLocalFlightLook(player)).m_82490_(player.f_20902_));
        }
        if (!directionalFlight && Math.abs(player.f_20900_) > 0.05F) {
            // Strafe applies -f_20900_ along horizontalRight at 60% weight.
            desired = desired.m_82549_(BeamGeometry.horizontalRight(player).m_82490_(-player.f_20900_ * 0.60D));
        }
        if (!directionalFlight && options.f_92089_.m_90857_() != options.f_92090_.m_90857_()) {
            desired = desired.m_82520_(0.0D, options.f_92089_.m_90857_() ? LOCAL_FLIGHT_ASCEND_INPUT_SCALE : -LOCAL_FLIGHT_DESCEND_INPUT_SCALE, 0.0D);
        }
        return desired.m_82556_() < 1.0E-6D ? null : desired.m_82541_();
    }

    /**
     * Sprint tier counts as directional here even without forward input, unlike
     * isLocalDirectionalFlightActive.
     */
    private static boolean isLocalDirectionalFlight() {
        return localFlightEnabled && localFlightTier == FLIGHT_TIER_SPRINT;
    }

    /**
     * Changes the FOV only for the local player in boost flight; the ramp uses f_19797_ plus
     * m_91296_ since the boost started. At elapsed 3 of 6, smoothStep(0.5) = 0.5 gives the
     * midpoint between the incoming modifier and 1.4; from 6 on it stays at 1.4, and a negative
     * elapsed also returns 1.4.
     */
    public static float computeFlightFovModifier(Player eventPlayer, float modifier) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || eventPlayer != player) {
            return modifier;
        }
        if (!isLocalFlightActive()) {
            return modifier;
        }
        if (localBoostFovActive) {
            float elapsed = player.f_19797_ + Minecraft.m_91087_().m_91296_() - localBoostFovStartTick;
            if (elapsed >= 0.0f && elapsed < BOOST_FOV_ATTACK_TICKS) {
                float attack = smoothStep(elapsed / BOOST_FOV_ATTACK_TICKS);
                return Mth.m_14179_(attack, modifier, BOOST_FLIGHT_FOV_PEAK);
            }
            return BOOST_FLIGHT_FOV_PEAK;
        }
        return modifier;
    }

    /**
     * Hermite ease 3t² − 2t³ on t clamped to [0, 1]; 0.25 maps to 0.15625.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    private static void clearLocalFlightFovState() {
        localSprintFovActive = false;
        localBoostFovActive = false;
        localBoostFovStartTick = Integer.MIN_VALUE / 4;
    }

    private static Vec3 amplifiedLocalFlightLook(LocalPlayer player) {
        return BeamGeometry.look(player).m_82541_();
    }

    /**
     * Looking 45° up, (0.707, 0.707) becomes (0.707, 0.354) and renormalizes to about (0.894,
     * 0.447); looking straight up still ends straight up. A near-zero result falls back to the
     * input.
     */
    private static Vec3 weightVerticalLocalFlightLook(Vec3 look) {
        Vec3 weighted = new Vec3(look.f_82479_, look.f_82480_ * LOCAL_FLIGHT_VERTICAL_LOOK_WEIGHT, look.f_82481_);
        return weighted.m_82556_() < 1.0E-6D ? look : weighted.m_82541_();
    }

    private static boolean applyLocalWaterRun(LocalPlayer player, Options options, boolean fromFlight) {
        if (player.m_20159_() || !options.f_92091_.m_90857_() || player.f_20902_ <= 0.05F) {
            return false;
        }
        Double surfaceY = findLocalWaterSurfaceY(player);
        if (surfaceY == null) {
            return false;
        }
        Vec3 current = player.m_20184_();
        double feetY = player.m_20186_();
        if (feetY < surfaceY - 1.08D || feetY > surfaceY + 0.62D) {
            return false;
        }
        boolean maintaining = isLocalWaterRunning(player);
        double horizontalSpeed = current.m_165924_();
        double totalSpeed = Math.max(current.m_82553_(), 1.0E-5D);
        double parallelFactor = horizontalSpeed / totalSpeed;
        if (!maintaining && (horizontalSpeed < LOCAL_WATER_RUN_MIN_SPEED
                || getLocalMomentum(player) < LOCAL_WATER_RUN_MIN_MOMENTUM
                || parallelFactor < LOCAL_WATER_RUN_MIN_PARALLEL)) {
            return false;
        }
        if (maintaining && (horizontalSpeed < 0.22D || parallelFactor < 0.18D)) {
            return false;
        }
        if (Math.abs(current.f_82480_) > (maintaining ? 1.6D : LOCAL_WATER_RUN_MAX_VERTICAL)) {
            return false;
        }
        if (fromFlight) {
            if (localBoostHoldTicks >= BOOST_HOLD_ACTIVATION_TICKS || lastLocalBoostFlight) {
                localWaterBoostHoldTicks = Math.max(BOOST_HOLD_ACTIVATION_TICKS, localBoostHoldTicks);
                localWaterBoostResumeUntilTick = player.f_19797_ + 60;
            }
            updateLocalFlightAnimationState(player, false, false);
        }
        double primeSpeed = SupermanOneMillionManager.movementMultiplier(player);
        Vec3 next = computeLocalGroundRunVelocity(player, current, LOCAL_WATER_RUN_SPEED * primeSpeed, LOCAL_GROUND_RUN_STRAFE * primeSpeed, 1.0D);
        if (next.m_165925_() < 1.0E-5D) {
            Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(LOCAL_WATER_RUN_SPEED * primeSpeed * 0.75D);
            next = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        }
        double targetFeetY = surfaceY + LOCAL_WATER_RUN_SURFACE_OFFSET;
        double yError = targetFeetY - feetY;
        double verticalCorrection = Mth.m_14008_(
                yError * (player.m_20072_() ? 0.42D : LOCAL_WATER_RUN_BLEND),
                -0.16D,
                0.2D
        );
        if (Math.abs(yError) < 0.025D) {
            verticalCorrection = 0.0D;
        }
        player.m_20334_(next.f_82479_, verticalCorrection, next.f_82481_);
        if (Math.abs(yError) > 0.01D) {
            player.m_6034_(
                    player.m_20185_(),
                    player.m_20186_() + Mth.m_14008_(yError * 0.34D, -0.08D, 0.10D),
                    player.m_20189_()
            );
        }
        player.m_6853_(true);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        localWaterRunTick = player.f_19797_;
        if (localWaterBoostHoldTicks >= BOOST_HOLD_ACTIVATION_TICKS) {
            localWaterBoostResumeUntilTick = player.f_19797_ + 60;
        }
        return true;
    }

    private static boolean isLocalWaterRunning(LocalPlayer player) {
        return player.f_19797_ - localWaterRunTick <= LOCAL_WATER_RUN_GRACE_TICKS;
    }

    private static double getLocalMomentum(LocalPlayer player) {
        Vec3 current = player.m_20184_();
        return current.m_165924_() * 2.5D + Math.abs(current.f_82480_) * 0.55D;
    }

    private static Double findLocalWaterSurfaceY(LocalPlayer player) {
        double[] xOffsets = new double[] {0.0D, 0.55D, -0.55D, 0.0D, 0.0D, 0.36D, -0.36D, 0.36D, -0.36D};
        double[] zOffsets = new double[] {0.0D, 0.0D, 0.0D, 0.55D, -0.55D, 0.36D, 0.36D, -0.36D, -0.36D};
        double[] yOffsets = new double[] {0.70D, 0.35D, 0.0D, -0.35D, -0.80D, -1.20D, -1.70D, -2.15D};
        Double bestSurface = null;
        for (int i = 0; i < xOffsets.length; i++) {
            double sampleX = player.m_20185_() + xOffsets[i];
            double sampleZ = player.m_20189_() + zOffsets[i];
            for (double yOffset : yOffsets) {
                BlockPos sample = BlockPos.m_274561_(sampleX, player.m_20186_() + yOffset, sampleZ);
                FluidState fluid = player.m_9236_().m_6425_(sample);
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
     * Splits velocity into the part along the axis and the rest. Below max the aligned speed gains
     * thrust up to max; above, the excess keeps 82% per tick. The sideways part comes from
     * preservedLocalPerpendicularDrift, the sum is scaled by 0.992 and clamped to 1.05 × max.
     * Sprint at multiplier 1 from aligned 5: 5.27, then 5.2278; from 12: 11.7354, then 11.6415,
     * clamped to 11.0565.
     */
    private static Vec3 propelLocalFlight(Vec3 current, Vec3 desiredDirection, double maxSpeed, double accel, double driftRetention, boolean braking, boolean explicitDescent) {
        Vec3 thrustAxis = desiredDirection.m_82541_();
        // With braking, thrust drops to 35%, the excess keeps 40%, drift retention is capped at
        // 0.88, damping is LOCAL_FLIGHT_BRAKE_DAMPING and the clamp is max itself.
        double thrust = braking ? accel * 0.35D : accel;
        double alignedSpeed = current.m_82526_(thrustAxis);
        double nextAlignedSpeed;
        if (alignedSpeed < maxSpeed) {
            nextAlignedSpeed = Math.min(maxSpeed, alignedSpeed + thrust);
        } else {
            nextAlignedSpeed = maxSpeed + (alignedSpeed - maxSpeed) * (braking ? 0.40D : 0.82D);
        }
        driftRetention = braking ? Math.min(driftRetention, 0.88D) : driftRetention;
        Vec3 preservedLateral = preservedLocalPerpendicularDrift(current, thrustAxis, driftRetention, maxSpeed, braking);
        Vec3 next = thrustAxis.m_82490_(nextAlignedSpeed).m_82549_(preservedLateral);
        double damping = braking ? LOCAL_FLIGHT_BRAKE_DAMPING : 0.992D;
        next = next.m_82490_(damping);
        double speed = next.m_82553_();
        double allowedSpeed = braking ? maxSpeed : maxSpeed * 1.05D;
        if (speed > allowedSpeed) {
            next = next.m_82541_().m_82490_(allowedSpeed);
        }
        return next.m_82556_() < 1.0E-6D ? Vec3.f_82478_ : next;
    }

    /**
     * Removes the projection on the axis, keeps driftRetention of the remainder and caps it at 42%
     * of max (22% when braking). Moving (1, 0, 0) with thrust along +Z at sprint retention leaves
     * (0.962, 0, 0), well below the cap of about 4.42.
     */
    private static Vec3 preservedLocalPerpendicularDrift(Vec3 current, Vec3 thrustAxis, double driftRetention, double maxSpeed, boolean braking) {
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

    /**
     * Streaks appear only in sprint or boost flight with squared speed of at least 0.12; boost
     * draws 6 points over 0.48 per emitter, sprint 4 points over 0.26.
     */
    private static void spawnLocalFlightEffects(LocalPlayer player, boolean sprintFlight, boolean boostFlight) {
        if (!sprintFlight && !boostFlight) {
            return;
        }
        Vec3 motion = player.m_20184_();
        if (motion.m_82556_() < 0.12D) {
            return;
        }
        Vec3 forward = BeamGeometry.flightEffectForward(player, motion);
        double streakVelocity = boostFlight ? 0.018D : 0.011D;
        for (Vec3 emitter : BeamGeometry.flightEffectEmitters(player, motion)) {
            spawnLocalFlightStreakLine(player, emitter, forward, streakVelocity, boostFlight ? 0.48D : 0.26D, boostFlight ? 6 : 4, boostFlight ? BOOST_AIR_STREAK : AIR_STREAK);
        }
    }

    /**
     * During active local flight both f_267362_ values are zeroed each tick; any Throwable from
     * those calls is swallowed.
     */
    private static void suppressFlightWalkAnimation(Player player) {
        if (player == null || !isLocalFlightActive()) {
            return;
        }
        try {
            player.f_267362_.m_267771_(0.0F);
            player.f_267362_.m_267566_(0.0F, 0.0F);
        } catch (Throwable ignored) {
        }
    }

    /**
     * With m_5833_, or m_7500_ without powers, f_35936_ stays true and the existing f_35935_ is
     * kept; otherwise f_35936_ follows poweredPlayer and flightActive and f_35935_ is cleared.
     * m_20242_ receives the kept f_35935_ or flightActive, and m_6885_ follows every update.
     */
    private static void updateLocalFlightAbilities(LocalPlayer player, boolean flightActive, boolean poweredPlayer) {
        boolean keepVanillaFlight = player.m_5833_() || (player.m_7500_() && !poweredPlayer);
        boolean shouldMayfly = keepVanillaFlight || (poweredPlayer && flightActive);
        boolean shouldFly = keepVanillaFlight ? player.m_150110_().f_35935_ : false;
        player.m_150110_().f_35936_ = shouldMayfly;
        player.m_150110_().f_35935_ = shouldFly;
        player.m_150110_().m_35943_(0.0F);
        player.m_20242_(keepVanillaFlight ? player.m_150110_().f_35935_ : flightActive);
        player.m_6885_();
    }

    public static boolean isLocalFlightActive() {
        // localFlightEnabled alone can outlive a permission change until sanitizePowerState clears
        // it, so public readers check all three.
        return localFlightEnabled && SupermanHudState.canUseFlight() && SupermanHudState.hasActivePowers();
    }

    /**
     * Stores the counters in the local manager every tick but sends only when the record differs
     * from the last one sent: while a charge climbs that means every tick, and an unchanged idle
     * state is sent at most once.
     */
    private static void syncLocalVisualState(LocalPlayer player) {
        AbilityVisualState state = new AbilityVisualState(clapChargeTicks, focusedBeamChargeTicks, solarFlareChargeTicks);
        SupermanVisualStateManager.setClientState(player.m_20148_(), state);
        if (!state.equals(lastSentVisualState)) {
            SupermanNetwork.sendVisualState(state);
            lastSentVisualState = state;
        }
    }

    /**
     * The local player's particles read live counters so they do not wait on the manager; other
     * players come from SupermanVisualStateManager.
     */
    private static AbilityVisualState getRenderedVisualState(Player player) {
        if (player == Minecraft.m_91087_().f_91074_) {
            return new AbilityVisualState(clapChargeTicks, focusedBeamChargeTicks, solarFlareChargeTicks);
        }
        return SupermanVisualStateManager.getClientState(player.m_20148_());
    }

    /**
     * Switches off whatever lost its permission. Without vision, beams, charges, vision toggles
     * and hearing are cleared, night vision only when powers are gone too, and the heat-vision
     * manager is set to NONE only if a beam flag was on. Below powerLevel 3 the clap charge is
     * dropped; lost breath, flight or solar flare clear their own state.
     */
    private static void sanitizePowerState(LocalPlayer player) {
        if (!SupermanHudState.canUseVision()) {
            if (lastTwinDown || lastFocusedBeamDown) {
                HeatVisionManager.setClientState(player.m_20148_(), PowerState.NONE);
            }
            lastTwinDown = false;
            lastClapDown = false;
            lastFocusedBeamDown = false;
            focusedBeamEngaged = false;
            focusedBeamChargeTicks = 0;
            clapChargeTicks = 0;
            focusedBeamCooldownUntilTick = Integer.MIN_VALUE / 4;
            xrayVisionEnabled = false;
            kryptoniteVisionEnabled = false;
            if (!SupermanHudState.hasActivePowers()) {
                nightVisionEnabled = false;
            }
            superHearingEnabled = false;
            SupermanEmergencyClientState.clear();
        }
        if (SupermanHudState.powerLevel() < 3) {
            clapChargeTicks = 0;
        }
        if (!SupermanHudState.canUseBreath()) {
            if (lastSuperBreathDown || lastFreezeBreathDown) {
                SupermanBreathManager.setClientState(player.m_20148_(), BreathState.NONE);
            }
            lastSuperBreathDown = false;
            lastFreezeBreathDown = false;
        }
        if (!SupermanHudState.canUseFlight()) {
            clearLocalFlightState(player);
        }
        if (!SupermanHudState.canUseSolarFlare()) {
            solarFlareChargeTicks = 0;
            solarFlareTriggered = false;
        }
    }

    public static boolean isSuperHearingEnabled() {
        return superHearingEnabled && SupermanHudState.canUseVision();
    }

    /**
     * Turning hearing off also clears SupermanEmergencyClientState.
     */
    public static void setSuperHearingEnabled(boolean enabled) {
        superHearingEnabled = enabled;
        if (!enabled) {
            SupermanEmergencyClientState.clear();
        }
    }

    public static boolean isKryptoniteVisionEnabled() {
        return kryptoniteVisionEnabled && SupermanHudState.powerLevel() >= 3 && SupermanHudState.canUseVision();
    }

    public static boolean isXrayVisionEnabled() {
        return xrayVisionEnabled && SupermanHudState.canUseVision();
    }

    public static boolean isNightVisionEnabled() {
        return nightVisionEnabled && SupermanHudState.hasActivePowers();
    }

    /**
     * Ground last seen at f_19797_ 100 keeps super-run jumps valid through 102.
     */
    private static boolean isGroundedForSuperJump(LocalPlayer player) {
        return player.m_20096_() || (player.f_19797_ - localLastGroundTick) <= SUPER_JUMP_GROUND_GRACE_TICKS;
    }

    /**
     * Starts predicted flight: any non-hover tier becomes sprint with a four-tick visual grace,
     * and sprint already held is stored as pressed so it is not a new press next tick. Sprint held
     * inside the water-boost resume window with a stored hold of 10 or more resumes boost at once,
     * FOV ramp anchored now. The water-boost carry-over is consumed either way.
     */
    private static void activateLocalFlight(LocalPlayer player, Options options, int tier) {
        boolean resumeWaterBoost = tier != FLIGHT_TIER_HOVER
                && options.f_92091_.m_90857_()
                && player.f_19797_ <= localWaterBoostResumeUntilTick
                && localWaterBoostHoldTicks >= BOOST_HOLD_ACTIVATION_TICKS;
        localFlightEnabled = true;
        localFlightEnabledTick = player.f_19797_;
        localFlightTier = tier == FLIGHT_TIER_HOVER ? FLIGHT_TIER_HOVER : FLIGHT_TIER_SPRINT;
        localFlightTierLockUntilTick = tier == FLIGHT_TIER_HOVER ? Integer.MIN_VALUE / 4 : player.f_19797_ + FLIGHT_TIER_LOCK_TICKS;
        localFlightVisualUntilTick = tier == FLIGHT_TIER_HOVER ? Integer.MIN_VALUE / 4 : player.f_19797_ + 4;
        lastSprintDown = options.f_92091_.m_90857_();
        localBoostHoldTicks = resumeWaterBoost ? localWaterBoostHoldTicks : 0;
        lastLocalBoostFlight = resumeWaterBoost;
        clearLocalFlightFovState();
        localSprintFovActive = localFlightTier == FLIGHT_TIER_SPRINT && !resumeWaterBoost;
        localBoostFovActive = resumeWaterBoost;
        localBoostFovStartTick = resumeWaterBoost ? player.f_19797_ : Integer.MIN_VALUE / 4;
        updateLocalFlightAnimationState(player, localFlightTier == FLIGHT_TIER_SPRINT && !resumeWaterBoost, resumeWaterBoost);
        SupermanNetwork.sendFlightToggle(true, localFlightTier);
        localWaterBoostResumeUntilTick = Integer.MIN_VALUE / 4;
        localWaterBoostHoldTicks = 0;
    }

    private static void clearLocalFlightState(LocalPlayer player) {
        clearLocalFlightState(player, SupermanAnimState.NONE);
    }

    /**
     * FLIGHT_EXIT_FALL captures the exit angle and arms fall-swim; NONE disarms it and, when the
     * current or last directional pose was CRUISE or BURST, hands that pose to
     * captureGroundFlightTransition. This capture must come before the pose fields are reset
     * below, because it reads them.
     */
    private static void clearLocalFlightState(LocalPlayer player, SupermanAnimState exitState) {
        if (exitState == SupermanAnimState.FLIGHT_EXIT_FALL) {
            SupermanPlayerAnimationFallback.captureFlightExitAngle(player);
            localFlightFallSwimArmed = true;
        } else if (exitState == SupermanAnimState.NONE) {
            localFlightFallSwimArmed = false;
            localFlightFallSwimStartTick = Integer.MIN_VALUE / 4;
            SupermanAnimState releaseState = localFlightAnimState == SupermanAnimState.CRUISE || localFlightAnimState == SupermanAnimState.BURST
                    ? localFlightAnimState
                    : lastLocalDirectionalFlightAnimState;
            if (releaseState == SupermanAnimState.CRUISE || releaseState == SupermanAnimState.BURST) {
                SupermanPlayerAnimationFallback.captureGroundFlightTransition(player, releaseState);
            }
        }
        localFlightEnabled = false;
        localFlightEnabledTick = Integer.MIN_VALUE / 4;
        localFlightTier = FLIGHT_TIER_HOVER;
        localFlightTierLockUntilTick = Integer.MIN_VALUE / 4;
        localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
        lastSprintDown = false;
        SupermanAnimationManager.setClientState(player.m_20148_(), exitState);
        localFlightAnimState = SupermanAnimState.NONE;
        lastLocalDirectionalFlightAnimState = SupermanAnimState.NONE;
        localCruiseTransitionStartTick = Integer.MIN_VALUE / 4;
        localReverseDrillTicks = 0;
        updateLocalFlightAbilities(player, false, SupermanHudState.canUseFlight());
        localBoostHoldTicks = 0;
        lastLocalBoostFlight = false;
        clearLocalFlightFovState();
    }

    /**
     * Grounded when m_20096_ is true, or when not rising faster than 0.08 and the box moved down
     * 0.08 and passed through m_82406_(0.02) makes m_45756_ return false.
     */
    private static boolean isLocalFlightGrounded(LocalPlayer player) {
        if (player.m_20096_()) {
            return true;
        }
        if (player.m_20184_().f_82480_ > 0.08D) {
            return false;
        }
        AABB probe = player.m_20191_().m_82386_(0.0D, -0.08D, 0.0D).m_82406_(0.02D);
        return !player.m_9236_().m_45756_(player, probe);
    }

    /**
     * Wipes per-entity state for a new, dead or revived player. localLastGroundTick is set to now
     * so jump grace and fall timers start fresh, and the beam, breath, animation and visual
     * managers are cleared for this player along with SupermanCarryVisualManager.
     */
    private static void resetForNewLocalEntity(LocalPlayer player) {
        localFlightEnabled = false;
        localFlightEnabledTick = Integer.MIN_VALUE / 4;
        localFlightTier = FLIGHT_TIER_HOVER;
        localFlightTierLockUntilTick = Integer.MIN_VALUE / 4;
        localFlightVisualUntilTick = Integer.MIN_VALUE / 4;
        localLastSuperJumpTick = Integer.MIN_VALUE / 4;
        localLastGroundTick = player.f_19797_;
        localWaterRunTick = Integer.MIN_VALUE / 4;
        localWaterBoostResumeUntilTick = Integer.MIN_VALUE / 4;
        localWaterBoostHoldTicks = 0;
        localFlightFallSwimArmed = false;
        localFlightFallSwimStartTick = Integer.MIN_VALUE / 4;
        localWasInWater = player.m_20072_();
        lastSprintDown = false;
        lastLocalAlive = player.m_6084_();
        lastJumpDown = false;
        lastJumpBoostDown = false;
        lastCarryEscapeJumpDown = false;
        lastTandemReleaseShiftDown = false;
        lastCarryKeyDown = false;
        carryTapEligible = false;
        carryAutoGrabActivated = false;
        carryKeyHeldTicks = 0;
        clapCooldownUntilTick = Integer.MIN_VALUE / 4;
        focusedBeamCooldownUntilTick = Integer.MIN_VALUE / 4;
        focusedBeamChargeTicks = 0;
        clapChargeTicks = 0;
        solarFlareChargeTicks = 0;
        solarFlareTriggered = false;
        focusedBeamEngaged = false;
        lastTwinDown = false;
        lastFocusedBeamDown = false;
        lastSuperBreathDown = false;
        lastFreezeBreathDown = false;
        HeatVisionManager.setClientState(player.m_20148_(), PowerState.NONE);
        SupermanBreathManager.setClientState(player.m_20148_(), BreathState.NONE);
        SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.NONE);
        SupermanVisualStateManager.setClientState(player.m_20148_(), AbilityVisualState.NONE);
        SupermanCarryVisualManager.clear();
        localFlightAnimState = SupermanAnimState.NONE;
        lastLocalDirectionalFlightAnimState = SupermanAnimState.NONE;
        localCruiseTransitionStartTick = Integer.MIN_VALUE / 4;
        updateLocalFlightAbilities(player, false, SupermanHudState.canUseFlight());
        localBoostHoldTicks = 0;
        lastLocalBoostFlight = false;
        clearLocalFlightFovState();
    }

    /**
     * Places points from the start backwards along forward, spaced length / (points − 1), which is
     * 0.48 / 5 = 0.096 for boost; each point drifts against forward at the given velocity.
     */
    private static void spawnLocalFlightStreakLine(LocalPlayer player, Vec3 emitter, Vec3 forward, double velocity, double length, int points, DustParticleOptions particle) {
        Vec3 step = forward.m_82490_(length / Math.max(1, points - 1));
        Vec3 drift = forward.m_82490_(-velocity);
        Vec3 start = BeamGeometry.flightStreakStart(emitter, forward);
        for (int i = 0; i < points; i++) {
            Vec3 point = start.m_82546_(step.m_82490_(i));
            player.m_9236_().m_7106_(particle, point.f_82479_, point.f_82480_, point.f_82481_, drift.f_82479_, drift.f_82480_, drift.f_82481_);
        }
    }

    /**
     * True during active local flight unless the synced pose is a forced one such as lift,
     * tornado, drilling, throw, punch or carry.
     */
    public static boolean shouldUseLocalFlightAnimationControl() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        return isLocalFlightActive()
                && (player == null || !isForcedAnimationState(SupermanAnimationManager.getClientState(player.m_20148_())));
    }

    /**
     * For the local player only: during active flight, poses the client predicts itself are
     * dropped; outside flight, active flight poses are dropped; and while in FLIGHT_EXIT_FALL in
     * mid-air with powers, generic poses do not cancel it. Poses for other players are always
     * applied.
     */
    public static void acceptSyncedMovementState(UUID playerId, SupermanAnimState state) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.m_20148_().equals(playerId)) {
            if (isLocalFlightActive() && isLocallyPredictedFlightState(state)) {
                return;
            }
            if (!isLocalFlightActive() && isActiveFlightState(state)) {
                return;
            }
            SupermanAnimState current = SupermanAnimationManager.getClientState(playerId);
            boolean activeFlightExitFall = current == SupermanAnimState.FLIGHT_EXIT_FALL
                    && !player.m_20096_()
                    && !player.m_20072_()
                    && SupermanHudState.hasActivePowers();
            if (activeFlightExitFall && isGenericNonFlightMovementState(state)) {
                return;
            }
        }
        SupermanAnimationManager.setClientState(playerId, state);
    }

    private static boolean isActiveFlightState(SupermanAnimState state) {
        return state == SupermanAnimState.TAKEOFF
                || state == SupermanAnimState.HOVER
                || state == SupermanAnimState.CRUISE
                || state == SupermanAnimState.BURST
                || state == SupermanAnimState.BRAKE;
    }

    private static boolean isGenericNonFlightMovementState(SupermanAnimState state) {
        return state == SupermanAnimState.NONE
                || state == SupermanAnimState.SUPER_RUN
                || state == SupermanAnimState.SUPER_JUMP
                || state == SupermanAnimState.FALLING
                || state == SupermanAnimState.LANDING;
    }

    /**
     * Includes NONE and FLIGHT_EXIT_FALL, so during local flight a synced update cannot clear the
     * predicted pose.
     */
    private static boolean isLocallyPredictedFlightState(SupermanAnimState state) {
        return state == SupermanAnimState.NONE
                || state == SupermanAnimState.TAKEOFF
                || state == SupermanAnimState.HOVER
                || state == SupermanAnimState.CRUISE
                || state == SupermanAnimState.BURST
                || state == SupermanAnimState.BRAKE
                || state == SupermanAnimState.FLIGHT_EXIT_FALL;
    }

    public static SupermanAnimState getLocalFlightAnimationState() {
        return isLocalFlightActive() ? localFlightAnimState : SupermanAnimState.NONE;
    }

    /**
     * Unlike isLocalDirectionalFlight, also requires a local player and forward input.
     */
    public static boolean isLocalDirectionalFlightActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        return player != null
                && isLocalFlightActive()
                && localFlightTier != FLIGHT_TIER_HOVER
                && player.f_20902_ > 0.05F;
    }

    /**
     * Priority: flight, missing powers or water give NONE; airborne within 80 ticks of a super
     * jump gives SUPER_JUMP; airborne for 10 or more ticks and moving down gives FALLING; forward
     * sprint with super run on gives SUPER_RUN.
     */
    public static SupermanAnimState getLocalGroundAnimationState(LocalPlayer player) {
        if (player == null || localFlightEnabled || !SupermanHudState.hasActivePowers()) {
            return SupermanAnimState.NONE;
        }
        if (player.m_20072_()) {
            return SupermanAnimState.NONE;
        }
        if (!player.m_20096_() && player.f_19797_ - localLastSuperJumpTick <= 80) {
            return SupermanAnimState.SUPER_JUMP;
        }
        if (!player.m_20096_()
                && player.f_19797_ - localLastGroundTick >= FALL_ANIMATION_AIRBORNE_TICKS
                && player.m_20184_().f_82480_ < 0.0D) {
            return SupermanAnimState.FALLING;
        }
        if (localSuperRunEnabled && player.m_20142_() && player.f_20902_ > 0.05F) {
            return SupermanAnimState.SUPER_RUN;
        }
        return SupermanAnimState.NONE;
    }

    public static boolean shouldUseControlledSuperRunViewBob() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && getLocalGroundAnimationState(player) == SupermanAnimState.SUPER_RUN;
    }

    private static boolean isLocalLiftState(LocalPlayer player) {
        return isLiftAnimationState(SupermanAnimationManager.getClientState(player.m_20148_()));
    }

    private static boolean isLiftAnimationState(SupermanAnimState state) {
        return state == SupermanAnimState.LIFT || state == SupermanAnimState.LIFT_HEAVY;
    }

    /**
     * Poses owned by other actions; shouldUseLocalFlightAnimationControl yields to any of them.
     */
    private static boolean isForcedAnimationState(SupermanAnimState state) {
        return isLiftAnimationState(state) || state == SupermanAnimState.TORNADO || state == SupermanAnimState.DRILL_DOWN || state == SupermanAnimState.DRILL_UP
                || state == SupermanAnimState.THROW || state == SupermanAnimState.PUNCH
                || state == SupermanAnimState.CARRY || state == SupermanAnimState.CARRY_HEAVY
                || state == SupermanAnimState.CARRY_HOVER || state == SupermanAnimState.CARRY_HOVER_HEAVY
                || state == SupermanAnimState.CARRY_FLIGHT || state == SupermanAnimState.CARRY_FLIGHT_HEAVY;
    }

    /**
     * With forward input, horizontal speed 0.3 gives sprint and 0.2 gives hover.
     */
    private static int resolveVelocityFlightTier(LocalPlayer player, int currentTier, boolean forward) {
        if (currentTier == FLIGHT_TIER_BOOST) {
            return FLIGHT_TIER_BOOST;
        }
        if (!forward) {
            return FLIGHT_TIER_HOVER;
        }
        double speed = player.m_20184_().m_165924_();
        return speed >= LOCAL_FLIGHT_SPRINT_ENTER_SPEED ? FLIGHT_TIER_SPRINT : FLIGHT_TIER_HOVER;
    }

    /**
     * Sets the flight pose and stamps blend starts: entering BURST starts the arm transition,
     * leaving BURST for CRUISE starts the arm release, entering CRUISE from anything but CRUISE or
     * BURST starts the cruise blend, and HOVER clears all three.
     */
    private static void updateLocalFlightAnimationState(LocalPlayer player, boolean sprintFlight, boolean boostFlight) {
        if (boostFlight) {
            if (localFlightAnimState != SupermanAnimState.BURST) {
                localBoostArmTransitionStartTick = player.f_19797_;
            }
            localBoostArmReleaseStartTick = Integer.MIN_VALUE / 4;
            localFlightAnimState = SupermanAnimState.BURST;
            lastLocalDirectionalFlightAnimState = SupermanAnimState.BURST;
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.BURST);
        } else if (sprintFlight) {
            if (localFlightAnimState == SupermanAnimState.BURST) {
                localBoostArmReleaseStartTick = player.f_19797_;
            }
            if (localFlightAnimState != SupermanAnimState.CRUISE && localFlightAnimState != SupermanAnimState.BURST) {
                localCruiseTransitionStartTick = player.f_19797_;
            }
            localFlightAnimState = SupermanAnimState.CRUISE;
            lastLocalDirectionalFlightAnimState = SupermanAnimState.CRUISE;
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.CRUISE);
        } else {
            localFlightAnimState = SupermanAnimState.HOVER;
            localCruiseTransitionStartTick = Integer.MIN_VALUE / 4;
            localBoostArmTransitionStartTick = Integer.MIN_VALUE / 4;
            localBoostArmReleaseStartTick = Integer.MIN_VALUE / 4;
            SupermanAnimationManager.setClientState(player.m_20148_(), SupermanAnimState.HOVER);
        }
    }

    /**
     * Eases from 0 to 1 over 7.7 ticks including partialTicks, returning 1 when no blend is
     * running; elapsed 3.85 gives 0.5.
     */
    public static float getLocalCruiseTransitionProgress(float partialTicks) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || localCruiseTransitionStartTick <= Integer.MIN_VALUE / 8) {
            return 1.0F;
        }
        float elapsed = (player.f_19797_ - localCruiseTransitionStartTick) + partialTicks;
        float value = Mth.m_14036_(elapsed / 7.7F, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    public static float getLocalBoostArmTransitionProgress(float partialTicks) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || localBoostArmTransitionStartTick <= Integer.MIN_VALUE / 8) {
            return 1.0F;
        }
        float elapsed = (player.f_19797_ - localBoostArmTransitionStartTick) + partialTicks;
        return smoothStep(elapsed / 7.7F);
    }

    /**
     * Returns 1 minus the eased value, falling from 1 to 0 over 7.7 ticks after leaving BURST, and
     * 0 when no release is running.
     */
    public static float getLocalBoostArmReleaseProgress(float partialTicks) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || localBoostArmReleaseStartTick <= Integer.MIN_VALUE / 8) {
            return 0.0F;
        }
        float elapsed = (player.f_19797_ - localBoostArmReleaseStartTick) + partialTicks;
        return 1.0F - smoothStep(elapsed / 7.7F);
    }

    private static boolean isAirborneLongEnough(LocalPlayer player) {
        return !player.m_20096_() && player.f_19797_ - localLastGroundTick >= 1;
    }

    /**
     * Motion-based super-jump test: m_20142_, forward input and upward velocity above 0.6.
     */
    private static boolean looksLikeLocalSuperJump(LocalPlayer player) {
        return player.m_20142_() && player.f_20902_ > 0.05F && player.m_20184_().f_82480_ > 0.6D;
    }

    private static void spawnSuperJumpFlightRing(Player player) {
        for (int i = 0; i < 18; i++) {
            double angle = (Math.PI * 2.0D) * i / 18.0D;
            double radius = 0.9D;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 0.08D;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            double vx = Math.cos(angle) * 0.08D;
            double vz = Math.sin(angle) * 0.08D;
            player.m_9236_().m_7106_(ParticleTypes.f_123796_, x, y, z, vx, 0.025D, vz);
        }
    }

    /**
     * Ring of 18 points, radius 0.34, in the plane across the flight direction and centred 0.24
     * behind the body centre; each point emits two particles outward, the second at half speed.
     * Without motion the look vector supplies the direction.
     */
    private static void spawnBoostFlightRing(Player player) {
        Vec3 motion = player.m_20184_();
        Vec3 forward = motion.m_82556_() > 1.0E-6D
                ? BeamGeometry.flightEffectForward(player, motion)
                : BeamGeometry.look(player);
        Vec3 right = BeamGeometry.flightEffectRight(player, forward);
        Vec3 up = right.m_82537_(forward).m_82541_();
        Vec3 center = BeamGeometry.flightEffectBodyCenter(player).m_82546_(forward.m_82490_(0.24D));
        for (int i = 0; i < 18; i++) {
            double angle = (Math.PI * 2.0D) * i / 18.0D;
            double radius = 0.34D;
            Vec3 radial = right.m_82490_(Math.cos(angle) * radius).m_82549_(up.m_82490_(Math.sin(angle) * radius));
            Vec3 point = center.m_82549_(radial);
            Vec3 velocity = radial.m_82541_().m_82490_(0.12D);
            player.m_9236_().m_7106_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            player.m_9236_().m_7106_(ParticleTypes.f_123759_, point.f_82479_, point.f_82480_, point.f_82481_, velocity.f_82479_ * 0.5D, velocity.f_82480_ * 0.5D, velocity.f_82481_ * 0.5D);
        }
    }

    /**
     * Desired horizontal velocity is look times forwardSpeed plus right times −f_20900_ ×
     * strafeSpeed; it is combined with the current horizontal velocity by m_165921_ with blend,
     * and vertical velocity passes through unchanged.
     */
    private static Vec3 computeLocalGroundRunVelocity(LocalPlayer player, Vec3 currentVelocity, double forwardSpeed, double strafeSpeed, double blend) {
        Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(forwardSpeed);
        Vec3 sideways = BeamGeometry.horizontalRight(player).m_82490_(-player.f_20900_ * strafeSpeed);
        Vec3 desired = forward.m_82549_(sideways);
        Vec3 currentHorizontal = new Vec3(currentVelocity.f_82479_, 0.0D, currentVelocity.f_82481_);
        Vec3 nextHorizontal = currentHorizontal.m_165921_(desired, blend);
        return new Vec3(nextHorizontal.f_82479_, currentVelocity.f_82480_, nextHorizontal.f_82481_);
    }

    private static double localPowerFactor() {
        if (!SupermanHudState.hasActivePowers()) {
            return 0.0D;
        }
        return Math.max(0.85D, 0.72D + SupermanHudState.solarRatio() * 0.53D);
    }

    /**
     * Particle beams are drawn only when SupermanBeamRenderer is disabled, twin eyes taking
     * precedence; clap and focused charge particles are drawn either way, the latter only until
     * the face beam is active.
     */
    private static void spawnHeatVisionParticles(Player player, Options options) {
        PowerState state = HeatVisionManager.getClientState(player.m_20148_());
        AbilityVisualState visualState = getRenderedVisualState(player);
        boolean customBeamRenderer = SupermanBeamRenderer.isEnabled();
        if (!customBeamRenderer) {
            if (state.twinEyesActive()) {
                spawnTwinBeamParticles(player, options);
            } else if (state.faceBeamActive()) {
                spawnFocusedBeamParticles(player, options);
            }
        }
        if (visualState.clapChargeTicks() > 0) {
            spawnClapChargeParticles(player, visualState.clapChargeTicks());
        }
        if (!state.faceBeamActive() && visualState.focusedBeamChargeTicks() > 0) {
            spawnFocusedChargeParticles(player, visualState.focusedBeamChargeTicks());
        }
    }

    /**
     * savePowerSelections writes constant names, so renaming one makes older files fall back to
     * HEAT_VISION; declaration order sets scroll order.
     */
    private enum BeamAbility {
        HEAT_VISION("Heat Vision"),
        STRONG_HEAT_VISION("Strong Heat Vision"),
        FROST_BREATH("Frost Breath"),
        SUPER_BREATH("Super Breath");

        private static final BeamAbility[] VALUES = values();
        private final String label;

        BeamAbility(String label) {
            this.label = label;
        }

        /**
         * floorMod wraps both ways: SUPER_BREATH (3) + 1 gives 0, HEAT_VISION, and HEAT_VISION − 1
         * gives 3.
         */
        private static BeamAbility cycle(BeamAbility current, int direction) {
            return VALUES[Math.floorMod(current.ordinal() + direction, VALUES.length)];
        }
    }

    /**
     * Same persistence and ordering rules, with XRAY_VISION as the fallback.
     */
    private enum VisionAbility {
        XRAY_VISION("X-Ray Vision"),
        KRYPTONITE_VISION("Kryptonite Vision"),
        NIGHT_VISION("Night Vision");

        private static final VisionAbility[] VALUES = values();
        private final String label;

        VisionAbility(String label) {
            this.label = label;
        }

        private static VisionAbility cycle(VisionAbility current, int direction) {
            return VALUES[Math.floorMod(current.ordinal() + direction, VALUES.length)];
        }
    }

    /**
     * Each eye origin casts its own 40-block ray, clipped at the first collider block.
     */
    private static void spawnTwinBeamParticles(Player player, Options options) {
        Vec3 look = BeamGeometry.look(player);
        boolean firstPersonLocal = player == Minecraft.m_91087_().f_91074_ && options.m_92176_().m_90612_();
        for (Vec3 origin : BeamGeometry.twinEyeOrigins(player)) {
            Vec3 end = clippedEnd(player, origin, look, 40.0D);
            emitLaserBeam(player, origin, end, TWIN_CORE, TWIN_EDGE, 0.16D, 0.018D, firstPersonLocal, true);
        }
    }

    private static void spawnFocusedBeamParticles(Player player, Options options) {
        Vec3 look = BeamGeometry.look(player);
        boolean firstPersonLocal = player == Minecraft.m_91087_().f_91074_ && options.m_92176_().m_90612_();
        for (Vec3 origin : BeamGeometry.twinEyeOrigins(player)) {
            // Range is 576 when SupermanOneMillionManager.isActive, otherwise 48.
            double range = SupermanOneMillionManager.isActive(player) ? 576.0D : 48.0D;
            Vec3 end = clippedEnd(player, origin, look, range);
            emitLaserBeam(player, origin, end, FOCUSED_CORE, FOCUSED_EDGE, 0.14D, 0.020D, firstPersonLocal, true);
        }
    }

    /**
     * Frost breath wins when both modes are flagged; solar flare charge particles are drawn here
     * as well.
     */
    private static void spawnBreathParticles(Player player, Options options) {
        BreathState state = SupermanBreathManager.getClientState(player.m_20148_());
        if (state.freezeBreathActive()) {
            spawnBreathCone(player, options, true);
        } else if (state.superBreathActive()) {
            spawnBreathCone(player, options, false);
        }

        AbilityVisualState visualState = getRenderedVisualState(player);
        if (visualState.solarFlareChargeTicks() > 0) {
            spawnSolarFlareChargeParticles(player, visualState.solarFlareChargeTicks());
        }
    }

    /**
     * Progress maps charge to 0..1, count runs from 2 to 6 and radius from 0.45 to 1.0, rotating
     * with f_19797_. At progress 0.5 that is 4 particles at radius 0.725, with the second particle
     * type added only above 0.45.
     */
    private static void spawnSolarFlareChargeParticles(Player player, int chargeTicks) {
        float progress = Math.min(1.0F, chargeTicks / (float) SOLAR_FLARE_CHARGE_TICKS);
        int count = 2 + (int) (progress * 4.0F);
        for (int i = 0; i < count; i++) {
            double angle = (player.f_19797_ * 0.18D) + (Math.PI * 2.0D * i / count);
            double radius = 0.45D + progress * 0.55D;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 0.60D + progress * 0.70D + ((i % 2 == 0) ? 0.08D : -0.04D);
            double z = player.m_20189_() + Math.sin(angle) * radius;
            player.m_9236_().m_7106_(ParticleTypes.f_123744_, x, y, z, 0.0D, 0.015D + progress * 0.02D, 0.0D);
            if (progress > 0.45F) {
                player.m_9236_().m_7106_(ParticleTypes.f_123756_, x, y, z, 0.0D, 0.005D, 0.0D);
            }
        }
    }

    /**
     * Two hand points 0.42 to either side, 0.24 forward and 0.95 up each get 4 to 12 block
     * particles on a flattened circle, textured from the block below the player.
     */
    private static void spawnClapChargeParticles(Player player, int chargeTicks) {
        float progress = Math.min(1.0F, chargeTicks / (float) CLAP_ANIMATION_TICKS);
        Vec3 origin = player.m_20182_().m_82520_(0.0D, 0.95D, 0.0D);
        Vec3 right = BeamGeometry.horizontalRight(player);
        Vec3 forward = BeamGeometry.horizontalLook(player);
        BlockState sourceState = resolveClapChargeBlock(player);
        BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, sourceState);
        Vec3 leftHand = origin.m_82549_(right.m_82490_(-0.42D)).m_82549_(forward.m_82490_(0.24D));
        Vec3 rightHand = origin.m_82549_(right.m_82490_(0.42D)).m_82549_(forward.m_82490_(0.24D));
        int count = 4 + (int) (progress * 8.0F);
        for (int i = 0; i < count; i++) {
            double angle = (player.f_19797_ * 0.20D) + (Math.PI * 2.0D * i / Math.max(1, count));
            double radius = 0.08D + progress * 0.14D;
            for (Vec3 hand : new Vec3[] { leftHand, rightHand }) {
                Vec3 point = hand.m_82549_(right.m_82490_(Math.cos(angle) * radius * 0.40D)).m_82549_(forward.m_82490_(Math.sin(angle) * radius));
                player.m_9236_().m_7106_(particle, point.f_82479_, point.f_82480_, point.f_82481_, forward.f_82479_ * (0.01D + progress * 0.015D), 0.025D + progress * 0.03D, forward.f_82481_ * (0.01D + progress * 0.015D));
            }
        }
    }

    /**
     * Points sit 0.14 to 0.24 ahead of each eye as the charge grows, with an extra particle past
     * 55%.
     */
    private static void spawnFocusedChargeParticles(Player player, int chargeTicks) {
        float progress = Math.min(1.0F, chargeTicks / (float) FOCUSED_BEAM_CHARGE_TICKS);
        Vec3 look = BeamGeometry.look(player);
        for (Vec3 origin : BeamGeometry.twinEyeOrigins(player)) {
            Vec3 point = origin.m_82549_(look.m_82490_(0.14D + progress * 0.10D));
            player.m_9236_().m_7106_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, 0.004D + progress * 0.008D, 0.0D);
            if (progress > 0.55F) {
                player.m_9236_().m_7106_(ParticleTypes.f_123756_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, 0.002D, 0.0D);
            }
        }
    }

    /**
     * One random point per step along the look, inside a disc whose radius grows with distance;
     * the square root of a uniform value spreads points evenly over the disc area. Frost reaches
     * 28 × scale with step 0.52 and 72% spawn chance, super breath 16 × scale with step 0.62 and
     * 55%; the local first-person view skips the first 0.8.
     */
    private static void spawnBreathCone(Player player, Options options, boolean freeze) {
        RandomSource random = player.m_9236_().m_213780_();
        Vec3 origin = BeamGeometry.faceOrigin(player).m_82520_(0.0D, -0.08D, 0.0D);
        Vec3 look = BeamGeometry.look(player);
        boolean firstPersonLocal = player == Minecraft.m_91087_().f_91074_ && options.m_92176_().m_90612_();
        double startOffset = firstPersonLocal ? 0.8D : 0.0D;
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        Vec3 right = BeamGeometry.horizontalRight(player);
        Vec3 up = right.m_82537_(look).m_82541_();
        double range = (freeze ? 28.0D : 16.0D) * primeScale;
        double step = freeze ? 0.52D : 0.62D;
        for (double distance = startOffset; distance <= range; distance += step) {
            double radius = (freeze ? 0.30D + distance * 0.10D : 0.45D + distance * 0.18D) * primeScale;
            double angle = random.m_188500_() * Math.PI * 2.0D;
            double radial = Math.sqrt(random.m_188500_()) * radius;
            Vec3 point = origin
                    .m_82549_(look.m_82490_(distance))
                    .m_82549_(right.m_82490_(Math.cos(angle) * radial))
                    .m_82549_(up.m_82490_(Math.sin(angle) * radial));
            if (freeze) {
                if (random.m_188501_() < 0.72F) {
                    player.m_9236_().m_7106_(ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_, look.f_82479_ * 0.025D, look.f_82480_ * 0.025D, look.f_82481_ * 0.025D);
                }
            } else if (random.m_188501_() < 0.55F) {
                player.m_9236_().m_7106_(ParticleTypes.f_123759_, point.f_82479_, point.f_82480_, point.f_82481_, look.f_82479_ * 0.06D, look.f_82480_ * 0.06D, look.f_82481_ * 0.06D);
            }
        }
    }

    private static BlockState resolveClapChargeBlock(Player player) {
        // When m_60795_ is true for the block below, the default state of Blocks.f_50493_ is used
        // instead.
        BlockState state = player.m_9236_().m_8055_(player.m_20183_().m_7495_());
        if (state.m_60795_()) {
            state = Blocks.f_50493_.m_49966_();
        }
        return state;
    }

    /**
     * The ray tests block colliders only and passes through fluids; a miss returns the full-length
     * end.
     */
    private static Vec3 clippedEnd(Player player, Vec3 origin, Vec3 look, double maxDistance) {
        Vec3 maxEnd = origin.m_82549_(look.m_82490_(maxDistance));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(origin, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.MISS ? maxEnd : hit.m_82450_();
    }

    /**
     * Core points every spacing along the beam, each paired with one edge point jittered within
     * ±spread/2 sideways and ±0.325 × spread vertically; beams under 0.05 long are skipped. A
     * 40-block beam at 0.16 spacing gives about 250 core points.
     */
    private static void emitLaserBeam(Player player, Vec3 origin, Vec3 end, DustParticleOptions coreColor, DustParticleOptions edgeColor, double spacing, double spread, boolean firstPersonLocal, boolean luminous) {
        RandomSource random = player.m_9236_().m_213780_();
        Vec3 delta = end.m_82546_(origin);
        double length = delta.m_82553_();
        if (length < 0.05D) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        Vec3 right = BeamGeometry.horizontalRight(player);
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        double startOffset = firstPersonLocal ? 0.8D : 0.0D;
        for (double distance = startOffset; distance <= length; distance += spacing) {
            Vec3 point = origin.m_82549_(direction.m_82490_(distance));
            addHeatParticle(player, point, coreColor, 0.0D, 0.0D, 0.0D, luminous);
            if (spread > 0.0D) {
                double edgeScale = (random.m_188500_() - 0.5D) * spread;
                Vec3 rightOffset = right.m_82490_(edgeScale);
                Vec3 upOffset = up.m_82490_((random.m_188500_() - 0.5D) * spread * 0.65D);
                Vec3 edgePoint = point.m_82549_(rightOffset).m_82549_(upOffset);
                addHeatParticle(player, edgePoint, edgeColor, 0.0D, 0.0D, 0.0D, luminous && random.m_188501_() < 0.55F);
            }
        }
    }

    /**
     * When luminous, a second particle is added at the same point with 20% of the speed.
     */
    private static void addHeatParticle(Player player, Vec3 point, DustParticleOptions color, double xSpeed, double ySpeed, double zSpeed, boolean luminous) {
        player.m_9236_().m_7106_(color, point.f_82479_, point.f_82480_, point.f_82481_, xSpeed, ySpeed, zSpeed);
        if (luminous) {
            player.m_9236_().m_7106_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, xSpeed * 0.2D, ySpeed * 0.2D, zSpeed * 0.2D);
        }
    }
}
