/*
 * Walks every registered item and keeps those whose class is one of the eight signet classes. For
 * each, it checks that the tooltip opens with the item's translated name. It also checks that the
 * remaining rows, joined back together, begin with that signet's first tooltip line. The count at
 * the end proves that every expected signet was registered, not only that the ones found were
 * right.
 */
package com.dallazo.lastsongofelysian.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

class SignetItemsTest {
    /**
     * Items are matched by exact class, so a subclass of one of these classes would be skipped and
     * not counted.
     */
    private static final List<Class<?>> SIGNET_ITEMS = List.of(BodhiFusionSignetItem.class, DaybreakFusionSignetItem.class,
            DecimationFusionSignetItem.class, GoldFusionSignetItem.class, HelixFusionSignetItem.class,
            DeliveranceCoreSignetItem.class, DisciplineCoreSignetItem.class, DisciplineSecondarySignetItem.class);

    @Test
    void eachFusionCoreAndSecondarySignetShowsItsNameAndItsFirstTooltipLine() {
        Player player = TestWorld.host().serverPlayer; // the booted host has registered the items
        int shown = 0;
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!SIGNET_ITEMS.contains(item.getClass())) continue;
            String id = ForgeRegistries.ITEMS.getKey(item).m_135815_();
            List<Component> lines = new ItemStack(item).m_41651_(player, TooltipFlag.f_256752_);
            assertEquals(Component.m_237115_("item.lastsongofelysian." + id).getString(), lines.get(0).getString());
            // Rows are wrapped at 52 columns, so the text is read back across them.
            String text = lines.stream().skip(1).map(Component::getString).collect(Collectors.joining());
            String first = Component.m_237115_("tooltip.lastsongofelysian.signet." + id + ".0").getString();
            assertTrue(text.startsWith(first), id + ": " + text);
            shown++;
        }
        // Skills: Bodhi 10, Daybreak 11, Decimation 10, Gold 10, Helix 9, Discipline 1; two cores for each of the five.
        assertEquals(51 + 10, shown);
    }
}
