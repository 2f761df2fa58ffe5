// Plain stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft 1.20.1): the state of a block at one position.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) {
        super(owner);
    }
}
