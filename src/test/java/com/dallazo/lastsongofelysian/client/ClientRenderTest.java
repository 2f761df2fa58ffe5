/*
 * Renders frames on the shared client and inspects what was drawn. GuiGraphics keeps its draws by
 * kind, each with its text, colour, pose and x extents, and the buffer source keeps vertex batches
 * with their render type. Tests set state on the server, tick so the state reaches the client,
 * then render and look for a draw by its exact text. text() fails the test and names the string
 * when that string isn't drawn. Positions follow the 427 x 240 GUI, and each test puts back the
 * config, held items, rings and persisted data it changed.
 */
package com.dallazo.lastsongofelysian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.effect.StackedSignetEffect;
import com.dallazo.lastsongofelysian.item.SilverPouchItem;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModEntities;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.screen.IVTVBookScreen;
import com.dallazo.lastsongofelysian.screen.ShiJiBookScreen;
import com.dallazo.lastsongofelysian.screen.SignetOfEgoScreen;
import com.dallazo.lastsongofelysian.screen.SilverPouchScreen;
import com.dallazo.lastsongofelysian.util.WeaponEnergyAccess;

import host.Host;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.GuiGraphics.Kind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import top.theillusivec4.curios.api.CuriosSlots;

/** What the host's client draws: the HUD, the screens and the entities. The GUI is 427 x 240. */
class ClientRenderTest {
    private final Host host = TestWorld.host();

    @BeforeEach
    void noScreenOpen() {
        host.client.m_91152_(null);
    }

    private Draw text(GuiGraphics frame, String text) {
        // Takes the first match, so a string drawn twice yields its earliest draw.
        return frame.draws(Kind.TEXT).stream().filter(draw -> draw.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("\"" + text + "\" not drawn"));
    }

    private static Vector3f origin(Draw draw) {
        // The draw's pose maps the origin to the on-screen corner, so translation and scale are
        // both taken into account. For the energy value at scale 2 the result is (161, 30, 0).
        return draw.pose().transformPosition(new Vector3f());
    }

    /** Held and charged on the server: the client's player holds what the server sends. */
    @Test
    void eachHeldEnergyWeaponDrawsItsBarInItsColoursWhereTheConfigSaysAtItsScale() {
        // The text colour expected for each weapon. The bar's fill gradient must carry the same
        // colour.
        Map<RegistryObject<Item>, Integer> highlights = Map.of(ModItems.FENGHUANG_DOWN, 0xFFFFB45E,
                ModItems.FLAWLESS_BENEDICTION_LEGACY, 0xFFFFB4DB, ModItems.ABYSS_FLOWER, 0xFFD8BDFF,
                ModItems.SKYFIRE_GREATSWORD, 0xFFFFC45C, ModItems.EDEN_STAR, 0xFFE5C15C);
        // A negative x counts from the right edge: at x -10 and scale 2, the 128 px bar starts at
        // 427 - 256 - 10 = 161.
        ClientHudConfig.WEAPON_ENERGY.setX(-10);
        ClientHudConfig.WEAPON_ENERGY.setY(30);
        ClientHudConfig.WEAPON_ENERGY.setScale(2.0);
        try {
            highlights.forEach((weapon, highlight) -> {
                TestWorld.hold(host.serverPlayer, weapon.get());
                // 120 of 300 energy gives the text 120 / 300 and a fill of 73 * 120 / 300 = 8760 /
                // 300 = 29 px after integer division.
                WeaponEnergyAccess.add(host.serverPlayer, 120);
                TestWorld.tick(1);
                GuiGraphics frame = host.client.renderFrame(1.0F);
                Draw value = text(frame, "120 / 300");
                assertEquals(highlight, value.color(), weapon.getId().toString());
                // 128 x 16 at scale 2, 10 from the right edge and 30 from the top
                assertEquals(new Vector3f(427 - 256 - 10, 30, 0), origin(value));
                // The pose's x scale equals the configured scale.
                assertEquals(2.0F, value.pose().m00());
                // The fill starts at x1 16 and ends 29 px further, at x2 45, in the draw's own
                // coordinates, with the weapon's colour.
                assertTrue(frame.draws(Kind.GRADIENT).stream().anyMatch(draw -> draw.x1() == 16 && draw.x2() == 16 + 29
                        && draw.color() == highlight), "fill of 73 * 120 / 300 px");
            });
        } finally {
            // Empties the hand and ticks so the client stops drawing the bar before the config is
            // reset. This leaves no bar and no moved position for later tests.
            host.serverPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            TestWorld.tick(1);
            ClientHudConfig.WEAPON_ENERGY.reset();
        }
    }

    @Test
    void theServersBloodReleaseAndEvasionReachTheClientAndItsBarAndCardDrawThem() {
        ServerPlayer player = host.serverPlayer;
        // The Decimation and Setsura signets fill the two rings, and the core goes into the
        // inventory, so the blood-release bar and the evasion card are both drawn.
        TestWorld.wear(player, ModItems.SIGNET_OF_DECIMATION.get());
        TestWorld.wear(player, ModItems.SIGNET_OF_SETSURA.get());
        TestWorld.give(player, ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", "decimation_blood_release")), 1);
        TestWorld.tick(1);
        // Fetched outside the try so the finally block can remove the charge written into this
        // persisted compound.
        CompoundTag persisted = player.getPersistentData().m_128469_(ServerPlayer.PERSISTED_NBT_TAG);
        try {
            // The charge's gain every 20 game ticks falls outside the five ticks below.
            while (player.m_9236_().m_46467_() % 20L != 1L) TestWorld.tick(1);
            // 500 of 1000 must show as the text 500 / 1000 and as a fill over half the track, 53
            // px from x 10 to x 63.
            persisted.m_128350_("LSEBloodReleaseCharge", 500.0F);
            TestWorld.tick(5);
            GuiGraphics frame = host.client.renderFrame(1.0F);
            Draw charge = text(frame, "500 / 1000");
            // The charge text sits 10 px from the left and at y 240 - 18 - 78 = 144.
            assertEquals(new Vector3f(10, 240 - 18 - 78, 0), origin(charge));
            text(frame, "hud.lastsongofelysian.blood_release");
            assertTrue(frame.draws(Kind.GRADIENT).stream().anyMatch(draw -> draw.x1() == 10 && draw.x2() == 10 + 53), "half the track");
            text(frame, "hud.lastsongofelysian.evasion");
            text(frame, "1 / 1");

            // A hit of 2 whose source is built on a new, unspawned merchant entity. Afterwards the
            // card must read 0 / 1 and show a cooldown.
            player.m_6469_(player.m_269291_().m_269333_(ModEntities.PARDOFELIS_MERCHANT.get().m_20615_(player.m_9236_())), 2.0F);
            TestWorld.tick(5);
            frame = host.client.renderFrame(1.0F);
            text(frame, "0 / 1");
            // Accepts a dot or a comma as the decimal mark, so the check holds in any locale, for
            // example 4.5s or 4,5s.
            assertTrue(frame.draws(Kind.TEXT).stream().anyMatch(draw -> draw.text().matches("\\d+[.,]\\ds")), "cooldown in seconds");
        } finally {
            CuriosSlots.equip(player, "ring", 0, ItemStack.f_41583_);
            CuriosSlots.equip(player, "ring", 1, ItemStack.f_41583_);
            player.m_150109_().m_6211_();
            // Removes the charge set above so no later test starts with 500.
            persisted.m_128473_("LSEBloodReleaseCharge");
            TestWorld.tick(5);
        }
        // Placed outside the try, so it runs only when the body passed. With the signets gone, no
        // hud text of this mod may be drawn.
        assertTrue(host.client.renderFrame(1.0F).draws(Kind.TEXT).stream().noneMatch(draw -> draw.text().startsWith("hud.lastsongofelysian.")),
                "bar and card gone with the signets");
    }

    private String title(Class<?> type, String name) {
        // Fails unless the opener left a screen of the given type open, then returns the title key
        // that screen must draw.
        assertInstanceOf(type, host.client.f_91080_);
        return "screen.lastsongofelysian." + name;
    }

    @Test
    void eachOpenerShowsItsTitledScreenAndThePouchItsBalance() {
        ClientScreenHooks.openShiJiScreen();
        text(host.client.renderFrame(1.0F), title(ShiJiBookScreen.class, "shi_ji_book"));
        ClientScreenHooks.openSignetOfEgoScreen();
        text(host.client.renderFrame(1.0F), title(SignetOfEgoScreen.class, "signet_of_ego"));
        ClientScreenHooks.openIVTVBookScreen();
        text(host.client.renderFrame(1.0F), title(IVTVBookScreen.class, "ivtv_book"));

        ItemStack pouch = TestWorld.hold(host.localPlayer, ModItems.SILVER_POUCH.get());
        // The balance is written into the held stack's tag before the call on the client level.
        // The pouch screen must then draw it as 1234.
        pouch.m_41784_().m_128356_(SilverPouchItem.NBT_BALANCE, 1234L);
        pouch.m_41682_(host.client.f_91073_, host.localPlayer, InteractionHand.MAIN_HAND);
        GuiGraphics frame = host.client.renderFrame(1.0F);
        text(frame, title(SilverPouchScreen.class, "silver_pouch"));
        text(frame, "1234");
        // Closes the screen and empties the local player's hand so the next test starts bare.
        host.client.m_91152_(null);
        host.localPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    private int drawnVertices() {
        // Totals the vertices of one fresh frame over all batches. The total depends on everything
        // in view, so it is only ever compared, never matched exactly.
        MultiBufferSource.BufferSource buffers = host.client.m_91269_().m_110104_();
        buffers.clearDrawn();
        host.client.renderFrame(1.0F);
        return buffers.drawn.stream().mapToInt(batch -> batch.vertices().size()).sum();
    }

    @Test
    void eachRegisteredEntityTypeSpawnsOnTheClientAndItsRendererDrawsIt() {
        for (RegistryObject<? extends EntityType<?>> type : ModEntities.ENTITIES.getEntries()) {
            // Measured again for each type, so entities already in view, including earlier types',
            // are part of the baseline.
            int before = drawnVertices();
            // 60 blocks away, beyond the pull of a black hole
            Entity entity = TestWorld.spawnNear(host.serverPlayer, type.get(), 60.0, 0.0);
            TestWorld.tick(1);
            // The client copy is looked up by the server entity's id, which shows the entity
            // reached the client.
            assertNotNull(host.client.f_91073_.m_6815_(entity.m_19879_()), type.getId() + " has no client copy");
            assertTrue(drawnVertices() > before, type.getId() + " is not drawn");
            // Removed, then ticked, so the next type's baseline doesn't include this entity.
            entity.m_146870_();
            TestWorld.tick(1);
        }
    }

    @Test
    void eachTextureTheCodeDrawsIsAResourceOfTheMod() {
        // Textures the code draws by path rather than through a registered sprite, checked as
        // files under the mod's textures folder.
        List<String> paths = new ArrayList<>(List.of("effect/eden_star_black_hole", "effect/xuanyuan_sword", "effect/fenghuang_down_feather"));
        // The icons of StackedSignetEffect and of the inks StarsTargetInkOverlay lists, as the sprite manager names them.
        List<MobEffect> inks = List.of(ModEffects.RED_INK.get(), ModEffects.BLUE_INK.get(), ModEffects.PINK_INK.get());
        for (var effect : ModEffects.EFFECTS.getEntries()) {
            if (effect.get() instanceof StackedSignetEffect || inks.contains(effect.get())) {
                // The sprite name starts with the mod's namespace prefix. Stripping it leaves a
                // path relative to textures.
                paths.add(host.client.m_91306_().m_118732_(effect.get()).getName().replace("lastsongofelysian:", ""));
            }
        }
        // getResource gives null for a missing file, so each absent texture fails with its path as
        // the message.
        for (String path : paths) assertNotNull(getClass().getResource("/assets/lastsongofelysian/textures/" + path + ".png"), path);
    }

    @Test
    void whatAMobHoldsOnTheServerIsWhatItsClientCopyHolds() {
        Monster zombie = TestWorld.spawnNear(host.serverPlayer, EntityType.f_20501_, 60.0, 0.0);
        zombie.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
        TestWorld.tick(1);
        // The client copy is found by the server mob's id. Later equipment changes are read from
        // this same object.
        LivingEntity copy = (LivingEntity) host.client.f_91073_.m_6815_(zombie.m_19879_());
        assertTrue(copy.m_21205_().m_150930_(Items.f_42388_));

        // The hand is emptied and a head item is added in the same tick, so both the removal and
        // the new slot must reach the copy.
        zombie.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42681_));
        TestWorld.tick(1);
        assertTrue(copy.m_21205_().m_41619_());
        assertTrue(copy.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42681_));
        // Removes the zombie so later frames don't draw it.
        zombie.m_146870_();
        TestWorld.tick(1);
    }

    @Test
    void joiningAWorldWithoutPacketFixerRecommendsIt() {
        // Counts the messages before connecting, so the message at that index is the first one
        // shown after joining.
        int shown = host.localPlayer.shownMessages.size();
        host.client.connect(host.localPlayer);
        TestWorld.tick(1);
        assertEquals("message.lastsongofelysian.packet_fixer_recommendation",
                host.localPlayer.shownMessages.get(shown).message().getString());
    }
}
