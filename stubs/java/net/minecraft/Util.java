// Plain stand-in for net.minecraft.Util (Minecraft 1.20.1): the game's clock.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** getMillis: milliseconds from a monotonic clock. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getNanos */
    public static long m_137569_() {
        return System.nanoTime();
    }
}
