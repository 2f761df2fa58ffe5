// Plain stand-in for net.minecraft.world.entity.OwnableEntity (Minecraft 1.20.1): an entity with an owner, known by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.EntityGetter;

public interface OwnableEntity {
    /** getOwnerUUID; null when it has no owner. */
    UUID m_21805_();

    /** level */
    EntityGetter m_9236_();

    /** getOwner: the owner when it is a player in this level, else null. */
    default LivingEntity m_269323_() {
        UUID owner = m_21805_();
        return owner == null ? null : m_9236_().m_46003_(owner);
    }
}
