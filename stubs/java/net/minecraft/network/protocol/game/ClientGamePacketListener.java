// Plain stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft 1.20.1): the client's handler of the game packets the stand-in sends.
package net.minecraft.network.protocol.game;

/**
 * Holds only five of the game's handler methods.
 */
public interface ClientGamePacketListener {
    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleSetEquipment(ClientboundSetEquipmentPacket packet);

    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet);

    void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet);
}
