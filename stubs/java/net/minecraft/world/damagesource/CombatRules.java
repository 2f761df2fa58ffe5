// Plain stand-in for net.minecraft.world.damagesource.CombatRules (Minecraft 1.20.1): the game's armor rule.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;

public final class CombatRules {
    private CombatRules() {
    }

    /** getDamageAfterAbsorb: armor counts down by damage / (2 + toughness / 4), between 20% of itself and 20 points, each worth 4%. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float strength = 2.0F + toughness / 4.0F;
        float effective = Mth.m_14036_(armor - damage / strength, armor * 0.2F, 20.0F);
        return damage * (1.0F - effective / 25.0F);
    }
}
