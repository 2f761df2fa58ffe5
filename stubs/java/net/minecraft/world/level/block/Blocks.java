// Plain stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.20.1): a few vanilla blocks with their hardness and blast resistance.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Seven blocks, each built with its hardness and blast resistance and given its id directly,
 * without being put into a registry as the game's Blocks does.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", BlockBehaviour.Properties.m_284310_().m_280658_());
    public static final Block f_50069_ = register("stone", BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F));
    public static final Block f_50440_ = register("grass_block", BlockBehaviour.Properties.m_284310_().m_60978_(0.6F));
    public static final Block f_50493_ = register("dirt", BlockBehaviour.Properties.m_284310_().m_60978_(0.5F));
    public static final Block f_50080_ = register("obsidian", BlockBehaviour.Properties.m_284310_().m_60913_(50.0F, 1200.0F));
    public static final Block f_50752_ = register("bedrock", BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F));
    public static final Block f_50083_ = register("fire", BlockBehaviour.Properties.m_284310_().m_60910_());

    private Blocks() {
    }

    private static Block register(String path, BlockBehaviour.Properties properties) {
        Block block = new Block(properties);
        block.id = new ResourceLocation(path);
        return block;
    }
}
