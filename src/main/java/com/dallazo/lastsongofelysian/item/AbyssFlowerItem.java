/*
 * Implements a netherite-tier sword with two modes, stored as a boolean under AbyssFlowerWhite in
 * the stack's tag. On use by a ServerPlayer with m_6144_ true, it cancels any chant, flips the
 * mode, re-stores the stack's energy and reports the new mode. Otherwise it calls
 * AbyssFlowerSystem to heal in white mode or release mist in black mode. The tooltip shows a
 * warning, the black and white mode lines, then one block for each AbyssFlowerRules.Power
 * constant.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.event.AbyssFlowerSystem;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRules;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AbyssFlowerItem extends SwordItem {
    public AbyssFlowerItem(Properties properties) {
        // Adds a damage modifier of 5 and a speed modifier of -2.4 on top of the netherite tier.
        super(Tiers.NETHERITE, 5, -2.4F, properties);
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    public static boolean isWhite(ItemStack stack) {
        // A stack whose m_41782_ is false counts as black. Because && short-circuits, m_41783_ is
        // read only after that check passes.
        return stack.m_41782_() && stack.m_41783_().m_128471_("AbyssFlowerWhite");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerPlayer triggers any effect. For any other player the stack is returned
        // untouched.
        if (player instanceof ServerPlayer serverPlayer) {
            if (player.m_6144_()) {
                AbyssFlowerSystem.cancelChant(serverPlayer);
                // The stored flag is flipped, so a stack with no tag, which reads as black,
                // becomes white on its first toggle.
                stack.m_41784_().m_128379_("AbyssFlowerWhite", !isWhite(stack));
                // The energy read from the stack is written back through set, together with the
                // player, after the new mode is already in the tag.
                AbyssFlowerEnergy.set(player, stack, AbyssFlowerEnergy.get(stack));
                // isWhite is read again after the write, so the message names the mode just
                // switched to.
                player.m_5661_(Component.m_237115_(isWhite(stack)
                        ? "message.lastsongofelysian.abyss_flower.white"
                        : "message.lastsongofelysian.abyss_flower.black"), true);
            } else if (isWhite(stack)) {
                AbyssFlowerSystem.healTarget(serverPlayer);
            } else {
                AbyssFlowerSystem.releaseMist(serverPlayer);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.abyss_flower.warning").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.abyss_flower.black").m_130940_(ChatFormatting.BLACK));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.lastsongofelysian.abyss_flower.white").m_130940_(ChatFormatting.WHITE));
        for (AbyssFlowerRules.Power power : AbyssFlowerRules.Power.values()) {
            // Only FIRST is drawn in black; every other constant is drawn in white.
            ChatFormatting color = power == AbyssFlowerRules.Power.FIRST
                    ? ChatFormatting.BLACK
                    : ChatFormatting.WHITE;
            // Locale.ROOT keeps lowercasing independent of the default locale, so FIRST always
            // maps to abyss_flower.first. The .chant and .description suffixes below build on this
            // key.
            String key = "tooltip.lastsongofelysian.abyss_flower." + power.name().toLowerCase(Locale.ROOT);
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_(key).m_130944_(color, ChatFormatting.BOLD));
            tooltip.add(Component.m_237115_(key + ".chant").m_130940_(color));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_(key + ".description").m_130940_(color));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
