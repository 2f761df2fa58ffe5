/*
 * Replaces the name Jade shows for a Laceration effect with a stack-count translation once the
 * effect's m_19564_ value reaches 10. For other effects, or lower values, the injector sets
 * nothing and Jade's own getEffectName runs as usual.
 */
package com.dallazo.lastsongofelysian.mixin;

import com.dallazo.lastsongofelysian.registry.ModEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "snownee.jade.addon.vanilla.StatusEffectsProvider", remap = false)
public abstract class JadeStatusEffectsProviderMixin {
    @Inject(method = "getEffectName", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lastsongofelysian$showLacerationStacks(
            MobEffectInstance effect, CallbackInfoReturnable<Component> cir) {
        if (effect.m_19544_() == ModEffects.LACERATION.get() && effect.m_19564_() >= 10) {
            // Setting a return value on a cancellable injection cancels the method. The shown
            // count is m_19564_ + 1, so a value of 10 displays as 11.
            cir.setReturnValue(Component.m_237110_(
                    "effect.lastsongofelysian.laceration.stacks",
                    effect.m_19564_() + 1));
        }
    }
}
