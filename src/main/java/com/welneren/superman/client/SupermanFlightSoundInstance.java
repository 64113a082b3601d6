/*
 * A tickable sound instance that follows local flight: each tick it sets volume and pitch from the
 * player's speed. It stops itself once flight is inactive, f_91074_ is null, or m_91104_ returns
 * true.
 */
package com.welneren.superman.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public final class SupermanFlightSoundInstance extends AbstractTickableSoundInstance {
    public SupermanFlightSoundInstance() {
        super(SoundEvents.f_11886_, SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;
        this.f_119573_ = 0.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = 0.0D;
        this.f_119576_ = 0.0D;
        this.f_119577_ = 0.0D;
    }

    public void stopSound() {
        m_119609_();
    }

    @Override
    public void m_7788_() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Once stopped, the instance is not restarted from here.
        if (player == null || minecraft.m_91104_() || !SupermanClient.isLocalFlightActive()) {
            stopSound();
            return;
        }

        double speed = player.m_20184_().m_82553_();
        // Near-still flight mutes the sound but keeps the instance alive, so movement resumes it
        // without creating a new one.
        if (speed < 0.015D) {
            this.f_119573_ = 0.0F;
            this.f_119574_ = 0.9F;
            return;
        }

        double sprintBonus = player.m_20142_() ? 0.20D : 0.0D;
        // At speed 0.1 without sprinting, volume is 0.22 + 0.42 = 0.64 and pitch is 0.92 + 0.135 =
        // 1.055. Both are then clamped, volume to 0.18..1.15 and pitch to 0.9..1.55.
        double targetVolume = 0.22D + speed * 4.2D + sprintBonus;
        double targetPitch = 0.92D + speed * 1.35D + sprintBonus * 0.25D;

        this.f_119573_ = (float) Mth.m_14008_(targetVolume, 0.18D, 1.15D);
        this.f_119574_ = (float) Mth.m_14008_(targetPitch, 0.9D, 1.55D);
    }
}
