// Plain stand-in for net.minecraft.client.renderer.texture.SimpleTexture (Minecraft 1.20.1): a texture named by its resource location; the file is not read.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    private final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }
}
