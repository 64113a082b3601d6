/*
 * Tracks each player's x-ray, night vision and super hearing toggles on the server. setVisionState
 * filters each request through SupermanPowerManager and stores the result. tickServerPlayer
 * restores a saved hearing preference when no state exists, and drops everything once night vision
 * is no longer allowed. clearVisionState removes the state and the f_19611_ effect and clears
 * emergency markers on the client. Only the hearing preference outlives a state; x-ray and night
 * vision always come back off.
 */
package com.welneren.superman;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

public final class SupermanVisionManager {
    /**
     * Empty list sent to the client to clear its emergency markers.
     */
    private static final List<SupermanEmergencyMarker> NO_EMERGENCY_MARKERS = List.of();
    private static final Map<UUID, VisionState> VISION_STATES = new ConcurrentHashMap<>();

    private SupermanVisionManager() {
    }

    /**
     * The hearing preference is saved from the allowed value before anything else, so a refused
     * request also clears it. If nothing is allowed, the whole state is cleared. The f_19611_
     * effect is removed when night vision was not requested, even if x-ray or hearing stays on.
     */
    public static void setVisionState(ServerPlayer player, boolean xrayVision, boolean nightVision, boolean superHearing) {
        boolean allowedNight = nightVision && SupermanPowerManager.canUseNightVision(player);
        boolean allowedXray = xrayVision && SupermanPowerManager.canUseVision(player);
        boolean allowedHearing = superHearing && SupermanPowerManager.canUseVision(player);
        SupermanPowerManager.setSuperHearingPreferred(player, allowedHearing);
        if (!allowedNight && !allowedXray && !allowedHearing) {
            clearVisionState(player);
            return;
        }

        VISION_STATES.put(player.m_20148_(), new VisionState(allowedXray, allowedNight, allowedHearing));
        if (!nightVision) {
            player.m_21195_(MobEffects.f_19611_);
        }
    }

    /**
     * Rebuilds a hearing-only state from the saved preference and reports the result to the
     * client, even when it is false.
     */
    public static void restorePersistentState(ServerPlayer player) {
        boolean superHearing = SupermanPowerManager.canUseVision(player) && SupermanPowerManager.isSuperHearingPreferred(player);
        if (superHearing) {
            VISION_STATES.put(player.m_20148_(), new VisionState(false, false, true));
        } else {
            VISION_STATES.remove(player.m_20148_());
        }
        SupermanNetwork.syncSuperHearingState(player, superHearing);
    }

    /**
     * With no state, a saved hearing preference is restored first. Losing night vision permission
     * clears the whole state, hearing included; otherwise the f_19611_ effect is removed again on
     * each tick.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        VisionState state = VISION_STATES.get(player.m_20148_());
        if (state == null && SupermanPowerManager.canUseVision(player) && SupermanPowerManager.isSuperHearingPreferred(player)) {
            restorePersistentState(player);
            state = VISION_STATES.get(player.m_20148_());
        }
        if (state == null) {
            return;
        }

        if (!SupermanPowerManager.canUseNightVision(player)) {
            clearVisionState(player);
            return;
        }
        player.m_21195_(MobEffects.f_19611_);
    }

    public static void clearPlayer(ServerPlayer player) {
        clearVisionState(player);
    }

    public static void clearAll() {
        VISION_STATES.clear();
    }

    public static boolean isSuperHearingEnabled(ServerPlayer player) {
        VisionState state = VISION_STATES.get(player.m_20148_());
        return state != null && state.superHearing();
    }

    public static boolean isXrayVisionEnabled(ServerPlayer player) {
        VisionState state = VISION_STATES.get(player.m_20148_());
        return state != null && state.xrayVision();
    }

    private static void clearVisionState(ServerPlayer player) {
        VISION_STATES.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19611_);
        SupermanNetwork.syncEmergencyMarkers(player, NO_EMERGENCY_MARKERS);
    }

    private record VisionState(boolean xrayVision, boolean nightVision, boolean superHearing) {
    }
}
