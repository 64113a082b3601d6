// Stand-in of Minecraft 1.20.1 for the superman mod: the player's own inventory screen handler.
package net.minecraft.world.inventory;

/** The container menu of a player's inventory; in one process there is nothing to send to a client. */
public class InventoryMenu {
    /** broadcastChanges: the client reads the same inventory, so nothing is sent. */
    public void m_38946_() {
    }
}
