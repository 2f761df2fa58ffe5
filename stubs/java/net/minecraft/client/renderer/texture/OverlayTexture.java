// Plain stand-in for net.minecraft.client.renderer.texture.OverlayTexture (Minecraft 1.20.1): packing of the overlay (hurt tint / white flash) coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 (no flash, no hurt tint). */
    public static final int f_118083_ = m_118093_(0, 10);

    /** pack(u, v) */
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }

    /** pack(whiteOverlayProgress, hurt) */
    public static int m_118090_(float whiteOverlayProgress, boolean hurt) {
        return m_118093_(m_118088_(whiteOverlayProgress), m_118096_(hurt));
    }

    /** u: the white flash, 0-15. */
    public static int m_118088_(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }

    /** v: 3 tints red (hurt or dying), 10 leaves the colour alone. */
    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }
}
