// Plain stand-in for net.minecraft.core.Position (Minecraft 1.20.1).
package net.minecraft.core;

/** Something with double coordinates (Vec3 implements it). */
public interface Position {
    double m_7096_();

    double m_7098_();

    double m_7094_();
}
