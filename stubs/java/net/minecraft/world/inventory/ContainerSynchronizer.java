// Plain stand-in for net.minecraft.world.inventory.ContainerSynchronizer (Minecraft 1.20.1): how a server menu sends its changed slots to the client.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * The real interface also has methods for initial data, the carried stack and data slots.
 */
public interface ContainerSynchronizer {
    /** sendSlotChange */
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);
}
