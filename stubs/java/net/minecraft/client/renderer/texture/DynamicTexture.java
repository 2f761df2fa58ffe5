// Plain stand-in for net.minecraft.client.renderer.texture.DynamicTexture (Minecraft 1.20.1): a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
    }

    /** getPixels */
    public NativeImage m_117991_() {
        return pixels;
    }

    /** setPixels: replaces the image, closing the old one. */
    public void m_117988_(NativeImage image) {
        if (pixels != null) pixels.close();
        pixels = image;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
