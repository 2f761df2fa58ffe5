// Plain stand-in for net.minecraft.core.Registry (Minecraft 1.20.1): keyed values with holders; getHolderOrThrow fails for a missing key, as the game does.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** Null when absent. */
    T m_6246_(ResourceKey<T> key);

    /** Null when absent. */
    T m_7745_(ResourceLocation location);

    ResourceLocation m_7981_(T value);

    Optional<ResourceKey<T>> m_7854_(T value);

    boolean m_7804_(ResourceLocation location);

    Set<ResourceLocation> m_6566_();

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
}
