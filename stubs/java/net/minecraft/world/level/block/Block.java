// Plain stand-in for net.minecraft.world.level.block.Block (Minecraft 1.20.1): a kind of block with one default state.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState;
    ResourceLocation id;

    public Block(Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** The block's registry id, when it is one of {@link Blocks}. */
    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return id != null ? id.toString() : super.toString();
    }
}
