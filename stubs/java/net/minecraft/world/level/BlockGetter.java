// Plain stand-in for net.minecraft.world.level.BlockGetter (Minecraft 1.20.1): reads the blocks and block entities of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the two block reads are declared; vanilla's fluid state and ray clip defaults are absent.
 */
public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity; null where there is none. */
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);
}
