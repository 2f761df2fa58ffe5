/*
 * Draws the EdenBlackHoleEntity as a black sphere ringed by a flat black disk, both with alpha
 * 255. Both grow over the entity's first 16 ticks, and then the call hands off to EntityRenderer.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class EdenBlackHoleRenderer extends EntityRenderer<EdenBlackHoleEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lastsongofelysian", "textures/effect/eden_star_black_hole.png");

    public EdenBlackHoleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(EdenBlackHoleEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Example: f_19797_ 4 with partialTick 0.5 gives 4.5 / 16 ≈ 0.28, and from tick 16 on the
        // value stays 1. The 0.02 floor keeps the radii above zero at tick 0.
        float appearance = Mth.m_14036_((entity.f_19797_ + partialTick) / 16.0F, 0.02F, 1.0F);
        float horizonRadius = entity.getEventHorizonRadius() * appearance;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_269166_());

        poseStack.m_85836_();
        Matrix4f spherePose = poseStack.m_85850_().m_252922_();
        EdenStarRenderGeometry.drawSphere(spherePose, consumer, horizonRadius, 20, 32, 0, 0, 0, 255);

        float diskRadius = entity.getAccretionDiskRadius() * appearance;
        Matrix4f diskPose = poseStack.m_85850_().m_252922_();
        // Setting the inner edge at 96% of the horizon radius tucks the disk's rim inside the
        // sphere, so no gap shows between the two shapes.
        EdenStarRenderGeometry.drawAnnulus(diskPose, consumer, horizonRadius * 0.96F, diskRadius, 96, 0, 0, 0, 255);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(EdenBlackHoleEntity entity) {
        return TEXTURE;
    }
}
