/*
 * Hooks the merge of two dropped item entities so that AbyssFlowerRemainsData can move the
 * source's records onto the target before the vanilla merge runs. Only the two entities are
 * forwarded; the two stacks and the callback are not used.
 */
package com.dallazo.lastsongofelysian.mixin;

import com.dallazo.lastsongofelysian.util.AbyssFlowerRemainsData;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the revival records of a dropped stack over to the stack it merges into.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMergeMixin {
    /**
     * Injected at HEAD, before the source's items move over and an emptied source is discarded. The
     * full descriptor picks the merge of two item entities among the game's merge overloads.
     */
    @Inject(method = "merge(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;"
            + "Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"))
    private static void lastsongofelysian$mergeRemains(ItemEntity target, ItemStack targetStack,
            ItemEntity source, ItemStack sourceStack, CallbackInfo callbackInfo) {
        // The callback is never cancelled, so the vanilla merge always runs afterwards with the
        // same arguments.
        AbyssFlowerRemainsData.merge(target, source);
    }
}
