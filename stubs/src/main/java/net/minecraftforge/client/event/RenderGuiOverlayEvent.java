// Stand-in of Forge for the superman mod: events around drawing one HUD overlay.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Posted on the game bus around drawing one HUD overlay (hotbar, potion icons, ...).
 */
public abstract class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    private final NamedGuiOverlay overlay;
    private final GuiGraphics guiGraphics;

    protected RenderGuiOverlayEvent(NamedGuiOverlay overlay, GuiGraphics guiGraphics) {
        this.overlay = overlay;
        this.guiGraphics = guiGraphics;
    }

    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** Before the overlay is drawn; cancelling it skips the overlay. */
    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        /** Host: before drawing an overlay on a frame. */
        public Pre(NamedGuiOverlay overlay, GuiGraphics guiGraphics) {
            super(overlay, guiGraphics);
        }
    }

    /** After the overlay is drawn, so what listeners draw lands on top of it. */
    public static class Post extends RenderGuiOverlayEvent {
        /** Host: after drawing an overlay on a frame. */
        public Post(NamedGuiOverlay overlay, GuiGraphics guiGraphics) {
            super(overlay, guiGraphics);
        }
    }
}
