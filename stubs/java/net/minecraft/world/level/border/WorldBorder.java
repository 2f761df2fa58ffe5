// Plain stand-in for net.minecraft.world.level.border.WorldBorder (Minecraft 1.20.1): a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    /** getMinX */
    public double m_61955_() {
        return centerX - size / 2.0D;
    }

    /** getMaxX */
    public double m_61957_() {
        return centerX + size / 2.0D;
    }

    /** getMinZ */
    public double m_61956_() {
        return centerZ - size / 2.0D;
    }

    /** getMaxZ */
    public double m_61958_() {
        return centerZ + size / 2.0D;
    }

    /** isWithinBounds: the box reaches inside the border on both axes. */
    public boolean m_61935_(AABB box) {
        return box.f_82291_ > m_61955_() && box.f_82288_ < m_61957_() && box.f_82293_ > m_61956_() && box.f_82290_ < m_61958_();
    }

    /** setCenter */
    public void m_61949_(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    /** setSize */
    public void m_61917_(double size) {
        this.size = size;
    }

    /** getSize */
    public double m_61959_() {
        return size;
    }
}
