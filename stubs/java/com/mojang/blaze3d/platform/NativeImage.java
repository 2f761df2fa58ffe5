// Plain stand-in for com.mojang.blaze3d.platform.NativeImage (Minecraft 1.20.1): an RGBA image in memory, decoded from PNG with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final int width;
    private final int height;
    /** Pixels row by row, each as the game packs them: ABGR (red in the low byte). */
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        // The clear flag is ignored and pixels always start as zeros, whereas the game leaves the
        // memory uncleared when clear is false.
        this.pixels = new int[width * height];
    }

    /** read: decodes a PNG stream; anything else is an IOException, as in the game. */
    public static NativeImage m_85058_(InputStream input) throws IOException {
        byte[] bytes = input.readAllBytes();
        if (bytes.length < PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(bytes, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) throw new IOException("Could not load image: not a readable PNG");
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = decoded.getRGB(x, y);
                image.pixels[y * image.width + x] = (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        }
        return image;
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA: the pixel as ABGR (red in the low byte). */
    public int m_84985_(int x, int y) {
        // Every image here counts as RGBA, whereas the game's image has a format and refuses this
        // call for any format but RGBA.
        checkOpen();
        checkBounds(x, y);
        return pixels[y * width + x];
    }

    /** setPixelRGBA: the pixel as ABGR (red in the low byte). */
    public void m_84988_(int x, int y, int abgr) {
        checkOpen();
        checkBounds(x, y);
        pixels[y * width + x] = abgr;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
    }

    private void checkOpen() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
    }

    @Override
    public void close() {
        pixels = null;
    }
}
