// Stand-in of Minecraft 1.20.1 for the superman mod: the style of a piece of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Colour, bold, italic, underline and click action of text; unset values (null) are inherited from
 * the parent text. Immutable: each "with" returns a changed copy.
 */
public final class Style {
    /** The style with nothing set. */
    public static final Style f_131099_ = new Style(null, null, null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
    }

    /** withColor. */
    public Style m_131140_(ChatFormatting newColor) {
        return new Style(newColor, bold, italic, underlined, clickEvent);
    }

    /** withBold. */
    public Style m_131136_(Boolean newBold) {
        return new Style(color, newBold, italic, underlined, clickEvent);
    }

    /** withItalic. */
    public Style m_131155_(Boolean newItalic) {
        return new Style(color, bold, newItalic, underlined, clickEvent);
    }

    /** withUnderlined. */
    public Style m_131162_(Boolean newUnderlined) {
        return new Style(color, bold, italic, newUnderlined, clickEvent);
    }

    /** withClickEvent. */
    public Style m_131142_(ClickEvent newClickEvent) {
        return new Style(color, bold, italic, underlined, newClickEvent);
    }

    /** applyFormat: a colour replaces the colour, BOLD turns bold on. */
    public Style m_131157_(ChatFormatting format) {
        if (format.m_126664_()) {
            return m_131140_(format);
        }
        return format == ChatFormatting.BOLD ? m_131136_(true) : this;
    }

    /** The set values as JSON members (each followed by a comma), for {@link Component.Serializer}. */
    String toJsonMembers() {
        StringBuilder json = new StringBuilder();
        if (color != null) {
            json.append("\"color\":\"").append(color.name().toLowerCase(java.util.Locale.ROOT)).append("\",");
        }
        if (bold != null) {
            json.append("\"bold\":").append(bold).append(',');
        }
        if (italic != null) {
            json.append("\"italic\":").append(italic).append(',');
        }
        if (underlined != null) {
            json.append("\"underlined\":").append(underlined).append(',');
        }
        if (clickEvent != null) {
            json.append("\"clickEvent\":{\"action\":\"").append(clickEvent.m_130622_().m_130648_())
                    .append("\",\"value\":").append(Component.Serializer.quote(clickEvent.m_130623_())).append("},");
        }
        return json.toString();
    }
}
