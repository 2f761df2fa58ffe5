// Plain stand-in for net.minecraft.core.RegistryAccess (Minecraft 1.20.1): the data-driven registries (damage types), shared by the stand-in's levels.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;

public interface RegistryAccess {
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** Host side: the registries of the running game, built on first use (vanilla entries, then the mods' data files). */
    static RegistryAccess standIn() {
        // Not part of the game's interface, where registry access comes from the server or level;
        // here one shared set holds only the damage-type registry.
        return Shared.ACCESS;
    }

    /** A fixed set of registries. */
    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) this.registries.put(registry.m_123023_(), registry);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }
    }

    final class Shared {
        static final RegistryAccess ACCESS = new ImmutableRegistryAccess(List.of(DamageTypes.createRegistry()));

        private Shared() {
        }
    }
}
