// Plain stand-in for net.minecraft.world.inventory.InventoryMenu (Minecraft 1.20.1): a player's own menu: crafting grid, armour, main inventory, hotbar and off hand.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** The crafting result (slot 0) and the 2x2 grid (slots 1-4); crafting itself is not modelled. */
    private final SimpleContainer craftSlots = new SimpleContainer(5);
    /** active */
    public final boolean f_39816_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.f_39816_ = active;
        this.owner = owner;
        for (int i = 0; i < 5; i++) m_38897_(new Slot(craftSlots, i, i == 0 ? 154 : 98 + (i - 1) % 2 * 18, i == 0 ? 28 : 18 + (i - 1) / 2 * 18));
        // These are plain slots, so any item fits, whereas the real armour slots take only
        // matching armour.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addPlayerInventory(inventory, 8, 84);
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** Shift-click: the main inventory and hotbar swap into each other; anything else goes to them. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = m_38853_(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved;
        if (index >= 9 && index < 36) moved = m_38903_(stack, 36, 45, false);
        else if (index >= 36 && index < 45) moved = m_38903_(stack, 9, 36, false);
        else moved = m_38903_(stack, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }

    /** The player this menu belongs to. */
    public Player owner() {
        return owner;
    }
}
