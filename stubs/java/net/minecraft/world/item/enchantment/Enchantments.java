// Plain stand-in for net.minecraft.world.item.enchantment.Enchantments (Minecraft 1.20.1): the vanilla weapon, bow and durability enchantments, registered under minecraft:<name>.
package net.minecraft.world.item.enchantment;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Only these sixteen vanilla enchantments exist here, kept in plain maps rather than the game's
 * built-in enchantment registry, so byName gives null for any other vanilla name such as
 * protection.
 */
public class Enchantments {
    private static final Map<ResourceLocation, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static final Map<Enchantment, ResourceLocation> NAMES = new IdentityHashMap<>();
    /**
     * The slots every entry but mending gets from the short constructor, unbreaking included,
     * whereas vanilla registers unbreaking for every equipment slot, so here it only counts an
     * item held in the main hand.
     */
    private static final EquipmentSlot[] MAIN_HAND = {EquipmentSlot.MAINHAND};

    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, 5, 1, 11, 20, "damage"));
    /** SMITE */
    public static final Enchantment f_44978_ = register("smite", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, 5, 8, 20, "damage"));
    /** BANE_OF_ARTHROPODS */
    public static final Enchantment f_44979_ = register("bane_of_arthropods", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, 5, 8, 20, "damage"));
    /** KNOCKBACK */
    public static final Enchantment f_44980_ = register("knockback", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2, 5, 20, 50, null));
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = register("fire_aspect", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2, 10, 20, 50, null));
    /** MOB_LOOTING */
    public static final Enchantment f_44982_ = register("looting", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3, 15, 9, 50, null));
    /** SWEEPING_EDGE */
    public static final Enchantment f_44983_ = register("sweeping", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3, 5, 9, 15, null));
    /** UNBREAKING */
    public static final Enchantment f_44986_ = register("unbreaking", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, 5, 8, 50, null));
    /** POWER_ARROWS */
    public static final Enchantment f_44988_ = register("power", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5, 1, 10, 15, null));
    /** PUNCH_ARROWS */
    public static final Enchantment f_44989_ = register("punch", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 2, 12, 20, 25, null));
    /** FLAMING_ARROWS */
    public static final Enchantment f_44990_ = register("flame", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 1, 20, 0, 30, null));
    /** INFINITY_ARROWS */
    public static final Enchantment f_44952_ = register("infinity", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, 1, 20, 0, 30, "infinity"));
    /** MULTISHOT */
    public static final Enchantment f_44959_ = register("multishot", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW, 1, 20, 0, 30, "multishot"));
    /** QUICK_CHARGE */
    public static final Enchantment f_44960_ = register("quick_charge", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, 3, 12, 20, 38, null));
    /** PIERCING */
    public static final Enchantment f_44961_ = register("piercing", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.CROSSBOW, 4, 1, 10, 49, "multishot"));
    /** MENDING: a treasure enchantment that the table never offers. */
    public static final Enchantment f_44962_ = register("mending", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, 1, 25, 0, 50, "infinity", true, EquipmentSlot.values()));

    private Enchantments() {
    }

    private static Enchantment register(String name, Enchantment enchantment) {
        ResourceLocation key = new ResourceLocation(name);
        BY_NAME.put(key, enchantment);
        NAMES.put(enchantment, key);
        return enchantment;
    }

    /** Host side: the registry name of an enchantment (null for one that is not vanilla). */
    public static ResourceLocation nameOf(Enchantment enchantment) {
        return NAMES.get(enchantment);
    }

    /** Host side: the vanilla enchantment of a registry name, or null. */
    public static Enchantment byName(ResourceLocation name) {
        return BY_NAME.get(name);
    }

    /** Host side: every vanilla enchantment, in registration order. */
    public static Collection<Enchantment> all() {
        return Collections.unmodifiableCollection(BY_NAME.values());
    }

    /**
     * A vanilla enchantment described by its numbers: levels 1..maxLevel, a minimum cost of
     * base + (level - 1) * step and a maximum cost spread above it. Enchantments of one exclusive
     * group (e.g. the damage ones) do not go together.
     */
    private static final class Basic extends Enchantment {
        private final int maxLevel;
        private final int base;
        private final int step;
        private final int spread;
        private final String group;
        private final boolean treasure;

        Basic(Rarity rarity, EnchantmentCategory category, int maxLevel, int base, int step, int spread, String group) {
            this(rarity, category, maxLevel, base, step, spread, group, false, MAIN_HAND);
        }

        Basic(Rarity rarity, EnchantmentCategory category, int maxLevel, int base, int step, int spread, String group, boolean treasure, EquipmentSlot[] slots) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.base = base;
            this.step = step;
            this.spread = spread;
            this.group = group;
            this.treasure = treasure;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        @Override
        public int m_6183_(int level) {
            return base + (level - 1) * step;
        }

        @Override
        public int m_6175_(int level) {
            return m_6183_(level) + spread;
        }

        @Override
        public boolean m_6589_() {
            return treasure;
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            return super.m_5975_(other) && !(group != null && other instanceof Basic basic && group.equals(basic.group));
        }
    }
}
