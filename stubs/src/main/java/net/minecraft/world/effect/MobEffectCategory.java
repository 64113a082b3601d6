// Stand-in of Minecraft 1.20.1 for the superman mod: whether an effect helps or harms.
package net.minecraft.world.effect;

/** The category of a mob effect. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
