// Stand-in of Minecraft 1.20.1 for the superman mod: text measurement.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Measures text for layout. The stand-in uses a fixed advance of 6 pixels per character and a line
 * height of 9.
 */
public class Font {
    private static final int CHARACTER_WIDTH = 6;

    /** lineHeight. */
    public final int f_92710_ = 9;

    /** width of a string. */
    public int m_92895_(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    /** width of a text component, from its plain text. */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }
}
