// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.sounds.SoundSource.
package net.minecraft.sounds;

/**
 * The volume category a sound plays under (the ones the mod names).
 */
public enum SoundSource {
    AMBIENT,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
