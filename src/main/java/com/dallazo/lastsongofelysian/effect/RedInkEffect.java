/*
 * A harmful mob effect colored 0xFF3333, with no behavior of its own in this class.
 */
package com.dallazo.lastsongofelysian.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class RedInkEffect extends MobEffect {
    public RedInkEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF3333);
    }
}
