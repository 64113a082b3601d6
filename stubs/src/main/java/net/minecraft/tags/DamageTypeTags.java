// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.DamageTypeTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageType;

/**
 * The vanilla damage type tags Krypto is immune to (read as fire and explosion).
 */
public final class DamageTypeTags {
    /** is_fire. */
    public static final TagKey<DamageType> f_268745_ = new TagKey<>("minecraft:is_fire",
            Set.of("minecraft:in_fire", "minecraft:on_fire", "minecraft:lava", "minecraft:hot_floor",
                    "minecraft:fireball", "minecraft:unattributed_fireball"));
    /** is_explosion. */
    public static final TagKey<DamageType> f_268419_ = new TagKey<>("minecraft:is_explosion",
            Set.of("minecraft:explosion", "minecraft:player_explosion", "minecraft:fireworks",
                    "minecraft:bad_respawn_point"));

    private DamageTypeTags() {
    }
}
