// Plain stand-in for net.minecraft.nbt.IntArrayTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Array of ints; UUIDs are stored as four of them (most significant first). */
public final class IntArrayTag implements Tag {
    /**
     * Unlike the game's tag, this one is not a list of int tags: it has no size, get or set.
     */
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() {
        StringBuilder s = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) s.append(i == 0 ? "" : ",").append(data[i]);
        return s.append(']').toString();
    }
}
