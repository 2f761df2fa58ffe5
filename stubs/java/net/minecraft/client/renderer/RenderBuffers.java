// Plain stand-in for net.minecraft.client.renderer.RenderBuffers (Minecraft 1.20.1): the client's buffer sources; only the main one.
package net.minecraft.client.renderer;

public class RenderBuffers {
    /**
     * Has no fixed per-type buffers, unlike Minecraft's main source.
     */
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource: the main buffer source; it records what is drawn (see MultiBufferSource.BufferSource). */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
