// Plain stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.20.1): a level's named SavedData, kept in memory.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    /** The "files": the tag each name was last saved as ({"data": ..., "DataVersion": 3465}, as the game writes). */
    public final Map<String, CompoundTag> saved = new LinkedHashMap<>();

    /** computeIfAbsent: the loaded data of that name, else the data read from its saved tag, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = saved.get(name);
            data = file != null ? load.apply(file.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** get: the data of that name, loaded from its saved tag if needed; null when it never existed. */
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        return cache.containsKey(name) || saved.containsKey(name) ? m_164861_(load, () -> null, name) : null;
    }

    /** set */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** save: writes every dirty data to its saved tag and marks it clean. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", data.m_7176_(new CompoundTag()));
            file.m_128405_("DataVersion", 3465);
            saved.put(name, file);
            data.m_77760_(false);
        });
    }

    /** Drops the loaded data, as a restart does; the next lookup reads the saved tags. */
    public void unload() {
        cache.clear();
    }
}
