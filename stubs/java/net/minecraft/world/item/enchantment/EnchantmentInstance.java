// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentInstance (Minecraft 1.20.1): an enchantment at a level, weighted by its rarity.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    /** enchantment */
    public final Enchantment f_44947_;
    /** level */
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }

    /** The weight used when one is picked at random. */
    public int weight() {
        return f_44947_.m_44699_().m_44716_();
    }

    @Override
    public String toString() {
        return f_44947_ + " " + f_44948_;
    }
}
