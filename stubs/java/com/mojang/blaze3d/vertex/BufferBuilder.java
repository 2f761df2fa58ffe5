// Plain stand-in for com.mojang.blaze3d.vertex.BufferBuilder (Minecraft 1.20.1): a vertex consumer that keeps each finished vertex in a list instead of a GPU buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the game's BufferBuilder, there is no begin(mode, format) step and no byte buffer:
 * vertices of any layout go straight into a list of Vertex records.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean started;
    private float x, y, z, u, v, normalX, normalY, normalZ;
    private int red, green, blue, alpha, overlay, light;

    /** capacity: an initial size hint in bytes, as in the game; the list grows as needed. */
    public BufferBuilder(int capacity) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (started) throw new IllegalStateException("Not filled all elements of the vertex: endVertex was not called");
        started = true;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        // Elements a vertex leaves unset stay zero here, whereas the game's endVertex throws when
        // an element of its format was left unfilled.
        red = green = blue = alpha = overlay = light = 0;
        u = v = normalX = normalY = normalZ = 0.0F;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        requireStarted();
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        requireStarted();
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        requireStarted();
        overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        requireStarted();
        light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        requireStarted();
        normalX = x;
        normalY = y;
        normalZ = z;
        return this;
    }

    @Override
    public void m_5752_() {
        requireStarted();
        vertices.add(new Vertex(x, y, z, red, green, blue, alpha, u, v, overlay, light, normalX, normalY, normalZ));
        started = false;
    }

    private void requireStarted() {
        if (!started) throw new IllegalStateException("No vertex started: call vertex(...) first");
    }

    /** The finished vertices so far (a live, read-only view). */
    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    /** Hands over the finished vertices and empties the builder (what drawing a batch does). */
    public List<Vertex> drain() {
        List<Vertex> drained = List.copyOf(vertices);
        vertices.clear();
        return drained;
    }

    /**
     * One recorded vertex. Position and normal are as given (already transformed when the
     * matrix overloads were used); colour 0-255; overlay and light packed as u | v << 16.
     */
    public record Vertex(float x, float y, float z, int red, int green, int blue, int alpha, float u, float v,
                         int overlay, int light, float normalX, float normalY, float normalZ) {
    }
}
