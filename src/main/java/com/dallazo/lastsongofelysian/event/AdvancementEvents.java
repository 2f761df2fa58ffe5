/*
 * Grants progression advancements through ModAdvancements.award from Forge events on the server. A
 * per-player tick handler, throttled by the player's tick counter, checks Curios slots for the
 * cocoon, the trial state kept by CocoonTrialProgress, presence in the Elysian realm or a
 * persistent-data marker, and ownership of twelve signets. Separate handlers award the inhibitor
 * advancement when one is crafted and the realm advancement on dimension change. Conditions that
 * stay true call award again on every throttled tick.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.dimension.ModDimensions;
import com.dallazo.lastsongofelysian.item.HonkaiEnergyInhibitorItem;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.ModAdvancements;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdvancementEvents {
    /**
     * Key of a boolean in the player's persistent data; when set, it counts as having entered the
     * realm even after the player has left it.
     */
    private static final String ELYSIAN_RETURN_MARKER = "ElysianEntranceHasReturn";

    private AdvancementEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase so each tick is processed once, and returns where m_5776_ is
        // true, the same guard onItemCrafted uses.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        // A counter of 20, 40 or 60 passes the check below; 21 through 39 return early.
        Player player = event.player;
        // Only check once per second
        if (player.f_19797_ % 20 != 0) {
            return;
        }

        // Searches only Curios slots for the cocoon, not the main inventory, unlike awardIfOwned.
        Optional<SlotResult> cocoon = CuriosApi.getCuriosHelper()
            .findFirstCurio(player, stack -> stack.m_150930_(ModItems.COCOON_OF_FINALITY.get()));
        if (cocoon.isPresent()) {
            ModAdvancements.award(player, "obtain_cocoon");
        }

        // The two trial checks are independent; neither depends on the other's result.
        if (CocoonTrialProgress.isUnlocked(player)) {
            ModAdvancements.award(player, "start_finality_trials");
        }
        // Awards only when the completed count equals TRIAL_COUNT exactly.
        if (CocoonTrialProgress.completedCount(player) == CocoonTrialProgress.TRIAL_COUNT) {
            ModAdvancements.award(player, "complete_finality_trials");
        }

        // Either condition is enough, so the marker alone awards even while the player is in
        // another dimension.
        if (player.m_9236_().m_46472_().equals(ModDimensions.ELYSIAN_REALM) || player.getPersistentData().m_128471_(ELYSIAN_RETURN_MARKER)) {
            ModAdvancements.award(player, "enter_elysian_realm");
        }

        // Signet checks run last, on the same once-per-second cadence.
        awardOwnedSignets(player);
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Matches by item class, so any subclass of HonkaiEnergyInhibitorItem also counts.
        if (event.getCrafting().m_41720_() instanceof HonkaiEnergyInhibitorItem) {
            ModAdvancements.award(event.getEntity(), "craft_inhibitor");
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Compares the destination key, so leaving the realm never awards; only ServerPlayer
        // entities pass.
        if (event.getEntity() instanceof ServerPlayer && event.getTo().equals(ModDimensions.ELYSIAN_REALM)) {
            ModAdvancements.award(event.getEntity(), "enter_elysian_realm");
        }
    }

    /**
     * Each signet is checked on its own with a separate scan, so one throttled tick can scan the
     * inventory and Curios up to twelve times.
     */
    private static void awardOwnedSignets(Player player) {
        awardIfOwned(player, ModItems.SIGNET_OF_REVERIE.get(), "signet_reverie");
        awardIfOwned(player, ModItems.SIGNET_OF_VICISSITUDE.get(), "signet_vicissitude");
        awardIfOwned(player, ModItems.SIGNET_OF_STARS.get(), "signet_stars");
        awardIfOwned(player, ModItems.SIGNET_OF_INFINITY.get(), "signet_infinity");
        awardIfOwned(player, ModItems.SIGNET_OF_DAYBREAK.get(), "signet_daybreak");
        awardIfOwned(player, ModItems.SIGNET_OF_SETSURA.get(), "signet_setsuna");
        awardIfOwned(player, ModItems.SIGNET_OF_BODHI.get(), "signet_bodhi");
        awardIfOwned(player, ModItems.SIGNET_OF_DECIMATION.get(), "signet_decimation");
        awardIfOwned(player, ModItems.SIGNET_OF_HELIX.get(), "signet_helix");
        awardIfOwned(player, ModItems.SIGNET_OF_GOLD.get(), "signet_gold");
        awardIfOwned(player, ModItems.SIGNET_OF_DISCIPLINE.get(), "signet_discipline");
        awardIfOwned(player, ModItems.SIGNET_OF_DELIVERANCE.get(), "signet_deliverance");
    }

    /**
     * Inventory slots are scanned first and the loop stops at the first match; Curios is searched
     * only when no slot matched, because the || short-circuits.
     */
    private static void awardIfOwned(Player player, Item item, String advancement) {
        boolean owned = false;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(item)) {
                owned = true;
                break;
            }
        }
        if (owned || CuriosApi.getCuriosHelper().findFirstCurio(player, stack -> stack.m_150930_(item)).isPresent()) {
            ModAdvancements.award(player, advancement);
        }
    }
}
