// Stand-in of Minecraft 1.20.1 for the superman mod: how a block reacts to pistons.
package net.minecraft.world.level.material;

/**
 * How a block reacts to being pushed. Only stored.
 */
public enum PushReaction {
    NORMAL,
    BLOCK
}
