/*
 * Sends a corrosion projection toggle to the server when the right bracket key is pressed with
 * Shift held, in game, with no screen open. All checks are cheap early returns, so most key events
 * leave after the first test.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dallazo.lastsongofelysian.network.CorrosionProjectionTogglePacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
// Client-side key handling only sends a packet.
public final class CorrosionProjectionKeyEvents {
    private CorrosionProjectionKeyEvents() {
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Only the initial press counts. Repeats and releases are ignored, so holding the key
        // sends a single toggle.
        if (event.getAction() != GLFW.GLFW_PRESS || event.getKey() != GLFW.GLFW_KEY_RIGHT_BRACKET) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no player the client is not in a world. An open screen means the key was typed into
        // a GUI, so it is skipped.
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        long window = minecraft.m_91268_().m_85439_();
        // Shift is read from the window's live key state, and either the left or the right Shift
        // key qualifies.
        boolean shiftDown = InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
        if (!shiftDown) {
            return;
        }

        ModNetwork.CHANNEL.sendToServer(new CorrosionProjectionTogglePacket());
    }
}
