// Stand-in of Minecraft 1.20.1 for the superman mod: a sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

/**
 * A sound the client plays. The stand-in plays no audio; the sound manager only tracks which
 * instances are playing.
 */
public interface SoundInstance {
    /** createUnseededRandom: the random source a new sound instance picks its variant with. */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }
}
