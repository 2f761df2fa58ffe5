/*
 * Runs after EnchantmentMenu.clickMenuButton returns, and only for a successful click. It records
 * trial progress when the third option was used. If the player wears a Signet of Helix curio, it
 * also raises every enchantment on the stack from menu slot 0. Each later step returns early when
 * its input is missing: no such curio, an empty stack, or an empty enchantment map.
 */
package com.dallazo.lastsongofelysian.mixin;

import com.dallazo.lastsongofelysian.event.CocoonTrialProgress;
import com.dallazo.lastsongofelysian.registry.ModItems;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {

    @Inject(method = "clickMenuButton", at = @At("RETURN"))
    private void onEnchant(Player player, int index, CallbackInfoReturnable<Boolean> cir) {
        // Does nothing when the click returned false or when m_5776_ on the player's level is
        // true.
        if (!cir.getReturnValue() || player.m_9236_().m_5776_()) {
            return;
        }

        // Index 2 is the third of the enchanting table's three option buttons, and only that
        // option counts toward CocoonTrialProgress.
        if (index == 2) {
            CocoonTrialProgress.recordHighestEnchant(player);
        }
        Optional<SlotResult> ring = CuriosApi.getCuriosHelper().findFirstCurio(player,
                stack -> stack.m_150930_(ModItems.SIGNET_OF_HELIX.get()));
        if (ring.isEmpty()) {
            return;
        }

        EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
        ItemStack result = menu.m_38853_(0).m_7993_();
        if (result.m_41619_()) {
            return;
        }
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(result);
        if (enchants.isEmpty()) {
            return;
        }

        // The lambda runs once per entry, so each enchantment gets its own roll. The new level is
        // max(level, 5 + roll): a level 3 with a roll of 2 becomes 7, while a level 9 stays 9.
        enchants.replaceAll((enchantment, level) ->
                Math.max(level, 5 + player.m_217043_().m_188503_(4)));
        EnchantmentHelper.m_44865_(enchants, result);
    }
}
