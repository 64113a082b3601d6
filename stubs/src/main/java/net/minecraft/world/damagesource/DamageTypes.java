// Stand-in of Minecraft 1.20.1 for the superman mod: the keys of the vanilla damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys of the vanilla damage types the mod and the stand-in name. The SRG-to-name reading of the
 * fields Krypto is immune to is the best available (unverified): drown, fall, in_wall, magic.
 */
public final class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    /** drown. */
    public static final ResourceKey<DamageType> f_268722_ = key("drown");
    /** fall. */
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /** in_wall. */
    public static final ResourceKey<DamageType> f_268576_ = key("in_wall");
    /** magic. */
    public static final ResourceKey<DamageType> f_268515_ = key("magic");
    /** fell_out_of_world. */
    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    /** generic_kill (/kill). */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /** Host: player_attack. */
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    /** Host: mob_attack. */
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    /** Host: generic. */
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    /** Host: arrow. */
    public static final ResourceKey<DamageType> ARROW = key("arrow");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", path));
    }
}
