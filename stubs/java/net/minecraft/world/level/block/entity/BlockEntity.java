// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft 1.20.1): extra data a block keeps at its position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds a position, a state and a level set later; unlike the game's BlockEntity, its constructor
 * takes no BlockEntityType.
 */
public class BlockEntity {
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return worldPosition;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** getLevel */
    public Level m_58904_() {
        return level;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.level = level;
    }
}
