/*
 * Declares the mod's two world generation features under the "superman" namespace, a baby pod
 * crash site and a fortress of solitude, each built by its feature class's constructor. register
 * must be given the mod event bus so the DeferredRegister creates these entries during
 * registration.
 */
package com.welneren.superman;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SupermanWorldFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.f_256833_, "superman");

    public static final RegistryObject<Feature<?>> BABY_POD_CRASH_SITE =
            FEATURES.register("baby_pod_crash_site", BabyPodCrashSiteFeature::new);

    public static final RegistryObject<Feature<?>> FORTRESS_OF_SOLITUDE =
            FEATURES.register("fortress_of_solitude", FortressOfSolitudeFeature::new);

    private SupermanWorldFeatures() {
    }

    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }
}
