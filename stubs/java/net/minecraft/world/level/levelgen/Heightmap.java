// Plain stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.20.1): the kinds of column surfaces a level reports.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280555_),
        OCEAN_FLOOR(BlockState::m_280555_),
        /**
         * Fluids do not count here; in the game a block holding a fluid is part of the
         * MOTION_BLOCKING surface too.
         */
        MOTION_BLOCKING(BlockState::m_280555_),
        // The plain blocks include no leaves, so this counts the same blocks as MOTION_BLOCKING.
        MOTION_BLOCKING_NO_LEAVES(BlockState::m_280555_);

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** isOpaque: whether a block of this state is part of the surface. */
        public Predicate<BlockState> m_64299_() {
            return isOpaque;
        }
    }
}
