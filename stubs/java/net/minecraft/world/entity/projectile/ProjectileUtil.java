// Plain stand-in for net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft 1.20.1): the nearest entity a segment hits.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getEntityHitResult: among the entities in the box that pass the filter (not the shooter), the one whose box the segment
     * from-to enters nearest to from, within the squared distance; one the segment starts inside counts as at distance 0.
     * Null when there is none.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 location = null;
        for (Entity candidate : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            // This stub uses the box as it is, whereas the real method first grows it by the
            // candidate's pick radius.
            AABB bounds = candidate.m_20191_();
            Optional<Vec3> clip = bounds.m_82371_(from, to);
            if (contains(bounds, from)) {
                if (best >= 0.0) {
                    hit = candidate;
                    location = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                // The real method takes a candidate on the shooter's own root vehicle that cannot
                // interact with riders only while the best distance is 0, and then keeps it at 0.
                if (distance < best || best == 0.0) {
                    hit = candidate;
                    location = clip.get();
                    best = distance;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, location);
    }

    /** getEntityHitResult for a projectile: the first entity whose box, grown by 0.3, the segment enters. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        for (Entity candidate : level.m_6249_(projectile, box, filter)) {
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best) {
                    hit = candidate;
                    best = distance;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit);
    }

    private static boolean contains(AABB box, Vec3 point) {
        return point.f_82479_ >= box.f_82288_ && point.f_82479_ < box.f_82291_ && point.f_82480_ >= box.f_82289_ && point.f_82480_ < box.f_82292_
                && point.f_82481_ >= box.f_82290_ && point.f_82481_ < box.f_82293_;
    }
}
