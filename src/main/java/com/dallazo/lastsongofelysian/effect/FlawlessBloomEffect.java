/*
 * A harmful mob effect colored 0xFF69B4, the same color PinkInkEffect uses, with no added
 * behavior.
 */
package com.dallazo.lastsongofelysian.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class FlawlessBloomEffect extends MobEffect {
    public FlawlessBloomEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF69B4);
    }
}
