// Plain stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft 1.20.1): a particle type with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();

    /** writeToString: the type's id followed by its parameters. */
    default String m_5942_() {
        // Abstract in the game; defaulted here.
        return m_6012_().name();
    }
}
