// Plain stand-in for net.minecraft.world.inventory.EnchantmentMenu (Minecraft 1.20.1): the enchanting table: an item slot, a lapis slot, three offers and clickMenuButton to take one.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;

public class EnchantmentMenu extends AbstractContainerMenu {
    /** enchantSlots: slot 0 holds the item, slot 1 the lapis. */
    private final SimpleContainer enchantSlots = new SimpleContainer(2) {
        @Override
        public int m_6893_() {
            return 64;
        }
    };
    private final RandomSource seeds = RandomSource.m_216327_();
    private final Player owner;
    private int enchantmentSeed;
    /** costs: the experience level each of the three offers needs (0 = no offer). */
    public final int[] f_39446_ = new int[3];
    /** enchantClue: the index (in Enchantments.all()) of the first enchantment of each offer, or -1. */
    public final int[] f_39447_ = {-1, -1, -1};
    /** levelClue: the level of that enchantment, or -1. */
    public final int[] f_39448_ = {-1, -1, -1};
    /** Host side: the bookshelves around the table, which raise the offers (0..15). */
    public int bookshelves;

    public EnchantmentMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, 0);
    }

    public EnchantmentMenu(int containerId, Inventory inventory, int bookshelves) {
        super(containerId);
        this.owner = inventory.f_35978_;
        this.bookshelves = bookshelves;
        // This stub takes the seed from the menu's own random, whereas the real menu takes the
        // player's enchantment seed, so its offers follow the player across reopenings.
        this.enchantmentSeed = seeds.m_188503_(Integer.MAX_VALUE);
        m_38897_(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int m_6641_() {
                return 1;
            }
        });
        m_38897_(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42534_);
            }
        });
        addPlayerInventory(inventory, 8, 84);
        enchantSlots.addListener(() -> m_6199_(enchantSlots));
    }

    /** slotsChanged: works out the three offers for the item in slot 0. */
    @Override
    public void m_6199_(Container container) {
        if (container == enchantSlots) {
            ItemStack item = enchantSlots.m_8020_(0);
            for (int i = 0; i < 3; i++) {
                f_39446_[i] = 0;
                f_39447_[i] = -1;
                f_39448_[i] = -1;
            }
            if (!item.m_41619_() && item.m_41792_()) {
                RandomSource random = RandomSource.m_216335_(enchantmentSeed);
                for (int i = 0; i < 3; i++) {
                    f_39446_[i] = EnchantmentHelper.m_220287_(random, i, bookshelves, item);
                    if (f_39446_[i] < i + 1) f_39446_[i] = 0;
                }
                for (int i = 0; i < 3; i++) {
                    if (f_39446_[i] <= 0) continue;
                    List<EnchantmentInstance> roll = roll(item, i, f_39446_[i]);
                    if (roll.isEmpty()) continue;
                    EnchantmentInstance clue = roll.get(random.m_188503_(roll.size()));
                    f_39447_[i] = List.copyOf(Enchantments.all()).indexOf(clue.f_44947_);
                    f_39448_[i] = clue.f_44948_;
                }
            }
        }
        m_38946_();
    }

    /** Forwards the menu button to clickMenuButton, under the name the mod's mixin targets. */
    @Override
    public boolean m_6366_(Player player, int id) {
        return clickMenuButton(player, id);
    }

    /**
     * Takes offer id (0..2): needs id + 1 lapis and, when the player has experience levels, at
     * least the offer's cost. On the server the rolled enchantments go onto the item in slot 0,
     * id + 1 levels and id + 1 lapis are used, and the offers are rolled anew. False when the
     * offer cannot be taken.
     */
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= f_39446_.length) return false;
        ItemStack item = enchantSlots.m_8020_(0);
        ItemStack lapis = enchantSlots.m_8020_(1);
        int needed = id + 1;
        if (lapis.m_41619_() || lapis.m_41613_() < needed) return false;
        if (f_39446_[id] <= 0 || item.m_41619_()) return false;
        // This stub has no creative exception, whereas the real menu lets a player with instant
        // build skip the lapis and level checks and keep the lapis.
        if (player.f_36078_ < needed || player.f_36078_ < f_39446_[id]) return false;
        if (player.m_9236_().m_5776_()) return true;
        List<EnchantmentInstance> roll = roll(item, id, f_39446_[id]);
        if (roll.isEmpty()) return true;
        player.m_7408_(item, needed);
        // This stub enchants a book as it is, whereas the real menu first turns it into an
        // enchanted book.
        for (EnchantmentInstance instance : roll) item.m_41663_(instance.f_44947_, instance.f_44948_);
        lapis.m_41774_(needed);
        if (lapis.m_41619_()) enchantSlots.m_6836_(1, ItemStack.f_41583_);
        enchantmentSeed = seeds.m_188503_(Integer.MAX_VALUE);
        enchantSlots.m_6596_();
        return true;
    }

    private List<EnchantmentInstance> roll(ItemStack item, int option, int cost) {
        return EnchantmentHelper.m_220297_(RandomSource.m_216335_(enchantmentSeed + option), item, cost, false);
    }

    /** getGoldCount: the lapis in slot 1. */
    public int m_39483_() {
        ItemStack lapis = enchantSlots.m_8020_(1);
        return lapis.m_41619_() ? 0 : lapis.m_41613_();
    }

    /** getEnchantmentSeed */
    public int m_39493_() {
        return enchantmentSeed;
    }

    /** The player who opened the table. */
    public Player owner() {
        return owner;
    }

    @Override
    public boolean m_6875_(Player player) {
        // This stub always returns true, whereas the real menu checks that the player is still
        // near the enchanting table block.
        return true;
    }

    /** removed: the item and the lapis go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        for (int i = 0; i < enchantSlots.m_6643_(); i++) {
            ItemStack stack = enchantSlots.m_8016_(i);
            if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        }
    }

    /** Shift-click: table slots go to the inventory; lapis goes to slot 1 and a single other item to slot 0. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved;
        if (index < 2) moved = m_38903_(stack, 2, 38, true);
        else if (stack.m_150930_(Items.f_42534_)) moved = m_38903_(stack, 1, 2, true);
        else if (!m_38853_(0).m_6657_() && m_38853_(0).m_5857_(stack)) {
            m_38853_(0).m_5852_(stack.m_41620_(1));
            moved = true;
        } else moved = false;
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }
}
