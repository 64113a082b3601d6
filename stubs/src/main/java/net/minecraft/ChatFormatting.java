// Stand-in of Minecraft 1.20.1 for the superman mod: text colours and formats.
package net.minecraft;

/**
 * The chat colours and formats the mod styles text with.
 */
public enum ChatFormatting {
    BLACK(true),
    DARK_BLUE(true),
    DARK_GREEN(true),
    DARK_AQUA(true),
    GOLD(true),
    GRAY(true),
    DARK_GRAY(true),
    AQUA(true),
    RED(true),
    YELLOW(true),
    BOLD(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    /** Whether this is a colour (rather than a format such as bold). */
    public boolean m_126664_() {
        return color;
    }
}
