/*
 * A path-finding mob with the default mob attributes and no behaviour of its own; the hero types
 * differ only in how they are registered.
 */
package com.dallazo.lastsongofelysian.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * The shared class of the five hero NPC types (Aponia, Elysia, Griseo, Vill-V, Eden); each type is
 * registered on its own in ModEntities.
 */
public class ElysianHeroNpcEntity extends PathfinderMob {
    public ElysianHeroNpcEntity(EntityType<? extends ElysianHeroNpcEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_();
    }
}
