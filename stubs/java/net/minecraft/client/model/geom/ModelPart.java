// Plain stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft 1.20.1): a posed part with cubes and named children; render writes each cube face as four vertices into the consumer.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.builders.PartPose;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    /** x, y, z: the pivot, in model pixels (16 per block; model y points down). */
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    /** xRot, yRot, zRot: radians, applied in Z, Y, X order. */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /** xScale, yScale, zScale */
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    /** visible: false skips the part and its children. */
    public boolean f_104207_ = true;
    /** skipDraw: true skips this part's own cubes but still draws its children. */
    public boolean f_233556_;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new java.util.LinkedHashMap<>(children));
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** hasChild */
    public boolean m_233562_(String name) {
        return children.containsKey(name);
    }

    /** The part's own cubes (read-only). */
    public List<Cube> cubes() {
        return cubes;
    }

    /** The named children, in the order they were defined (read-only). */
    public Map<String, ModelPart> children() {
        return children;
    }

    /** isEmpty: no cubes and no children. */
    public boolean m_171326_() {
        return cubes.isEmpty() && children.isEmpty();
    }

    /** setPos */
    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    /** setRotation */
    public void m_171327_(float xRot, float yRot, float zRot) {
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
    }

    /** storePose */
    public PartPose m_171308_() {
        return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }

    /** loadPose */
    public void m_171322_(PartPose pose) {
        m_104227_(pose.f_171405_, pose.f_171406_, pose.f_171407_);
        m_171327_(pose.f_171408_, pose.f_171409_, pose.f_171410_);
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    /** getInitialPose: the pose the part was baked with. */
    public PartPose m_233566_() {
        return initialPose;
    }

    /** setInitialPose */
    public void m_233560_(PartPose pose) {
        initialPose = pose;
    }

    /** resetPose: back to the baked pose. */
    public void m_233569_() {
        m_171322_(initialPose);
    }

    /** copyFrom: position, rotation and scale of another part. */
    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        m_104227_(other.f_104200_, other.f_104201_, other.f_104202_);
        m_171327_(other.f_104203_, other.f_104204_, other.f_104205_);
    }

    /** translateAndRotate: moves the pose to this part's pivot, rotation and scale. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** render(poseStack, consumer, light, overlay) in white. */
    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** render(poseStack, consumer, light, overlay, red, green, blue, alpha) */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || m_171326_()) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        if (!f_233556_) {
            PoseStack.Pose pose = poseStack.m_85850_();
            for (Cube cube : cubes) cube.compile(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** A box of six faces, each a quad with texture coordinates in 0-1. */
    public static final class Cube {
        private final List<Face> faces;

        /**
         * texU, texV: the box's corner in the texture (pixels); min and size in model pixels;
         * grow widens every side; mirror flips the texture left to right.
         */
        public Cube(int texU, int texV, float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ,
                    float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
            float x0 = minX - growX, y0 = minY - growY, z0 = minZ - growZ;
            float x1 = minX + sizeX + growX, y1 = minY + sizeY + growY, z1 = minZ + sizeZ + growZ;
            // The usual box unwrap: a row of top and bottom above a row of the four sides. Mirroring
            // keeps the geometry, flips each face's texture and swaps the two side regions.
            float u0 = texU, u1 = texU + sizeZ, u2 = u1 + sizeX, u3 = u2 + sizeX, u4 = u2 + sizeZ, u5 = u4 + sizeX;
            float v0 = texV, v1 = texV + sizeZ, v2 = v1 + sizeY;
            float w = textureWidth, h = textureHeight;
            float westStart = mirror ? u2 : u0, westEnd = mirror ? u4 : u1;
            float eastStart = mirror ? u0 : u2, eastEnd = mirror ? u1 : u4;
            faces = List.of(
                    // min y: the top as drawn (model y points down)
                    new Face(0.0F, -1.0F, 0.0F, new float[][] {{x1, y0, z1}, {x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}}, u1, v0, u2, v1, w, h, mirror),
                    new Face(0.0F, 1.0F, 0.0F, new float[][] {{x1, y1, z0}, {x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}}, u2, v1, u3, v0, w, h, mirror),
                    new Face(-1.0F, 0.0F, 0.0F, new float[][] {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}}, westStart, v1, westEnd, v2, w, h, mirror),
                    new Face(0.0F, 0.0F, -1.0F, new float[][] {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}}, u1, v1, u2, v2, w, h, mirror),
                    new Face(1.0F, 0.0F, 0.0F, new float[][] {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}}, eastStart, v1, eastEnd, v2, w, h, mirror),
                    new Face(0.0F, 0.0F, 1.0F, new float[][] {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}}, u4, v1, u5, v2, w, h, mirror));
        }

        /** The six faces. */
        public List<Face> faces() {
            return faces;
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                     float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (Face face : faces) {
                Vector3f normal = normalMatrix.transform(new Vector3f(face.normalX, face.normalY, face.normalZ));
                for (int i = 0; i < 4; i++) {
                    Vector4f position = matrix.transform(new Vector4f(face.positions[i][0] / 16.0F, face.positions[i][1] / 16.0F, face.positions[i][2] / 16.0F, 1.0F));
                    consumer.m_5954_(position.x(), position.y(), position.z(), red, green, blue, alpha, face.us[i], face.vs[i],
                            packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
                }
            }
        }
    }

    /** One face: four corners (model pixels) going round it, their texture coordinates and the outward normal. */
    public static final class Face {
        /**
         * Vanilla's Cube holds Polygon and Vertex objects instead; this Face type has no vanilla
         * counterpart.
         */
        final float normalX, normalY, normalZ;
        final float[][] positions;
        final float[] us = new float[4];
        final float[] vs = new float[4];

        Face(float normalX, float normalY, float normalZ, float[][] positions, float uStart, float vStart, float uEnd, float vEnd,
             float textureWidth, float textureHeight, boolean mirror) {
            this.normalX = normalX;
            this.normalY = normalY;
            this.normalZ = normalZ;
            this.positions = positions;
            float left = (mirror ? uEnd : uStart) / textureWidth, right = (mirror ? uStart : uEnd) / textureWidth;
            float top = vStart / textureHeight, bottom = vEnd / textureHeight;
            // corners in order: top right, top left, bottom left, bottom right of the texture rectangle
            us[0] = right; vs[0] = top;
            us[1] = left; vs[1] = top;
            us[2] = left; vs[2] = bottom;
            us[3] = right; vs[3] = bottom;
        }

        /** Corner i (0-3) in model pixels, as {x, y, z}. */
        public float[] position(int i) {
            return positions[i].clone();
        }

        public float u(int i) {
            return us[i];
        }

        public float v(int i) {
            return vs[i];
        }
    }
}
