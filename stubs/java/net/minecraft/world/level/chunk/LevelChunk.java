// Plain stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft 1.20.1): a loaded chunk; its blocks are read from the level's block store.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** getLevel */
    public Level m_62953_() {
        return level;
    }

    /** getBlockState; positions outside this chunk are read from the level all the same. */
    public BlockState m_8055_(BlockPos pos) {
        // The game's chunk reads its own sections and keeps only the low four bits of x and z.
        return level.m_8055_(pos);
    }

    @Override
    public String toString() {
        return "LevelChunk" + chunkPos;
    }
}
