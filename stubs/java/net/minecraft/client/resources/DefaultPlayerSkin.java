// Plain stand-in for net.minecraft.client.resources.DefaultPlayerSkin (Minecraft 1.20.1): the built-in skins, one picked from the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    /** getDefaultSkin(): Steve. */
    public static ResourceLocation m_118626_() {
        return skin("steve", false);
    }

    /** getDefaultSkin(UUID): the same skin for the same UUID; slim and wide halves alike. */
    public static ResourceLocation m_118627_(UUID uuid) {
        int index = Math.floorMod(uuid.hashCode(), NAMES.length * 2);
        return skin(NAMES[index % NAMES.length], index >= NAMES.length);
    }

    /** getSkinModelName: "slim" or "default", matching getDefaultSkin(UUID). */
    public static String m_118629_(UUID uuid) {
        return Math.floorMod(uuid.hashCode(), NAMES.length * 2) >= NAMES.length ? "slim" : "default";
    }

    private static ResourceLocation skin(String name, boolean slim) {
        return new ResourceLocation("minecraft", "textures/entity/player/" + (slim ? "slim" : "wide") + "/" + name + ".png");
    }
}
