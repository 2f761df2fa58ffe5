// Plain stand-in for net.minecraft.world.level.Level (Minecraft 1.20.1): one dimension's entities, blocks, clocks and random; its particles, sounds and explosions are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    /** The y of the flat ground's surface: the height a column without blocks reports. */
    public static final int GROUND_Y = 64;

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** Every particle added or sent in this level, in order. */
    public final List<RecordedParticle> particles = new ArrayList<>();
    /** Every sound played in this level, in order. */
    public final List<RecordedSound> sounds = new ArrayList<>();
    /** Every explosion started in this level, in order (also those an ExplosionEvent.Start listener cancelled). */
    public final List<Explosion> explosions = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return isClientSide;
    }

    public abstract MinecraftServer m_7654_();

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** registryAccess: the game's data-driven registries (damage types), shared by all levels. */
    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.standIn();
    }

    /** damageSources: this level's factory of the standard damage sources. */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** Every entity in the level, in the order they joined. */
    public Iterable<Entity> allEntities() {
        return List.copyOf(entities.values());
    }

    public Entity entityByUuid(UUID uuid) {
        for (Entity entity : entities.values()) if (entity.m_20148_().equals(uuid)) return entity;
        return null;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    @Override
    public Player m_46003_(UUID uuid) {
        return entityByUuid(uuid) instanceof Player player ? player : null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = m_6443_(Entity.class, box, filter);
        found.remove(except);
        return found;
    }

    /** Adds an entity unless an EntityJoinLevelEvent listener cancels it. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes an entity out of the level without removing it (a changed dimension). */
    public void forget(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    // Blocks: a plain store of the non-air blocks; every other position holds air.

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlockEntity: keeps a block entity at its position (until a different block replaces it). */
    public void m_151523_(BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour or shape updates, client sync or onPlace and
        // onRemove calls, which vanilla drives from them.
        if (m_151562_(pos.m_123342_())) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        BlockPos key = pos.m_7949_();
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(key);
        return true;
    }

    /** destroyBlock: the block turns to air (the plain blocks drop nothing). */
    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        // Nothing drops even when dropBlock is true, and no break particles, sound or game event
        // follow, unlike vanilla.
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Whether any non-air block lies inside the box. */
    public boolean hasBlocksWithin(AABB box) {
        for (BlockPos pos : blocks.keySet()) if (contains(box, pos)) return true;
        return false;
    }

    /** Calls the action for each non-air block inside the box. */
    public void forEachBlock(AABB box, BiConsumer<BlockPos, BlockState> action) {
        for (Map.Entry<BlockPos, BlockState> entry : List.copyOf(blocks.entrySet())) {
            if (contains(box, entry.getKey())) action.accept(entry.getKey(), entry.getValue());
        }
    }

    private static boolean contains(AABB box, BlockPos pos) {
        return pos.m_123341_() + 1 > box.f_82288_ && pos.m_123341_() < box.f_82291_ && pos.m_123342_() + 1 > box.f_82289_
                && pos.m_123342_() < box.f_82292_ && pos.m_123343_() + 1 > box.f_82290_ && pos.m_123343_() < box.f_82293_;
    }

    /** getHeight: one above the column's top block of that kind; a column without such blocks reports the flat ground, y = 64. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Integer.MIN_VALUE;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.m_123341_() == x && pos.m_123343_() == z && type.m_64299_().test(entry.getValue())) top = Math.max(top, pos.m_123342_() + 1);
        }
        // Vanilla's heightmaps give the level's minimum build height for an empty column, not a
        // fixed ground level.
        return top == Integer.MIN_VALUE ? GROUND_Y : top;
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getChunk: the chunk at chunk coordinates, loaded on first use. */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), pos -> new LevelChunk(this, pos));
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    // Particles and sounds are recorded for whoever wants to see or hear them.

    /** addParticle: one particle at a position with a velocity. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Recorded on either side, whereas vanilla's Level.addParticle does nothing and only the
        // client level shows particles.
        particles.add(new RecordedParticle(options, x, y, z, 1, xd, yd, zd, 0.0D));
    }

    /** playSound at a position; the player (nullable) is the one who does not hear it. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new RecordedSound(except, x, y, z, sound, source, volume, pitch));
    }

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    // Explosions.

    /** explode without fire */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    /**
     * explode: posts ExplosionEvent.Start (cancelling stops it), then the explosion hurts and pushes the entities within twice
     * the radius (after ExplosionEvent.Detonate) and, unless the interaction is NONE, blows up the blocks it reaches.
     */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // A fixed mapping that matches the game rules' defaults; no game rule or mob griefing
        // setting is read, so a MOB blast always breaks blocks.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, MOB -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TNT -> Explosion.BlockInteraction.DESTROY;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        explosions.add(explosion);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    /** One tick of the level: clocks, chunks, then every entity, with LevelTickEvent around it. */
    public void tick() {
        LogicalSide side = isClientSide ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.START, this));
        gameTime++;
        // The day clock always advances, whereas vanilla holds it still while the doDaylightCycle
        // rule is off.
        dayTime++;
        tickChunks();
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.m_213877_()) tickEntity(entity);
            if (entity.m_213877_()) entities.remove(entity.m_19879_(), entity);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.END, this));
    }

    protected void tickChunks() {
    }

    protected void tickEntity(Entity entity) {
        entity.m_8119_();
    }

    /** A particle as added (count 1, velocity in xd/yd/zd, speed 0) or sent (count, spread in xd/yd/zd, speed). */
    public record RecordedParticle(ParticleOptions options, double x, double y, double z, int count, double xd, double yd, double zd,
                                   double speed) {
    }

    public record RecordedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                                float pitch) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
