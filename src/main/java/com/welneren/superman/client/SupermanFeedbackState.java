/*
 * Client camera feedback made of two parts: a smoothed momentum value and a hit stop that holds
 * the local player's rotation for a number of ticks. SupermanClientRuntime calls tick at each end
 * of client tick, while triggerHitStop starts or extends a stop. getFovBonusDegrees combines
 * momentum and hit-stop strength into the extra FOV. All state is static and shared by these
 * methods.
 */
package com.welneren.superman.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SupermanFeedbackState {
    private static float visualMomentum;
    private static int hitStopTicks;
    private static float hitStopStrength;
    private static float frozenYaw;
    private static float frozenPitch;

    private SupermanFeedbackState() {
    }

    public static void reset() {
        visualMomentum = 0.0F;
        hitStopTicks = 0;
        hitStopStrength = 0.0F;
        frozenYaw = 0.0F;
        frozenPitch = 0.0F;
    }

    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        // Without powers, momentum decays by 15% a tick instead of dropping to zero, and any
        // running hit stop ends at once.
        if (player == null || minecraft.f_91073_ == null || !SupermanHudState.hasActivePowers()) {
            visualMomentum *= 0.85F;
            hitStopTicks = 0;
            hitStopStrength = 0.0F;
            return;
        }

        Vec3 velocity = player.m_20184_();
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        boolean flightActive = SupermanClient.isLocalFlightActive();
        // The target is built from horizontal speed, vertical speed and a flight bonus, capped at
        // 1.45. Horizontal speed 0.5 while flying gives 0.725 + 0.12 = 0.845.
        float targetMomentum = (float) Mth.m_14008_(horizontalSpeed * 1.45D + Math.abs(velocity.f_82480_) * 0.28D + (flightActive ? 0.12D : 0.0D), 0.0D, 1.45D);
        float rise = flightActive ? 0.24F : 0.19F;
        float fall = player.m_20096_() ? 0.12F : 0.08F;
        // Momentum eases toward the target, rising faster than it falls. Going from 0 toward 0.845
        // in flight gains about 0.203 in one tick.
        visualMomentum += (targetMomentum - visualMomentum) * (targetMomentum > visualMomentum ? rise : fall);
        visualMomentum = Mth.m_14036_(visualMomentum, 0.0F, 1.5F);

        // While a hit stop is running the view stays locked to the rotation captured when it started
        if (hitStopTicks > 0) {
            hitStopTicks--;
            player.m_146922_(frozenYaw);
            player.m_5616_(frozenYaw);
            player.m_5618_(frozenYaw);
            player.m_146926_(frozenPitch);
            if (player.f_19797_ % 2 == 0) {
                player.m_9236_().m_7106_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20227_(0.65D), player.m_20189_(), 0.0D, 0.0D, 0.0D);
            }
        } else {
            // After a stop ends, its strength decays by 25% a tick, so the FOV eases back rather
            // than snapping.
            hitStopStrength *= 0.75F;
        }
    }

    public static void triggerHitStop(int durationTicks, float strength) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || durationTicks <= 0 || strength <= 0.0F) {
            return;
        }

        // Rotation is captured again only when the new stop is at least as long or as strong as
        // the current one. Duration and strength each keep their maximum.
        if (durationTicks >= hitStopTicks || strength >= hitStopStrength) {
            frozenYaw = player.m_146908_();
            frozenPitch = player.m_146909_();
        }

        hitStopTicks = Math.max(hitStopTicks, durationTicks);
        hitStopStrength = Math.max(hitStopStrength, strength);
    }

    public static double getFovBonusDegrees() {
        // Momentum 1.0 with strength 1.0 gives 9.5 + 2.25 = 11.75 extra degrees.
        return visualMomentum * 9.5D + hitStopStrength * 2.25D;
    }
}
