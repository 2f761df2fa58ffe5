// Plain stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1): a damage type holder with its direct and causing entities and a position.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 damageSourcePosition) {
        this(type, null, null, damageSourcePosition);
    }

    /** The entity is both the direct and the causing entity. */
    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** True when the direct entity is not the causing one (an arrow shot by a player). */
    public boolean m_269014_() {
        return causingEntity != directEntity;
    }

    /** The causing entity (the attacker); may be null. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The direct cause (the arrow, or the attacker itself); may be null. */
    public Entity m_7640_() {
        return directEntity;
    }

    public String m_19385_() {
        return type.m_203334_().f_268677_();
    }

    /** The explicit position, else the direct entity's position, else null. */
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    public DamageType m_269415_() {
        return type.m_203334_();
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
