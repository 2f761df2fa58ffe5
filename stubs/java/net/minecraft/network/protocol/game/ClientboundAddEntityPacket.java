// Plain stand-in for net.minecraft.network.protocol.game.ClientboundAddEntityPacket (Minecraft 1.20.1): tells the client an entity came into view (id, UUID, type, position, rotation, motion).
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final float xRot;
    private final float yRot;
    private final Vec3 motion;

    public ClientboundAddEntityPacket(Entity entity) {
        this(entity.m_19879_(), entity.m_20148_(), entity.m_6095_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_146909_(), entity.m_146908_(), entity.m_20184_());
    }

    public ClientboundAddEntityPacket(int id, UUID uuid, EntityType<?> type, double x, double y, double z, float xRot, float yRot, Vec3 motion) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.motion = motion;
    }

    /** Reads what {@link #m_5779_} wrote; the type travels as its registry name. */
    public ClientboundAddEntityPacket(FriendlyByteBuf buffer) {
        this(buffer.m_130242_(), buffer.m_130259_(), ForgeRegistries.ENTITY_TYPES.getValue(buffer.m_130281_()),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readFloat(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key == null) throw new IllegalStateException("Unregistered entity type " + type);
        buffer.m_130130_(id).m_130077_(uuid).m_130085_(key);
        // The game sends the type as a numeric registry id, the angles as bytes and the motion as
        // clamped shorts, and also sends a head rotation and a data value; this stub writes a
        // registry name, full doubles and floats, and neither extra value.
        buffer.writeDouble(x).writeDouble(y).writeDouble(z).writeFloat(xRot).writeFloat(yRot);
        buffer.writeDouble(motion.f_82479_).writeDouble(motion.f_82480_).writeDouble(motion.f_82481_);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Vec3 getMotion() { return motion; }
}
