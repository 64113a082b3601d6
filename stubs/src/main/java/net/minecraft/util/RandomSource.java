// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * A source of random numbers, backed by java.util.Random.
 */
public class RandomSource {
    /** Seeds every new source, so a game started with the same seed plays the same way. */
    private static final Random SEEDS = new Random();
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create: a new source, seeded from the game's seed sequence. */
    public static RandomSource m_216327_() {
        synchronized (SEEDS) {
            return new RandomSource(new Random(SEEDS.nextLong()));
        }
    }

    /** Host: restarts the seed sequence (the launcher does at each start, so runs repeat). */
    public static void setGameSeed(long seed) {
        synchronized (SEEDS) {
            SEEDS.setSeed(seed);
        }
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
