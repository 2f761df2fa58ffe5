// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper (Minecraft 1.20.1): reads and writes a stack's "Enchantments" tag and rolls enchanting-table results.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** storeEnchantment: the {id, lvl} compound kept in the list. */
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        // Minecraft writes lvl as a short; this stub writes an int, and getInt reads either.
        entry.m_128405_("lvl", level);
        return entry;
    }

    /** setEnchantmentLevel */
    public static void m_182440_(CompoundTag entry, int level) {
        entry.m_128405_("lvl", level);
    }

    /** getEnchantmentLevel(tag): the level, kept within 0..255. */
    public static int m_182438_(CompoundTag entry) {
        return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
    }

    /** getEnchantmentId(tag) (null when the id is not a valid name) */
    public static ResourceLocation m_182446_(CompoundTag entry) {
        return ResourceLocation.m_135820_(entry.m_128461_("id"));
    }

    /** getEnchantmentId(enchantment) */
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return Enchantments.nameOf(enchantment);
    }

    /** getItemEnchantmentLevel: 0 when the stack does not have it. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation wanted = m_182432_(enchantment);
        for (Tag element : stack.m_41785_()) {
            CompoundTag entry = (CompoundTag) element;
            if (wanted != null && wanted.equals(m_182446_(entry))) return m_182438_(entry);
        }
        return 0;
    }

    /** getEnchantments: a fresh, editable map of the stack's enchantments to their levels. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        // Minecraft reads an enchanted book's StoredEnchantments list instead; this stub always
        // reads the Enchantments tag.
        return m_44882_(stack.m_41785_());
    }

    /** deserializeEnchantments: unknown ids are skipped. */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : Enchantments.byName(id);
            if (enchantment != null) map.put(enchantment, m_182438_(entry));
        }
        return map;
    }

    /** setEnchantments: replaces the stack's enchantment list; levels of 0 or less are left out. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            // Minecraft keeps entries with a level of 0 or less and also writes them to an
            // enchanted book's stored list; this stub drops them and has no book case.
            if (entry.getKey() != null && entry.getValue() != null && entry.getValue() > 0) list.add(m_182443_(m_182432_(entry.getKey()), entry.getValue()));
        }
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else stack.m_41784_().m_128365_("Enchantments", list);
    }

    /** getEnchantmentLevel(enchantment, entity): the highest level among the entity's stacks in the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) best = Math.max(best, m_44843_(enchantment, stack));
        return best;
    }

    /** getEnchantmentCost: the level an enchanting-table option (0..2) costs, from the bookshelves around it; 0 means no offer. */
    public static int m_220287_(RandomSource random, int option, int bookshelves, ItemStack stack) {
        if (stack.m_41720_().m_6473_() <= 0) return 0;
        bookshelves = Math.min(bookshelves, 15);
        int roll = random.m_188503_(8) + 1 + (bookshelves >> 1) + random.m_188503_(bookshelves + 1);
        if (option == 0) return Math.max(roll / 3, 1);
        if (option == 1) return roll * 2 / 3 + 1;
        return Math.max(roll, bookshelves * 2);
    }

    /** getAvailableEnchantmentResults: for each enchantment that fits the stack, its highest level whose cost range holds power. */
    public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean allowTreasure) {
        List<EnchantmentInstance> results = new ArrayList<>();
        for (Enchantment enchantment : Enchantments.all()) {
            // Minecraft also lets a plain book take any enchantment allowed on books; here a book
            // passes only if canApplyAtEnchantingTable accepts it.
            if (enchantment.m_6589_() && !allowTreasure || !enchantment.m_6592_() || !enchantment.canApplyAtEnchantingTable(stack)) continue;
            for (int level = enchantment.m_6586_(); level >= enchantment.m_44702_(); level--) {
                if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
                    results.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return results;
    }

    /**
     * selectEnchantment: rolls the enchantments an enchanting table gives for a cost. The cost is
     * raised by the item's enchantability, one enchantment is picked by weight, and more compatible
     * ones follow with a chance that halves the power each time.
     */
    public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int cost, boolean allowTreasure) {
        List<EnchantmentInstance> chosen = new ArrayList<>();
        int enchantability = stack.m_41720_().m_6473_();
        if (enchantability <= 0) return chosen;
        int power = cost + 1 + random.m_188503_(enchantability / 4 + 1) + random.m_188503_(enchantability / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        power = Math.max(1, Math.round(power + power * spread));
        List<EnchantmentInstance> available = m_44817_(power, stack, allowTreasure);
        if (available.isEmpty()) return chosen;
        chosen.add(pickByWeight(random, available));
        while (random.m_188503_(50) <= power) {
            EnchantmentInstance last = chosen.get(chosen.size() - 1);
            for (Iterator<EnchantmentInstance> it = available.iterator(); it.hasNext(); ) {
                if (!it.next().f_44947_.m_44695_(last.f_44947_)) it.remove();
            }
            if (available.isEmpty()) break;
            chosen.add(pickByWeight(random, available));
            power /= 2;
        }
        return chosen;
    }

    private static EnchantmentInstance pickByWeight(RandomSource random, List<EnchantmentInstance> options) {
        int total = 0;
        for (EnchantmentInstance option : options) total += option.weight();
        int roll = random.m_188503_(Math.max(total, 1));
        for (EnchantmentInstance option : options) {
            roll -= option.weight();
            if (roll < 0) return option;
        }
        // When every weight is 0 this falls back to the last option, while Minecraft's
        // WeightedRandom picks nothing.
        return options.get(options.size() - 1);
    }
}
