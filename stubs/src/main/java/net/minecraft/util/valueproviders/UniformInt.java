// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.valueproviders.UniformInt.
package net.minecraft.util.valueproviders;

/**
 * Every int from min to max inclusive, equally likely.
 */
public class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** of(min, max), both inclusive. */
    public static UniformInt m_146622_(int min, int max) {
        if (max < min) {
            throw new IllegalArgumentException("max " + max + " is below min " + min);
        }
        return new UniformInt(min, max);
    }
}
