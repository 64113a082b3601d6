// Stand-in of Minecraft 1.20.1 for the superman mod: the sound set a block uses.
package net.minecraft.world.level.block;

/**
 * A block's sound set, kept by name only (nothing is played when blocks are stepped on).
 */
public final class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone");
    /** NETHERITE_BLOCK */
    public static final SoundType f_56725_ = new SoundType("netherite_block");
    /** METAL */
    public static final SoundType f_56743_ = new SoundType("metal");
    /** GLASS */
    public static final SoundType f_56744_ = new SoundType("glass");
    /** AMETHYST */
    public static final SoundType f_154654_ = new SoundType("amethyst");
    /** CALCITE */
    public static final SoundType f_154660_ = new SoundType("calcite");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
