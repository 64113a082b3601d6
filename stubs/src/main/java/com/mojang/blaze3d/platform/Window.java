// Stand-in of Minecraft 1.20.1 for the superman mod: the game window's size.
package com.mojang.blaze3d.platform;

/**
 * The game window; the stand-in opens none and only keeps the GUI-scaled size the HUD lays out
 * against.
 */
public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    /** getGuiScaledWidth. */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight. */
    public int m_85446_() {
        return guiScaledHeight;
    }
}
