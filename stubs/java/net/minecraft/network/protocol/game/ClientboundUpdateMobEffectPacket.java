// Plain stand-in for net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket (Minecraft 1.20.1): tells the client an entity has an effect (the entity's id and the instance's values).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final MobEffectInstance effect;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {
        this.entityId = entityId;
        this.effect = new MobEffectInstance(effect);
    }

    public int getEntityId() {
        return entityId;
    }

    /** The instance the client makes from the packet's values. */
    public MobEffectInstance effect() {
        return new MobEffectInstance(effect);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId).m_130085_(ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()));
        buffer.writeByte(effect.m_19564_());
        buffer.m_130130_(effect.m_19557_());
        // The game's packet also carries the effect's factor data after the flags; this stub
        // writes none.
        buffer.writeByte((effect.m_19571_() ? 1 : 0) | (effect.m_19572_() ? 2 : 0) | (effect.m_19575_() ? 4 : 0));
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleUpdateMobEffect(this);
    }
}
