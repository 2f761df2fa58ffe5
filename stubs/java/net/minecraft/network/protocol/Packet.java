// Plain stand-in for net.minecraft.network.protocol.Packet (Minecraft 1.20.1): a message of the game's own protocol, written to a buffer and handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    /** write */
    void m_5779_(FriendlyByteBuf buffer);

    /** handle */
    void m_5797_(T listener);
}
