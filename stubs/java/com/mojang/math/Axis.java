// Plain stand-in for com.mojang.math.Axis (Minecraft 1.20.1): a rotation axis that makes JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * The game's Axis also has XN, YN, ZN and ZP.
 */
@FunctionalInterface
public interface Axis {
    /** XP: positive X axis. */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** YP: positive Y axis. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    /** rotation: a new quaternion turning the given angle in radians about this axis. */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
