// Plain stand-in for net.minecraft.nbt.LongTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Game code uses valueOf, which caches small values.
 */
public record LongTag(long value) implements NumericTag {
    @Override public LongTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + "L"; }
}
