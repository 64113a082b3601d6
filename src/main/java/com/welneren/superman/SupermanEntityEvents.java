/*
 * When Forge posts EntityAttributeCreationEvent on the mod bus, attaches built attribute sets to
 * the KRYPTO and ZOD entity types from the registry. Each set comes from its entity class's
 * attribute builder.
 */
package com.welneren.superman;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SupermanEntityEvents {
    private SupermanEntityEvents() {
    }

    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(SupermanRegistries.KRYPTO.get(), KryptoEntity.m_30425_().m_22265_());
        event.put(SupermanRegistries.ZOD.get(), ZodEntity.createAttributes().m_22265_());
    }
}
