/*
 * Checks that the mod's advancements are granted by the events behind them: the cocoon and its
 * enchanting trials, entering the Elysian realm, crafting the inhibitor and owning each signet.
 * Each test takes a fresh player from TestWorld and sets up the situation through a real menu,
 * crafting call, teleport or item. It ticks the world where the award is checked over time, then
 * reads completion through done(). The enchant helper builds a new menu and sword for every offer,
 * so offers never share a menu.
 */
package com.dallazo.lastsongofelysian.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.dimension.ModDimensions;
import com.dallazo.lastsongofelysian.registry.ModItems;

import host.Crafting;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class AdvancementEventsTest {
    /**
     * Looks the id up under the lastsongofelysian namespace; an id with no advancement fails here,
     * with the id as the message, instead of reading as not done.
     */
    private static boolean done(ServerPlayer player, String id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("lastsongofelysian", id));
        assertNotNull(advancement, id);
        return player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /** Takes an enchanting table offer (0..2) with a new sword, as the table's button does. */
    private static void enchant(ServerPlayer player, int option) {
        // f_36078_ is set back to 30 before every offer, so each call starts from the same value
        // however many calls came before it.
        player.f_36078_ = 30;
        EnchantmentMenu menu = new EnchantmentMenu(1, player.m_150109_(), 15);
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42388_));
        // Three of f_42534_ go in slot 1 so that option 2, the highest offer, can be taken too;
        // assertTrue fails the test if the menu refuses the offer.
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42534_, 3));
        assertTrue(menu.m_6366_(player, option));
    }

    @Test
    void theWornCocoonOpensTheTrialsAndTwelveThirdOptionEnchantsCompleteThem() {
        ServerPlayer player = TestWorld.freshPlayer();
        // A third-option enchant made before the cocoon is worn must not start the trials.
        enchant(player, 2);
        TestWorld.tick(20);
        assertFalse(done(player, "start_finality_trials"));

        TestWorld.wear(player, ModItems.COCOON_OF_FINALITY.get());
        TestWorld.tick(20);
        assertTrue(done(player, "obtain_cocoon"));
        assertTrue(done(player, "start_finality_trials"));

        // Options 0 and 1 add nothing; only third-option enchants count, so the eleven that follow
        // give 11.
        enchant(player, 0);
        enchant(player, 1);
        for (int i = 0; i < 11; i++) enchant(player, 2);
        TestWorld.tick(20);
        assertEquals(11, CocoonTrialProgress.completedCount(player));
        assertFalse(done(player, "complete_finality_trials"));

        // Two more give 12, not 13: the count stops at 12, where the trials complete.
        enchant(player, 2);
        enchant(player, 2);
        TestWorld.tick(20);
        assertEquals(12, CocoonTrialProgress.completedCount(player));
        assertTrue(done(player, "complete_finality_trials"));
    }

    @Test
    void enteringTheRealmOrItsSavedReturnMarkerAwardsEnterElysianRealm() {
        ServerPlayer traveller = TestWorld.freshPlayer();
        // Moving the player straight into the realm grants the advancement at once, with no tick.
        traveller.m_8999_(traveller.f_8924_.m_129880_(ModDimensions.ELYSIAN_REALM), 0.0, 64.0, 0.0, 0.0F, 0.0F);
        assertTrue(done(traveller, "enter_elysian_realm"));

        ServerPlayer returned = TestWorld.freshPlayer();
        // A player still in the overworld with only the saved return marker is granted it on a
        // later tick, so the check is false before the 20 ticks and true after.
        returned.getPersistentData().m_128379_("ElysianEntranceHasReturn", true);
        assertFalse(done(returned, "enter_elysian_realm"));
        TestWorld.tick(20);
        assertTrue(done(returned, "enter_elysian_realm"));
    }

    @Test
    void craftingTheInhibitorAwardsCraftInhibitor() {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.give(player, Items.f_42584_, 1);
        TestWorld.give(player, Items.f_42585_, 1);
        // The recipe must give a non-empty result from the two items just given.
        assertFalse(Crafting.craft(player, new ResourceLocation("lastsongofelysian", "honkai_energy_inhibitor")).m_41619_());
        assertTrue(done(player, "craft_inhibitor"));
    }

    /** Half the owners wear their signet, half carry it; each gets its own advancement and no other. */
    @Test
    void eachOwnedSignetAwardsItsOwnAdvancementAndNoOther() {
        Map<String, Item> signets = Map.ofEntries(Map.entry("signet_reverie", ModItems.SIGNET_OF_REVERIE.get()),
                Map.entry("signet_vicissitude", ModItems.SIGNET_OF_VICISSITUDE.get()), Map.entry("signet_stars", ModItems.SIGNET_OF_STARS.get()),
                Map.entry("signet_infinity", ModItems.SIGNET_OF_INFINITY.get()), Map.entry("signet_daybreak", ModItems.SIGNET_OF_DAYBREAK.get()),
                Map.entry("signet_setsuna", ModItems.SIGNET_OF_SETSURA.get()), Map.entry("signet_bodhi", ModItems.SIGNET_OF_BODHI.get()),
                Map.entry("signet_decimation", ModItems.SIGNET_OF_DECIMATION.get()), Map.entry("signet_helix", ModItems.SIGNET_OF_HELIX.get()),
                Map.entry("signet_gold", ModItems.SIGNET_OF_GOLD.get()), Map.entry("signet_discipline", ModItems.SIGNET_OF_DISCIPLINE.get()),
                Map.entry("signet_deliverance", ModItems.SIGNET_OF_DELIVERANCE.get()));
        Map<ServerPlayer, String> owners = new HashMap<>();
        // wear flips on each entry, so the twelve owners split into six wearing and six carrying;
        // Map.ofEntries has no fixed order, so which signets are worn can vary between runs.
        boolean wear = false;
        for (Map.Entry<String, Item> signet : signets.entrySet()) {
            ServerPlayer owner = TestWorld.freshPlayer();
            if (wear = !wear) TestWorld.wear(owner, signet.getValue());
            else TestWorld.give(owner, signet.getValue(), 1);
            owners.put(owner, signet.getKey());
        }
        TestWorld.tick(40);
        // Among the twelve signet ids, each owner's completed ones must be exactly its own, so a
        // signet that also grants another's advancement fails here.
        owners.forEach((owner, id) -> assertEquals(List.of(id), signets.keySet().stream().filter(other -> done(owner, other)).toList()));
    }
}
