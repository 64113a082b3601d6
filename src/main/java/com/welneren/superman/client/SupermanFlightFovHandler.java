/*
 * On every ComputeFovModifierEvent, replaces the FOV modifier with the value that
 * SupermanClient.computeFlightFovModifier returns for the event's player and current modifier.
 */
package com.welneren.superman.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanFlightFovHandler {
    private SupermanFlightFovHandler() {
    }

    @SubscribeEvent
    public static void onComputeFovModifier(ComputeFovModifierEvent event) {
        event.setNewFovModifier(SupermanClient.computeFlightFovModifier(event.getPlayer(), event.getFovModifier()));
    }
}
