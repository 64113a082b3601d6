// Stand-in of Minecraft 1.20.1 for the superman mod: the GUI drawing surface of one frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Draws the GUI of one frame. Nothing reaches a screen: the stand-in records each string and each
 * filled rectangle so the launcher can print the HUD.
 */
public class GuiGraphics {
    /** Host: every string drawn, in order. */
    public final List<String> drawnText = new ArrayList<>();
    /** Host: every filled rectangle, as "x1,y1 x2,y2 #AARRGGBB", in order. */
    public final List<String> drawnFills = new ArrayList<>();

    /** Host: an empty frame. */
    public GuiGraphics() {
    }

    /** drawString of a string; returns the x where the text ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        return x + font.m_92895_(text);
    }

    /** drawString of a text component; returns the x where the text ends. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    /** fill: a solid rectangle between two corners. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawnFills.add(x1 + "," + y1 + " " + x2 + "," + y2 + " #" + String.format("%08X", color));
    }
}
