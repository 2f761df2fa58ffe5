// Plain stand-in for net.minecraft.nbt.ByteTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    @Override public ByteTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return value + "b"; }
}
