// Plain stand-in for net.minecraft.nbt.FloatTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    @Override public FloatTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + "f"; }
}
