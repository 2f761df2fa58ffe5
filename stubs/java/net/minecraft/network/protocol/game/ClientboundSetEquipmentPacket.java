// Plain stand-in for net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket (Minecraft 1.20.1): tells the client what an entity holds and wears (the entity's id and its changed slots, as slot-stack entries in place of Mojang's Pair).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ClientboundSetEquipmentPacket implements Packet<ClientGamePacketListener> {
    private final int entity;
    private final List<Map.Entry<EquipmentSlot, ItemStack>> slots;

    public ClientboundSetEquipmentPacket(int entity, List<Map.Entry<EquipmentSlot, ItemStack>> slots) {
        this.entity = entity;
        this.slots = slots.stream().map(slot -> Map.entry(slot.getKey(), slot.getValue().m_41777_())).toList();
    }

    public int getEntity() {
        return entity;
    }

    public List<Map.Entry<EquipmentSlot, ItemStack>> getSlots() {
        return slots;
    }

    /** Each slot is a byte (its ordinal, with the high bit set when another follows) and its stack. */
    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130130_(entity);
        for (int i = 0; i < slots.size(); i++) {
            buffer.writeByte(slots.get(i).getKey().ordinal() | (i < slots.size() - 1 ? 0x80 : 0));
            buffer.m_130055_(slots.get(i).getValue());
        }
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleSetEquipment(this);
    }
}
