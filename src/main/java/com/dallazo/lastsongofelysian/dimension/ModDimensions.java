/*
 * Holds the resource key for the mod's dimension, which code uses to recognise that level. The key
 * must match the JSON file's namespace and path, or it names no level.
 */
package com.dallazo.lastsongofelysian.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The realm is defined by data/lastsongofelysian/dimension/elysian_realm.json; this key names the
 * level the server creates from it.
 */
public final class ModDimensions {
    public static final ResourceKey<Level> ELYSIAN_REALM =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("lastsongofelysian", "elysian_realm"));

    private ModDimensions() {
    }
}
