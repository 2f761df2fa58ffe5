// Plain stand-in for net.minecraft.nbt.Tag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One NBT value. Type ids are the game's ids. {@link #write} writes only the payload (no type byte,
 * no name); {@link #read} reads a payload back given its type id. Compounds and lists nest these.
 */
public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    /** Deep copy (immutable values may return themselves). */
    Tag m_6426_();

    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(int id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return new ByteTag(in.readByte());
            case TAG_INT: return new IntTag(in.readInt());
            case TAG_LONG: return new LongTag(in.readLong());
            case TAG_FLOAT: return new FloatTag(in.readFloat());
            case TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case TAG_STRING: return new StringTag(in.readUTF());
            case TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case TAG_LIST: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(type, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte type; (type = in.readByte()) != TAG_END; ) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(type, in));
                }
                return tag;
            }
            // Short, byte-array and long-array ids end here with IOException, though the game
            // reads those types.
            default: throw new IOException("Unsupported tag type " + id);
        }
    }
}
