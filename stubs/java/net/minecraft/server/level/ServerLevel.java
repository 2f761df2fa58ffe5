// Plain stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.20.1): a level on the server, with its SavedData and the particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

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

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : allEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * sendParticles: records count particles spread around the position, and returns how many players receive them (those within
     * 32 blocks).
     */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double xSpread, double ySpread,
                                                   double zSpread, double speed) {
        particles.add(new RecordedParticle(options, x, y, z, count, xSpread, ySpread, zSpread, speed));
        int receivers = 0;
        for (ServerPlayer player : m_6907_()) {
            double dx = player.m_20185_() - x, dy = player.m_20186_() - y, dz = player.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < 1024.0D) receivers++;
        }
        return receivers;
    }

    /** A player breaks a block: posts BlockEvent.BreakEvent and, unless it is cancelled, destroys the block. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        if (m_8055_(pos).m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, m_8055_(pos), player))) return false;
        return m_46961_(pos, true);
    }

    /** Ticks the chunks the players stand in. */
    @Override
    protected void tickChunks() {
        Set<LevelChunk> loaded = new LinkedHashSet<>();
        for (ServerPlayer player : m_6907_()) loaded.add(m_46745_(BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_())));
        // The game ticks every chunk in simulation distance at the randomTickSpeed game rule; this
        // stub ticks only chunks players stand in, always at 3, and its tickChunk does nothing.
        for (LevelChunk chunk : loaded) tickChunk(chunk, 3);
    }

    /** Ticks one chunk (the plain world has no random block ticks); the name is the one the game's mixins target. */
    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
    }

    @Override
    protected void tickEntity(Entity entity) {
        tickNonPassenger(entity);
    }

    /** Ticks one entity; the name is the one the game's mixins target. */
    public void tickNonPassenger(Entity entity) {
        // The game's tickNonPassenger also stores old position and rotation, raises the tick count
        // and ticks passengers; this stub only calls tick.
        entity.m_8119_();
    }
}
