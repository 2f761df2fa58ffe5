// Plain stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (Minecraft 1.20.1): now and then the mob looks at its target or the nearest entity of a kind within a distance, for 40 to 79 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public static final float DEFAULT_PROBABILITY = 0.02F;

    protected final Mob f_25512_;
    protected Entity f_25513_;
    protected final float f_25514_;
    protected final Class<? extends LivingEntity> f_25516_;
    private final float probability;
    private final boolean onlyHorizontal;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, DEFAULT_PROBABILITY);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this(mob, lookAtType, lookDistance, probability, false);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability, boolean onlyHorizontal) {
        this.f_25512_ = mob;
        this.f_25516_ = lookAtType;
        this.f_25514_ = lookDistance;
        this.probability = probability;
        this.onlyHorizontal = onlyHorizontal;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= probability) return false;
        if (f_25512_.m_5448_() != null) {
            f_25513_ = f_25512_.m_5448_();
        } else {
            Entity nearest = null;
            double best = (double) f_25514_ * f_25514_;
            for (LivingEntity candidate : f_25512_.m_9236_().m_6443_(f_25516_, f_25512_.m_20191_().m_82400_(f_25514_),
                    candidate -> candidate != f_25512_ && candidate.m_6084_() && !candidate.m_5833_())) {
                double distance = candidate.m_20280_(f_25512_);
                if (distance <= best) {
                    best = distance;
                    nearest = candidate;
                }
            }
            f_25513_ = nearest;
        }
        return f_25513_ != null;
    }

    @Override
    public boolean m_8045_() {
        if (!f_25513_.m_6084_()) return false;
        if (f_25512_.m_20280_(f_25513_) > (double) (f_25514_ * f_25514_)) return false;
        return lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = m_183277_(40 + f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (!f_25513_.m_6084_()) return;
        double y = onlyHorizontal ? f_25512_.m_20188_() : f_25513_.m_20188_();
        // Turns the mob at once through Mob.lookAt, where the game aims the mob's look control at
        // the point and the head turns gradually.
        f_25512_.lookAt(f_25513_.m_20185_(), y, f_25513_.m_20189_(), 10.0F, 40.0F);
        lookTime--;
    }
}
