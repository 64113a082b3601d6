// Stand-in of Minecraft 1.20.1 for the superman mod: a sound that updates itself every tick.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A sound instance that updates its volume, pitch and position each tick and can stop itself. The
 * values are plain state; no audio is played.
 */
public abstract class AbstractTickableSoundInstance implements SoundInstance {
    /** The sound event played. */
    private final SoundEvent sound;
    /** The category whose volume slider applies. */
    private final SoundSource source;
    /** volume. */
    protected float f_119573_ = 1.0F;
    /** pitch. */
    protected float f_119574_ = 1.0F;
    /** x. */
    protected double f_119575_;
    /** y. */
    protected double f_119576_;
    /** z. */
    protected double f_119577_;
    /** looping. */
    protected boolean f_119578_;
    /** delay: ticks between loops. */
    protected int f_119579_;
    /** relative: positioned relative to the listener. */
    protected boolean f_119582_;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    /** tick: updates the sound's values. */
    public abstract void m_7788_();

    /** getVolume. */
    public float volume() {
        return f_119573_;
    }

    /** getPitch. */
    public float pitch() {
        return f_119574_;
    }

    /** isStopped. */
    public boolean m_7801_() {
        return stopped;
    }

    /** stop: the sound ends and is no longer playing. */
    protected final void m_119609_() {
        stopped = true;
    }

    @Override
    public String toString() {
        return sound + " (" + source + ")";
    }
}
