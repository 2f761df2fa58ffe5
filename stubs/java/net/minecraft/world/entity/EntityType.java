// Plain stand-in for net.minecraft.world.entity.EntityType (Minecraft 1.20.1): a factory with a size and a category; the vanilla types the mod names, registered under minecraft:<name>, make plain monsters or creatures.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = vanilla("item", net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    /** BLAZE */
    public static final EntityType<Monster> f_20551_ = vanilla("blaze", PlainMonster::new, MobCategory.MONSTER, 0.6F, 1.8F);
    /** CHICKEN */
    public static final EntityType<PathfinderMob> f_20555_ = vanilla("chicken", PlainCreature::new, MobCategory.CREATURE, 0.4F, 0.7F);
    /** COD */
    public static final EntityType<PathfinderMob> f_20556_ = vanilla("cod", PlainCreature::new, MobCategory.WATER_AMBIENT, 0.5F, 0.3F);
    /** COW */
    public static final EntityType<PathfinderMob> f_20557_ = vanilla("cow", PlainCreature::new, MobCategory.CREATURE, 0.9F, 1.4F);
    /** CREEPER */
    public static final EntityType<Monster> f_20558_ = vanilla("creeper", PlainMonster::new, MobCategory.MONSTER, 0.6F, 1.7F);
    /** ENDER_DRAGON */
    public static final EntityType<Monster> f_20565_ = vanilla("ender_dragon", PlainMonster::new, MobCategory.MONSTER, 16.0F, 8.0F);
    /** ENDERMAN */
    public static final EntityType<Monster> f_20566_ = vanilla("enderman", PlainMonster::new, MobCategory.MONSTER, 0.6F, 2.9F);
    /** GHAST */
    public static final EntityType<Monster> f_20453_ = vanilla("ghast", PlainMonster::new, MobCategory.MONSTER, 4.0F, 4.0F);
    /** GLOW_SQUID */
    public static final EntityType<PathfinderMob> f_147034_ = vanilla("glow_squid", PlainCreature::new, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F);
    /** GUARDIAN */
    public static final EntityType<Monster> f_20455_ = vanilla("guardian", PlainMonster::new, MobCategory.MONSTER, 0.85F, 0.85F);
    /** MAGMA_CUBE */
    public static final EntityType<Monster> f_20468_ = vanilla("magma_cube", PlainMonster::new, MobCategory.MONSTER, 2.04F, 2.04F);
    /** PHANTOM */
    public static final EntityType<Monster> f_20509_ = vanilla("phantom", PlainMonster::new, MobCategory.MONSTER, 0.9F, 0.5F);
    /** PIG */
    public static final EntityType<PathfinderMob> f_20510_ = vanilla("pig", PlainCreature::new, MobCategory.CREATURE, 0.9F, 0.9F);
    /** PIGLIN */
    public static final EntityType<Monster> f_20511_ = vanilla("piglin", PlainMonster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** PUFFERFISH */
    public static final EntityType<PathfinderMob> f_20516_ = vanilla("pufferfish", PlainCreature::new, MobCategory.WATER_AMBIENT, 0.7F, 0.7F);
    /** RABBIT */
    public static final EntityType<PathfinderMob> f_20517_ = vanilla("rabbit", PlainCreature::new, MobCategory.CREATURE, 0.4F, 0.5F);
    /** SALMON */
    public static final EntityType<PathfinderMob> f_20519_ = vanilla("salmon", PlainCreature::new, MobCategory.WATER_AMBIENT, 0.7F, 0.4F);
    /** SHEEP */
    public static final EntityType<PathfinderMob> f_20520_ = vanilla("sheep", PlainCreature::new, MobCategory.CREATURE, 0.9F, 1.3F);
    /** SHULKER */
    public static final EntityType<Monster> f_20521_ = vanilla("shulker", PlainMonster::new, MobCategory.MONSTER, 1.0F, 1.0F);
    /** SKELETON */
    public static final EntityType<Monster> f_20524_ = vanilla("skeleton", PlainMonster::new, MobCategory.MONSTER, 0.6F, 1.99F);
    /** SLIME */
    public static final EntityType<Monster> f_20526_ = vanilla("slime", PlainMonster::new, MobCategory.MONSTER, 2.04F, 2.04F);
    /** SPIDER */
    public static final EntityType<Monster> f_20479_ = vanilla("spider", PlainMonster::new, MobCategory.MONSTER, 1.4F, 0.9F);
    /** SQUID */
    public static final EntityType<PathfinderMob> f_20480_ = vanilla("squid", PlainCreature::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F);
    /** TROPICAL_FISH */
    public static final EntityType<PathfinderMob> f_20489_ = vanilla("tropical_fish", PlainCreature::new, MobCategory.WATER_AMBIENT, 0.5F, 0.4F);
    /** WITHER_SKELETON */
    public static final EntityType<Monster> f_20497_ = vanilla("wither_skeleton", PlainMonster::new, MobCategory.MONSTER, 0.7F, 2.4F);
    /** ZOMBIE */
    public static final EntityType<Monster> f_20501_ = vanilla("zombie", PlainMonster::new, MobCategory.MONSTER, 0.6F, 1.95F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this(factory, category, width, height, false, 5, 3);
    }

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune, int clientTrackingRange,
                      int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    /** Makes and registers a vanilla type under minecraft:name. */
    protected static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** getKey: the registry name. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String key) {
        ResourceLocation name = ResourceLocation.m_135820_(key);
        return Optional.ofNullable(name == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(name));
    }

    /** create: a new entity of this type, not yet in the level; null for a type nothing can make (the player). */
    public T m_20615_(Level level) {
        // The level is used only as the factory's argument here; the game's create also returns
        // null when the type is not enabled by the level's feature flags, a check this stub never
        // makes.
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** create(CompoundTag, Level): the entity of the tag's "id", loaded from the tag. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        return m_20632_(tag.m_128461_("id")).map(type -> type.m_20615_(level)).map(entity -> {
            entity.m_20258_(tag);
            return entity;
        });
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getWidth */
    public float m_20678_() {
        return width;
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    /** fireImmune */
    public boolean m_20672_() {
        return fireImmune;
    }

    /** clientTrackingRange, in chunks. */
    public int m_20681_() {
        return clientTrackingRange;
    }

    /** updateInterval, in ticks. */
    public int m_20682_() {
        return updateInterval;
    }

    /** getDescriptionId */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    /** tryCast */
    @SuppressWarnings("unchecked")
    public T m_141992_(Entity entity) {
        // A null entity gives null in this stub, unlike the game, which calls getType on the
        // argument without a null check and so throws.
        return entity != null && entity.m_6095_() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "unregistered entity type" : key.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing: a type no factory makes. */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            fireImmune = true;
            return this;
        }

        /** noSave */
        public Builder<T> m_20698_() {
            // Ignored in this stub: the game's noSave marks the type as one that is not saved with
            // its chunk, while here the built type keeps no such flag.
            return this;
        }

        /** noSummon */
        public Builder<T> m_20716_() {
            // Ignored here as well; in the game noSummon stops the summon command from making the
            // type.
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            clientTrackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            updateInterval = interval;
            return this;
        }

        /** Forge: setTrackingRange */
        public Builder<T> setTrackingRange(int range) {
            return m_20702_(range);
        }

        /** Forge: setUpdateInterval */
        public Builder<T> setUpdateInterval(int interval) {
            return m_20717_(interval);
        }

        /** Forge: setShouldReceiveVelocityUpdates */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            // The value is dropped, whereas Forge stores it as the type's velocity-update setting.
            return this;
        }

        /** build: the id is the name the type is registered under. */
        public EntityType<T> m_20712_(String id) {
            // The id is ignored here, while the game uses it to look up a data-fixer type for
            // saved types; the noSave, noSummon and velocity settings never reach the built type.
            return new EntityType<>(factory, category, width, height, fireImmune, clientTrackingRange, updateInterval);
        }
    }

    /** The plain monster every vanilla monster type the mod names makes. */
    private static final class PlainMonster extends Monster {
        private PlainMonster(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    /** The plain creature every vanilla animal, fish and squid type the mod names makes. */
    private static final class PlainCreature extends PathfinderMob {
        private PlainCreature(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }
    }
}
