// Plain stand-in for net.minecraft.world.level.LevelWriter (Minecraft 1.20.1): changing the blocks of a level and adding entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock; flags 3 = update and notify. True when the block changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** destroyBlock; the flag asks for the block's drops. True when a block was removed. */
    boolean m_46961_(BlockPos pos, boolean dropBlock);

    /** addFreshEntity */
    default boolean m_7967_(Entity entity) {
        return false;
    }
}
