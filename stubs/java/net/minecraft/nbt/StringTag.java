// Plain stand-in for net.minecraft.nbt.StringTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public record StringTag(String value) implements Tag {
    public StringTag { Objects.requireNonNull(value, "Null string not allowed"); }
    @Override public StringTag m_6426_() { return this; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public String toString() {
        // The game uses single quotes when a double quote appears first.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
