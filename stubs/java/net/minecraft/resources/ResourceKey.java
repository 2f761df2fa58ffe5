// Plain stand-in for net.minecraft.resources.ResourceKey (Minecraft 1.20.1).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/**
 * Names one entry (location) of one registry (registryName). Keys are interned: creating the same
 * registry/location pair twice gives the same instance, so == and equals agree.
 */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private static final Map<Pair, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private record Pair(ResourceLocation registry, ResourceLocation location) {}

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(new Pair(registry, location), p -> new ResourceKey<>(registry, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** Key naming a registry itself (held in the root registry). */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) {
        return intern(ROOT, registryName);
    }

    public ResourceLocation m_135782_() { return location; }

    /** Location of the registry this key belongs to. */
    public ResourceLocation registry() { return registryName; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
