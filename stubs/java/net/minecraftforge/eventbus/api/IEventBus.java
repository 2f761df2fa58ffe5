// Plain stand-in for net.minecraftforge.eventbus.api.IEventBus (Forge 47).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Forge's IEventBus also has unregister, start, shutdown and more addListener forms; this stub has
 * only these three methods.
 */
public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance methods. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Returns true when the event ended cancelled. */
    boolean post(Event event);
}
