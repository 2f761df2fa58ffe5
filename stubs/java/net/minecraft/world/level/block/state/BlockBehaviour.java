// Plain stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft 1.20.1): a block's hardness, blast resistance and collision.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    private static final VoxelShape FULL = new VoxelShape(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));
    private static final VoxelShape EMPTY = new VoxelShape();

    protected final float destroyTime;
    protected final float explosionResistance;
    protected final boolean hasCollision;
    protected final boolean isAir;

    protected BlockBehaviour(Properties properties) {
        this.destroyTime = properties.destroyTime;
        this.explosionResistance = properties.explosionResistance;
        this.hasCollision = properties.hasCollision;
        this.isAir = properties.isAir;
    }

    /** getExplosionResistance */
    public float m_7325_() {
        return explosionResistance;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean isAir;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** strength(both) */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** noCollission */
        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }

        /** air: no collision and counted as empty space. */
        public Properties m_280658_() {
            isAir = true;
            return m_60910_();
        }
    }

    /** The state of a block at one position; the plain blocks have a single state each. */
    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        /** getBlock */
        public Block m_60734_() {
            return owner;
        }

        /** is(Block) */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        /** isAir */
        public boolean m_60795_() {
            return ((BlockBehaviour) owner).isAir;
        }

        /** getDestroySpeed: the hardness; -1 for unbreakable blocks. */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return ((BlockBehaviour) owner).destroyTime;
        }

        /** getCollisionShape: a full cube for solid blocks, empty otherwise. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            // Only a full cube or nothing here; in the game the block supplies the shape, so
            // slabs, stairs and the like collide by their own boxes.
            return ((BlockBehaviour) owner).hasCollision ? FULL : EMPTY;
        }

        /** blocksMotion */
        public boolean m_280555_() {
            return ((BlockBehaviour) owner).hasCollision;
        }

        @Override
        public String toString() {
            return "Block{" + owner + "}";
        }
    }
}
