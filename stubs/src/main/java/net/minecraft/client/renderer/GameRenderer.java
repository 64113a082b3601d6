// Stand-in of Minecraft 1.20.1 for the superman mod: the frame renderer (inert).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders frames. The stand-in draws none here (the launcher's `hud` runs a frame's events); it
 * holds the main camera and the night-vision scale that the mod's mixins call (mixins are not
 * applied here).
 */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }

    /**
     * getNightVisionScale: how strongly night vision brightens the view, 1 while the effect is on
     * and 0 without it (the stand-in does not fade it out).
     */
    public static float m_109108_(LivingEntity entity, float partialTick) {
        return entity.m_21023_(MobEffects.f_19611_) ? 1.0F : 0.0F;
    }
}
