package com.dallazo.lastsongofelysian;

import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.registry.ModEffects;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("lastsongofelysian")
public final class LastSongOfElysian {
    public LastSongOfElysian() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEffects.EFFECTS.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientHudConfig.SPEC);
    }
}
