/*
 * Keeps a client-side table from entity UUID to a bloom stack count and the level time at which
 * that count expires. update fills it from received visual packets, getStacks reads it and evicts
 * entries whose time has passed, and clear empties it.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Bloom stacks of every entity the server reported, by UUID. Only the owning player's own effects
 * reach its client, so this is what lets the bloom label show over mobs and other players. Each
 * entry lasts as long as the stacks it was sent with.
 */
public final class FlawlessBloomClientData {
    /**
     * A later packet for the same entity replaces the earlier entry, whatever its count.
     */
    private static final Map<UUID, Entry> STACKS = new HashMap<>();

    private FlawlessBloomClientData() {
    }

    /**
     * Only BLOOM_STACK packets carry an entity's stacks: the variant is the count and the duration
     * is how long they last. An entity this client does not have is skipped.
     */
    public static void update(FlawlessVisualPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (packet.type() != FlawlessVisualPacket.Type.BLOOM_STACK || minecraft.f_91073_ == null) {
            return;
        }
        Entity entity = minecraft.f_91073_.m_6815_(packet.entityId());
        if (entity == null) {
            return;
        }
        // The expiry is absolute, the current level time plus the duration: at 1000 with a
        // duration of 60 the entry expires at 1060, and getStacks returns 0 from then on.
        STACKS.put(entity.m_20148_(), new Entry(packet.variant(), minecraft.f_91073_.m_46467_() + packet.duration()));
    }

    /**
     * Returns 0 for an unknown entity or for stacks whose time has run out; an expired entry is
     * dropped when it is read.
     */
    public static int getStacks(UUID uuid) {
        Entry entry = STACKS.get(uuid);
        if (entry == null) {
            return 0;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91073_.m_46467_() >= entry.until) {
            STACKS.remove(uuid);
            return 0;
        }
        return entry.stacks;
    }

    public static void clear() {
        STACKS.clear();
    }

    private record Entry(int stacks, long until) {}
}
