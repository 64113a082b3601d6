// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ItemCooldowns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * A player's item cooldowns: ticks left per item, counted down by the player's tick.
 */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    /** addCooldown: the item cannot be used for that many ticks. */
    public void m_41524_(Item item, int ticks) {
        remaining.put(item, ticks);
    }

    /** Host: whether the item is still cooling down (the game refuses its use meanwhile). */
    public boolean isOnCooldown(Item item) {
        return remaining.getOrDefault(item, 0) > 0;
    }

    /** Host: one tick passes; the player's tick calls this. */
    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
