// Plain stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.20.1).
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) super.m_6907_();
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    @Override
    protected void tickEntity(Entity entity) {
        tickNonPassenger(entity);
    }

    /** Ticks one entity; the name is the one the game's mixins target. */
    public void tickNonPassenger(Entity entity) {
        entity.m_8119_();
    }
}
