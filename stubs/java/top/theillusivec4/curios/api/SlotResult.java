// Plain stand-in for top.theillusivec4.curios.api.SlotResult (Curios API 5, Minecraft 1.20.1): a stack found in a curio slot, with that slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
