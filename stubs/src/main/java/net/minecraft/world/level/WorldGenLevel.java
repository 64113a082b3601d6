// Stand-in of Minecraft 1.20.1 for the superman mod: the level handed to world generation.
package net.minecraft.world.level;

/**
 * The level that structure pieces and features write into. In the stand-in it is the server
 * level itself.
 */
public interface WorldGenLevel extends ServerLevelAccessor {
}
