// Plain stand-in for net.minecraft.world.level.LevelReader (Minecraft 1.20.1): reading a level: side, heightmaps and collisions.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends CollisionGetter {
    /** isClientSide */
    boolean m_5776_();

    /** getHeight: the first free y above the column's surface of this kind. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** registryAccess */
    RegistryAccess m_9598_();

    /** getHeightmapPos */
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
}
