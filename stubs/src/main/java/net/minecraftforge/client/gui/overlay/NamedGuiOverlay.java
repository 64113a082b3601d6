// Stand-in of Forge for the superman mod: a HUD overlay known by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * A HUD overlay known by its id; the overlay events say which one is being drawn.
 */
public record NamedGuiOverlay(ResourceLocation id) {
}
