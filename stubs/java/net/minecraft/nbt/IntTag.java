// Plain stand-in for net.minecraft.nbt.IntTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Game code uses valueOf, which caches small values.
 */
public record IntTag(int value) implements NumericTag {
    @Override public IntTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + ""; }
}
