// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.valueproviders.IntProvider.
package net.minecraft.util.valueproviders;

/**
 * A rule that yields an int when sampled (e.g. the experience an ore drops). The stand-in drops no
 * experience, so it only keeps the rule.
 */
public abstract class IntProvider {
}
