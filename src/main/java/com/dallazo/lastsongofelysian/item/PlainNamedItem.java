/*
 * Defines an item whose shown name is a fixed string passed in at construction, instead of a key
 * lookup.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.util.ModText;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PlainNamedItem extends Item {
    private final String displayName;

    public PlainNamedItem(Properties properties, String displayName) {
        super(properties);
        this.displayName = displayName;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Returns the same literal text for every stack and ignores the stack's data.
        return ModText.literal(this.displayName);
    }
}
