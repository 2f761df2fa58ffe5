/*
 * Opens the mod's screens on the client. Each method replaces whatever screen is showing with a
 * new instance and does not check for an open one first. Only the silver pouch screen takes an
 * argument.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.screen.IVTVBookScreen;
import com.dallazo.lastsongofelysian.screen.ShiJiBookScreen;
import com.dallazo.lastsongofelysian.screen.SignetOfEgoScreen;
import com.dallazo.lastsongofelysian.screen.SilverPouchScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientScreenHooks {

    public static void openShiJiScreen() {
        Minecraft.m_91087_().m_91152_(new ShiJiBookScreen());
    }

    public static void openSignetOfEgoScreen() {
        Minecraft.m_91087_().m_91152_(new SignetOfEgoScreen());
    }

    /**
     * The balance is handed to the screen unchanged.
     */
    public static void openSilverPouchScreen(long balance) {
        Minecraft.m_91087_().m_91152_(new SilverPouchScreen(balance));
    }

    public static void openIVTVBookScreen() {
        Minecraft.m_91087_().m_91152_(new IVTVBookScreen());
    }
}
