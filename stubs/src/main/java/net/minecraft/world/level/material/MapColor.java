// Stand-in of Minecraft 1.20.1 for the superman mod: a map colour a block can carry.
package net.minecraft.world.level.material;

/**
 * A block's map colour. Only stored; nothing is drawn.
 */
public final class MapColor {
    /** COLOR_BLUE */
    public static final MapColor f_283743_ = new MapColor("color_blue");
    /** GOLD */
    public static final MapColor f_283757_ = new MapColor("gold");
    /** COLOR_PINK */
    public static final MapColor f_283765_ = new MapColor("color_pink");
    /** COLOR_CYAN */
    public static final MapColor f_283772_ = new MapColor("color_cyan");
    /** SNOW */
    public static final MapColor f_283811_ = new MapColor("snow");
    /** QUARTZ */
    public static final MapColor f_283828_ = new MapColor("quartz");
    /** DIAMOND */
    public static final MapColor f_283869_ = new MapColor("diamond");
    /** COLOR_ORANGE */
    public static final MapColor f_283895_ = new MapColor("color_orange");
    /** COLOR_LIGHT_GRAY */
    public static final MapColor f_283906_ = new MapColor("color_light_gray");
    /** COLOR_RED */
    public static final MapColor f_283913_ = new MapColor("color_red");
    /** COLOR_GREEN */
    public static final MapColor f_283916_ = new MapColor("color_green");

    private final String name;

    private MapColor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
