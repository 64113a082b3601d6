/*
 * Plays a recurring ambient sound to the local player while they have silver kryptonite poisoning.
 * A static countdown, advanced at the end of each client tick, spaces the sounds out by a random
 * interval.
 */
package com.welneren.superman.client;

import com.welneren.superman.SupermanRegistries;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class KryptoniteSensoryClient {
    /**
     * Counts the ticks until the next sound. Zero or less means the sound plays on the next
     * qualifying tick.
     */
    private static int nextSilverSoundTick;

    private KryptoniteSensoryClient() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Running only in the END phase keeps the countdown at one step per client tick instead of
        // two.
        if (event.phase != TickEvent.Phase.END) { return; }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || !minecraft.f_91074_.m_21023_(SupermanRegistries.SILVER_KRYPTONITE_POISONING.get())) {
            // Resetting to zero means a new bout of poisoning plays the sound on its first tick.
            nextSilverSoundTick = 0;
            return;
        }
        if (nextSilverSoundTick <= 0) {
            // The pitch varies randomly upward from 0.45, so repeated plays don't sound the same.
            float pitch = 0.45F + minecraft.f_91074_.m_217043_().m_188501_() * 0.75F;
            minecraft.f_91073_.m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(), minecraft.f_91074_.m_20189_(), SoundEvents.f_276532_, SoundSource.AMBIENT, 0.4F, pitch, false);
            // The next sound comes 55 ticks later, plus a random extra amount.
            nextSilverSoundTick = 55 + minecraft.f_91074_.m_217043_().m_188503_(75);
        } else {
            nextSilverSoundTick--;
        }
    }
}
