// Plain stand-in for net.minecraft.client.gui.Font (Minecraft 1.20.1): a fixed-width font (6 pixels per character) that records batched text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    /** Width of every character (per Unicode code point). */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** Every m_272191_ (drawInBatch) call, in order; pose is a copy taken at the call. */
    public final List<Batch> batches = new ArrayList<>();

    public Font() {
    }

    /** width(String) */
    public int m_92895_(String text) {
        // Every code point counts 6 pixels here; the game sums each glyph's own advance from the
        // font, so real widths differ for most text.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width(FormattedText), e.g. a Component. */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.getString());
    }

    /** drawInBatch: records the call and returns the x after the text. */
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        batches.add(new Batch(text.getString(), x, y, color, shadow, new Matrix4f(pose), mode, backgroundColor, packedLight));
        return (int) (x + m_92724_(text));
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }

    public record Batch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, DisplayMode mode,
                        int backgroundColor, int packedLight) {
    }
}
