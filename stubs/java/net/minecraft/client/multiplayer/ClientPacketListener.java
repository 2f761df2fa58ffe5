// Plain stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft 1.20.1): the client's side of its connection; here the tab list of players on the server.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /** getPlayerInfo: the tab-list entry of that player, or null. */
    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }

    /** getOnlinePlayers */
    public Collection<PlayerInfo> m_105142_() {
        return Collections.unmodifiableCollection(players.values());
    }

    /** The server told the client a player joined (the tab-list add). */
    public PlayerInfo addPlayer(UUID id, String name) {
        return players.computeIfAbsent(id, key -> new PlayerInfo(id, name));
    }

    /** The server told the client a player left. */
    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
