/*
 * A harmful mob effect colored 0x8B4513, with no behavior of its own in this class.
 */
package com.dallazo.lastsongofelysian.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class TuolinEffect extends MobEffect {
    public TuolinEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B4513);
    }
}
