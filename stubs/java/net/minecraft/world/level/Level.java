// Plain stand-in for net.minecraft.world.level.Level (Minecraft 1.20.1): the entities of one dimension, its clocks and its random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return isClientSide;
    }

    public abstract MinecraftServer m_7654_();

    public RandomSource m_213780_() {
        return f_46441_;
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

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public Player m_46003_(UUID uuid) {
        return entityByUuid(uuid) instanceof Player player ? player : null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = m_6443_(Entity.class, box, filter);
        found.remove(except);
        return found;
    }

    /** Adds an entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes an entity out of the level without removing it (a changed dimension). */
    public void forget(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    /** One tick of the level: clocks, then every entity, with LevelTickEvent around it. */
    public void tick() {
        LogicalSide side = isClientSide ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.START, this));
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.m_213877_()) tickEntity(entity);
            if (entity.m_213877_()) entities.remove(entity.m_19879_(), entity);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.END, this));
    }

    protected void tickEntity(Entity entity) {
        entity.m_8119_();
    }
}
