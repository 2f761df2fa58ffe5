// Plain stand-in for net.minecraft.nbt.DoubleTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    /**
     * Always a new tag; the game reuses one shared zero tag.
     */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + "d"; }
}
