// Plain stand-in for net.minecraft.world.level.ChunkPos (Minecraft 1.20.1).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Chunk column coordinates (16x16 blocks). */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public int m_151390_() { return (f_45578_ << 4) + 8; }

    public int m_151393_() { return (f_45579_ << 4) + 8; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && f_45578_ == c.f_45578_ && f_45579_ == c.f_45579_; }

    /**
     * This hash differs from vanilla's, which mixes both coordinates, so hashed chunk order
     * differs.
     */
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }

    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
