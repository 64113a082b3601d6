/*
 * Rate-limits sounds by a string key. playAt plays only if that key has not played within
 * cooldownTicks of the level's game time, and records when it did. playPlayerSound prefixes the
 * action with the player's UUID so each player has a separate limit, and the BlockPos overload
 * converts to a Vec3 first.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class SupermanSoundManager {
    private static final Map<String, Long> LAST_SOUND_TICKS = new ConcurrentHashMap<>();

    private SupermanSoundManager() {
    }

    public static void playPlayerSound(ServerPlayer player, String action, int cooldownTicks, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playAt(player.m_284548_(), player.m_20182_(), player.m_20148_().toString() + ":" + action, cooldownTicks, sound, source, volume, pitch);
    }

    public static void playAt(ServerLevel level, BlockPos pos, String action, int cooldownTicks, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playAt(level, Vec3.m_82512_(pos), action, cooldownTicks, sound, source, volume, pitch);
    }

    public static void playAt(ServerLevel level, Vec3 pos, String action, int cooldownTicks, SoundEvent sound, SoundSource source, float volume, float pitch) {
        long now = level.m_46467_();
        Long previous = LAST_SOUND_TICKS.get(action);
        // E.g. previous 100 with cooldown 20: tick 119 is dropped and tick 120 plays; a cooldown
        // of 0 or less never drops. Keys are shared across levels, though the time is read per
        // level.
        if (previous != null && now - previous < cooldownTicks) {
            return;
        }
        LAST_SOUND_TICKS.put(action, now);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, source, volume, pitch);
    }

    public static void clearAll() {
        LAST_SOUND_TICKS.clear();
    }
}
