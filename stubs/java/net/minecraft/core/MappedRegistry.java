// Plain stand-in for net.minecraft.core.MappedRegistry (Minecraft 1.20.1): a registry kept in maps; a data-driven one also loads entries it lacks by name, and knows its tags.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Function<ResourceLocation, T> loader;
    private final Function<TagKey<T>, Set<ResourceLocation>> tagMembers;
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new ConcurrentHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, location -> null, tag -> Set.of());
    }

    /**
     * @param loader     finds an entry that was not registered (a data file asked for by name); null when there is none
     * @param tagMembers the locations that belong to a tag
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader, Function<TagKey<T>, Set<ResourceLocation>> tagMembers) {
        this.key = key;
        this.loader = loader;
        this.tagMembers = tagMembers;
    }

    /** Adds an entry; a second entry under the same name is refused, as the game does. */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // The game also refuses any entry once its registry is frozen; this stub has no frozen
        // state, so entries can be added at any time.
        if (byLocation.containsKey(entryKey.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value, tag -> isInTag(entryKey.m_135782_(), tag));
        byLocation.put(entryKey.m_135782_(), holder);
        byValue.put(value, holder);
        return holder;
    }

    private boolean isInTag(ResourceLocation location, TagKey<T> tag) {
        return tag.f_203867_() == key && tags.computeIfAbsent(tag, tagMembers).contains(location);
    }

    private synchronized Holder.Reference<T> holder(ResourceLocation location) {
        Holder.Reference<T> holder = byLocation.get(location);
        if (holder == null) {
            // Unlike the game's registry, which reports a missing name as absent, a lookup here
            // may register a new entry through the loader, so reading by key or location can add
            // entries.
            T loaded = loader.apply(location);
            if (loaded != null) holder = register(ResourceKey.m_135785_(key, location), loaded);
        }
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        if (!entryKey.registry().equals(key.m_135782_())) return Optional.empty();
        return Optional.ofNullable(holder(entryKey.m_135782_()));
    }

    @Override
    public T m_6246_(ResourceKey<T> entryKey) {
        return m_203636_(entryKey).map(Holder::m_203334_).orElse(null);
    }

    @Override
    public T m_7745_(ResourceLocation location) {
        Holder.Reference<T> holder = holder(location);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.m_205785_().m_135782_();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::m_205785_);
    }

    @Override
    public boolean m_7804_(ResourceLocation location) {
        return holder(location) != null;
    }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder::m_203334_).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
