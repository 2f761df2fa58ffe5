// Plain stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.20.1): hands out one vertex consumer per render type; BufferSource records what is drawn instead of drawing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /** immediate: a buffer source for one-off drawing; it keeps its own builder per type, so the one given is not used. */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource();
    }

    /**
     * Keeps a builder per render type. endBatch "draws" a type: its vertices move, in order, to
     * {@link #drawn} as one {@link Batch}. Tests read {@link #drawn} (or {@link #drawnVertices}) and
     * {@link #pendingVertices} for what is still buffered.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        /** Every batch drawn so far, oldest first. */
        public final List<Batch> drawn = new ArrayList<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // Each render type keeps its own builder until endBatch. Minecraft's BufferSource
            // instead draws the previous type's batch as soon as a different type without a fixed
            // buffer is asked for, so batches of alternating types are never split here.
            return building.computeIfAbsent(renderType, type -> new BufferBuilder(256));
        }

        /** endBatch: draws every render type that has vertices, in the order they were first asked for. */
        public void m_109911_() {
            for (RenderType type : List.copyOf(building.keySet())) m_109912_(type);
        }

        /** endBatch(RenderType): draws that type's vertices, if any. */
        public void m_109912_(RenderType renderType) {
            BufferBuilder builder = building.get(renderType);
            if (builder == null || builder.vertices().isEmpty()) return;
            drawn.add(new Batch(renderType, builder.drain()));
        }

        /** All drawn vertices of one render type, over every batch, in order. */
        public List<BufferBuilder.Vertex> drawnVertices(RenderType renderType) {
            List<BufferBuilder.Vertex> vertices = new ArrayList<>();
            for (Batch batch : drawn) if (batch.renderType() == renderType) vertices.addAll(batch.vertices());
            return vertices;
        }

        /** Vertices given for a render type and not drawn yet. */
        public List<BufferBuilder.Vertex> pendingVertices(RenderType renderType) {
            BufferBuilder builder = building.get(renderType);
            return builder == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(builder.vertices()));
        }

        /** Forgets the drawn batches (e.g. between frames or tests). */
        public void clearDrawn() {
            drawn.clear();
        }
    }

    /** One draw: a render type and the vertices drawn with it. */
    record Batch(RenderType renderType, List<BufferBuilder.Vertex> vertices) {
    }
}
