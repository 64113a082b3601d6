// Stand-in of Minecraft 1.20.1 for the superman mod: the render-state switches (inert).
package com.mojang.blaze3d.systems;

/**
 * The depth-state calls the mod makes around its outline pass. Nothing is drawn by the stand-in,
 * so they change nothing.
 */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void depthMask(boolean write) {
    }

    public static void depthFunc(int function) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }
}
