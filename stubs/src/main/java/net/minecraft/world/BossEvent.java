// Stand-in of Minecraft 1.20.1 for the superman mod: a boss bar.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * A boss bar: its name, progress (0 to 1), colour, overlay and the screen effects it asks for.
 */
public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;
    protected boolean playBossMusic;
    protected boolean createWorldFog;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /** Host: the shown name. */
    public Component getName() {
        return name;
    }

    /** Host: the filled fraction. */
    public float getProgress() {
        return progress;
    }

    /** setName. */
    public void m_6456_(Component newName) {
        this.name = newName;
    }

    /** setProgress. */
    public void m_142711_(float newProgress) {
        this.progress = newProgress;
    }

    /** setDarkenScreen. */
    public BossEvent m_7003_(boolean darken) {
        this.darkenScreen = darken;
        return this;
    }

    /** setPlayBossMusic. */
    public BossEvent m_7006_(boolean music) {
        this.playBossMusic = music;
        return this;
    }

    /** setCreateWorldFog. */
    public BossEvent m_7005_(boolean fog) {
        this.createWorldFog = fog;
        return this;
    }

    /** Bar colours. */
    public enum BossBarColor {
        BLUE
    }

    /** Bar styles. */
    public enum BossBarOverlay {
        PROGRESS
    }
}
