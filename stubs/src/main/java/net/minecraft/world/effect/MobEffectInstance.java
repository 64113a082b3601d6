// Stand-in of Minecraft 1.20.1 for the superman mod: an effect on an entity with duration and level.
package net.minecraft.world.effect;

/** An effect with its remaining duration (ticks), amplifier (0 = level I) and display flags. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** A copy of another instance, as the effect packets bring it to the client. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    /** showIcon: whether the HUD shows its icon. */
    public boolean showIcon() {
        return showIcon;
    }

    /** getEffect. */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration. */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier. */
    public int m_19564_() {
        return amplifier;
    }

    /**
     * update: takes the other instance's values when it is stronger, or as strong and longer.
     * Returns whether anything changed.
     */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > amplifier || (other.amplifier == amplifier && other.duration > duration)) {
            amplifier = other.amplifier;
            duration = other.duration;
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            return true;
        }
        return false;
    }

    /** Host: counts one tick down for its entity and runs the effect's action; false once the time is up. */
    public boolean tick(net.minecraft.world.entity.LivingEntity entity) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + ", " + duration + " ticks" + (visible ? "" : " (hidden)")
                + (ambient ? " (ambient)" : "") + (showIcon ? "" : " (no icon)");
    }
}
