// Plain stand-in for net.minecraft.world.entity.Mob (Minecraft 1.20.1): a living entity with goals, a target, a navigation and persistence.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** goalSelector: the mob's goals, run by priority each server tick. */
    protected final GoalSelector f_21345_;
    /** targetSelector: the goals that choose a target. */
    protected final GoalSelector f_21346_;
    /** navigation */
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21345_ = new GoalSelector();
        f_21346_ = new GoalSelector();
        f_21344_ = m_6037_(level);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    /** registerGoals: subclasses add their goals here. */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    /** createMobAttributes: the living attributes plus follow range 16 and attack knockback. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        // Forge's setTarget posts LivingChangeTargetEvent, which may cancel the change or swap the
        // target. Here the target is set directly.
        this.target = target;
    }

    /** setPersistenceRequired: the mob never despawns. */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** isPersistenceRequired */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    /** removeWhenFarAway: whether it may despawn at that squared distance from the nearest player. */
    public boolean m_6785_(double distanceToClosestPlayerSqr) {
        return true;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }

    /** lookAt: turns toward the entity's eyes, by at most the given degrees per call. */
    public void m_21391_(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        // A target that is not living is aimed at by its eye height here. The game aims at the
        // middle of its bounding box.
        lookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYRotIncrease, maxXRotIncrease);
    }

    /** Turns toward a point, by at most the given degrees per call (the look control's job in the game). */
    public void lookAt(double x, double y, double z, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = x - m_20185_();
        double dy = y - m_20188_();
        double dz = z - m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
        m_146926_(rotateTowards(m_146909_(), pitch, maxXRotIncrease));
        m_146922_(rotateTowards(m_146908_(), yaw, maxYRotIncrease));
    }

    private static float rotateTowards(float from, float to, float max) {
        float delta = (to - from) % 360.0F;
        if (delta >= 180.0F) delta -= 360.0F;
        if (delta < -180.0F) delta += 360.0F;
        return from + Math.max(-max, Math.min(max, delta));
    }

    /** serverAiStep: the target goals, the goals, then the navigation. */
    @Override
    protected void m_6140_() {
        // The game's serverAiStep also ticks sensing and the move, look and jump controls. Here
        // only the selectors and the navigation run.
        if (noAi) return;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
