/*
 * Turns presses of three client key mappings into action packets for the server. At the end phase
 * of each client tick, every queued press of a key is drained and passed to sendAction with that
 * key's index. sendAction checks the main-hand item against the mod's weapons in a fixed order and
 * sends that weapon's packet, carrying the action at that index of the weapon's table. The tables
 * are the only link between key slot and action, so reordering an array rebinds that weapon's
 * keys.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dallazo.lastsongofelysian.network.AbyssFlowerActionPacket;
import com.dallazo.lastsongofelysian.network.EdenStarActionPacket;
import com.dallazo.lastsongofelysian.network.FenghuangDownActionPacket;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.network.SkyfireGreatswordActionPacket;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;

/**
 * The N-th key sends the N-th action of the weapon held in the main hand. A weapon with fewer
 * actions than keys ignores the extra keys.
 */
public final class WeaponKeyMappings {
    /**
     * All three keys start unbound, like HudKeyMappings' toggles.
     */
    public static final KeyMapping WEAPON_ACTION_1 = new KeyMapping(
        "key.lastsongofelysian.weapon_action_1",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.lastsongofelysian"
    );

    public static final KeyMapping WEAPON_ACTION_2 = new KeyMapping(
        "key.lastsongofelysian.weapon_action_2",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.lastsongofelysian"
    );

    public static final KeyMapping WEAPON_ACTION_3 = new KeyMapping(
        "key.lastsongofelysian.weapon_action_3",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.lastsongofelysian"
    );

    // Each weapon's actions in key order. CANCEL is not on a key: AbyssFlowerClient sends it on
    // Escape.
    private static final AbyssFlowerActionPacket.Action[] ABYSS_FLOWER_ACTIONS = {
        AbyssFlowerActionPacket.Action.ZEROTH,
        AbyssFlowerActionPacket.Action.FIRST,
        AbyssFlowerActionPacket.Action.SECOND
    };
    private static final EdenStarActionPacket.Action[] EDEN_STAR_ACTIONS = {
        EdenStarActionPacket.Action.ZEROTH,
        EdenStarActionPacket.Action.FIRST,
        EdenStarActionPacket.Action.THIRD
    };
    private static final FenghuangDownActionPacket.Action[] FENGHUANG_DOWN_ACTIONS = {
        FenghuangDownActionPacket.Action.ZEROTH,
        FenghuangDownActionPacket.Action.FIRST,
        FenghuangDownActionPacket.Action.SECOND
    };
    /**
     * Only one entry, so the second and third keys are filtered out by the length check in
     * sendAction rather than by this array.
     */
    private static final SkyfireGreatswordActionPacket.Action[] SKYFIRE_GREATSWORD_ACTIONS = {
        SkyfireGreatswordActionPacket.Action.ZEROTH
    };
    private static final FlawlessWeaponActionPacket.Action[] FLAWLESS_ACTIONS = {
        FlawlessWeaponActionPacket.Action.SWITCH_MODE,
        FlawlessWeaponActionPacket.Action.WEAPON_SKILL,
        FlawlessWeaponActionPacket.Action.ULTIMATE
    };

    private WeaponKeyMappings() {
    }

    /**
     * Stateless holder of the tick handler; the pending presses it drains are held by the
     * KeyMapping objects.
     */
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        /**
         * Registered on the Forge bus in the mod's constructor, and on the client only.
         */
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the end phase acts, so presses are handled once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // Each loop drains every queued press and sends one packet per press. Presses made
            // with no player are dropped, not kept for later.
            while (WEAPON_ACTION_1.m_90859_()) {
                sendAction(mc, 0);
            }
            while (WEAPON_ACTION_2.m_90859_()) {
                sendAction(mc, 1);
            }
            while (WEAPON_ACTION_3.m_90859_()) {
                sendAction(mc, 2);
            }
        }

        /**
         * Only the main hand is read. The server checks again what the sender holds when the
         * packet is handled.
         */
        private static void sendAction(Minecraft mc, int index) {
            if (mc.f_91074_ == null) {
                return;
            }
            // An empty main hand matches none of the weapons, so the press sends nothing.
            ItemStack weapon = mc.f_91074_.m_21205_();
            // The checks run in this order and stop at the first match, so a held item sends at
            // most one packet. The three-entry tables are indexed without a check, which holds
            // because onClientTick only passes 0, 1 or 2.
            if (weapon.m_150930_(ModItems.ABYSS_FLOWER.get())) {
                ModNetwork.CHANNEL.sendToServer(new AbyssFlowerActionPacket(ABYSS_FLOWER_ACTIONS[index]));
            } else if (weapon.m_150930_(ModItems.EDEN_STAR.get())) {
                ModNetwork.CHANNEL.sendToServer(new EdenStarActionPacket(EDEN_STAR_ACTIONS[index]));
            } else if (weapon.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
                ModNetwork.CHANNEL.sendToServer(new FenghuangDownActionPacket(FENGHUANG_DOWN_ACTIONS[index]));
            } else if (weapon.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
                // Index 1 or 2 with the greatsword sends nothing; the press is still consumed.
                if (index < SKYFIRE_GREATSWORD_ACTIONS.length) {
                    ModNetwork.CHANNEL.sendToServer(new SkyfireGreatswordActionPacket(SKYFIRE_GREATSWORD_ACTIONS[index]));
                }
            } else if (weapon.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
                ModNetwork.CHANNEL.sendToServer(new FlawlessWeaponActionPacket(FLAWLESS_ACTIONS[index]));
            }
        }
    }
}
