// Plain stand-in for com.mojang.blaze3d.vertex.VertexConsumer (Minecraft 1.20.1): takes vertices one element at a time; the stand-in's consumers record them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex: starts a vertex at this position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color: RGBA, each 0-255. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv: texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(u, v) */
    VertexConsumer m_7122_(int u, int v);

    /** uv2(u, v): lightmap coordinates (block, sky). */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex: the vertex is complete. */
    void m_5752_();

    /** color(float...): RGBA in 0-1, scaled to 0-255. */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** overlayCoords(packed): low 16 bits u, high 16 bits v. */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** uv2(packed): low 16 bits block light, high 16 bits sky light. */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** vertex(Matrix4f, ...): the position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    /** normal(Matrix3f, ...): the normal transformed by the matrix (not renormalised). */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f normal = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(normal.x(), normal.y(), normal.z());
    }

    /** vertex(all elements): one whole vertex, ended. */
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                         int packedOverlay, int packedLight, float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z);
        m_85950_(red, green, blue, alpha);
        m_7421_(u, v);
        m_86008_(packedOverlay);
        m_85969_(packedLight);
        m_5601_(normalX, normalY, normalZ);
        m_5752_();
    }
}
