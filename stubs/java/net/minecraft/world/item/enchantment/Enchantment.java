// Plain stand-in for net.minecraft.world.item.enchantment.Enchantment (Minecraft 1.20.1): an enchantment type with its levels, costs, category and slots.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's Enchantment, there are no damage-protection, damage-bonus or after-attack and
 * after-hurt hooks, and no tradeable check.
 */
public class Enchantment {
    private final Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;
    private String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getRarity */
    public Rarity m_44699_() {
        return rarity;
    }

    /** getSlotItems: the entity's non-empty stacks in this enchantment's slots. */
    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> stacks = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) stacks.put(slot, stack);
        }
        return stacks;
    }

    /** getMinLevel */
    public int m_44702_() {
        return 1;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return 1;
    }

    /** getMinCost: the lowest enchanting power that can roll this level. */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost: the highest enchanting power that can roll this level. */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** checkCompatibility: whether this can sit on one item with other (other is never this). */
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    /** isCompatibleWith */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    /** canEnchant */
    public boolean m_6081_(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    /** Forge: canApplyAtEnchantingTable(stack). */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Forge hands this to the stack's item, so an item can decide for itself; this stub skips
        // the item and calls canEnchant directly.
        return m_6081_(stack);
    }

    /** isTreasureOnly */
    public boolean m_6589_() {
        return false;
    }

    /** isCurse */
    public boolean m_6590_() {
        return false;
    }

    /** isDiscoverable */
    public boolean m_6592_() {
        return true;
    }

    /** getDescriptionId: enchantment.namespace.path. */
    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation key = Enchantments.nameOf(this);
            // An unregistered enchantment gets enchantment.unregistered here, where Minecraft
            // gives enchantment.unregistered_sadface.
            descriptionId = key == null ? "enchantment.unregistered" : "enchantment." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    /** getFullname: the name and, above a one-level enchantment, the level; grey, or red for a curse. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6590_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) name.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    @Override
    public String toString() {
        ResourceLocation key = Enchantments.nameOf(this);
        return key == null ? "Enchantment" : key.toString();
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight */
        public int m_44716_() {
            return weight;
        }
    }
}
