/*
 * Static helpers that every test calls to reach the one booted host, log in isolated players,
 * spawn entities beside a player, put items in hand, in Curios slots or in the inventory, and
 * advance time. Every helper goes through host(), so all tests share one server and client, and
 * each test must undo what it changes. The places counter is static, so it only grows across the
 * whole test run.
 */
package com.dallazo.lastsongofelysian;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosSlots;

/**
 * The booted host shared by the tests. Each fresh player stands alone 1000 blocks from the last
 * one, so area effects of one test never reach another's entities.
 */
public final class TestWorld {
    /**
     * Count of players made by freshPlayer. It numbers their names and spaces their positions, so
     * the third player is Tester3 at x = 3000.
     */
    private static int places;

    private TestWorld() {
    }

    public static Host host() {
        return Host.boot();
    }

    public static ServerLevel overworld() {
        return host().server.m_129783_();
    }

    /** A new player logged in to the server, away from every other test's entities. */
    public static ServerPlayer freshPlayer() {
        // The pre-increment makes the first name Tester1 and the first x 1000, so no fresh player
        // starts at x = 0.
        ServerPlayer player = host().server.m_6846_().login(UUID.randomUUID(), "Tester" + (++places));
        player.m_6021_(places * 1000.0, 64.0, 0.0);
        return player;
    }

    /** A new entity of the type, added to the player's level at the offset from the player. */
    public static <T extends Entity> T spawnNear(Player player, EntityType<T> type, double dx, double dz) {
        // dx and dz shift only x and z, and y stays the player's. An offset of (60, 0) puts the
        // entity 60 blocks along x at the player's height, with both angles zero.
        T entity = type.m_20615_(player.m_9236_());
        entity.m_7678_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz, 0.0F, 0.0F);
        player.m_9236_().m_7967_(entity);
        return entity;
    }

    public static ItemStack hold(Player player, Item item) {
        // Returns the stack it placed, so a caller can write to that stack's tag afterwards.
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Wears the item in the first Curios slot that accepts it, as equipping it does. */
    public static ItemStack wear(LivingEntity entity, Item item) {
        ItemStack stack = new ItemStack(item);
        // Fails the test rather than returning an unworn stack when no free slot accepts the item,
        // so callers can rely on it being equipped.
        assertTrue(CuriosSlots.equipFirstFree(entity, stack).isPresent(), "no Curios slot accepts " + item);
        return stack;
    }

    public static void give(Player player, Item item, int count) {
        // Adds count separate one-item stacks, so a count of zero or less adds nothing.
        for (int i = 0; i < count; i++) player.m_150109_().m_36054_(new ItemStack(item));
    }

    /** Runs the server and the client for the given ticks. */
    public static void tick(int ticks) {
        host().tick(ticks);
    }
}
