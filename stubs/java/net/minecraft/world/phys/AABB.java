// Plain stand-in for net.minecraft.world.phys.AABB (Minecraft 1.20.1).
package net.minecraft.world.phys;

import java.util.Optional;

/** Immutable axis-aligned box; the constructors sort each pair of corners into min and max. */
public class AABB {
    private static final double EPSILON = 1.0E-7D;

    public final double f_82288_; // minX
    public final double f_82289_; // minY
    public final double f_82290_; // minZ
    public final double f_82291_; // maxX
    public final double f_82292_; // maxY
    public final double f_82293_; // maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2);
        f_82289_ = Math.min(y1, y2);
        f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2);
        f_82292_ = Math.max(y1, y2);
        f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount,
                f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0D, (f_82289_ + f_82292_) / 2.0D, (f_82290_ + f_82293_) / 2.0D);
    }

    /** Moves the side facing the vector's direction by the vector, on each axis. */
    public AABB m_82369_(Vec3 v) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (v.f_82479_ < 0) x0 += v.f_82479_; else x1 += v.f_82479_;
        if (v.f_82480_ < 0) y0 += v.f_82480_; else y1 += v.f_82480_;
        if (v.f_82481_ < 0) z0 += v.f_82481_; else z1 += v.f_82481_;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** True when the open interiors overlap (touching faces do not count). */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /**
     * Where the segment from -> to first enters the box through one of its faces. Empty when the
     * segment misses the box, ends before reaching it, or starts inside it.
     */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double best = 1.0D;
        boolean found = false;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) <= EPSILON) continue;
            double face = delta[axis] > 0 ? min[axis] : max[axis];
            double t = (face - start[axis]) / delta[axis];
            // A start on the face, or up to 1.0E-7 past it, still hits here at t near zero; the
            // game's clip needs t above zero and gives no hit on that face.
            if (t <= -EPSILON || t >= best) continue;
            boolean inside = true;
            for (int other = 0; other < 3 && inside; other++) {
                if (other == axis) continue;
                double c = start[other] + t * delta[other];
                inside = c >= min[other] - EPSILON && c <= max[other] + EPSILON;
            }
            if (inside) {
                best = t;
                found = true;
            }
        }
        return found ? Optional.of(new Vec3(start[0] + best * delta[0], start[1] + best * delta[1],
                start[2] + best * delta[2])) : Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        // Bounds are compared with == here, so 0.0 matches -0.0 and a NaN bound never matches; the
        // game compares each bound with Double.compare.
        return o instanceof AABB b && f_82288_ == b.f_82288_ && f_82289_ == b.f_82289_ && f_82290_ == b.f_82290_
                && f_82291_ == b.f_82291_ && f_82292_ == b.f_82292_ && f_82293_ == b.f_82293_;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_});
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
