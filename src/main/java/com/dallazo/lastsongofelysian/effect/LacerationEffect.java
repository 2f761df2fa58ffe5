/*
 * A harmful effect that damages its holder in pulses, on the server only. Each pulse deals the
 * power stored in the holder's persistent data times the stack count.
 */
package com.dallazo.lastsongofelysian.effect;

import com.dallazo.lastsongofelysian.event.DaybreakSignetSystem;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Daybreak's laceration. The stack count is the amplifier plus one, and the power per stack is the
 * target's persistent float LSELacerationPower, written by DaybreakSignetSystem.addLaceration (1.0
 * on oneself, the scaled Claw value on others).
 */
public final class LacerationEffect extends MobEffect {
    private static final String LACERATION_POWER = "LSELacerationPower";

    public LacerationEffect() {
        super(MobEffectCategory.HARMFUL, 0x55BB66);
    }

    /**
     * A 50-tick effect fires at 40 and at 20, the moments its remaining duration is a multiple of
     * 20.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Fires once every 20 ticks.
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Client copies skip the pulse, so the damage is dealt once.
        if (entity.m_9236_().m_5776_()) return;
        // Each pulse deals power per stack: 10 stacks at 0.5 deal 5.
        float damage = entity.getPersistentData().m_128457_(LACERATION_POWER) * (amplifier + 1);
        // A target with no stored power reads 0 and takes nothing.
        if (damage <= 0.0F) return;
        // A Lonely Night wearer takes the tick through Daybreak, which never goes below 1 health.
        if (DaybreakSignetSystem.applySelfLacerationTick(entity, damage)) return;
        entity.m_6469_(entity.m_269291_().m_269264_(), damage);
    }
}
