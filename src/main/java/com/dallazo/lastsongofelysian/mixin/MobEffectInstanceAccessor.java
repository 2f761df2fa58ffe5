/*
 * Mixin accessor that gives other code a setter for MobEffectInstance's duration field, so an
 * existing instance's duration can be rewritten in place.
 */
package com.dallazo.lastsongofelysian.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {
    @Accessor("duration")
    void setDuration(int duration);
}
