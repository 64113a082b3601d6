// Stand-in of Minecraft 1.20.1 for the superman mod: a GUI screen.
package net.minecraft.client.gui.screens;

/**
 * A GUI screen. The mod only checks whether one is open; the stand-in opens none.
 */
public abstract class Screen {
}
