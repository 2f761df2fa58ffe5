package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosSlots;

/** Helpers of the signet tests: a player owns cores and skills by owning their items. */
final class SignetKit {
    private SignetKit() {
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", id));
    }

    /**
     * Puts one item per id in the first free slot past the hotbar, so the held item stays; an id
     * given twice is owned twice (level 1).
     */
    static void own(Player player, String... ids) {
        for (String id : ids) {
            int slot = 9;
            while (!player.m_150109_().m_8020_(slot).m_41619_()) slot++;
            player.m_150109_().m_6836_(slot, new ItemStack(item(id)));
        }
    }

    /** A packet from the player's client, handled on the next server tick. */
    static void send(ServerPlayer player, Object packet) {
        ModNetwork.CHANNEL.receive(ModNetwork.CHANNEL.encode(packet),
                new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player, TestWorld.host().server::execute));
        TestWorld.tick(1);
    }

    /** Holds the Flawless Benediction with the energy and sends the weapon action. */
    static ItemStack flawless(ServerPlayer player, int energy, FlawlessWeaponActionPacket.Action action) {
        ItemStack weapon = TestWorld.hold(player, ModItems.FLAWLESS_BENEDICTION_LEGACY.get());
        weapon.m_41784_().m_128405_("FlawlessWeaponEnergy", energy);
        send(player, new FlawlessWeaponActionPacket(action));
        return weapon;
    }

    /** Presses the key through the client, binding it for the press only. */
    static void press(KeyMapping mapping, int key) {
        mapping.m_90848_(InputConstants.Type.KEYSYM.m_84895_(key));
        TestWorld.host().client.pressKey(key, 0);
        TestWorld.host().client.releaseKey(key, 0);
        mapping.m_90848_(InputConstants.f_84822_);
        TestWorld.tick(2);
    }

    /** Takes off what the host's shared player wore and owned, and drops the given saved keys. */
    static void strip(Player player, String... keys) {
        for (int i = 0; i < 2; i++) CuriosSlots.equip(player, "ring", i, ItemStack.f_41583_);
        player.m_150109_().m_6211_();
        for (String key : keys) player.getPersistentData().m_128469_("PlayerPersisted").m_128473_(key);
    }

    static float lost(LivingEntity entity) {
        return entity.m_21233_() - entity.m_21223_();
    }
}
