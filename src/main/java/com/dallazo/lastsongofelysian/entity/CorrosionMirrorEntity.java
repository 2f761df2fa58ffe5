/*
 * A path-finding mob that stores an owner UUID and a friendly flag. setOwner writes the owner both
 * to a synced data field, which reaches clients, and to persistent NBT, which is saved; loading
 * reads the NBT back into the synced field. The attributes are the plain mob defaults.
 */
package com.dallazo.lastsongofelysian.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A player-shaped mob that mirrors its owner. The owner is kept in the persistent data under
 * NBT_OWNER, with NBT_FRIENDLY marking a mirror that fights for its owner, and is synced to the
 * client so the renderer can draw the owner's skin.
 */
public class CorrosionMirrorEntity extends PathfinderMob {
    public static final String NBT_OWNER = "LSECorrosionMirrorOwner";
    public static final String NBT_FRIENDLY = "LSECorrosionMirrorFriendly";

    /**
     * Optional because a new mirror has no owner; it stays empty until setOwner runs or a load
     * finds a saved owner.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(CorrosionMirrorEntity.class, EntityDataSerializers.f_135041_);

    public CorrosionMirrorEntity(EntityType<? extends CorrosionMirrorEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every synced field must be defined here before it is read or set, or the entity data
        // lookup fails.
        this.f_19804_.m_135372_(OWNER, Optional.empty());
    }

    /**
     * Null until an owner is set. Also read by reflection in PlayerControlledAllies, so the mirror
     * counts as its owner's ally.
     */
    public @Nullable UUID getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    public boolean isFriendly() {
        // A mirror with no saved flag reads false.
        return this.getPersistentData().m_128471_(NBT_FRIENDLY);
    }

    /**
     * The synced field is what clients see; the NBT copy is what survives saving and is read back
     * in m_7378_.
     */
    public void setOwner(UUID owner, boolean friendly) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner));
        CompoundTag data = this.getPersistentData();
        data.m_128362_(NBT_OWNER, owner);
        data.m_128379_(NBT_FRIENDLY, friendly);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The persistent data is loaded before this call, so the synced owner is taken back from
        // it; nothing else stores the owner.
        CompoundTag data = this.getPersistentData();
        this.f_19804_.m_135381_(OWNER, data.m_128403_(NBT_OWNER) ? Optional.of(data.m_128342_(NBT_OWNER)) : Optional.empty());
    }
}
