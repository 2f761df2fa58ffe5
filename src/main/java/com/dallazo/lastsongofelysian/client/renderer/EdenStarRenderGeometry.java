/*
 * Static helpers that write single-color four-vertex cells into a VertexConsumer. One builds a
 * latitude/longitude sphere and the other a flat ring, both centered on the origin of the given
 * pose matrix. Both route every point through one per-vertex writer.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public final class EdenStarRenderGeometry {
    private EdenStarRenderGeometry() {
    }

    /**
     * Latitude runs from -π/2 to π/2 and longitude from 0 to 2π. Each cell writes its corners as
     * (lat0,lon0), (lat0,lon1), (lat1,lon1), (lat1,lon0). With 20 latitude segments each band
     * spans π/20. Cells touching a pole collapse two corners onto it, since cos(±π/2) is 0. Zero
     * segments write nothing.
     */
    public static void drawSphere(Matrix4f pose, VertexConsumer consumer, float radius, int latitudeSegments, int longitudeSegments, int red, int green, int blue, int alpha) {
        for (int latitude = 0; latitude < latitudeSegments; latitude++) {
            double latitude0 = -Math.PI / 2.0 + Math.PI * latitude / latitudeSegments;
            double latitude1 = -Math.PI / 2.0 + Math.PI * (latitude + 1) / latitudeSegments;
            for (int longitude = 0; longitude < longitudeSegments; longitude++) {
                double longitude0 = Math.PI * 2.0 * longitude / longitudeSegments;
                double longitude1 = Math.PI * 2.0 * (longitude + 1) / longitudeSegments;
                vertexOnSphere(pose, consumer, radius, latitude0, longitude0, red, green, blue, alpha);
                vertexOnSphere(pose, consumer, radius, latitude0, longitude1, red, green, blue, alpha);
                vertexOnSphere(pose, consumer, radius, latitude1, longitude1, red, green, blue, alpha);
                vertexOnSphere(pose, consumer, radius, latitude1, longitude0, red, green, blue, alpha);
            }
        }
    }

    /**
     * The ring lies in the y = 0 plane. Each segment writes inner at angle0, inner at angle1,
     * outer at angle1 and outer at angle0. With 96 segments each step is 3.75°, and zero segments
     * write nothing.
     */
    public static void drawAnnulus(Matrix4f pose, VertexConsumer consumer, float innerRadius, float outerRadius, int segments, int red, int green, int blue, int alpha) {
        for (int segment = 0; segment < segments; segment++) {
            double angle0 = Math.PI * 2.0 * segment / segments;
            double angle1 = Math.PI * 2.0 * (segment + 1) / segments;
            vertex(pose, consumer, (float) (Math.cos(angle0) * innerRadius), 0.0F, (float) (Math.sin(angle0) * innerRadius), red, green, blue, alpha);
            vertex(pose, consumer, (float) (Math.cos(angle1) * innerRadius), 0.0F, (float) (Math.sin(angle1) * innerRadius), red, green, blue, alpha);
            vertex(pose, consumer, (float) (Math.cos(angle1) * outerRadius), 0.0F, (float) (Math.sin(angle1) * outerRadius), red, green, blue, alpha);
            vertex(pose, consumer, (float) (Math.cos(angle0) * outerRadius), 0.0F, (float) (Math.sin(angle0) * outerRadius), red, green, blue, alpha);
        }
    }

    private static void vertexOnSphere(Matrix4f pose, VertexConsumer consumer, float radius, double latitude, double longitude, int red, int green, int blue, int alpha) {
        // Y is the vertical axis. Latitude 0 with longitude 0 maps to (radius, 0, 0), and latitude
        // π/2 maps to (0, radius, 0).
        double latitudeRadius = Math.cos(latitude) * radius;
        vertex(pose, consumer, (float) (Math.cos(longitude) * latitudeRadius), (float) (Math.sin(latitude) * radius), (float) (Math.sin(longitude) * latitudeRadius), red, green, blue, alpha);
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, float x, float y, float z, int red, int green, int blue, int alpha) {
        // Each vertex takes the pose matrix with its position, gets its color, and is closed with
        // m_5752_ before the next one begins.
        consumer.m_252986_(pose, x, y, z).m_6122_(red, green, blue, alpha).m_5752_();
    }
}
