// Plain stand-in for net.minecraft.client.renderer.ItemInHandRenderer (Minecraft 1.20.1): draws items held by entities through the item renderer (first-person hands are not drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.itemRenderer = itemRenderer;
    }

    /** renderItem: an entity's held item, seeded by the entity's id and the display context. */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffers, int packedLight) {
        if (stack.m_41619_()) return;
        itemRenderer.m_269491_(entity, stack, context, leftHand, poseStack, buffers, entity.m_9236_(), packedLight,
                OverlayTexture.f_118083_, entity.m_19879_() + context.ordinal());
    }
}
