/*
 * Crashes the client on request by passing the game a crash report built from a bare
 * RuntimeException with an empty description.
 */
package com.dallazo.lastsongofelysian.client;

import net.minecraft.CrashReport;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientCrashHooks {
    private ClientCrashHooks() {
    }

    public static void crashWithoutExplanation() {
        Minecraft.m_91087_().m_231412_(CrashReport.m_127521_(new RuntimeException(), ""));
    }
}
