// Plain stand-in for net.minecraftforge.fml.config.ModConfig (Forge 47): a config spec bound to a TOML file in the config folder.
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** Host side: opens (or creates) the file and binds the spec to it, as Forge's config tracker does. */
    public Path load() {
        try {
            // Every type gets its file in the config folder, unlike Forge, which loads SERVER
            // configs per world from serverconfig; no file watcher is set for later edits.
            Path path = FMLPaths.CONFIGDIR.get().resolve(fileName);
            Files.createDirectories(path.getParent());
            CommentedFileConfig data = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
            data.load();
            spec.acceptConfig(data);
            data.save();
            return path;
        } catch (java.io.IOException exception) {
            throw new IllegalStateException("Cannot open config " + fileName, exception);
        }
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
