/*
 * Stores revive records on an item entity's persistent data as a list of compound tags, each keyed
 * by a UUID under "Id", plus a flag that the entity ever carried one. attach adds a copy unless
 * that Id is already there. firstAvailable returns the first record the ledger has not marked
 * revived, and consume deletes one by Id. merge folds one entity's records and flag into another,
 * and the legacy methods move or strip data that sat on the item stack's own tag.
 */
package com.dallazo.lastsongofelysian.util;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** 存放在单个掉落物实体上的复活记录。 */
public final class AbyssFlowerRemainsData {
    public static final String KEY = "AbyssFlowerRemains";
    private static final String TRACKED = "AbyssFlowerRemainsTracked";

    private AbyssFlowerRemainsData() {}

    public static void attach(ItemEntity entity, CompoundTag record) {
        // Records without an Id are dropped, so every stored entry has one and the dedup below can
        // rely on it.
        if (!record.m_128403_("Id")) return;
        ListTag records = records(entity);
        UUID id = record.m_128342_("Id");
        for (Tag tag : records) {
            CompoundTag old = (CompoundTag) tag;
            if (old.m_128403_("Id") && old.m_128342_("Id").equals(id)) return;
        }
        // A copy is stored, so later edits to the caller's tag do not reach the entity.
        records.add(record.m_6426_());
        entity.getPersistentData().m_128365_(KEY, records);
        entity.getPersistentData().m_128379_(TRACKED, true);
    }

    public static CompoundTag firstAvailable(ItemEntity entity, AbyssFlowerResurrectionLedger ledger) {
        for (Tag tag : records(entity)) {
            CompoundTag record = (CompoundTag) tag;
            // A record already used, here or on another entity, is skipped rather than removed.
            if (record.m_128403_("Id") && !ledger.isRevived(record.m_128342_("Id")))
                return record;
        }
        return null;
    }

    /** 记录被清空后，追踪标记仍然保留。 */
    public static boolean hasTrackedHistory(ItemEntity entity) {
        return entity.getPersistentData().m_128471_(TRACKED);
    }

    public static void consume(ItemEntity entity, UUID recordId) {
        ListTag records = records(entity);
        records.removeIf(tag -> tag instanceof CompoundTag record
                && record.m_128403_("Id") && record.m_128342_("Id").equals(recordId));
        // When the list empties the key itself goes away; the tracked flag is left set.
        if (records.isEmpty()) entity.getPersistentData().m_128473_(KEY);
        else entity.getPersistentData().m_128365_(KEY, records);
    }

    public static void merge(ItemEntity target, ItemEntity source) {
        if (hasTrackedHistory(source)) target.getPersistentData().m_128379_(TRACKED, true);
        // Going through attach keeps the Id dedup, so a record both entities hold ends up once on
        // the target.
        for (Tag tag : records(source))
            attach(target, (CompoundTag) tag);
    }

    /** 兼容旧存档：把旧版直接写在物品 NBT 上的数据迁移到当前实体实例。 */
    public static void migrateLegacy(ItemEntity entity) {
        ItemStack stack = entity.m_32055_();
        // Only a compound under the key counts as legacy data. A legacy record without an Id is
        // not attached, yet the key is still stripped below.
        if (!stack.m_41782_() || !stack.m_41783_().m_128425_(KEY, 10)) return;
        attach(entity, stack.m_41783_().m_128469_(KEY));
        stack.m_41749_(KEY);
        // Setting the edited stack back on the entity makes the change apply to the entity's item.
        entity.m_32045_(stack);
    }

    /** 删除物品 NBT 上的旧版数据；存在时返回 true。 */
    public static boolean removeLegacyTag(ItemStack stack) {
        // Any tag type under the key counts here, unlike the compound-only check in migrateLegacy.
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(KEY)) return false;
        stack.m_41749_(KEY);
        return true;
    }

    /**
     * A missing key, or one that is not a list, yields a fresh list that is not stored, so a
     * caller that adds to it must put it back, as attach does.
     */
    private static ListTag records(ItemEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // 9 = 列表标签，10 = 复合标签
        return data.m_128425_(KEY, 9)
                ? data.m_128437_(KEY, 10) : new ListTag();
    }
}
