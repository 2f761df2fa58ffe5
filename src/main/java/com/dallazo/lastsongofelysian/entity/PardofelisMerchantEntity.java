/*
 * Defines the merchant as a path-finding mob with no behaviour of its own, whose attributes are
 * only the plain mob defaults from createAttributes.
 */
package com.dallazo.lastsongofelysian.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class PardofelisMerchantEntity extends PathfinderMob {
    public PardofelisMerchantEntity(EntityType<? extends PardofelisMerchantEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_();
    }
}
