/*
 * Sets up the mod when it is constructed: the effect, item and entity registers are attached to
 * the mod event bus, and the network channel and the client HUD config are registered. On the
 * client alone it also adds the key mappings, the combat status overlay and two client tick
 * listeners. Registration events go through the mod bus, while tick events go through the Forge
 * bus.
 */
package com.dallazo.lastsongofelysian;

import com.dallazo.lastsongofelysian.client.HudKeyMappings;
import com.dallazo.lastsongofelysian.client.WeaponKeyMappings;
import com.dallazo.lastsongofelysian.client.overlay.CombatStatusOverlay;
import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModEntities;
import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("lastsongofelysian")
public final class LastSongOfElysian {
    public LastSongOfElysian() {
        // The deferred registers must be attached during construction so they take part in the mod
        // bus registry events that follow; attaching them later would miss those events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEffects.EFFECTS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModNetwork.register();
        // CLIENT type: the spec is loaded on the client only, so the HUD settings are kept per
        // client rather than per world.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientHudConfig.SPEC);
        // Client only: the HUD and weapon keys go to the controls, the client tick polls them, and
        // the combat status overlay is drawn above the rest of the HUD.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(EventPriority.NORMAL, false, RegisterKeyMappingsEvent.class, event -> {
                event.register(HudKeyMappings.TOGGLE_BLOOD_RELEASE);
                event.register(HudKeyMappings.TOGGLE_BODHI_PASSIVE_DAMAGE);
                event.register(HudKeyMappings.OPEN_HUD_EDITOR);
                event.register(WeaponKeyMappings.WEAPON_ACTION_1);
                event.register(WeaponKeyMappings.WEAPON_ACTION_2);
                event.register(WeaponKeyMappings.WEAPON_ACTION_3);
            });
            modBus.addListener(EventPriority.NORMAL, false, RegisterGuiOverlaysEvent.class,
                    event -> event.registerAboveAll("combat_status", new CombatStatusOverlay()));
            // The key mappings are registered on the mod bus, but their presses are polled here on
            // the Forge bus each client tick; a mapping with no tick listener would appear in the
            // controls yet do nothing.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class,
                    HudKeyMappings.ForgeEvents::onClientTick);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class,
                    WeaponKeyMappings.ForgeEvents::onClientTick);
        }
    }
}
