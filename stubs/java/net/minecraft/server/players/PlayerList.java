// Plain stand-in for net.minecraft.server.players.PlayerList (Minecraft 1.20.1, with Forge's hooks): the players logged in to the server; logging in and out (posting PlayerLoggedInEvent and PlayerLoggedOutEvent) and respawning a player as a new body.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Logs a new player in to the overworld: a connection, a place in the level, then PlayerLoggedInEvent. */
    public ServerPlayer login(UUID uuid, String name) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, uuid, name);
        new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** remove: logs the player out; PlayerLoggedOutEvent comes first, then the player leaves its level and the list. */
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // Nothing is saved here, unlike the game's remove, which writes the player's data and
        // statistics before the player leaves the level.
        player.m_9236_().forget(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * respawn: the old body leaves (discarded) and a new ServerPlayer with the same UUID, name, id and connection takes its
     * place at the respawn point (its own, or the overworld's spawn on the ground at 0.5, 64, 0.5); it takes over the old
     * body's respawn point and "PlayerPersisted" data (and, with keepEverything, its inventory and health), PlayerEvent.Clone
     * and then PlayerRespawnEvent are posted. The connection's player is not re-pointed: the game's packet handler does that
     * with the returned player.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_9236_().forget(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        BlockPos respawn = old.m_8961_();
        ServerLevel level = respawn == null ? null : server.m_129880_(old.m_8963_());
        if (level == null) {
            level = server.m_129783_();
            respawn = null;
        }
        ServerPlayer player = new ServerPlayer(server, level, old.m_20148_(), old.getScoreboardName());
        player.f_8906_ = old.f_8906_;
        player.m_20234_(old.m_19879_());
        player.m_9015_(old, keepEverything);
        // The saved point is used as is; the game first checks that the bed or anchor still stands
        // and otherwise falls back to the world spawn.
        if (respawn != null) player.m_7678_(respawn.m_123341_() + 0.5, respawn.m_123342_(), respawn.m_123343_() + 0.5, old.m_8962_(), 0.0F);
        else player.m_7678_(0.5, Level.GROUND_Y, 0.5, 0.0F, 0.0F);
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        // A snapshot here; the game hands back its live list.
        return List.copyOf(players);
    }

    /** getPlayerAdvancements: kept by UUID, so a respawned or returning player keeps its progress. */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        return advancements.computeIfAbsent(player.m_20148_(), uuid -> new PlayerAdvancements());
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }

    /** getPlayer: the online player with that UUID, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    /** getPlayerByName: the online player with that name (any case), or null. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) if (player.getScoreboardName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** getServer */
    public MinecraftServer m_7873_() {
        return server;
    }
}
