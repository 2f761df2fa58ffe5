// Plain stand-in for top.theillusivec4.curios.api.CuriosApi (Curios API 5, Minecraft 1.20.1): the entry to the curio slots of living entities (kept by CuriosSlots).
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public final class CuriosApi {
    public static final String MODID = "curios";

    private static final ICuriosHelper HELPER = new Helper();

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    /** Whether the stack may go into the slot: the slot type's item tag holds it (data/curios/tags/items/<slot>.json). */
    public static boolean isStackValid(SlotContext slotContext, ItemStack stack) {
        return CuriosSlots.accepts(slotContext.identifier(), stack);
    }

    private static final class Helper implements ICuriosHelper {
        @Override
        public Optional<SlotResult> findFirstCurio(LivingEntity entity, Predicate<ItemStack> filter) {
            List<SlotResult> found = find(entity, filter, null, true);
            return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
        }

        @Override
        public Optional<SlotResult> findFirstCurio(LivingEntity entity, Item item) {
            return findFirstCurio(entity, stack -> stack.m_150930_(item));
        }

        @Override
        public List<SlotResult> findCurios(LivingEntity entity, Predicate<ItemStack> filter) {
            return find(entity, filter, null, false);
        }

        @Override
        public List<SlotResult> findCurios(LivingEntity entity, Item item) {
            return findCurios(entity, stack -> stack.m_150930_(item));
        }

        @Override
        public List<SlotResult> findCurios(LivingEntity entity, String... identifiers) {
            return find(entity, stack -> true, List.of(identifiers), false);
        }

        @Override
        public Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index) {
            ItemStack stack = CuriosSlots.getStack(entity, identifier, index);
            return stack.m_41619_() ? Optional.empty() : Optional.of(new SlotResult(new SlotContext(identifier, entity, index), stack));
        }

        private static List<SlotResult> find(LivingEntity entity, Predicate<ItemStack> filter, List<String> identifiers, boolean first) {
            List<SlotResult> found = new ArrayList<>();
            if (entity == null) return found;
            for (Map.Entry<String, ItemStack[]> slot : CuriosSlots.of(entity).slots().entrySet()) {
                if (identifiers != null && !identifiers.contains(slot.getKey())) continue;
                ItemStack[] stacks = slot.getValue();
                for (int index = 0; index < stacks.length; index++) {
                    if (stacks[index].m_41619_() || !filter.test(stacks[index])) continue;
                    // Every result here is a non-cosmetic, visible slot; Curios takes the visible
                    // flag from the slot's render toggle, which this stub does not keep.
                    found.add(new SlotResult(new SlotContext(slot.getKey(), entity, index), stacks[index]));
                    if (first) return found;
                }
            }
            return found;
        }
    }
}
