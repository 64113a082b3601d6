/*
 * Tracks a per-player timed empowered state. On each server tick it either keeps an active window
 * running or builds a charge counter while the player passes every eligibility check. When the
 * counter fills, it opens an active window followed by a cooldown. The counter and both deadlines
 * live in a compound inside the player's persisted NBT, read by oneMillionData and written back by
 * putOneMillionData. LAST_SERVER_STATE remembers what was last sent so syncIfChanged can limit
 * network traffic, while CLIENT_STATE holds states a client received through setClientState;
 * isActive and the multiplier getters read whichever side applies.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class SupermanOneMillionManager {
    /**
     * Minimum player coordinate value for charging, compared in the eligibility check of
     * tickServerPlayer.
     */
    public static final double ALTITUDE_THRESHOLD = 1_000.0D;
    /**
     * Returned by movementMultiplier, flightMovementMultiplier and abilityScale while active; each
     * of those getters returns 1.0 otherwise.
     */
    public static final double MOVEMENT_MULTIPLIER = 1.75D;
    public static final double FLIGHT_MOVEMENT_MULTIPLIER = 2.5D;
    public static final double ABILITY_SCALE = 1.65D;
    public static final double LIFT_SPEED_MULTIPLIER = 4.0D;
    public static final float BASIC_PUNCH_DAMAGE_MULTIPLIER = 1.5F;

    private static final String DATA_ROOT = "superman";
    /**
     * Keys inside the compound returned by oneMillionData; the two _until values are absolute
     * level times compared with now, not counters that tick down.
     */
    private static final String TAG_CHARGE_TICKS = "one_million_charge_ticks";
    private static final String TAG_ACTIVE_UNTIL = "one_million_active_until";
    private static final String TAG_COOLDOWN_UNTIL = "one_million_cooldown_until";

    /**
     * At 20 ticks per second these are one minute of charging, one minute active and a ten-minute
     * cooldown (12000 ticks) counted from the end of the active window.
     */
    private static final int CHARGE_TICKS = 60 * 20;
    private static final int ACTIVE_TICKS = 60 * 20;
    private static final int COOLDOWN_TICKS = 10 * 60 * 20;

    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.04F), 1.25F);

    /**
     * Server side: the last active flag sent per player UUID; a missing entry forces the next
     * syncIfChanged to send.
     */
    private static final Map<UUID, Boolean> LAST_SERVER_STATE = new ConcurrentHashMap<>();
    /**
     * Client-side copy of received states; only active players have an entry, so absence reads as
     * inactive.
     */
    private static final Map<UUID, Boolean> CLIENT_STATE = new ConcurrentHashMap<>();

    private SupermanOneMillionManager() {
    }

    public static void tickServerPlayer(ServerPlayer player) {
        CompoundTag root = oneMillionData(player);
        long now = player.m_284548_().m_46467_();
        long activeUntil = root.m_128454_(TAG_ACTIVE_UNTIL);
        boolean active = activeUntil > now;

        // While active, the charge counter is held at 0 and solar charge is kept at maximum on
        // every call, so charging restarts from zero once the window ends; the early return skips
        // the eligibility and charge steps.
        if (active) {
            root.m_128405_(TAG_CHARGE_TICKS, 0);
            putOneMillionData(player, root);
            SupermanPowerManager.setSolarChargeSilently(player, SupermanPowerManager.maxSolarCharge());
            player.m_21153_(player.m_21233_());
            player.f_19789_ = 0.0F;
            // Ambient particles on one tick in three.
            if (player.f_19797_ % 3 == 0) {
                player.m_284548_().m_8767_(GOLD, player.m_20185_(), player.m_20227_(0.55D), player.m_20189_(), 5, 0.42D, 0.72D, 0.42D, 0.015D);
            }
            syncIfChanged(player, true);
            return;
        }

        // Read before syncIfChanged overwrites the entry, so the fade message appears once, on the
        // first inactive tick after an active one.
        boolean wasActive = LAST_SERVER_STATE.getOrDefault(player.m_20148_(), false);
        if (wasActive) {
            player.m_5661_(Component.m_237113_("Superman Prime One Million has faded."), true);
        }
        syncIfChanged(player, false);

        // Cooldown passed, four power checks, then level and position checks; any failure resets
        // the counter to 0 below, so charging must be uninterrupted.
        boolean eligible = now >= root.m_128454_(TAG_COOLDOWN_UNTIL)
                && SupermanPowerManager.isPermanentKryptonian(player)
                && SupermanPowerManager.hasActivePowers(player)
                && SupermanPowerManager.hasPowerLevel(player, 4)
                && player.m_284548_().m_46472_() == Level.f_46428_
                && player.m_284548_().m_46461_()
                && player.m_20186_() >= ALTITUDE_THRESHOLD
                && player.m_284548_().m_45527_(player.m_20183_().m_7494_());

        // Counts up by one per eligible call and is capped at CHARGE_TICKS, so 1200 consecutive
        // eligible calls are needed; a single ineligible call drops it to 0.
        int chargeTicks = eligible ? Math.min(CHARGE_TICKS, root.m_128451_(TAG_CHARGE_TICKS) + 1) : 0;
        root.m_128405_(TAG_CHARGE_TICKS, chargeTicks);
        // Progress shows every 100 counts: 100 gives round(8.33) = 8%, 600 gives 50%, 1100 gives
        // 92%; 0 and the full value are excluded.
        if (chargeTicks > 0 && chargeTicks < CHARGE_TICKS && chargeTicks % 100 == 0) {
            int percent = Math.round((chargeTicks * 100.0F) / CHARGE_TICKS);
            player.m_5661_(Component.m_237113_("Solar ascension: " + percent + "%"), true);
        }

        // Activation: the window ends at now + 1200 and the cooldown 12000 after that, e.g. now
        // 5000 gives activeUntil 6200 and cooldownUntil 18200.
        if (chargeTicks >= CHARGE_TICKS) {
            long newActiveUntil = now + ACTIVE_TICKS;
            root.m_128405_(TAG_CHARGE_TICKS, 0);
            root.m_128356_(TAG_ACTIVE_UNTIL, newActiveUntil);
            root.m_128356_(TAG_COOLDOWN_UNTIL, newActiveUntil + COOLDOWN_TICKS);
            putOneMillionData(player, root);
            SupermanPowerManager.setSolarChargeSilently(player, SupermanPowerManager.maxSolarCharge());
            player.m_5661_(Component.m_237113_("SUPERMAN PRIME ONE MILLION"), true);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.25F, 1.35F);
            player.m_284548_().m_8767_(GOLD, player.m_20185_(), player.m_20227_(0.5D), player.m_20189_(), 90, 1.0D, 1.35D, 1.0D, 0.08D);
            syncIfChanged(player, true);
            return;
        }

        // Saves the updated counter on the non-activating path; the active and activation paths
        // save before returning.
        putOneMillionData(player, root);
    }

    /**
     * Skips charging, cooldown and the level and position checks; only the permanent-Kryptonian
     * and power level 4 checks remain, and it returns false if either fails. Otherwise it repeats
     * the activation steps and restarts both deadlines, even during a running window.
     */
    public static boolean activateForTesting(ServerPlayer player) {
        if (!SupermanPowerManager.isPermanentKryptonian(player) || !SupermanPowerManager.hasPowerLevel(player, 4)) {
            return false;
        }
        CompoundTag root = oneMillionData(player);
        long now = player.m_284548_().m_46467_();
        long activeUntil = now + ACTIVE_TICKS;
        root.m_128405_(TAG_CHARGE_TICKS, 0);
        root.m_128356_(TAG_ACTIVE_UNTIL, activeUntil);
        root.m_128356_(TAG_COOLDOWN_UNTIL, activeUntil + COOLDOWN_TICKS);
        putOneMillionData(player, root);
        SupermanPowerManager.setSolarChargeSilently(player, SupermanPowerManager.maxSolarCharge());
        player.m_5661_(Component.m_237113_("SUPERMAN PRIME ONE MILLION"), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.25F, 1.35F);
        player.m_284548_().m_8767_(GOLD, player.m_20185_(), player.m_20227_(0.5D), player.m_20189_(), 90, 1.0D, 1.35D, 1.0D, 0.08D);
        syncIfChanged(player, true);
        return true;
    }

    /**
     * When the level flag checked first is set, the answer comes from CLIENT_STATE; otherwise the
     * stored deadline is compared with the level time, so the two sides can differ until a sync
     * arrives.
     */
    public static boolean isActive(Player player) {
        if (player.m_9236_().f_46443_) {
            return CLIENT_STATE.getOrDefault(player.m_20148_(), false);
        }
        CompoundTag root = oneMillionData(player);
        return root.m_128454_(TAG_ACTIVE_UNTIL) > player.m_9236_().m_46467_();
    }

    public static double movementMultiplier(Player player) {
        return isActive(player) ? MOVEMENT_MULTIPLIER : 1.0D;
    }

    public static double flightMovementMultiplier(Player player) {
        return isActive(player) ? FLIGHT_MOVEMENT_MULTIPLIER : 1.0D;
    }

    public static double abilityScale(Player player) {
        return isActive(player) ? ABILITY_SCALE : 1.0D;
    }

    public static void syncStateTo(ServerPlayer receiver, ServerPlayer player) {
        SupermanNetwork.syncOneMillionStateTo(receiver, player.m_20148_(), isActive(player));
    }

    public static void syncAllStatesTo(ServerPlayer receiver) {
        // Sends the receiver one state for each ServerPlayer in the list reached from its server,
        // the receiver included.
        for (ServerPlayer player : receiver.f_8924_.m_6846_().m_11314_()) {
            syncStateTo(receiver, player);
        }
    }

    public static void setClientState(UUID playerId, boolean active) {
        if (active) {
            CLIENT_STATE.put(playerId, true);
        } else {
            CLIENT_STATE.remove(playerId);
        }
    }

    /**
     * Forgets the last sent state and sends inactive; stored deadlines are untouched, so if the
     * window is still running the next tick finds no entry and sends active again.
     */
    public static void clearPlayer(ServerPlayer player) {
        LAST_SERVER_STATE.remove(player.m_20148_());
        SupermanNetwork.syncOneMillionState(player, false);
    }

    /**
     * Empties both maps without sending anything; stored deadlines stay.
     */
    public static void clearAll() {
        LAST_SERVER_STATE.clear();
        CLIENT_STATE.clear();
    }

    private static void syncIfChanged(ServerPlayer player, boolean active) {
        Boolean previous = LAST_SERVER_STATE.put(player.m_20148_(), active);
        // Sends when there was no earlier entry, when the flag changed, or when the player's tick
        // counter is a multiple of 40, which acts as a periodic resend.
        if (previous == null || previous != active || player.f_19797_ % 40 == 0) {
            SupermanNetwork.syncOneMillionState(player, active);
        }
    }

    /**
     * Creates any missing level of the PERSISTED_NBT_TAG then DATA_ROOT nesting before returning
     * the inner compound, so callers always get a compound.
     */
    private static CompoundTag oneMillionData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        // 10 is the NBT type id of a compound tag
        if (!persistent.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            persistent.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        CompoundTag persisted = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128425_(DATA_ROOT, 10)) {
            persisted.m_128365_(DATA_ROOT, new CompoundTag());
            persistent.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        }
        return persisted.m_128469_(DATA_ROOT);
    }

    /**
     * Writes root back at the same path oneMillionData reads, re-putting each parent level.
     */
    private static void putOneMillionData(Player player, CompoundTag root) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag persisted = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128365_(DATA_ROOT, root);
        persistent.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }
}
