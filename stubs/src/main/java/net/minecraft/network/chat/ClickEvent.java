// Stand-in of Minecraft 1.20.1 for the superman mod: what clicking a piece of text does.
package net.minecraft.network.chat;

import java.util.Locale;

/**
 * A click action on styled text with its value (for CHANGE_PAGE, the book page number as text).
 */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action m_130622_() {
        return action;
    }

    public String m_130623_() {
        return value;
    }

    /** The click actions the mod uses. */
    public enum Action {
        CHANGE_PAGE;

        /** The name used in serialized text. */
        public String m_130648_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
