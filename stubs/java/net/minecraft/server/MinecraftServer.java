// Plain stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.20.1): the integrated server with its levels, players, advancements and chat.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.core.ClasspathData;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    /** Every chat line broadcast to the players, in order. */
    public final List<Component> broadcast = new ArrayList<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    private boolean stopped;

    /** Starts with the overworld plus a level for each dimension the mods' data defines. */
    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (ResourceKey<Level> dimension : modDimensions()) createLevel(dimension);
    }

    /** Creates the level of a dimension the data names, if it is not there yet. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** The dimensions the mods define: each data/(namespace)/dimension/(path).json of a mod names (namespace):(path); its content is not read. */
    public static List<ResourceKey<Level>> modDimensions() {
        return ClasspathData.list("dimension").stream().map(id -> ResourceKey.m_135785_(Registries.f_256858_, id)).toList();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.copyOf(levels.values());
    }

    /** levelKeys */
    public Iterable<ResourceKey<Level>> m_129784_() {
        return List.copyOf(levels.keySet());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Runs the task at the next tick, on the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * A player sends a chat line: posts ServerChatEvent and, unless it is cancelled, broadcasts "(name) message" to every
     * player (displayClientMessage, not on the action bar) and records it in {@link #broadcast}.
     */
    public boolean chat(ServerPlayer player, String message) {
        ServerChatEvent event = new ServerChatEvent(player, message, Component.m_237113_(message));
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // The game sends chat as a message decorated by the chat.type.text format; this stub
        // builds a literal "<name> " prefix.
        Component line = Component.m_237113_("<" + player.getScoreboardName() + "> ").m_7220_(event.getMessage());
        broadcast.add(line);
        for (ServerPlayer receiver : playerList.m_11314_()) receiver.m_5661_(line, false);
        return true;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Stops the server: saves every level's data, then posts ServerStoppedEvent. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (ServerLevel level : m_129785_()) level.m_8895_().save();
        // The game also posts ServerStoppingEvent before saving and saves players and chunks; this
        // stub saves only each level's SavedData and posts only ServerStoppedEvent.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public boolean isStopped() {
        return stopped;
    }
}
