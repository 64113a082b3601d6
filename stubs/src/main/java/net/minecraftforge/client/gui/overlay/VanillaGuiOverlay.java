// Stand-in of Forge for the superman mod: the vanilla HUD overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla HUD overlays the mod draws after or hides.
 */
public enum VanillaGuiOverlay {
    POTION_ICONS("potion_icons"),
    HOTBAR("hotbar");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String path) {
        this.type = new NamedGuiOverlay(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceLocation id() {
        return type.id();
    }

    /** The overlay as the overlay events carry it. */
    public NamedGuiOverlay type() {
        return type;
    }
}
