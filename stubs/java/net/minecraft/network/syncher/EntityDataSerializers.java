// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializers (Minecraft 1.20.1): the serializers of the plain value kinds.
package net.minecraft.network.syncher;

/**
 * Holds only five of the game's serializers and, unlike the game's class, does not register them
 * under numeric ids.
 */
public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.m_238095_((buffer, value) -> buffer.writeByte(value), buffer -> buffer.readByte());
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.m_238095_((buffer, value) -> buffer.writeInt(value), buffer -> buffer.readInt());
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.m_238095_((buffer, value) -> buffer.writeFloat(value), buffer -> buffer.readFloat());
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.m_238095_((buffer, value) -> buffer.writeBoolean(value), buffer -> buffer.readBoolean());
    /** OPTIONAL_UUID: a presence flag, then the UUID when present. */
    public static final EntityDataSerializer<java.util.Optional<java.util.UUID>> f_135041_ = EntityDataSerializer.m_238095_(
            (buffer, value) -> {
                buffer.writeBoolean(value.isPresent());
                value.ifPresent(buffer::m_130077_);
            },
            buffer -> buffer.readBoolean() ? java.util.Optional.of(buffer.m_130259_()) : java.util.Optional.empty());

    private EntityDataSerializers() {
    }
}
