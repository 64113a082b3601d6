/*
 * Keeps each player's ability charge visuals, in one map filled on the server and another filled
 * on the client. The server map holds only states whose anyActive() is true. It sends a state to
 * clients only when that state differs from the stored one, and syncAllStatesTo replays every
 * active entry to a single receiver. Both sides pass incoming states through sanitize first.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class SupermanVisualStateManager {
    private static final Map<UUID, AbilityVisualState> SERVER_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, AbilityVisualState> CLIENT_STATES = new ConcurrentHashMap<>();

    private SupermanVisualStateManager() {
    }

    public static AbilityVisualState getServerState(UUID playerId) {
        return SERVER_STATES.getOrDefault(playerId, AbilityVisualState.NONE);
    }

    public static AbilityVisualState getClientState(UUID playerId) {
        return CLIENT_STATES.getOrDefault(playerId, AbilityVisualState.NONE);
    }

    /**
     * A missing previous entry counts as NONE, so setting an inactive state for a player who has
     * none sends nothing. Example: a clap charge going from 5 to 6 ticks is synced, while
     * resending 6 is not.
     */
    public static void setServerState(ServerPlayer player, AbilityVisualState state) {
        AbilityVisualState sanitized = sanitize(state);
        AbilityVisualState previous;
        if (sanitized.anyActive()) {
            previous = SERVER_STATES.put(player.m_20148_(), sanitized);
        } else {
            previous = SERVER_STATES.remove(player.m_20148_());
        }

        AbilityVisualState previousState = previous == null ? AbilityVisualState.NONE : previous;
        if (!sanitized.equals(previousState)) {
            SupermanNetwork.syncVisualState(player, sanitized);
        }
    }

    /**
     * Clients are told only when sync is requested and the removed state was active.
     */
    public static void clearServerState(ServerPlayer player, boolean sync) {
        AbilityVisualState removed = SERVER_STATES.remove(player.m_20148_());
        if (sync && removed != null && removed.anyActive()) {
            SupermanNetwork.syncVisualState(player, AbilityVisualState.NONE);
        }
    }

    /**
     * Inactive entries are skipped, matching the rule that the server map keeps only active
     * states.
     */
    public static void syncAllStatesTo(ServerPlayer receiver) {
        for (Map.Entry<UUID, AbilityVisualState> entry : SERVER_STATES.entrySet()) {
            if (entry.getValue().anyActive()) {
                SupermanNetwork.syncVisualStateTo(receiver, entry.getKey(), entry.getValue());
            }
        }
    }

    public static void setClientState(UUID playerId, AbilityVisualState state) {
        AbilityVisualState sanitized = sanitize(state);
        if (sanitized.anyActive()) {
            CLIENT_STATES.put(playerId, sanitized);
        } else {
            CLIENT_STATES.remove(playerId);
        }
    }

    public static void clearClientStates() {
        CLIENT_STATES.clear();
    }

    /**
     * Null becomes NONE and negative charge counts are clamped, so a clap charge of -3 becomes 0.
     */
    private static AbilityVisualState sanitize(AbilityVisualState state) {
        if (state == null) {
            return AbilityVisualState.NONE;
        }
        return new AbilityVisualState(
                Math.max(0, state.clapChargeTicks()),
                Math.max(0, state.focusedBeamChargeTicks()),
                Math.max(0, state.solarFlareChargeTicks()));
    }
}
