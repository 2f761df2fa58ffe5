/*
 * Checks each weapon's tooltip as an ordered list of translation keys. tooltip renders the stack's
 * lines with no player and drops the name line. It maps translatable lines to their keys and
 * literal lines to their text, then drops the empty ones. section and join build the expected
 * lists, so the asserts fix both which keys appear and in what order, for four weapons.
 */
package com.dallazo.lastsongofelysian.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.registry.ModItems;

import host.Host;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

class WeaponTooltipTest {
    private final Host host = TestWorld.host();

    /** The tooltip after the name, as translation keys, blank lines left out. */
    private static List<String> tooltip(Item item) {
        // A blank spacer line is a literal with empty text and is filtered out. A translatable
        // line keeps its key even when it would render empty.
        return new ItemStack(item).m_41651_(null, TooltipFlag.f_256752_).stream().skip(1)
                .map(line -> line.getContents() instanceof TranslatableContents key ? key.getKey() : line.getString())
                .filter(line -> !line.isEmpty()).toList();
    }

    /** A section's title key and its numbered description keys. */
    private static List<String> section(String weapon, String power, int lines) {
        List<String> keys = new ArrayList<>(List.of("tooltip.lastsongofelysian." + weapon + "." + power));
        // For example, section("skyfire_greatsword", "power_zero", 2) gives the title key followed
        // by title + ".description.1" and title + ".description.2", three keys in all.
        for (int line = 1; line <= lines; line++) keys.add(keys.get(0) + ".description." + line);
        return keys;
    }

    private static List<String> join(List<String>... sections) {
        // Sections are joined in the order given, and assertEquals on the lists then checks that
        // order too.
        return java.util.Arrays.stream(sections).flatMap(List::stream).toList();
    }

    @Test
    void eachWeaponShowsEachOfItsPowersWithItsDescription() {
        assertEquals(join(section("eden_star", "zeroth", 4), section("eden_star", "first", 2),
                section("eden_star", "third", 2)), tooltip(ModItems.EDEN_STAR.get()));
        assertEquals(section("skyfire_greatsword", "power_zero", 2), tooltip(ModItems.SKYFIRE_GREATSWORD.get()));
        assertEquals(join(section("fenghuang_down", "power_zero", 2), section("fenghuang_down", "power_one", 3),
                section("fenghuang_down", "power_two", 2)), tooltip(ModItems.FENGHUANG_DOWN.get()));

        String abyss = "tooltip.lastsongofelysian.abyss_flower.";
        // The Abyss Flower has no numbered descriptions. It shows a warning and the two mode
        // lines, then a title, a chant and one description for each of three powers, twelve keys
        // in all.
        List<String> abyssFlower = new ArrayList<>(List.of(abyss + "warning", abyss + "black", abyss + "white"));
        for (String power : List.of("zeroth", "first", "second")) {
            abyssFlower.addAll(List.of(abyss + power, abyss + power + ".chant", abyss + power + ".description"));
        }
        assertEquals(abyssFlower, tooltip(ModItems.ABYSS_FLOWER.get()));
    }
}
