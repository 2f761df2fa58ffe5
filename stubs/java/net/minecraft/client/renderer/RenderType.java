// Plain stand-in for net.minecraft.client.renderer.RenderType (Minecraft 1.20.1): a named draw setup with its texture and primitive mode; one shared instance per name and texture.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat.Mode mode;

    private RenderType(String name, ResourceLocation texture, VertexFormat.Mode mode) {
        this.name = name;
        this.texture = texture;
        this.mode = mode;
    }

    private static RenderType of(String name, ResourceLocation texture, VertexFormat.Mode mode) {
        Objects.requireNonNull(name, "name");
        return TYPES.computeIfAbsent(name + "|" + texture, key -> new RenderType(name, texture, mode));
    }

    /** entityCutout: cut-out entity texture, back faces culled. */
    public static RenderType m_110452_(ResourceLocation texture) {
        return of("entity_cutout", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** entityCutoutNoCull: cut-out entity texture, both faces (living entity models). */
    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** armorCutoutNoCull: worn armour textures. */
    public static RenderType m_110431_(ResourceLocation texture) {
        return of("armor_cutout_no_cull", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** entityTranslucentEmissive: translucent and drawn full-bright. */
    public static RenderType m_234338_(ResourceLocation texture) {
        return of("entity_translucent_emissive", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** itemEntityTranslucentCull: how items are drawn in the world. */
    public static RenderType m_110467_(ResourceLocation texture) {
        return of("item_entity_translucent_cull", Objects.requireNonNull(texture, "texture"), VertexFormat.Mode.QUADS);
    }

    /** lightning: untextured position-colour quads, additive. */
    public static RenderType m_110502_() {
        return of("lightning", null, VertexFormat.Mode.QUADS);
    }

    /** lines: position-colour-normal line segments, two vertices each. */
    public static RenderType m_110504_() {
        return of("lines", null, VertexFormat.Mode.LINES);
    }

    /** debugQuads: untextured translucent position-colour quads. */
    public static RenderType m_269166_() {
        return of("debug_quads", null, VertexFormat.Mode.QUADS);
    }

    /** The type's name, e.g. "entity_translucent". */
    public String name() {
        return name;
    }

    /** The texture drawn with, or null for untextured types. */
    public ResourceLocation texture() {
        return texture;
    }

    /** How many vertices make one primitive (QUADS: 4, LINES: 2). */
    public VertexFormat.Mode mode() {
        return mode;
    }

    /**
     * Minecraft's RenderType prints its name and its full draw state rather than the texture
     * alone, so text matched against this form won't match there.
     */
    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]";
    }
}
