// Plain stand-in for net.minecraft.world.phys.HitResult (Minecraft 1.20.1).
package net.minecraft.world.phys;

/** Result of a ray trace: where it stopped and what kind of thing it hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() { return location; }

    public abstract Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
