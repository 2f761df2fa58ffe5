// Plain stand-in for com.mojang.blaze3d.shaders.FogShape (Minecraft 1.20.1): how fog distance is measured.
package com.mojang.blaze3d.shaders;

/**
 * Has no shader index, unlike the game's enum.
 */
public enum FogShape {
    /** Distance from the camera in all three axes. */
    SPHERE,
    /** Horizontal distance only (and vertical separately). */
    CYLINDER
}
