// Plain stand-in for net.minecraft.nbt.ListTag (Minecraft 1.20.1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of tags that all have one type id (set by the first element, cleared when the list
 * empties). Adding a tag of another type throws UnsupportedOperationException.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    /** Element type id; 0 while empty. */
    public byte getElementType() { return type; }

    private void accept(Tag tag) {
        if (tag == null) throw new NullPointerException("Null list element");
        if (type != TAG_END && type != tag.getId())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
        type = tag.getId();
    }

    @Override
    public Tag set(int index, Tag tag) {
        // The game keeps the type here and throws when the only element is replaced by another
        // type; this stub allows it.
        if (list.size() == 1) type = TAG_END; // replacing the only element may change the type
        accept(tag);
        Tag old = list.set(index, tag);
        type = tag.getId();
        return old;
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    /** Element at index when it is a compound; otherwise (or out of range) a new empty compound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Element at index when it is a double tag; otherwise (or out of range) 0.0. */
    public double m_128772_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag d ? d.value() : 0.0D;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.m_6426_());
        copy.type = type;
        return copy;
    }

    @Override public byte getId() { return TAG_LIST; }

    /** Element type byte, int count, then the payloads. */
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    /**
     * Elements are joined by comma and space, while the game's text form has no space.
     */
    @Override public String toString() { return list.toString(); }
}
