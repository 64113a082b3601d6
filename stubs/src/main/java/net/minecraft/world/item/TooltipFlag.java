// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.TooltipFlag.
package net.minecraft.world.item;

/**
 * Whether a tooltip is shown in normal or advanced mode; the mod only passes it along.
 */
public interface TooltipFlag {
}
