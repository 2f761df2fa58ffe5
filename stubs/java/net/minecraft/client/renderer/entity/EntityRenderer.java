// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer (Minecraft 1.20.1): draws one kind of entity; the base draws nothing of its own (no name tag, shadow or fire).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius: 0 means no shadow. */
    protected float f_114477_;
    /** shadowStrength */
    protected float f_114478_ = 1.0F;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    /** render: poseStack is already at the entity's place relative to the camera. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** getRenderOffset: where the entity is drawn relative to its position. */
    public Vec3 m_7860_(T entity, float partialTick) {
        return Vec3.f_82478_;
    }

    /** getFont */
    public Font m_114481_() {
        return font;
    }

    /** The renderer's shadow radius (0: none). */
    public float shadowRadius() {
        return f_114477_;
    }
}
