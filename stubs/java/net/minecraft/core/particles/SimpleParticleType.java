// Plain stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.20.1): a particle type without parameters, its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String path) {
        // The game's takes a limiter flag instead.
        super(path);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
