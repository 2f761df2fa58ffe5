// Plain stand-in for net.minecraft.world.phys.EntityHitResult (Minecraft 1.20.1).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A ray trace that hit an entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    /** Hit located at the entity's position. */
    public EntityHitResult(Entity entity) {
        this(entity, entity.m_20182_());
    }

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity m_82443_() { return entity; }

    @Override
    public Type m_6662_() { return Type.ENTITY; }
}
