// Plain stand-in for net.minecraft.client.model.geom.builders.CubeDefinition (Minecraft 1.20.1): one box of a part, before baking.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float minX, minY, minZ, sizeX, sizeY, sizeZ;
    private final CubeDeformation grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ,
                   CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.grow = grow;
        this.mirror = mirror;
    }

    /** The cube for a texture of this size. */
    public ModelPart.Cube bake(int textureWidth, int textureHeight) {
        // Minecraft's bake scales the texture size by a per-cube texture scale; this stub has no
        // such scale and passes the size unchanged.
        return new ModelPart.Cube(texU, texV, minX, minY, minZ, sizeX, sizeY, sizeZ, grow.growX, grow.growY, grow.growZ,
                mirror, textureWidth, textureHeight);
    }
}
