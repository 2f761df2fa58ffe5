// Plain stand-in for net.minecraft.core.Holder (Minecraft 1.20.1): a registry value with its key and tags (Reference), or a bare value (Direct).
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203633_();

    boolean m_203373_(ResourceLocation location);

    boolean m_203565_(ResourceKey<T> key);

    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    /** A value outside any registry: no key, no tags. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return true; }
        @Override public boolean m_203373_(ResourceLocation location) { return false; }
        @Override public boolean m_203565_(ResourceKey<T> key) { return false; }
        @Override public boolean m_203656_(TagKey<T> tag) { return false; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A registry entry: its key, its value, and the tags it belongs to (asked of the owning registry). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Predicate<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, T value, Predicate<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        public ResourceKey<T> m_205785_() {
            return key;
        }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return value != null; }
        @Override public boolean m_203373_(ResourceLocation location) { return key.m_135782_().equals(location); }
        @Override public boolean m_203565_(ResourceKey<T> other) { return key == other; }
        @Override public boolean m_203656_(TagKey<T> tag) { return tags.test(tag); }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
