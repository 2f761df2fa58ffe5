// Plain stand-in for net.minecraftforge.registries.DeferredRegister (Forge 47).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final List<Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>>> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    /**
     * A repeated name is not rejected here, unlike Forge, which throws at once; in this stub the
     * duplicate only fails when the registry's RegisterEvent binds it.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.add(Map.entry(object, supplier));
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getForgeRegistry() != registry) return;
            for (var entry : entries) bind(entry.getKey(), entry.getValue());
        });
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void bind(RegistryObject<I> object, Supplier<? extends T> supplier) {
        I value = (I) supplier.get();
        registry.register(object.getId(), value);
        object.bind(value);
    }

    public List<RegistryObject<? extends T>> getEntries() {
        return entries.stream().<RegistryObject<? extends T>>map(Map.Entry::getKey).toList();
    }
}
