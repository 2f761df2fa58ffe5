/*
 * A harmful effect that passes a source from AbyssFlowerSystem.witherSource and an
 * amplifier-scaled amount to m_6469_ on the affected entity. An Elysian hero, or an ally protected
 * by the source's player, instead gets m_21195_ with BLACK_ABYSS_WITHER.
 */
package com.dallazo.lastsongofelysian.effect;

import com.dallazo.lastsongofelysian.event.AbyssFlowerSystem;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class AbyssFlowerWitherEffect extends MobEffect {
    public AbyssFlowerWitherEffect() {
        super(MobEffectCategory.HARMFUL, 0x23142E);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Amplifier 0 never passes. Above that, only durations divisible by 20 pass, such as 40
        // and 20 but not 39.
        return amplifier > 0 && duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_().m_5776_()) return;
        var source = AbyssFlowerSystem.witherSource(entity);
        // Heroes and protected allies skip the amount call below.
        if (PlayerControlledAllies.isElysianHero(entity) || source.m_7639_() instanceof Player player && PlayerControlledAllies.isProtectedAlly(player, entity)) {
            entity.m_21195_(ModEffects.BLACK_ABYSS_WITHER.get());
            return;
        }
        // The amount grows with amplifier: 5 × (1 + 1) = 10 at amplifier 1.
        entity.m_6469_(source, 5f * (amplifier + 1));
    }
}
