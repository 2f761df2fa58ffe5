// Plain stand-in for net.minecraft.core.particles.DustParticleOptions (Minecraft 1.20.1): a coloured dust particle of a given scale.
package net.minecraft.core.particles;

import java.util.Locale;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** color: red, green, blue in 0..1; scale is clamped to 0.01..4 as the game does. */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123811_;
    }

    /** getColor */
    public Vector3f m_252837_() {
        return color;
    }

    /** getScale */
    public float m_175813_() {
        return scale;
    }

    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", m_6012_().name(), color.x(), color.y(), color.z(), scale);
    }

    @Override
    public String toString() {
        return m_5942_();
    }
}
