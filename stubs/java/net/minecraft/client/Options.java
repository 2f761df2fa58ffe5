// Plain stand-in for net.minecraft.client.Options (Minecraft 1.20.1): the client settings the mod reads, and the key mappings the controls list shows.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * renderDistance and fov are plain ints here; the game holds these settings as OptionInstance
 * values.
 */
public class Options {
    /** The mappings RegisterKeyMappingsEvent added at client setup (posted before any client exists); every Options lists them. */
    public static final List<KeyMapping> SETUP_KEY_MAPPINGS = new ArrayList<>();

    /** hideGui: true while the HUD is hidden (F1). */
    public boolean f_92062_;
    /** renderDebug: true while the debug screen is shown (F3). */
    public boolean f_92063_;
    /** keyMappings: the registered mappings (vanilla's own are not modelled). */
    public KeyMapping[] f_92059_;
    /** renderDistance in chunks. */
    public int renderDistance = 12;
    /** fov in degrees. */
    public int fov = 70;

    public Options() {
        f_92059_ = SETUP_KEY_MAPPINGS.toArray(new KeyMapping[0]);
    }
}
