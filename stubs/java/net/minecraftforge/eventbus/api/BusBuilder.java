// Plain stand-in for net.minecraftforge.eventbus.api.BusBuilder (Forge 47): makes a plain event bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public final class BusBuilder {
    private BusBuilder() {
    }

    /**
     * Returns a working bus at once; the library's BusBuilder.builder() gives a builder, and the
     * bus comes from its build() call.
     */
    public static IEventBus builder() {
        return new Bus();
    }

    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler, long order) {
    }

    private static final class Bus implements IEventBus {
        private final List<Listener> listeners = new ArrayList<>();
        private long order;

        /**
         * Registering the same target twice here adds its methods twice, while the library's bus
         * ignores a repeat registration of the same object.
         */
        @Override
        public synchronized void register(Object target) {
            boolean isStatic = target instanceof Class<?>;
            Class<?> type = isStatic ? (Class<?>) target : target.getClass();
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null || Modifier.isStatic(method.getModifiers()) != isStatic) continue;
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
                }
                method.setAccessible(true);
                Object receiver = isStatic ? null : target;
                add(method.getParameterTypes()[0], subscribe.priority(), subscribe.receiveCanceled(), event -> {
                    try {
                        method.invoke(receiver, event);
                    } catch (InvocationTargetException exception) {
                        Throwable cause = exception.getCause();
                        if (cause instanceof RuntimeException runtime) throw runtime;
                        if (cause instanceof Error error) throw error;
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException exception) {
                        throw new RuntimeException(exception);
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
            add(eventType, priority, receiveCancelled, event -> consumer.accept((T) event));
        }

        private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
            listeners.add(new Listener(type, priority, receiveCanceled, handler, order++));
            listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        }

        @Override
        public boolean post(Event event) {
            List<Listener> snapshot;
            synchronized (this) {
                snapshot = List.copyOf(listeners);
            }
            for (Listener listener : snapshot) {
                if (!listener.type.isInstance(event)) continue;
                if (event.isCanceled() && !listener.receiveCanceled) continue;
                listener.handler.accept(event);
            }
            return event.isCanceled();
        }
    }
}
