// Plain stand-in for net.minecraft.world.item.Items (Minecraft 1.20.1): the vanilla items the mod and the stand-in name, registered under minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these items exist here, and apart from the bow, crossbow, arrow and sword each is a plain
 * Item with no food, block or throw behaviour, unlike Minecraft, where for example air is an
 * AirItem, ender_pearl an EnderpearlItem, the heads place blocks and the meats and fish are food.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** CROSSBOW */
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    /** LAPIS_LAZULI */
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    /** WHITE_WOOL */
    public static final Item f_41870_ = register("white_wool", new Item(new Item.Properties()));
    /** STRING */
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    /** FEATHER */
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    /** GUNPOWDER */
    public static final Item f_42403_ = register("gunpowder", new Item(new Item.Properties()));
    /** LEATHER */
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    /** PORKCHOP */
    public static final Item f_42485_ = register("porkchop", new Item(new Item.Properties()));
    /** COOKED_PORKCHOP */
    public static final Item f_42486_ = register("cooked_porkchop", new Item(new Item.Properties()));
    /** BONE */
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    /** SLIME_BALL */
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    /** COD */
    public static final Item f_42526_ = register("cod", new Item(new Item.Properties()));
    /** SALMON */
    public static final Item f_42527_ = register("salmon", new Item(new Item.Properties()));
    /** TROPICAL_FISH */
    public static final Item f_42528_ = register("tropical_fish", new Item(new Item.Properties()));
    /** PUFFERFISH */
    public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties()));
    /** COOKED_COD */
    public static final Item f_42530_ = register("cooked_cod", new Item(new Item.Properties()));
    /** COOKED_SALMON */
    public static final Item f_42531_ = register("cooked_salmon", new Item(new Item.Properties()));
    /** INK_SAC */
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    /** GLOW_INK_SAC */
    public static final Item f_151056_ = register("glow_ink_sac", new Item(new Item.Properties()));
    /** MAGMA_CREAM */
    public static final Item f_42542_ = register("magma_cream", new Item(new Item.Properties()));
    /** BEEF */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties()));
    /** COOKED_BEEF */
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties()));
    /** CHICKEN */
    public static final Item f_42581_ = register("chicken", new Item(new Item.Properties()));
    /** COOKED_CHICKEN */
    public static final Item f_42582_ = register("cooked_chicken", new Item(new Item.Properties()));
    /** ROTTEN_FLESH */
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));
    /** ENDER_PEARL */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    /** BLAZE_ROD */
    public static final Item f_42585_ = register("blaze_rod", new Item(new Item.Properties()));
    /** GHAST_TEAR */
    public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
    /** SPIDER_EYE */
    public static final Item f_42591_ = register("spider_eye", new Item(new Item.Properties()));
    /** RABBIT_FOOT */
    public static final Item f_42648_ = register("rabbit_foot", new Item(new Item.Properties()));
    /** RABBIT_HIDE */
    public static final Item f_42649_ = register("rabbit_hide", new Item(new Item.Properties()));
    /** MUTTON */
    public static final Item f_42658_ = register("mutton", new Item(new Item.Properties()));
    /** COOKED_MUTTON */
    public static final Item f_42659_ = register("cooked_mutton", new Item(new Item.Properties()));
    /** SKELETON_SKULL */
    public static final Item f_42678_ = register("skeleton_skull", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** WITHER_SKELETON_SKULL */
    public static final Item f_42679_ = register("wither_skeleton_skull", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** PLAYER_HEAD */
    public static final Item f_42680_ = register("player_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** ZOMBIE_HEAD */
    public static final Item f_42681_ = register("zombie_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** CREEPER_HEAD */
    public static final Item f_42682_ = register("creeper_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** DRAGON_HEAD */
    public static final Item f_42683_ = register("dragon_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** PIGLIN_HEAD */
    public static final Item f_260451_ = register("piglin_head", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** PRISMARINE_SHARD */
    public static final Item f_42695_ = register("prismarine_shard", new Item(new Item.Properties()));
    /** PRISMARINE_CRYSTALS */
    public static final Item f_42696_ = register("prismarine_crystals", new Item(new Item.Properties()));
    /** RABBIT */
    public static final Item f_42697_ = register("rabbit", new Item(new Item.Properties()));
    /** COOKED_RABBIT */
    public static final Item f_42698_ = register("cooked_rabbit", new Item(new Item.Properties()));
    /** PHANTOM_MEMBRANE */
    public static final Item f_42714_ = register("phantom_membrane", new Item(new Item.Properties()));
    /** SHULKER_SHELL */
    public static final Item f_42748_ = register("shulker_shell", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }

    /** The registered item with this id, or null; the vanilla items are registered first. */
    public static Item byId(ResourceLocation id) {
        return ForgeRegistries.ITEMS.getValue(id);
    }
}
