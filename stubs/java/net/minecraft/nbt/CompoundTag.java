// Plain stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * String-keyed map of tags. Getters give the game's defaults when the key is missing or holds
 * another type: 0, false, "", or a new empty compound/list (not stored). Numeric getters accept
 * any numeric tag. Booleans are byte tags; UUIDs are int-array tags of length 4.
 */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order for iteration, writing and printing; the game's compound uses a
     * HashMap, so its order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** Stores the tag itself (no copy) and returns the previous one, or null. */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); }
    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag m_128423_(String key) { return tags.get(key); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** True when the key holds a tag of this type id; 99 matches any numeric tag. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || (type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    /** Throws IllegalArgumentException when the key holds no UUID (as the game does). */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID stored under " + key);
        int[] v = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** The stored compound itself (edits show through), or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The stored list itself when it is empty or holds elements of this type id; else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType))
            return list;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }

    public Set<String> m_128431_() { return tags.keySet(); }

    public boolean m_128456_() { return tags.isEmpty(); }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    /** Each entry as type byte, UTF key, payload; ended by a 0 byte. */
    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("{");
        // Keys are printed unquoted, while the game quotes a key holding characters outside
        // letters, digits and . _ + -.
        tags.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(k).append(':').append(v));
        return s.append('}').toString();
    }
}
