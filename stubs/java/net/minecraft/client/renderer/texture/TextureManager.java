// Plain stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft 1.20.1): textures by resource location.
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();

    /** register: keeps the texture under the location, closing one it replaces. */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture previous = byPath.put(location, texture);
        if (previous != null && previous != texture) previous.close();
    }

    /** getTexture: the registered texture, or a SimpleTexture for the location made and registered now. */
    public AbstractTexture m_118506_(ResourceLocation location) {
        // The texture is not loaded here. The game loads it on registering and stores the missing
        // texture instead when loading fails.
        return byPath.computeIfAbsent(location, SimpleTexture::new);
    }

    /** release: closes and forgets the texture. */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) texture.close();
    }

    /** Every registered texture by location (read-only). */
    public Map<ResourceLocation, AbstractTexture> textures() {
        return Collections.unmodifiableMap(byPath);
    }
}
