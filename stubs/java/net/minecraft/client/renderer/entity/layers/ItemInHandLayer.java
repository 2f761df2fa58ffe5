// Plain stand-in for net.minecraft.client.renderer.entity.layers.ItemInHandLayer (Minecraft 1.20.1): draws the held items at the model's hands.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    /** render: the main hand's item goes to the main arm, the off hand's to the other. */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike the game, a young parent model is not shrunk to half size and lowered first, so a
        // baby's held items appear at adult size and height.
        boolean rightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
        ItemStack right = rightHanded ? entity.m_21205_() : entity.m_21206_();
        ItemStack left = rightHanded ? entity.m_21206_() : entity.m_21205_();
        renderArmWithItem(entity, right, HumanoidArm.RIGHT, poseStack, buffers, packedLight);
        renderArmWithItem(entity, left, HumanoidArm.LEFT, poseStack, buffers, packedLight);
    }

    /** renderArmWithItem: from the hand's pivot down to the palm, item held forward. */
    protected void renderArmWithItem(T entity, ItemStack stack, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (stack.m_41619_()) return;
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.m_85836_();
        m_117386_().m_6002_(arm, poseStack);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_252880_((left ? -1.0F : 1.0F) / 16.0F, 0.125F, -0.625F);
        itemInHandRenderer.m_269530_(entity, stack, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                left, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }
}
