// Plain stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft 1.20.1): an animal a player can tame; it is allied to its owner and the owner's allies.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** setOwnerUUID */
    public void m_21816_(UUID owner) {
        ownerUUID = owner;
    }

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    /** tame: the player becomes the owner. */
    public void m_21828_(net.minecraft.world.entity.player.Player player) {
        m_7105_(true);
        // The game also fires the tame-animal advancement trigger for a server player; this does
        // not.
        m_21816_(player.m_20148_());
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) {
        return entity == m_269323_();
    }

    /** isOrderedToSit */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) {
        orderedToSit = sit;
    }

    /** isAlliedTo: a tame animal is allied to its owner and to whatever its owner is allied to. */
    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) return true;
            if (owner != null) return owner.m_7307_(other);
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Unlike the game, an owner saved as a name string is not converted, and the sitting pose
        // is not set from Sitting.
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
        orderedToSit = tag.m_128471_("Sitting");
    }
}
