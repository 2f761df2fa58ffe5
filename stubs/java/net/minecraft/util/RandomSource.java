// Plain stand-in for net.minecraft.util.RandomSource (Minecraft 1.20.1).
package net.minecraft.util;

import java.util.Random;

/** Source of random numbers; create() gives one backed by java.util.Random. */
public interface RandomSource {
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    /** In [0, 1). */
    double m_188500_();

    /** In [0, 1). */
    float m_188501_();

    /** In [0, bound); bound must be positive. */
    int m_188503_(int bound);

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) { this.random = random; }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public float m_188501_() { return random.nextFloat(); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}
