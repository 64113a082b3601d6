// Stand-in of Minecraft 1.20.1 for the superman mod: a named key binding with held state and clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A key binding. Every constructed mapping is kept by its translation name so the launcher can
 * press it by name; a press counts one click, which {@link #m_90859_()} hands out one at a time.
 */
public class KeyMapping {
    /** Every mapping constructed so far, by name (vanilla "key.jump", mod "key.superman.lift", ...). */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
        ALL.put(name, this);
    }

    /** isDown. */
    public boolean m_90857_() {
        return down;
    }

    /** consumeClick: true once per press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host: the mapping constructed with this name, or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    /** Host: holds or releases the key; going from up to down counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    @Override
    public String toString() {
        return name + " (key " + defaultKey + ", " + category + ")";
    }
}
