// Plain stand-in for com.mojang.blaze3d.vertex.VertexFormat (Minecraft 1.20.1): only its Mode, how many vertices make one primitive.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private VertexFormat() {
    }

    /**
     * The game's Mode also carries a primitive stride and GL mode.
     */
    public enum Mode {
        LINES(2),
        LINE_STRIP(2),
        DEBUG_LINES(2),
        TRIANGLES(3),
        TRIANGLE_FAN(3),
        QUADS(4);

        /** Vertices per primitive (a strip or fan shares them; the count is that of the first). */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
