package com.welneren.superman.mixin;

import com.welneren.superman.client.SupermanClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Gives full night-vision brightness while {@link SupermanClient#isNightVisionEnabled()} is true.
 *
 * <p>The light texture, not GameRenderer's night-vision scale, is the target: the server removes the
 * vanilla effect every tick, and the light texture asks for the scale only after its own
 * has-effect check passes, so a hook on the scale alone would never run. Both calls are
 * redirected here: the check, so the night-vision branch is taken, and the scale, which would
 * otherwise read the missing effect instance.
 */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {
    /**
     * Also matches the conduit-power check in the same method, which passes through unchanged.
     */
    @Redirect(method = "updateLightTexture", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;hasEffect(Lnet/minecraft/world/effect/MobEffect;)Z"))
    private boolean superman$hasNightVision(LocalPlayer player, MobEffect effect) {
        return player.m_21023_(effect) || (effect == MobEffects.f_19611_ && SupermanClient.isNightVisionEnabled());
    }

    /**
     * 1.0 is the full, steady scale, without the flicker of an effect about to run out.
     */
    @Redirect(method = "updateLightTexture", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/GameRenderer;getNightVisionScale(Lnet/minecraft/world/entity/LivingEntity;F)F"))
    private float superman$nightVisionScale(LivingEntity entity, float partialTick) {
        return SupermanClient.isNightVisionEnabled() ? 1.0F : GameRenderer.m_109108_(entity, partialTick);
    }
}
