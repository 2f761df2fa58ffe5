/*
 * Lets client-sent tests run on the host's own server player. ready() saves where the player is,
 * moves it, wipes earlier weapon data and messages, and gives it a weapon; send() passes a packet
 * through the mod channel and ticks. spawn() and spawned() record the entities a test makes, and
 * done() removes them and restores the player. home, homePosition and SPAWNED are static and
 * shared, so each test calls ready() first and done() last.
 */
package com.dallazo.lastsongofelysian.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.ModNetwork;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The client's own player, moved far from every other test, for powers sent from the client. It
 * faces +z at y 64; done() puts it back as it was.
 */
final class Caster {
    static final Host HOST = TestWorld.host();
    /**
     * Every entity handed out by spawn() or spawned(); done() removes them all and empties the
     * list.
     */
    private static final List<Entity> SPAWNED = new ArrayList<>();
    private static ServerLevel home;
    private static Vec3 homePosition;

    private Caster() {
    }

    static ServerPlayer ready(ServerLevel level, double x, Item weapon) {
        ServerPlayer player = HOST.serverPlayer;
        // Saved on every call, so a second ready() before done() replaces the first home.
        home = player.m_284548_();
        homePosition = player.m_20182_();
        player.m_264318_(level, x, 64.0D, 0.0D, Set.of(), 0.0F, 0.0F);
        forgetWeapons(player);
        // Cleared so that messages() and lastMessage() report only what this test caused.
        player.shownMessages.clear();
        TestWorld.hold(player, weapon);
        TestWorld.tick(1);
        return player;
    }

    static void send(Object packet) {
        ModNetwork.CHANNEL.sendToServer(packet);
        // Two ticks pass after sending, before the caller checks the result.
        TestWorld.tick(2);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        T entity = TestWorld.spawnNear(HOST.serverPlayer, type, dx, dz);
        SPAWNED.add(entity);
        return entity;
    }

    static <T extends Entity> T spawned(Class<T> type) {
        ServerPlayer player = HOST.serverPlayer;
        // Searches a box grown by 200 around the player for entities of the class, accepting every
        // one. All matches are recorded for done(), so an entity already recorded is added twice;
        // returns null when none is found.
        List<T> found = player.m_9236_().m_6443_(type, player.m_20191_().m_82400_(200.0D), entity -> true);
        SPAWNED.addAll(found);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<String> messages() {
        return HOST.serverPlayer.shownMessages.stream().map(shown -> shown.message().getString()).toList();
    }

    static String lastMessage() {
        List<String> messages = messages();
        // Unlike the Bodhi test's helper, an empty list gives null here instead of throwing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * If ready() was never called, home is null and the player stays where it is.
     */
    static void done() {
        ServerPlayer player = HOST.serverPlayer;
        SPAWNED.forEach(Entity::m_146870_);
        SPAWNED.clear();
        player.m_150109_().m_6211_();
        forgetWeapons(player);
        player.m_21219_();
        player.m_20095_();
        player.m_21153_(player.m_21233_());
        if (home != null) player.m_264318_(home, homePosition.f_82479_, homePosition.f_82480_, homePosition.f_82481_,
                Set.of(), 0.0F, 0.0F);
        TestWorld.tick(1);
    }

    /** Fills the box with stone; returns how many blocks it placed. */
    static int fill(ServerLevel level, BlockPos from, BlockPos to) {
        // Counts every position the range yields, whether or not it already held stone.
        int count = 0;
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            count++;
        }
        return count;
    }

    /** Counts the stone left in the box and clears the box. */
    static int clear(ServerLevel level, BlockPos from, BlockPos to) {
        // A one-element array, because the lambda cannot assign a local; each block is checked for
        // stone before it is replaced with f_50016_.
        int[] stone = {0};
        // The +1 on each far coordinate makes the box reach the far side of the to block, so it
        // covers the same blocks that fill() sets.
        level.forEachBlock(new AABB(from.m_123341_(), from.m_123342_(), from.m_123343_(),
                to.m_123341_() + 1, to.m_123342_() + 1, to.m_123343_() + 1), (pos, state) -> {
            if (state.m_60713_(Blocks.f_50069_)) stone[0]++;
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        });
        return stone[0];
    }

    private static void forgetWeapons(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // Iterates over a copy of the keys, because keys are removed inside the loop.
        for (String key : List.copyOf(data.m_128431_())) {
            if (key.startsWith("EdenStar") || key.startsWith("Skyfire") || key.startsWith("FenghuangDown")) data.m_128473_(key);
        }
    }
}
