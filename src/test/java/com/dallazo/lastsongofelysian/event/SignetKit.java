/*
 * Shared static helpers that the signet and weapon tests use to set up a player and the world
 * through the TestWorld host. A core or skill counts as owned when its item lies in the inventory,
 * so own, disown and strip work by adding and removing items, and strip also empties the two ring
 * slots through Curios. Packets and key presses go through the real network channel and the real
 * client, and the helpers then tick the world, so by the time one returns, the handler has already
 * run. The combat helpers return differences in health, so tests assert the damage that actually
 * came off after every modifier.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;
import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosSlots;

/** Helpers of the signet tests: a player owns cores and skills by owning their items; mobs, allies and hits. */
final class SignetKit {
    private SignetKit() {
    }

    /**
     * Looks the id up in the mod's namespace in the Forge item registry.
     */
    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", id));
    }

    /**
     * Puts one item per id in the first free slot past the hotbar, so the held item stays; an id
     * given twice is owned twice (level 1).
     */
    static void own(Player player, String... ids) {
        for (String id : ids) {
            // The scan restarts at 9 for every id, but slots filled by earlier ids are no longer
            // empty, so owning an id twice puts it in two slots, for example 9 and 10.
            int slot = 9;
            while (!player.m_150109_().m_8020_(slot).m_41619_()) slot++;
            player.m_150109_().m_6836_(slot, new ItemStack(item(id)));
        }
    }

    /** A packet from the player's client, handled on the next server tick. */
    static void send(ServerPlayer player, Object packet) {
        // The packet is encoded and then received through the same channel, so it passes through
        // the real codec and handler as if a client had sent it; the context's executor is the
        // server's execute, so work the handler queues runs on the server thread.
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(packet),
                new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player, TestWorld.host().server::execute));
        // One tick lets the queued server work run before the caller checks its effects.
        TestWorld.tick(1);
    }

    /** Holds the Flawless Benediction with the energy and sends the weapon action. */
    static ItemStack flawless(ServerPlayer player, int energy, FlawlessWeaponActionPacket.Action action) {
        ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        // The energy is written to the stack's tag before sending, so the handler reads this exact
        // amount.
        weapon.m_41784_().m_128405_("FlawlessWeaponEnergy", energy);
        send(player, new FlawlessWeaponActionPacket(action));
        return weapon;
    }

    /** Presses the key through the client, binding it for the press only. */
    static void press(KeyMapping mapping, int key) {
        // The mapping is bound only for this press, so other tests' presses of the same key do not
        // also trigger it.
        mapping.m_90848_(InputConstants.Type.KEYSYM.m_84895_(key));
        TestWorld.host().client.pressKey(key, 0);
        TestWorld.host().client.releaseKey(key, 0);
        // Afterwards the mapping is bound to the unknown key again.
        mapping.m_90848_(InputConstants.f_84822_);
        // Two ticks let the client's reaction reach the server and come back.
        TestWorld.tick(2);
    }

    /** Takes off what the host's shared player wore and owned, and drops the given saved keys. */
    static void strip(Player player, String... keys) {
        // Both ring slots, 0 and 1, are emptied.
        for (int i = 0; i < 2; i++) CuriosSlots.equip(player, "ring", i, ItemStack.f_41583_);
        player.m_150109_().m_6211_();
        // Only the named keys are removed from the PlayerPersisted compound; everything else saved
        // there stays.
        for (String key : keys) player.getPersistentData().m_128469_("PlayerPersisted").m_128473_(key);
    }

    /**
     * Health lost so far: with 20 at most and 16.4 left, this is 3.6.
     */
    static float lost(LivingEntity entity) {
        return entity.m_21233_() - entity.m_21223_();
    }

    /**
     * Clears every slot that holds the item, so all copies go at once and the owned level drops to
     * nothing, not by one.
     */
    static void disown(Player player, String id) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item(id))) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
    }

    /** A zombie that knockback does not move (the plain world has no ground to stop a slide). */
    static LivingEntity zombie(Player player, double dx, double dz) {
        LivingEntity zombie = spawnNear(player, EntityType.f_20501_, dx, dz);
        zombie.m_21051_(Attributes.f_22278_).m_22100_(1.0);
        return zombie;
    }

    /** A cow whose persistent data names the player as its owner. */
    static LivingEntity ally(Player player, double dx, double dz) {
        LivingEntity cow = spawnNear(player, EntityType.f_20557_, dx, dz);
        // The owner is stored as the player's id in string form under "Owner".
        cow.getPersistentData().m_128359_("Owner", player.m_20148_().toString());
        return cow;
    }

    /** A mob's melee hit. */
    static boolean hit(LivingEntity attacker, LivingEntity target, float amount) {
        // The damage source is built from the attacker, and the result is whatever the target's
        // hurt call returns.
        return target.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
    }

    /** The damage the player's attack takes from the target's health. */
    static float attack(Player player, LivingEntity target) {
        // Health is read before and after the attack, so the result already includes armor and
        // effects; a kill gives at most the health that was left.
        float before = target.m_21223_();
        player.m_5706_(target);
        return before - target.m_21223_();
    }

    /** Ticks until the game time is a multiple of 20, where the 20-tick checks run. */
    static void alignTo20() {
        while (overworld().m_46467_() % 20L != 0L) tick(1);
    }
}
