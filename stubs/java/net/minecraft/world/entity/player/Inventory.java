// Plain stand-in for net.minecraft.world.entity.player.Inventory (Minecraft 1.20.1): a player's 36 main slots (0-8 the hotbar), 4 armour slots and the off hand, as one 41-slot container.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items: the 36 main slots; 0-8 are the hotbar. */
    public final List<ItemStack> f_35974_ = filled(36);
    /** armor: feet, legs, chest, head (container slots 36-39). */
    public final List<ItemStack> f_35975_ = filled(4);
    /** offhand (container slot 40). */
    public final List<ItemStack> f_35976_ = filled(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected: the hotbar slot of the main hand. */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** getSelected: the main-hand stack. */
    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getSelectionSize */
    public static int m_36059_() {
        return 9;
    }

    /** isHotbarSlot */
    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    /** getArmor: 0 feet .. 3 head. */
    public ItemStack m_36052_(int slot) {
        return f_35975_.get(slot);
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) return slot >= 0 ? compartment.get(slot) : ItemStack.f_41583_;
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /** removeItem(stack): takes that exact stack out of whichever slot holds it. */
    public void m_36057_(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                if (compartment.get(i) == stack) {
                    compartment.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    /** add: tops up matching stacks (held, off hand, then main), then fills empty main slots; true when any of it went in. */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** add(slot, stack): into the given main slot, or anywhere for -1; the stack shrinks by what went in. */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        if (slot >= 0) {
            if (!f_35974_.get(slot).m_41619_()) return false;
            f_35974_.set(slot, stack.m_41620_(stack.m_41613_()));
        } else {
            if (stack.m_41753_()) {
                topUp(m_36056_(), stack);
                topUp(f_35976_.get(0), stack);
                for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) topUp(f_35974_.get(i), stack);
            }
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                if (f_35974_.get(i).m_41619_()) f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41741_(), m_6893_())));
            }
        }
        if (stack.m_41613_() == before) return false;
        m_6596_();
        // There is no creative branch here; the game's add empties the stack and returns true for
        // a player with instabuild when nothing fit.
        return true;
    }

    /** Moves as much of stack as fits onto there, when they are the same item with the same tag. */
    private void topUp(ItemStack there, ItemStack stack) {
        if (there.m_41619_() || stack.m_41619_() || !ItemStack.m_150942_(there, stack)) return;
        int move = Math.min(Math.min(there.m_41741_(), m_6893_()) - there.m_41613_(), stack.m_41613_());
        if (move > 0) {
            there.m_41769_(move);
            stack.m_41774_(move);
        }
    }

    /** placeItemBackInInventory: adds what fits; the rest stays in the given stack. */
    public void m_150079_(ItemStack stack) {
        // Here the leftover stays in the stack, while the game's player drops whatever does not
        // fit on the ground.
        m_36054_(stack);
    }

    /** contains(stack): whether some slot holds the same item with the same tag. */
    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack there : compartment) if (!there.m_41619_() && ItemStack.m_150942_(there, stack)) return true;
        }
        return false;
    }

    /** tick: each stack's inventoryTick, the selected hotbar slot marked as held. */
    public void m_36068_() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                // Only main slots can count as held here; the game passes selected == i in every
                // compartment, so armour or off-hand slot 0 also counts as held when slot 0 is
                // selected.
                if (!stack.m_41619_()) stack.m_41666_(f_35978_.m_9236_(), f_35978_, i, compartment == f_35974_ && f_35977_ == i);
            }
        }
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    /** getTimesChanged */
    public int m_36071_() {
        return timesChanged;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) compartment.set(i, ItemStack.f_41583_);
        }
    }

    /** save: each non-empty stack with its Slot byte: 0-35 main, 100-103 armour, 150 off hand. */
    public ListTag m_36026_(ListTag list) {
        saveCompartment(list, f_35974_, 0);
        saveCompartment(list, f_35975_, 100);
        saveCompartment(list, f_35976_, 150);
        return list;
    }

    private static void saveCompartment(ListTag list, List<ItemStack> compartment, int base) {
        for (int i = 0; i < compartment.size(); i++) {
            if (compartment.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Slot", new net.minecraft.nbt.ByteTag((byte) (base + i)));
            list.add(compartment.get(i).m_41739_(entry));
        }
    }

    /** load: the inverse of save; slots not in the list become empty. */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            int slot = entry.m_128451_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(entry);
            if (stack.m_41619_()) continue;
            if (slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 100 + f_35975_.size()) f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + f_35976_.size()) f_35976_.set(slot - 150, stack);
        }
    }
}
