/*
 * Keeps per-player animation states in static concurrent maps keyed by UUID, one set for the
 * server and one for the client. setServerState sends updates through SupermanNetwork on a change
 * or at a throttled refresh, and syncAllStatesTo replays every stored state to one receiver. The
 * client side keeps each state with the one before it and a nanoTime start stamp, from which
 * elapsed ticks are derived. NONE is never stored in SERVER_STATES or CLIENT_STATES; a missing
 * entry means NONE.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Stores Superman movement animation states.
 *
 * Server values are synced to clients. Client values are copies used for
 * rendering, tracking the previous state and when the current one started.
 */
public final class SupermanAnimationManager {
    private static final Map<UUID, SupermanAnimState> SERVER_STATES = new ConcurrentHashMap<>();
    /**
     * The f_19797_ value at each player's last sync, used to throttle resends.
     */
    private static final Map<UUID, Integer> LAST_SERVER_SYNC_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, SupermanAnimState> CLIENT_STATES = new ConcurrentHashMap<>();
	private static final Map<UUID, SupermanAnimState> CLIENT_PREVIOUS_STATES = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> CLIENT_STATE_STARTED_NANOS = new ConcurrentHashMap<>();

    private SupermanAnimationManager() {}

	public static SupermanAnimState getServerState(UUID playerId) {
        return SERVER_STATES.getOrDefault(playerId, SupermanAnimState.NONE);
    }

    public static SupermanAnimState getClientState(UUID playerId) {
        return CLIENT_STATES.getOrDefault(playerId, SupermanAnimState.NONE);
	}

	public static SupermanAnimState getPreviousClientState(UUID playerId) {
		return CLIENT_PREVIOUS_STATES.getOrDefault(playerId, SupermanAnimState.NONE);
	}

	public static void setServerState(ServerPlayer player, SupermanAnimState state) {
        if (state == SupermanAnimState.NONE) {
            clearServerState(player, true);
            return;
        }

        SupermanAnimState previous =
            SERVER_STATES.put(player.m_20148_(), state);

        // Integer.MIN_VALUE / 4 forces the first send: the difference is then over 500 million,
        // far past 20, yet subtracting it does not overflow for ordinary counter values.
        int lastSync =
            LAST_SERVER_SYNC_TICKS.getOrDefault(
                player.m_20148_(),
                Integer.MIN_VALUE / 4);

        // Resends when the state changes, or as a refresh once 20 counter units have passed.
        // Example: last sync at 100 with the same state, a call at 110 sends nothing and a call at
        // 120 sends again.
        if (previous != state
            || player.f_19797_ - lastSync >= 20) {
            SupermanNetwork.syncMovementState(player, state);
            LAST_SERVER_SYNC_TICKS.put(
                player.m_20148_(),
                player.f_19797_);
        }
    }

	public static void clearServerState(ServerPlayer player, boolean sync) {
        SupermanAnimState removed =
            SERVER_STATES.remove(player.m_20148_());

        LAST_SERVER_SYNC_TICKS.remove(player.m_20148_());

        // Sends NONE only when a real state was removed, so clearing a player with nothing stored
        // produces no traffic.
        if (sync && removed != null && removed != SupermanAnimState.NONE) {
            SupermanNetwork.syncMovementState(
                player,
                SupermanAnimState.NONE);
        }
    }

	public static void syncAllStatesTo(ServerPlayer receiver) {
        for (java.util.Map.Entry<UUID, SupermanAnimState> entry
                : SERVER_STATES.entrySet()) {
            if (entry.getValue() != SupermanAnimState.NONE) {
                SupermanNetwork.syncMovementStateTo(
                    receiver,
                    entry.getKey(),
                    entry.getValue());
            }
        }
    }

	/**
	 * NONE removes the entry, and the previous state and a new start time are recorded only if
	 * something was removed. Repeating the current non-NONE state keeps the original start time,
	 * so elapsed time keeps growing.
	 */
	public static void setClientState(UUID playerId, SupermanAnimState state) {
        if (state == SupermanAnimState.NONE) {
			SupermanAnimState previous = CLIENT_STATES.remove(playerId);
			if (previous != null) {
				CLIENT_PREVIOUS_STATES.put(playerId, previous);
				CLIENT_STATE_STARTED_NANOS.put(playerId, System.nanoTime());
			}
        } else {
			SupermanAnimState previous = CLIENT_STATES.put(playerId, state);
			if (previous != state) {
				CLIENT_PREVIOUS_STATES.put(playerId, previous == null ? SupermanAnimState.NONE : previous);
				CLIENT_STATE_STARTED_NANOS.put(playerId, System.nanoTime());
			}
        }
	}

	public static float getClientStateElapsedTicks(UUID playerId) {
		Long started = CLIENT_STATE_STARTED_NANOS.get(playerId);
		// Counts 50 ms units: 1.5 s since the change gives 30.0. Players with no start stamp yield
		// 0.
		return started == null ? 0.0F : (System.nanoTime() - started) / 50_000_000.0F;
	}

	public static void clearClientStates() {
        CLIENT_STATES.clear();
		CLIENT_PREVIOUS_STATES.clear();
		CLIENT_STATE_STARTED_NANOS.clear();
	}

    public static void clearAllServerStates() {
        SERVER_STATES.clear();
        LAST_SERVER_SYNC_TICKS.clear();
    }
}
