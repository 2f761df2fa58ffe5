// Plain stand-in for net.minecraftforge.fml.ModLoadingContext (Forge 47).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        // The config is only kept in this list, unlike Forge, where each new ModConfig is handed
        // to its config tracker.
        configs.add(new ModConfig(type, spec, activeModId));
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    /** Host side: the mod being constructed. */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** Host side: the configs the mods registered. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
