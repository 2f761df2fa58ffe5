/*
 * A bare Item subclass whose only code passes its properties straight to the base constructor.
 */
package com.dallazo.lastsongofelysian.item;

import net.minecraft.world.item.Item;

/**
 * Crafted from data/lastsongofelysian/recipes/honkai_energy_inhibitor.json. Crafting it awards
 * craft_inhibitor (AdvancementEvents.onItemCrafted); the item has no behaviour of its own.
 */
public class HonkaiEnergyInhibitorItem extends Item {
    public HonkaiEnergyInhibitorItem(Properties properties) {
        super(properties);
    }
}
