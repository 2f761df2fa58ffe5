// Plain stand-in for net.minecraftforge.fml.config.IConfigSpec (Forge 47).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Binds the spec to its loaded file: values missing or out of range are set to their defaults. */
    void acceptConfig(CommentedFileConfig data);
}
