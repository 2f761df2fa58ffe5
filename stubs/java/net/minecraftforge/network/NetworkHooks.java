// Plain stand-in for net.minecraftforge.network.NetworkHooks (Forge 47): the spawn packet of a modded entity.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** The packet that makes the client create its copy of the entity (type, id, UUID, position, rotation, motion). */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // A vanilla packet; Forge's own spawn message also writes IEntityAdditionalSpawnData,
        // skipped here.
        return new ClientboundAddEntityPacket(entity);
    }
}
