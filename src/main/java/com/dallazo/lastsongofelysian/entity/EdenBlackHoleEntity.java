/*
 * Server-side entity that grows over a fixed lifetime, pulls and slows nearby entities, hurts
 * those within an inner core radius, and breaks random blocks around itself. Each call of m_8119_
 * advances age and derives growth from elapsed age plus consumedBlocks. It then syncs the new
 * horizon radius through HORIZON_RADIUS and runs applyEventHorizon before consumeBlocks. Blocks
 * broken in one call raise consumedBlocks, which feeds growth on later calls. When age reaches
 * lifetime it hands off to EdenStarSystem.finishBlackHole and removes itself.
 */
package com.dallazo.lastsongofelysian.entity;

import com.dallazo.lastsongofelysian.dimension.ElysianRealmBlockMutationGuard;
import com.dallazo.lastsongofelysian.event.EdenStarSystem;
import com.dallazo.lastsongofelysian.event.SignetEffects;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class EdenBlackHoleEntity extends Entity {
    public static final float INITIAL_CORE_RADIUS = 9f;
    public static final float INITIAL_HORIZON_RADIUS = 25f;
    public static final float ACCRETION_DISK_SCALE = 1.9f;
    public static final double DISK_GROUND_OFFSET = 0.04D;

    /**
     * Caps total growth, so the horizon never exceeds 25 + 9 = 34 and the core never exceeds 9 + 9
     * = 18.
     */
    private static final float MAX_GROWTH = 9f;
    private static final EntityDataAccessor<Float> HORIZON_RADIUS =
            SynchedEntityData.m_135353_(EdenBlackHoleEntity.class, EntityDataSerializers.f_135029_);

    private static final String NBT_CASTER = "Caster";
    private static final String NBT_LIFETIME = "Lifetime";
    private static final String NBT_AGE = "Age";
    private static final String NBT_CONSUMED_BLOCKS = "ConsumedBlocks";
    private static final String NBT_GROUND_Y = "GroundY";

    private UUID casterId;
    /**
     * 600 is kept when initialize is never called.
     */
    private int lifetime = 20 * 30;
    private int age;
    private int consumedBlocks;
    /**
     * NaN marks an unset ground level; the first server update then fills it in from the current
     * Y.
     */
    private double groundY = Double.NaN;

    public EdenBlackHoleEntity(EntityType<? extends EdenBlackHoleEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public void initialize(UUID casterId, int lifetime, double groundY) {
        this.casterId = casterId;
        // Clamped to at least 1, so the age / lifetime division in m_8119_ never divides by zero.
        this.lifetime = Math.max(1, lifetime);
        this.age = 0;
        this.consumedBlocks = 0;
        this.groundY = groundY;
        // Writing the synced value lets clients read the starting radius from
        // getEventHorizonRadius.
        this.f_19804_.m_135381_(HORIZON_RADIUS, INITIAL_HORIZON_RADIUS);
    }

    public float getEventHorizonRadius() {
        return this.f_19804_.m_135370_(HORIZON_RADIUS);
    }

    public float getAccretionDiskRadius() {
        return getEventHorizonRadius() * ACCRETION_DISK_SCALE;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(HORIZON_RADIUS, INITIAL_HORIZON_RADIUS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Reapplied and velocity zeroed on every call, so the entity stays fixed however it was
        // moved.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        // Client copies stop here; all gameplay effects run on the server, and clients only see
        // the synced radius.
        if (this.m_9236_().m_5776_()) return;

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            this.m_146870_();
            return;
        }

        // Pre-increment: with lifetime 600, the 600th call finishes the black hole and passes the
        // last synced disk radius.
        if (++this.age >= this.lifetime) {
            EdenStarSystem.finishBlackHole(
                    serverLevel,
                    this.casterId,
                    this.m_20182_(),
                    this.getAccretionDiskRadius()
            );
            this.m_146870_();
            return;
        }

        // Example with lifetime 600 at age 300 and 1000 consumed blocks: timeGrowth = 9 * 0.35 *
        // 300 / 600 = 1.575 and consumedGrowth = 2.0. That gives growth 3.575, horizon 28.575 and
        // core 12.575. Time alone reaches at most 3.15, so the rest of the cap comes only from
        // consumed blocks.
        float timeGrowth = MAX_GROWTH * 0.35F * this.age / this.lifetime;
        float consumedGrowth = this.consumedBlocks / 500.0F;
        float growth = Math.min(MAX_GROWTH, timeGrowth + consumedGrowth);
        float horizonRadius = INITIAL_HORIZON_RADIUS + growth;
        float coreRadius = INITIAL_CORE_RADIUS + growth;
        if (!Double.isFinite(this.groundY)) {
            this.groundY = this.m_20186_() - DISK_GROUND_OFFSET;
        }
        // Y is pinned to groundY plus the small offset on every call, so the disk sits just above
        // the recorded ground.
        this.m_6034_(this.m_20185_(), this.groundY + DISK_GROUND_OFFSET, this.m_20189_());
        // Rewrites the synced radius only when it changes by at least 0.02, which skips updates
        // for tiny growth steps.
        if (Math.abs(this.getEventHorizonRadius() - horizonRadius) >= 0.02F) {
            this.f_19804_.m_135381_(HORIZON_RADIUS, horizonRadius);
        }

        // With no caster online, the damage has no attacker and the protected-target filter is
        // skipped.
        ServerPlayer caster = this.casterId == null ? null
                : serverLevel.m_7654_().m_6846_().m_11259_(this.casterId);
        applyEventHorizon(serverLevel, caster, horizonRadius, coreRadius);
        consumeBlocks(serverLevel, coreRadius);
    }

    private void applyEventHorizon(ServerLevel level, ServerPlayer caster, double horizonRadius, double coreRadius) {
        // The pull reaches the accretion disk radius, which is 25 * 1.9 = 47.5 at the start.
        double pullRadius = horizonRadius * ACCRETION_DISK_SCALE;
        // The query box is a cube; the distance check below trims it to a sphere.
        AABB area = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(pullRadius);
        DamageSource damage = caster == null
                ? new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268724_))
                : new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268724_), caster);
        for (Entity entity : level.m_6249_(this, area, candidate ->
                candidate.m_6084_()
                        && candidate != this
                        && !PlayerControlledAllies.isElysianHero(candidate)
                        && (this.casterId == null || !candidate.m_20148_().equals(this.casterId))
                        && (caster == null || !PlayerControlledAllies.isProtectedEffectTarget(caster, candidate)))) {
            // The offset points from the target's bounding box centre toward this entity.
            Vec3 offset = this.m_20182_().m_82546_(entity.m_20191_().m_82399_());
            double distance = offset.m_82553_();
            if (distance > pullRadius) continue;

            // Depth is 0 at the rim and 1 at the centre; 23.75 blocks out of 47.5 gives depth 0.5.
            double depth = Mth.m_14008_(1.0D - distance / pullRadius, 0.0D, 1.0D);
            // At depth 0.5 timeScale is 0.28, so 0.28 * 0.35 keeps about 10% of the target's
            // current velocity.
            double timeScale = Mth.m_14139_(depth, 0.52D, 0.04D);
            Vec3 slowedMotion = entity.m_20184_().m_82490_(timeScale * 0.35D);
            // Pull speed rises from 0.16 at the rim to 0.88 at the centre, and it is zero within
            // 0.2 blocks so the direction is never taken from a near-zero offset.
            Vec3 pull = distance < 0.20D
                    ? Vec3.f_82478_
                    : offset.m_82541_().m_82490_(0.16D + depth * 0.72D);
            entity.m_20256_(slowedMotion.m_82549_(pull));
            entity.f_19812_ = true;
            entity.f_19789_ = 0.0F;
            if (entity instanceof ServerPlayer player) {
                player.f_19864_ = true;
            }
            if (entity instanceof Mob mob) {
                mob.m_21573_().m_26573_();
            }

            if (entity instanceof LivingEntity living) {
                // Amplifier is floor(depth * 5) clamped to 0..4; depth 0.5 gives 2, and the third
                // effect uses one level lower.
                int amplifier = Mth.m_14045_((int) Math.floor(depth * 5.0D), 0, 4);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 6, amplifier, true, false, false));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 6, amplifier, true, false, false));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 6, Math.max(0, amplifier - 1), true, false, false));
                if (distance <= coreRadius) {
                    living.f_19802_ = 0;
                    EdenStarSystem.hurtFromBlackHole(living, damage, 50.0F);
                    damageArmor(living);
                    if (living instanceof Player victim) SignetEffects.addCorruptionByPercent(victim, 0.001F);
                    // Each victim explodes once every 10 updates while in the core; adding the
                    // entity's m_19879_ staggers victims so they do not all explode on the same
                    // update.
                    if ((this.age + living.m_19879_()) % 10 == 0) {
                        EdenStarSystem.explodeBlackHoleVictim(level, this.casterId, living);
                    }
                }
            }
        }
    }

    private void consumeBlocks(ServerLevel level, double radius) {
        // Protected levels keep their blocks, so consumedBlocks and block-driven growth stay at
        // zero there.
        if (ElysianRealmBlockMutationGuard.isProtectedLevel(level)) return;
        // Twenty samples per call. Using acos of a uniform value spreads directions evenly over a
        // sphere, at distances from 1.5 to 1.5 + radius.
        for (int i = 0; i < 20; i++) {
            double theta = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double phi = Math.acos(level.f_46441_.m_188500_() * 2.0 - 1.0);
            double distance = 1.5 + level.f_46441_.m_188500_() * radius;
            BlockPos pos = BlockPos.m_274561_(
                    this.m_20185_() + Math.sin(phi) * Math.cos(theta) * distance,
                    this.m_20186_() + Math.cos(phi) * distance,
                    this.m_20189_() + Math.sin(phi) * Math.sin(theta) * distance
            );
            BlockState state = level.m_8055_(pos);
            // Skips empty positions and blocks whose m_60800_ value is negative.
            if (state.m_60795_() || state.m_60800_(level, pos) < 0) continue;
            if (level.m_7702_(pos) != null) continue;
            // The counter rises only when m_46961_ reports that a block was actually removed.
            if (level.m_46961_(pos, false)) {
                this.consumedBlocks++;
            }
        }
    }

    /**
     * Each non-empty piece in the four armour slots takes 5 damage through m_41622_, and the
     * callback receives that piece's slot.
     */
    private static void damageArmor(LivingEntity living) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = living.m_6844_(slot);
            if (!armor.m_41619_()) {
                armor.m_41622_(5, living, entity -> entity.m_21166_(slot));
            }
        }
    }

    @Override
    public AABB m_6921_() {
        // Grown by 1.1 times the disk radius beyond the entity's own box, so it spans the whole
        // drawn disk.
        return this.m_20191_().m_82400_(getAccretionDiskRadius() * 1.1D);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The check compares squared distances. The range is 256 or four times the disk radius,
        // whichever is larger; at the maximum horizon of 34, the disk is 64.6 and the range is
        // 258.4.
        double range = Math.max(256.0D, getAccretionDiskRadius() * 4.0D);
        return distance < range * range;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Returns true for every damage source.
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_(NBT_CASTER)) this.casterId = tag.m_128342_(NBT_CASTER);
        // Same clamps as initialize; a missing lifetime key reads as 0 and becomes 1, so the
        // entity finishes on its next update.
        this.lifetime = Math.max(1, tag.m_128451_(NBT_LIFETIME));
        this.age = Math.max(0, tag.m_128451_(NBT_AGE));
        this.consumedBlocks = Math.max(0, tag.m_128451_(NBT_CONSUMED_BLOCKS));
        // Tag type 6 checks for a stored double; when it is absent, NaN makes the next update take
        // ground level from the current Y.
        this.groundY = tag.m_128425_(NBT_GROUND_Y, 6) ? tag.m_128459_(NBT_GROUND_Y) : Double.NaN;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.casterId != null) tag.m_128362_(NBT_CASTER, this.casterId);
        tag.m_128405_(NBT_LIFETIME, this.lifetime);
        tag.m_128405_(NBT_AGE, this.age);
        tag.m_128405_(NBT_CONSUMED_BLOCKS, this.consumedBlocks);
        // An unset NaN ground level is left out, which matches the absence check on load.
        if (Double.isFinite(this.groundY)) tag.m_128347_(NBT_GROUND_Y, this.groundY);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
