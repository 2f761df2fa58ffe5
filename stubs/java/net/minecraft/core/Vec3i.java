// Plain stand-in for net.minecraft.core.Vec3i (Minecraft 1.20.1).
package net.minecraft.core;

/** Integer x, y, z triple; equal by coordinates. Setters are protected (BlockPos.MutableBlockPos exposes them). */
public class Vec3i implements Comparable<Vec3i> {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }

    public int m_123342_() { return y; }

    public int m_123343_() { return z; }

    protected Vec3i setX(int x) { this.x = x; return this; }

    protected Vec3i m_142448_(int y) { this.y = y; return this; }

    protected Vec3i setZ(int z) { this.z = z; return this; }

    /** Squared distance between the two integer positions. */
    public double m_123331_(Vec3i other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    /**
     * Prints "[x, y, z]", unlike the game, which prints named fields such as "Vec3i{x=1, y=2,
     * z=3}".
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
