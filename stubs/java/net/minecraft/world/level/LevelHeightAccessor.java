// Plain stand-in for net.minecraft.world.level.LevelHeightAccessor (Minecraft 1.20.1): the build height of a level (-64 up to 320, as the overworld).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getMinBuildHeight */
    default int m_141937_() {
        // Fixed for every level here, while in the game each level reports its own minimum and
        // height.
        return -64;
    }

    /** getHeight: how many block layers a column holds. */
    default int m_141928_() {
        return 384;
    }

    /** getMaxBuildHeight: exclusive top. */
    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    /** isOutsideBuildHeight */
    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }
}
