/*
 * Keeps, as world saved data, the set of record Ids that have already been used for a revive. get
 * loads or creates the single instance. markRevived adds an Id and marks the data dirty. Saving
 * writes the set as a "Revived" list of compounds, which load reads back.
 */
package com.dallazo.lastsongofelysian.util;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** 记录已经用于复活的记录 Id，防止同一记录重复复活。 */
public final class AbyssFlowerResurrectionLedger extends SavedData {
    private final Set<UUID> revived = new HashSet<>();

    public static AbyssFlowerResurrectionLedger get(ServerLevel level) {
        // Always resolved through the server's overworld storage, whatever level is passed, so
        // every dimension shares one ledger.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                AbyssFlowerResurrectionLedger::load, AbyssFlowerResurrectionLedger::new,
                "lastsongofelysian_abyss_flower_resurrections");
    }

    public boolean isRevived(UUID recordId) { return revived.contains(recordId); }

    public void markRevived(UUID recordId) {
        revived.add(recordId);
        // Marking dirty makes the game write this data on its next save; without it a new Id would
        // be lost on restart.
        m_77762_();
    }

    public static AbyssFlowerResurrectionLedger load(CompoundTag tag) {
        AbyssFlowerResurrectionLedger ledger = new AbyssFlowerResurrectionLedger();
        for (Tag entry : tag.m_128437_("Revived", 10)) {
            CompoundTag record = (CompoundTag) entry;
            // Entries with no Id are skipped, not treated as errors.
            if (record.m_128403_("Id")) ledger.revived.add(record.m_128342_("Id"));
        }
        return ledger;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        // HashSet order, so the order of the saved list is not fixed.
        for (UUID id : revived) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", id);
            entries.add(entry);
        }
        tag.m_128365_("Revived", entries);
        return tag;
    }
}
