// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * A source of random numbers, backed by java.util.Random.
 */
public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create: a new source with a random seed. */
    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    /** nextInt(bound): 0 inclusive to bound exclusive. */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextFloat in [0, 1). */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextBoolean. */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextDouble in [0, 1). */
    public double m_188500_() {
        return random.nextDouble();
    }
}
