/*
 * Shows the player a one-time chat suggestion each time the client logs into a world, but only
 * when no mod with the id "packetfixer" is loaded.
 */
package com.dallazo.lastsongofelysian.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PacketFixerNotice {
    private static final String PACKET_FIXER_MOD_ID = "packetfixer";

    private PacketFixerNotice() {
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Returning here means nothing is queued at all when that mod is present.
        if (ModList.get().isLoaded(PACKET_FIXER_MOD_ID)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // The message is deferred through execute, so it is sent from the client's own task queue
        // and not from inside the event handler.
        minecraft.execute(() -> {
            // The player is checked again inside the task because it may still be null when the
            // deferred task runs; in that case the message is dropped.
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(
                    Component.m_237115_("message.lastsongofelysian.packet_fixer_recommendation"),
                    false
                );
            }
        });
    }
}
