// Stand-in of Minecraft 1.20.1 for the superman mod: chat text that can be styled and extended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * A component whose style and appended parts change in place; each change returns this component so
 * calls chain.
 */
public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String translationKey) {
        this.text = text;
        this.translationKey = translationKey;
    }

    /** append: adds a part after this text (and after the parts appended before). */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle: applies one colour or format. */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131157_(format);
        return this;
    }

    /** withStyle: applies several colours or formats in order. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.m_131157_(format);
        }
        return this;
    }

    /** withStyle: replaces the style by the operator's result. */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder plain = new StringBuilder(text != null ? text : translationKey);
        for (Component sibling : siblings) {
            plain.append(sibling.getString());
        }
        return plain.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    String toJson() {
        StringBuilder json = new StringBuilder("{");
        json.append(style.toJsonMembers());
        if (!siblings.isEmpty()) {
            json.append("\"extra\":[");
            for (int i = 0; i < siblings.size(); i++) {
                json.append(i > 0 ? "," : "").append(Component.Serializer.m_130703_(siblings.get(i)));
            }
            json.append("],");
        }
        json.append(text != null ? "\"text\":" + Component.Serializer.quote(text)
                : "\"translate\":" + Component.Serializer.quote(translationKey));
        return json.append('}').toString();
    }
}
