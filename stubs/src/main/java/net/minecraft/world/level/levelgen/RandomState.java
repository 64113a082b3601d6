// Stand-in of Minecraft 1.20.1 for the superman mod: world generation noise state.
package net.minecraft.world.level.levelgen;

/**
 * Noise and random state of world generation. The stand-in generates no terrain, so it holds
 * nothing; structure code only passes it along.
 */
public final class RandomState {
    public RandomState() {
    }
}
