/*
 * Defines three key mappings and polls them at the end of each client tick, turning presses into
 * actions. The two toggle keys send a toggle packet to the server for each press, and the H key
 * opens the HUD editor screen. These KeyMapping objects are shared static state, and onClientTick
 * reads their queued presses.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dallazo.lastsongofelysian.client.screen.HudEditorScreen;
import com.dallazo.lastsongofelysian.network.BloodReleaseTogglePacket;
import com.dallazo.lastsongofelysian.network.BodhiPassiveDamageTogglePacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

public final class HudKeyMappings {
    /**
     * Both toggle mappings take their default key from the same InputConstants constant.
     */
    public static final KeyMapping TOGGLE_BLOOD_RELEASE = new KeyMapping(
        "key.lastsongofelysian.toggle_blood_release",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.lastsongofelysian"
    );

    public static final KeyMapping TOGGLE_BODHI_PASSIVE_DAMAGE = new KeyMapping(
        "key.lastsongofelysian.toggle_bodhi_passive_damage",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.lastsongofelysian"
    );

    // 72 is the GLFW key code for H
    public static final KeyMapping OPEN_HUD_EDITOR = new KeyMapping(
        "key.lastsongofelysian.open_hud_editor",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_H,
        "key.categories.lastsongofelysian"
    );

    private HudKeyMappings() {
    }

    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        /**
         * Only the END phase is handled, so each tick processes the queued presses once and not
         * twice.
         */
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // Each loop drains every queued press, so several quick presses in one tick send one
            // packet each; presses made while the player field is null are used up and dropped,
            // not saved for later.
            while (TOGGLE_BLOOD_RELEASE.m_90859_()) {
                if (mc.f_91074_ != null) {
                    ModNetwork.CHANNEL.sendToServer(new BloodReleaseTogglePacket());
                }
            }
            while (TOGGLE_BODHI_PASSIVE_DAMAGE.m_90859_()) {
                if (mc.f_91074_ != null) {
                    ModNetwork.CHANNEL.sendToServer(new BodhiPassiveDamageTogglePacket());
                }
            }
            while (OPEN_HUD_EDITOR.m_90859_()) {
                // The editor opens only when f_91080_ is null and the player field is set, so it
                // never replaces a screen that is already open.
                if (mc.f_91080_ == null && mc.f_91074_ != null) {
                    mc.m_91152_(new HudEditorScreen());
                }
            }
        }
    }
}
