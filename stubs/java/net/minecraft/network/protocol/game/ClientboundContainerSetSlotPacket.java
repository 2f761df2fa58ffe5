// Plain stand-in for net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket (Minecraft 1.20.1): tells the client the stack of one slot of a menu (the menu's id, its state id, the slot and the stack).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }

    public int getContainerId() {
        return containerId;
    }

    public int getStateId() {
        return stateId;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return itemStack;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        buffer.writeByte(containerId);
        buffer.m_130130_(stateId);
        buffer.writeShort(slot);
        buffer.m_130055_(itemStack);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleContainerSetSlot(this);
    }
}
