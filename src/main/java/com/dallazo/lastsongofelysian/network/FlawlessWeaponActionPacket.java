/*
 * Client-to-server request to switch mode, use the weapon skill or fire the ultimate of the
 * Flawless Benediction Legacy. The server acts only when the stack from m_21205_ is that item. It
 * passes that same stack to FlawlessWeaponSkill, so the chosen method works on the held instance.
 */
package com.dallazo.lastsongofelysian.network;

import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponSkill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class FlawlessWeaponActionPacket {
    private final Action action;

    public FlawlessWeaponActionPacket(Action action) {
        this.action = action;
    }

    public static void encode(FlawlessWeaponActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
    }

    public static FlawlessWeaponActionPacket decode(FriendlyByteBuf buffer) {
        return new FlawlessWeaponActionPacket(buffer.m_130066_(Action.class));
    }

    public static void handle(FlawlessWeaponActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The sender check comes first, then the item check; failing either drops the request
            // silently.
            if (player == null) return;
            ItemStack weapon = player.m_21205_();
            // Only the item type is compared, so any stack of that item passes, whatever its other
            // data.
            if (!weapon.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) return;
            // Each Action maps to exactly one FlawlessWeaponSkill method, and each receives both
            // the player and the weapon stack.
            switch (packet.action) {
                case SWITCH_MODE -> FlawlessWeaponSkill.switchMode(player, weapon);
                case WEAPON_SKILL -> FlawlessWeaponSkill.useWeaponSkill(player, weapon);
                case ULTIMATE -> FlawlessWeaponSkill.useUltimate(player, weapon);
            }
        });
        context.setPacketHandled(true);
    }

    public enum Action {
        SWITCH_MODE,
        WEAPON_SKILL,
        ULTIMATE
    }
}
