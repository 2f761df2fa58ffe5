// Plain stand-in for net.minecraftforge.registries.ForgeRegistries (Forge 47): the game registries the mod uses.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Only these three registries exist in this stub, whereas Forge's class holds many more.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("item"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(new ResourceLocation("mob_effect"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("entity_type"));

    private ForgeRegistries() {
    }

    /** Host side: every registry, in the order their RegisterEvents fire. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(ITEMS, MOB_EFFECTS, ENTITY_TYPES);
    }
}
