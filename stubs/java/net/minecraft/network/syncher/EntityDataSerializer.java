// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializer (Minecraft 1.20.1): writes, reads and copies one kind of synced value.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** write */
    void m_6856_(FriendlyByteBuf buffer, T value);

    /** read */
    T m_6709_(FriendlyByteBuf buffer);

    /** copy: immutable values are their own copy. */
    default T m_7020_(T value) {
        return value;
    }

    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    /** simple: a serializer of an immutable value from a writer and a reader. */
    static <T> EntityDataSerializer<T> m_238095_(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buffer, T value) {
                writer.accept(buffer, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }
        };
    }
}
