// Plain stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft 1.20.1): flies along its motion (falling 0.05 and slowing 1% a tick), hurts the first entity in its way by speed times base damage, and sticks in the first block.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private boolean critArrow;
    private int knockback;
    public Pickup f_36705_ = Pickup.DISALLOWED;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    /** Shot by the shooter, from just below its eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    /** getPickupItem: the item a player picks the arrow up as. */
    protected abstract ItemStack m_7941_();

    /** setBaseDamage */
    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** setCritArrow */
    public void m_36762_(boolean crit) {
        critArrow = crit;
    }

    /** isCritArrow */
    public boolean m_36792_() {
        return critArrow;
    }

    /** setKnockback: extra knockback (Punch) on the entity it hits. */
    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    /** getKnockback */
    public int m_150123_() {
        return knockback;
    }

    /** Whether it is stuck in a block. */
    public boolean isInGround() {
        return inGround;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Once stuck, the arrow stays stuck in this stub, whereas the real arrow starts falling
        // again when the block it is in goes away.
        if (inGround) return;
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = Entity.clipBlocks(m_9236_(), from, to);
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS && !m_9236_().m_5776_()
                && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) m_6532_(hit);
        if (m_213877_() || inGround) return;
        Vec3 motion = m_20184_();
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        // The drag is always 1% in this stub, whereas the real arrow slows to 0.6 of its speed
        // each tick in water.
        motion = motion.m_82490_(0.99);
        if (!m_20068_()) motion = motion.m_82520_(0.0, -0.05, 0.0);
        m_20256_(motion);
    }

    /**
     * onHitEntity: damage is the speed times the base damage, rounded up (plus a random bonus for a critical arrow); a hit
     * pushes a living target by the knockback and discards the arrow, a miss bounces it back.
     */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        if (critArrow) damage = (int) Math.min((long) f_19796_.m_188503_(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        if (target.m_6469_(source, damage)) {
            Vec3 motion = m_20184_();
            Vec3 sideways = new Vec3(motion.f_82479_, 0.0, motion.f_82481_);
            if (knockback > 0 && target instanceof LivingEntity && sideways.m_82556_() > 0.0) {
                Vec3 push = sideways.m_82541_().m_82490_(knockback * 0.6);
                // The real push is also scaled down by the target's knockback resistance, which
                // this stub ignores.
                target.m_5997_(push.f_82479_, 0.1, push.f_82481_);
            }
            m_146870_();
        } else {
            // The real arrow also turns half a turn here, and on the server a very slow one is
            // dropped as its pickup item or discarded.
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    /** onHitBlock: sticks where it hit. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        Vec3 at = result.m_82450_();
        // The real arrow stops 0.05 short of the hit point along its path and keeps the offset to
        // it as motion, rather than zero motion.
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        inGround = true;
        critArrow = false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("inGround", inGround);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128405_("knockback", knockback);
        tag.m_128405_("pickup", f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inGround = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        critArrow = tag.m_128471_("crit");
        knockback = tag.m_128451_("knockback");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
