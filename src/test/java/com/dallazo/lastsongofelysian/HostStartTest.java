/*
 * Boots the test host and checks that the mod comes up as a whole: its main class, a registered
 * mob effect, its client config and config file, server and player ticking, and the log printed by
 * the host's start command. The second test compares that log with the mod's registries and with
 * the class files found next to RedInkEffect and ModNetwork. A new effect or packet class without
 * a matching log line therefore fails the test. Both tests call Host.boot first, and startOutput
 * swaps System.out for a buffer and restores it in finally.
 */
package com.dallazo.lastsongofelysian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.client.ModEntityRenderers;
import com.dallazo.lastsongofelysian.client.WeaponEnergyHud;
import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.effect.RedInkEffect;
import com.dallazo.lastsongofelysian.event.AdvancementEvents;
import com.dallazo.lastsongofelysian.event.ModEntityEvents;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModEntities;
import com.dallazo.lastsongofelysian.registry.ModItems;

import host.Host;
import host.HostMain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

class HostStartTest {
    @Test
    void theHostLoadsTheModRegistersItsEffectsAndConfigAndTicksAPlayer() {
        Host host = Host.boot();

        // The first mod instance must be the mod's main class.
        assertInstanceOf(LastSongOfElysian.class, host.modInstances.get(0));
        var redInk = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("lastsongofelysian", "red_ink"));
        assertInstanceOf(RedInkEffect.class, redInk);
        // The registry value and the deferred holder must be the very same object, not merely an
        // equal one.
        assertSame(redInk, ModEffects.RED_INK.get());
        // Takes the first registered config, which must be the client HUD spec.
        ModConfig config = ModLoadingContext.get().getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertSame(ClientHudConfig.SPEC, config.getSpec());
        assertTrue(host.configFiles.stream().anyMatch(Files::exists));

        // Both counters are read before ticking; after host.tick(20) each must be exactly 20
        // higher, so no tick is skipped or doubled.
        long start = host.server.m_129783_().m_46467_();
        int playerTicks = host.serverPlayer.f_19797_;
        host.tick(20);
        assertEquals(start + 20, host.server.m_129783_().m_46467_());
        assertEquals(playerTicks + 20, host.serverPlayer.f_19797_);
        // The local player's UUID must map back to the same server player object.
        assertSame(host.serverPlayer, host.server.m_6846_().m_11259_(host.localPlayer.m_20148_()));
    }

    /** Runs the start command's main without ticking and returns what it printed. */
    private static String startOutput() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so that everything printed reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            // The finally block restores the real System.out even if main throws, so later test
            // output is not lost.
            HostMain.main(new String[] {"0"});
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void theStartOutputListsEveryEffectItemEntityTypePacketConfigAndSubscriberOfTheMod() throws Exception {
        Host host = Host.boot();
        String output = startOutput();

        // Each registered effect needs a log line that starts with its id and an arrow.
        for (var effect : ModEffects.EFFECTS.getEntries()) assertTrue(output.contains("registered mob_effect " + effect.getId() + " -> "), effect.getId().toString());
        // Lists the class files in RedInkEffect's directory and skips names containing $, which
        // are nested classes. Every top-level class there must then appear as the target of some
        // effect line.
        try (Stream<Path> files = Files.list(Path.of(RedInkEffect.class.getResource("RedInkEffect.class").toURI()).getParent())) {
            for (String effect : files.map(file -> file.getFileName().toString().replace(".class", ""))
                    .filter(name -> !name.contains("$")).toList()) {
                // (?s) lets .* cross newlines, and the \n right after the class name stops a
                // shorter name from matching as a prefix.
                assertTrue(output.matches("(?s).*registered mob_effect lastsongofelysian:\\w+ -> " + effect + "\n.*"), effect);
            }
        }
        for (var item : ModItems.ITEMS.getEntries()) {
            // Each item line must end with the exact simple class name of the registered item.
            assertTrue(output.contains("registered item " + item.getId() + " -> " + item.get().getClass().getSimpleName() + "\n"), item.getId().toString());
        }
        for (var type : ModEntities.ENTITIES.getEntries()) {
            String line = "registered entity_type " + type.getId() + " -> EntityType";
            // The entity made from each type decides the expected line: living types print an
            // attribute list, and all others end the line.
            boolean living = type.get().m_20615_(host.server.m_129783_()) instanceof LivingEntity;
            assertTrue(output.contains(line + (living ? " with attributes [" : "\n")), type.getId().toString());
        }
        try (Stream<Path> files = Files.list(Path.of(ModNetwork.class.getResource("ModNetwork.class").toURI()).getParent())) {
            for (String packet : files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith("Packet.class")).toList()) {
                String name = packet.replace(".class", "");
                // The direction comes from the class name alone: names ending in VisualPacket,
                // StatePacket or SyncPacket must be registered toward the client, and all others
                // toward the server.
                String direction = name.matches(".*(Visual|State|Sync)Packet") ? "PLAY_TO_CLIENT" : "PLAY_TO_SERVER";
                assertTrue(output.matches("(?s).*packet lastsongofelysian:main #\\d+ " + name + " " + direction + "\n.*"), name);
            }
        }
        assertTrue(output.contains("config CLIENT lastsongofelysian -> "));
        // Each subscriber must be both recorded by the host and printed in the log.
        for (Class<?> subscriber : new Class<?>[] {AdvancementEvents.class, ModEntityEvents.class, WeaponEnergyHud.class, ModEntityRenderers.class}) {
            assertTrue(host.subscribers.contains(subscriber), subscriber.getName());
            assertTrue(output.contains("event subscriber " + subscriber.getName() + "\n"), subscriber.getName());
        }
    }
}
