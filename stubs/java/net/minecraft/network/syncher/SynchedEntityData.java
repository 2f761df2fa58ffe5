// Plain stand-in for net.minecraft.network.syncher.SynchedEntityData (Minecraft 1.20.1): an entity's synced values by id, each defined once with a default, then read and set (a change marks it dirty and tells the entity).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** The last id given out per entity class; a subclass's ids follow its superclass's. */
    private static final Map<Class<? extends Entity>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next free id of the class (after those of its superclasses). */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(type)) {
            id = ID_POOL.get(type) + 1;
        } else {
            int last = -1;
            for (Class<?> parent = type.getSuperclass(); parent != null && parent != Object.class; parent = parent.getSuperclass()) {
                Integer found = ID_POOL.get(parent);
                if (found != null) {
                    last = found;
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_POOL.put(type, id);
        return serializer.m_135021_(id);
    }

    /** define: registers the value with its default; each id only once. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.m_135015_();
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, new DataItem<>(accessor, value));
    }

    /** hasItem */
    public <T> boolean m_285897_(EntityDataAccessor<T> accessor) {
        return items.containsKey(accessor.m_135015_());
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** set: a different value is stored, marked dirty and reported to the entity. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_276349_(accessor, value, false);
    }

    /** set, optionally even when equal. */
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.m_7350_(accessor);
        }
    }

    /** isDirty: some value changed since the last packDirty. */
    public boolean m_135352_() {
        return dirty;
    }

    /** isEmpty */
    public boolean m_135388_() {
        return items.isEmpty();
    }

    /** packDirty: the accessors of the changed values, which are no longer dirty afterwards; null when none changed. */
    public List<EntityDataAccessor<?>> m_135378_() {
        // The game's packDirty returns the changed values themselves as DataValue entries (id,
        // serializer and value), not their accessors.
        if (!dirty) return null;
        List<EntityDataAccessor<?>> changed = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                changed.add(item.accessor);
            }
        }
        dirty = false;
        return changed;
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + accessor.m_135015_() + " for " + entity);
        return (DataItem<T>) item;
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
            this.dirty = true;
        }
    }
}
