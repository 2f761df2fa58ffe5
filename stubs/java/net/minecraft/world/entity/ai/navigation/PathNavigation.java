// Plain stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.20.1): walks a mob straight to a point (the plain world has no obstacles to path around), at its movement speed times the given factor.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo a point; true when there is somewhere to go. */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // Always true here; the game's moveTo builds a path first and returns false when none can
        // be found.
        return true;
    }

    /** moveTo an entity */
    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    /** isDone: nowhere to go. */
    public boolean m_26571_() {
        return target == null;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return target != null;
    }

    /** stop: drops the current path. */
    public void m_26573_() {
        target = null;
    }

    /** The point it walks to, or null. */
    public Vec3 targetPosition() {
        return target;
    }

    /** tick: one step toward the point, arriving when within reach of a step. */
    public void m_7638_() {
        if (target == null) return;
        Vec3 offset = target.m_82546_(f_26494_.m_20182_());
        double step = speedModifier * f_26494_.m_21133_(Attributes.f_22279_);
        double distance = offset.m_82553_();
        if (distance <= step || step <= 0.0) {
            if (step > 0.0) f_26494_.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            target = null;
            return;
        }
        Vec3 move = offset.m_82490_(step / distance);
        // Sets the position directly; the game hands path nodes to the mob's move control, which
        // moves it with collisions.
        f_26494_.m_6034_(f_26494_.m_20185_() + move.f_82479_, f_26494_.m_20186_() + move.f_82480_, f_26494_.m_20189_() + move.f_82481_);
        f_26494_.m_146922_((float) (Math.atan2(offset.f_82481_, offset.f_82479_) * (180.0 / Math.PI)) - 90.0F);
    }
}
