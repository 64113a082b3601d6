/*
 * Replaces the view bob from GameRenderer.bobView with a steady sway while
 * SupermanClient.shouldUseControlledSuperRunViewBob() is true. The handler runs before the
 * original method, pushes an offset and two rotations onto the pose stack, then cancels the call;
 * in every other case the original bob runs.
 */
package com.welneren.superman.mixin;

import com.welneren.superman.client.SupermanClient;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void superman$useControlledSuperRunBob(PoseStack poseStack, float partialTick, CallbackInfo callback) {
        if (!SupermanClient.shouldUseControlledSuperRunViewBob()) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // The phase follows the player's counter plus the partial tick, so the sway moves smoothly
        // between ticks, e.g. 10 + 0.5 gives 10.5 * 0.308 * 1.5707964 ≈ 5.08.
        float walkDistance = (player.f_19797_ + partialTick) * 0.308F * 1.5707964F;
        float horizontalBob = Mth.m_14031_(walkDistance) * 0.012F;
        // Taking the absolute value and then negating keeps the vertical offset at zero or below.
        float verticalBob = -Math.abs(Mth.m_14089_(walkDistance)) * 0.018F;

        poseStack.m_252880_(horizontalBob, verticalBob, 0.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(walkDistance) * 0.3F));
        // The 0.2 phase shift and the absolute value keep this second angle from going negative.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Math.abs(Mth.m_14089_(walkDistance - 0.2F)) * 0.55F));
        // Cancelling stops the original bob from being added on top of this one; the early returns
        // above skip it, so the original bob still runs in those cases.
        callback.cancel();
    }
}
