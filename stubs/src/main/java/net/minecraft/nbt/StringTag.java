// Stand-in of Minecraft 1.20.1 for the superman mod: an NBT string.
package net.minecraft.nbt;

/**
 * A string value (type id 8).
 */
public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /** valueOf. */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    /** getAsString. */
    public String m_7916_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && data.equals(tag.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return CompoundTag.quote(data);
    }
}
