// Plain stand-in for net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket (Minecraft 1.20.1): tells the client an entity no longer has an effect (the entity's id and the effect).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientboundRemoveMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final MobEffect effect;

    public ClientboundRemoveMobEffectPacket(int entityId, MobEffect effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    public int getEntityId() {
        return entityId;
    }

    public MobEffect getEffect() {
        return effect;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId).m_130085_(ForgeRegistries.MOB_EFFECTS.getKey(effect));
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleRemoveMobEffect(this);
    }
}
