// Stand-in of Minecraft 1.20.1 for the superman mod: shared model animation helpers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Animation helpers for models.
 */
public final class AnimationUtils {
    private AnimationUtils() {
    }

    /**
     * bobModelPart: the idle sway of an arm. The stand-in draws nothing, so it adds no sway and the
     * part keeps its pose.
     */
    public static void m_170341_(ModelPart part, float ageInTicks, float direction) {
    }
}
