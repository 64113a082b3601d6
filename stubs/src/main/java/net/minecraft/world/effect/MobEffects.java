// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla status effects.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla effects the mod names, under their SRG names (f_19606_ read as resistance). */
public final class MobEffects {
    /** speed. */
    public static final MobEffect f_19596_ = vanilla("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    /** slowness. */
    public static final MobEffect f_19597_ = vanilla("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    /** haste. */
    public static final MobEffect f_19598_ = vanilla("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    /** mining_fatigue. */
    public static final MobEffect f_19599_ = vanilla("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217);
    /** strength. */
    public static final MobEffect f_19600_ = vanilla("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    /** nausea. */
    public static final MobEffect f_19604_ = vanilla("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    /** resistance (damage resistance). */
    public static final MobEffect f_19606_ = vanilla("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    /** regeneration. */
    public static final MobEffect f_19605_ = vanilla("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    /** night_vision. */
    public static final MobEffect f_19611_ = vanilla("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    /** weakness. */
    public static final MobEffect f_19613_ = vanilla("weakness", MobEffectCategory.HARMFUL, 0x484D48);

    private MobEffects() {
    }

    /** Builds a vanilla effect and registers it under its id, so registry lookups find it. */
    private static MobEffect vanilla(String name, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color).named(name);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
