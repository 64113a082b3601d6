/*
 * Reapplies the X-ray depth override at the end of every RenderStateShard setup while
 * SupermanXrayVisionRenderer reports it is rendering through blocks. Running at the tail makes the
 * override the last state set by each shard's setup; when the check is false, shard setup is left
 * untouched.
 */
package com.welneren.superman.mixin;

import com.welneren.superman.client.SupermanXrayVisionRenderer;

import net.minecraft.client.renderer.RenderStateShard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RenderStateShard.class)
public abstract class RenderTypeMixin {
    @Inject(method = "setupRenderState", at = @At("TAIL"))
    private void superman$preserveXrayDepthOverride(CallbackInfo callbackInfo) {
        if (SupermanXrayVisionRenderer.isRenderingThroughBlocks()) {
            SupermanXrayVisionRenderer.applyDepthOverride();
        }
    }
}
