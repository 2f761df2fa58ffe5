/*
 * A harmful mob effect colored 0xFF69B4, with no behavior of its own in this class.
 */
package com.dallazo.lastsongofelysian.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PinkInkEffect extends MobEffect {
    public PinkInkEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF69B4);
    }
}
