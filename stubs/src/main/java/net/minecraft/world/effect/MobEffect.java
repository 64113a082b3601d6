// Stand-in of Minecraft 1.20.1 for the superman mod: a kind of status effect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/**
 * A status effect kind with its category and colour. Effects do nothing per tick unless a subclass
 * overrides {@link #m_6742_} and {@link #m_6584_}; the vanilla ones are plain markers.
 */
public class MobEffect {
    /** Stored only: nothing sorts or shows effects by category. */
    private final MobEffectCategory category;
    private final int color;
    private String name;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Names a vanilla effect (its id path). */
    MobEffect named(String name) {
        this.name = name;
        return this;
    }

    /** getColor: the colour the effect was made with. */
    public int m_19484_() {
        return color;
    }

    /** applyEffectTick: the per-tick action, run when {@link #m_6584_} says so. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick: whether to act on this tick (remaining duration, amplifier). */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    @Override
    public String toString() {
        return name != null ? "minecraft:" + name : getClass().getSimpleName() + "@" + Integer.toHexString(color);
    }
}
