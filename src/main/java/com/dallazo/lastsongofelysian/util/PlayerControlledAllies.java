/*
 * Decides whether an entity counts as a player's ally or summon. It checks, in turn, the game's
 * own alliance test, a shared team, the owner of a tamed animal, an owner UUID read through
 * reflection or a projectile's owner, and owner keys in the entity's persistent data. The enemy,
 * hurt and controller helpers all build on that test. A separate time-stop exemption check uses
 * the same sources for a whole group of players and can also follow the owner chain on the server.
 * Reflected owner methods are looked up once per entity class and cached.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.entity.ElysianHeroNpcEntity;
import com.dallazo.lastsongofelysian.entity.PardofelisMerchantEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * 识别玩家的盟友与召唤体。
 *
 * <p>判定来源：同盟关系、队伍、驯服 owner、反射读取的 owner 方法，以及实体持久化数据中的 owner 键。</p>
 */
public final class PlayerControlledAllies {
    private PlayerControlledAllies() {}

    public static boolean isProtectedAlly(Player player, Entity entity) {
        // When either side is null, the result is true only if both are null.
        if (player == null || entity == null) return entity == player;
        if (entity == player || entity.m_7307_(player) || player.m_7307_(entity)) return true;
        // Team values must be the same non-null object, so two entities that both have no team do
        // not count as allies.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) return true;

        if (entity instanceof TamableAnimal tamable && player.m_20148_().equals(tamable.m_21805_())) {
            return true;
        }
        // Reflection can return null, and equals(null) is false, so an entity without an owner
        // falls through to the data keys.
        UUID owner = reflectedOwnerUuid(entity);
        if (player.m_20148_().equals(owner)) return true;

        CompoundTag data = entity.getPersistentData();
        for (String key : OWNER_KEYS) {
            // Each key may hold either a UUID tag or a string form; the string form is compared
            // case-insensitively.
            if (data.m_128403_(key) && player.m_20148_().equals(data.m_128342_(key))) return true;
            if (data.m_128441_(key)) {
                // If reading the string form throws, the error is ignored and the next key is
                // tried.
                try {
                    if (player.m_20148_().toString().equalsIgnoreCase(data.m_128461_(key))) return true;
                } catch (RuntimeException ignored) {
                }
            }
        }
        return false;
    }

    public static boolean isValidEnemy(Player player, LivingEntity target) {
        // Dead targets, the player themself, Elysian heroes and protected allies are all excluded.
        return target != null && target.m_6084_() && target != player && !isProtectedEffectTarget(player, target);
    }

    public static boolean isElysianHero(Entity entity) {
        return entity instanceof ElysianHeroNpcEntity || entity instanceof PardofelisMerchantEntity;
    }

    public static boolean isProtectedEffectTarget(Player player, Entity entity) {
        return isElysianHero(entity) || isProtectedAlly(player, entity);
    }

    /**
     * 终焉辉纹的免疫谓词向 owner 回溯，最多查询三层。
     * owner 实体缺失或指向自身时不再回溯，返回 false。
     */
    public static boolean isSignetTimeStopExempt(Entity entity, Iterable<? extends Player> players) {
        return isSignetTimeStopExempt(entity, players, 0);
    }

    private static boolean isSignetTimeStopExempt(Entity entity, Iterable<? extends Player> players, int ownerDepth) {
        if (entity == null) return false;
        // Any player and any Elysian hero is exempt at once, without checking owners.
        if (entity instanceof Player || isElysianHero(entity)) return true;

        UUID owner = reflectedOwnerUuid(entity);
        UUID ownerByTaming = entity instanceof TamableAnimal tamable ? tamable.m_21805_() : null;
        CompoundTag data = entity.getPersistentData();
        // The entity is exempt if any one of the given players owns it, is allied with it or
        // shares its team.
        for (Player player : players) {
            UUID playerId = player.m_20148_();
            if (playerId.equals(owner) || playerId.equals(ownerByTaming) || entity.m_7307_(player)
                    || player.m_7307_(entity) || (player.m_5647_() != null && player.m_5647_() == entity.m_5647_())) {
                return true;
            }
            for (String key : OWNER_KEYS) {
                if (data.m_128403_(key) && playerId.equals(data.m_128342_(key))) return true;
                if (data.m_128441_(key) && playerId.toString().equalsIgnoreCase(data.m_128461_(key))) return true;
            }
        }
        // Owner lookup needs a server level, so on the client the check stops here. Depth 0 is the
        // entity itself; depths 0, 1 and 2 can recurse, so at most three owners above the entity
        // are checked.
        if (ownerDepth >= 3 || owner == null || !(entity.m_9236_() instanceof ServerLevel level)) return false;
        Entity parent = level.m_8791_(owner);
        // A parent that resolves to the entity itself would loop, so it ends the walk.
        return parent != null && parent != entity && isSignetTimeStopExempt(parent, players, ownerDepth + 1);
    }

    /** 仅对有效敌人造成正数伤害。 */
    public static boolean hurt(Player player, LivingEntity target, DamageSource source, float amount) {
        // Short-circuit order means the damage call is made only for a valid enemy and a positive
        // amount; the result is false otherwise.
        return isValidEnemy(player, target) && amount > 0.0F && target.m_6469_(source, amount);
    }

    /**
     * 反查召唤体的控制玩家，只在服务端能找到结果。
     *
     * @param entity 可能由某个玩家召唤或控制的实体
     * @return 控制该实体的玩家；找不到时返回 {@code null}
     */
    public static Player findController(Entity entity) {
        if (entity == null) return null;
        if (entity instanceof Player player) return player;

        if (entity.m_9236_() instanceof ServerLevel level) {
            // Returns the first player in the level's list who passes the ally test, so if several
            // match, list order decides.
            for (Player player : level.m_6907_()) {
                if (isProtectedAlly(player, entity)) return player;
            }
        }
        return null;
    }

    /**
     * Persistent-data keys checked in order for an owner UUID or UUID string.
     */
    private static final String[] OWNER_KEYS = {
            "Owner", "OwnerUUID", "owner", "ownerUUID", "Master", "MasterUUID", "master", "masterUUID",
            "TameOwner", "Summoner", "SummonerUUID"
    };
    private static final String[] OWNER_METHOD_NAMES = {
            "getOwnerUUID", "getOwnerUuid", "getOwner", "getMaster", "getThrower", "getThrowerUUID"
    };

    /**
     * ClassValue computes the method list once per entity class and reuses it. getMethod finds
     * only public methods, including inherited ones.
     */
    private static final ClassValue<Method[]> OWNER_METHODS = new ClassValue<>() {
        @Override
        protected Method[] computeValue(Class<?> type) {
            List<Method> methods = new ArrayList<>();
            for (String name : OWNER_METHOD_NAMES) {
                try {
                    methods.add(type.getMethod(name));
                } catch (NoSuchMethodException | SecurityException ignored) {
                    // 未提供该方法的实体是正常情况，只使用其他来源判定。
                }
            }
            return methods.toArray(Method[]::new);
        }
    };

    private static UUID reflectedOwnerUuid(Entity entity) {
        // A projectile's owner is used before reflection, so owner methods on projectile classes
        // are not consulted while that owner is set.
        if (entity instanceof Projectile projectile && projectile.m_19749_() != null) {
            return projectile.m_19749_().m_20148_();
        }
        // Methods are tried in OWNER_METHOD_NAMES order, and the first one that returns a UUID or
        // an Entity decides. Other return types and failed calls move on to the next method.
        for (Method method : OWNER_METHODS.get(entity.getClass())) {
            try {
                Object value = method.invoke(entity);
                if (value instanceof UUID uuid) return uuid;
                if (value instanceof Entity owner) return owner.m_20148_();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // 反射调用失败时继续尝试下一个方法。
            }
        }
        return null;
    }
}
