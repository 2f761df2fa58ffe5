// Plain stand-in for top.theillusivec4.curios.api.type.util.ICuriosHelper (Curios API 5, Minecraft 1.20.1): finds the stacks an entity wears in its curio slots.
package top.theillusivec4.curios.api.type.util;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Holds only the finding methods of Curios' helper, which has more, such as getting an entity's
 * curios handler.
 */
public interface ICuriosHelper {
    /** The first worn stack that matches, in slot type order, then index order. */
    Optional<SlotResult> findFirstCurio(LivingEntity entity, Predicate<ItemStack> filter);

    Optional<SlotResult> findFirstCurio(LivingEntity entity, Item item);

    /** Every worn stack that matches. */
    List<SlotResult> findCurios(LivingEntity entity, Predicate<ItemStack> filter);

    List<SlotResult> findCurios(LivingEntity entity, Item item);

    /** Every non-empty stack worn in the named slot types. */
    List<SlotResult> findCurios(LivingEntity entity, String... identifiers);

    /** The stack in one slot, if the slot exists and is not empty. */
    Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index);
}
