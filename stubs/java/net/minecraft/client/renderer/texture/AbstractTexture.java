// Plain stand-in for net.minecraft.client.renderer.texture.AbstractTexture (Minecraft 1.20.1): a texture the texture manager can hold; nothing is uploaded.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean closed;

    /** True once closed (released). */
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
