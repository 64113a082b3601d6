// Stand-in of Minecraft 1.20.1 for the superman mod: an NBT compound.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Named tags (type id 10). Numbers and booleans are held as numeric values (a boolean is a byte 0 or
 * 1), a UUID as four ints; a getter for a missing or differently typed key answers 0, false, "" or an
 * empty compound, as in the game.
 */
public class CompoundTag implements Tag {
    private static final byte BYTE = 1;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte INT_ARRAY = 11;
    /** The type argument of contains(key, type) that matches every numeric type. */
    private static final int ANY_NUMERIC = 99;

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** put: stores a tag, returning the one it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, "Null value for " + key));
    }

    /** putBoolean. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new Primitive(BYTE, (byte) (value ? 1 : 0)));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, new Primitive(INT, value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, new Primitive(LONG, value));
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        tags.put(key, new Primitive(DOUBLE, value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new Primitive(INT_ARRAY, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Primitive primitive && primitive.value instanceof int[] ints && ints.length == 4;
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        int[] ints = (int[]) ((Primitive) tags.get(key)).value;
        return new UUID((long) ints[0] << 32 | (ints[1] & 0xFFFFFFFFL), (long) ints[2] << 32 | (ints[3] & 0xFFFFFFFFL));
    }

    /** getBoolean. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getInt. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getDouble. */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getString. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.m_7916_() : "";
    }

    /** getCompound: the stored compound, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** getList: the stored list when its elements are of that type id (or it is empty), else a new empty one. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == type) ? list : new ListTag();
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains with a type id (99 for any number). */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        byte id = tag.m_7060_();
        return id == type || (type == ANY_NUMERIC && tag instanceof Primitive primitive && primitive.value instanceof Number);
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    /** merge: copies of the other compound's entries replace this one's under the same keys. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> tags.put(key, tag.m_6426_()));
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT-like text, e.g. {@code {power_level:4,flag:1b,name:"x"}}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        tags.forEach((key, tag) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(tag));
        return text.append('}').toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private Number number(String key) {
        return tags.get(key) instanceof Primitive primitive && primitive.value instanceof Number value ? value : 0;
    }

    /** A number of one NBT type, or an int array. */
    private static final class Primitive implements Tag {
        private final byte id;
        private final Object value;

        Primitive(byte id, Object value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public byte m_7060_() {
            return id;
        }

        @Override
        public Tag m_6426_() {
            return value instanceof int[] ints ? new Primitive(id, ints.clone()) : this;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Primitive primitive && id == primitive.id && Objects.deepEquals(value, primitive.value);
        }

        @Override
        public int hashCode() {
            return value instanceof int[] ints ? Arrays.hashCode(ints) : value.hashCode();
        }

        @Override
        public String toString() {
            return switch (id) {
                case BYTE -> value + "b";
                case LONG -> value + "L";
                case DOUBLE -> value + "d";
                case INT_ARRAY -> "[I;" + Arrays.toString((int[]) value).replaceAll("[\\[\\] ]", "") + "]";
                default -> String.valueOf(value);
            };
        }
    }
}
