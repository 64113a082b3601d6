// Stand-in of Minecraft 1.20.1 for the superman mod: the client's sound player.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Plays client sounds. No audio is played: the manager keeps the instances it was asked to play,
 * ticks the tickable ones each client tick, and an instance counts as playing until a tickable one
 * stops itself.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play. */
    public void m_120367_(SoundInstance sound) {
        playing.add(sound);
    }

    /** isActive: played and not stopped. */
    public boolean m_120403_(SoundInstance sound) {
        return playing().contains(sound);
    }

    /** Host (tick): each playing tickable sound updates itself, unless it has stopped. */
    public void tick() {
        for (SoundInstance sound : playing()) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.m_7788_();
            }
        }
    }

    /** Host: the sounds playing now, those that stopped dropped. */
    public List<SoundInstance> playing() {
        playing.removeIf(instance -> instance instanceof AbstractTickableSoundInstance tickable && tickable.m_7801_());
        return new ArrayList<>(playing);
    }
}
