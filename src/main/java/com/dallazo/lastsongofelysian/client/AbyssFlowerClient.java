/*
 * Tracks, on the client, the abyss flower domains the server announces, and answers whether an
 * entity stands inside one. State packets add or remove a domain keyed by caster id, with a center
 * and an end tick. The tick handler drops expired domains, and both paths empty the map when the
 * client's level object changes; logout also clears it. When the local player is the caster, the
 * chant text is copied to the clipboard and chat opens. Escape in that chat sends a cancel to the
 * server, and tooltip hooks widen and recolor the flower's tooltip.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.network.AbyssFlowerActionPacket;
import com.dallazo.lastsongofelysian.network.AbyssFlowerStatePacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModItems;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AbyssFlowerClient {
    /**
     * Maps a caster's entity id to its domain, and only holds domains from the level stored in
     * previousLevel.
     */
    private static final Map<Integer, Domain> DOMAINS = new HashMap<>();
    /**
     * Compared by identity, so any new level instance, such as after a dimension change or
     * reconnect, drops stale domains.
     */
    private static Object previousLevel;

    private AbyssFlowerClient() {
    }

    public static void accept(AbyssFlowerStatePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // Reset here as well as in onTick, because a packet can arrive before the first tick in a
        // new level.
        if (previousLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            previousLevel = minecraft.f_91073_;
        }
        if (!packet.active()) {
            DOMAINS.remove(packet.casterId());
            return;
        }
        // The end tick is absolute game time: duration 200 received at game time 5000 ends at
        // 5200. A repeated packet for the same caster replaces its domain.
        DOMAINS.put(packet.casterId(), new Domain(new Vec3(packet.x(), packet.y(), packet.z()), minecraft.f_91073_.m_46467_() + packet.duration()));
        if (packet.casterId() == minecraft.f_91074_.m_19879_()) {
            // The chant key is built from the power's lower-cased enum name; its text goes to the
            // clipboard, the action bar confirms it, then an empty chat screen opens for pasting.
            minecraft.f_91068_.m_90911_(Component.m_237115_("tooltip.lastsongofelysian.abyss_flower." + packet.power().name().toLowerCase(Locale.ROOT) + ".chant").getString());
            minecraft.f_91074_.m_5661_(Component.m_237115_("message.lastsongofelysian.abyss_flower.chant_copied"), true);
            minecraft.m_91152_(new ChatScreen(""));
        }
    }

    public static boolean shouldFreeze(Entity entity) {
        if (entity.m_9236_() != previousLevel) {
            return false;
        }
        for (Map.Entry<Integer, Domain> entry : DOMAINS.entrySet()) {
            // A caster is never frozen by its own domain. 1024 is a squared distance, so the
            // radius is 32 blocks, and a domain counts only while game time is below endTick.
            if (entry.getKey() != entity.m_19879_() && entity.m_9236_().m_46467_() < entry.getValue().endTick && entry.getValue().center.m_82557_(entity.m_20182_()) <= 1024.0D) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onEscape(ScreenEvent.KeyPressed.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Only fires while the local player has its own domain; the event is not canceled, so
        // Escape still closes chat.
        if (event.getScreen() instanceof ChatScreen && event.getKeyCode() == GLFW.GLFW_KEY_ESCAPE && minecraft.f_91074_ != null && DOMAINS.containsKey(minecraft.f_91074_.m_19879_())) {
            ModNetwork.CHANNEL.sendToServer(new AbyssFlowerActionPacket(AbyssFlowerActionPacket.Action.CANCEL));
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (previousLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            previousLevel = minecraft.f_91073_;
        }
        if (minecraft.f_91073_ != null) {
            // Uses >= to match shouldFreeze, which treats a domain as ended once game time reaches
            // endTick.
            DOMAINS.values().removeIf(domain -> minecraft.f_91073_.m_46467_() >= domain.endTick);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        DOMAINS.clear();
        previousLevel = null;
    }

    @SubscribeEvent
    public static void onTooltip(RenderTooltipEvent.GatherComponents event) {
        if (event.getItemStack().m_150930_(ModItems.ABYSS_FLOWER.get())) {
            // Width is the screen width minus 40, kept between 120 and 600: a 500-wide screen
            // gives 460, and a 140-wide screen gives 120.
            event.setMaxWidth(Math.min(600, Math.max(120, event.getScreenWidth() - 40)));
        }
    }

    @SubscribeEvent
    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        if (event.getItemStack().m_150930_(ModItems.ABYSS_FLOWER.get())) {
            // Colors are ARGB, and the border fades from the start color to the end color.
            event.setBackground(0xF0797280);
            event.setBorderStart(0xFFC3A1EC);
            event.setBorderEnd(0xFFB1A6D2);
        }
    }

    private record Domain(Vec3 center, long endTick) {
    }
}
