package com.dallazo.lastsongofelysian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.dallazo.lastsongofelysian.effect.RedInkEffect;
import com.dallazo.lastsongofelysian.registry.ModEffects;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

class HostStartTest {
    @Test
    void theHostLoadsTheModRegistersItsEffectsAndConfigAndTicksAPlayer() {
        Host host = Host.boot();

        assertInstanceOf(LastSongOfElysian.class, host.modInstances.get(0));
        var redInk = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("lastsongofelysian", "red_ink"));
        assertInstanceOf(RedInkEffect.class, redInk);
        assertSame(redInk, ModEffects.RED_INK.get());
        ModConfig config = ModLoadingContext.get().getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertSame(ClientHudConfig.SPEC, config.getSpec());
        assertTrue(host.configFiles.stream().anyMatch(Files::exists));

        long start = host.server.m_129783_().m_46467_();
        int playerTicks = host.serverPlayer.f_19797_;
        host.tick(20);
        assertEquals(start + 20, host.server.m_129783_().m_46467_());
        assertEquals(playerTicks + 20, host.serverPlayer.f_19797_);
        assertSame(host.serverPlayer, host.server.m_6846_().m_11259_(host.localPlayer.m_20148_()));
    }
}
