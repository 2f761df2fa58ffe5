// Plain stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1): the slots of an open container, with changes sent to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;
    private ContainerSynchronizer synchronizer;
    /** Host side: how many slot updates broadcastChanges has sent so far. */
    public int slotUpdatesSent;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    /** addSlot: numbers the slot and adds it. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getItems: a copy of every slot's stack. */
    public List<ItemStack> m_38927_() {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : f_38839_) items.add(slot.m_7993_());
        return items;
    }

    /** broadcastChanges: sends each slot whose stack differs from what the client was last sent, through the synchronizer if there is one. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            // This stub compares only slots, whereas the real broadcastChanges also sends the
            // carried stack and data slots and tells slot listeners.
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.m_41777_());
                slotUpdatesSent++;
                if (synchronizer != null) synchronizer.m_142074_(this, i, remoteSlots.get(i));
            }
        }
    }

    /** setSynchronizer: a server player's menu sends its slots to that player's client. */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** incrementStateId: the state id of the next update sent to the client. */
    public int m_182425_() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    /** setItem: the client sets a slot to what the server sent, with the server's state id. */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        m_38853_(slot).m_5852_(stack);
        this.stateId = stateId;
    }

    /** Host side: the stack the client was last sent for a slot. */
    public ItemStack remoteItem(int index) {
        return remoteSlots.get(index);
    }

    /** getCarried: the stack on the cursor. */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /** clickMenuButton: a button of the screen was pressed; true when it did something. */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** slotsChanged: a container of this menu changed. */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: shift-click on a slot; returns what was moved, or empty. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** removed: the menu closed; the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            // This stub does this on any side, whereas the real menu does it only for a server
            // player and drops the stack when that player is dead or has disconnected.
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** moveItemStackTo: merges a stack into slots start..end-1 (backwards if reverse); true when any moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int room = slot.m_5866_(there) - there.m_41613_();
                    int move = Math.min(room, stack.m_41613_());
                    if (move > 0) {
                        there.m_41769_(move);
                        stack.m_41774_(move);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41620_(slot.m_5866_(stack)));
                // The real merge fills only the first empty slot that fits and then stops, whereas
                // this stub goes on into further empty slots while any of the stack is left.
                moved = true;
            }
        }
        return moved;
    }

    /** Adds the 27 main slots and then the 9 hotbar slots of a player's inventory. */
    protected void addPlayerInventory(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
        }
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, x + column * 18, y + 58));
    }
}
