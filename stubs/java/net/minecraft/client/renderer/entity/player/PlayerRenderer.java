// Plain stand-in for net.minecraft.client.renderer.entity.player.PlayerRenderer (Minecraft 1.20.1): players drawn with the player model, armour and held items, in their default skin.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5F);
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171167_ : ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171168_ : ModelLayers.f_171165_)),
                context.m_266367_()));
        // The game adds more layers, among them cape, elytra, custom head and stuck arrows, and
        // uses a player-specific held-item layer. Here only armour and held items are drawn.
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    /** render: arm poses from what is held (ITEM or EMPTY), crouching from the player. */
    @Override
    public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // The game also picks bow, crossbow, block and other poses from the item in use.
        HumanoidModel.ArmPose main = player.m_21205_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        HumanoidModel.ArmPose off = player.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        boolean rightHanded = player.m_5737_() == HumanoidArm.RIGHT;
        f_115290_.f_102816_ = rightHanded ? main : off;
        f_115290_.f_102815_ = rightHanded ? off : main;
        f_115290_.f_102817_ = player.m_6047_();
        super.m_7392_(player, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** scale: players are drawn at 15/16. */
    @Override
    protected void m_7546_(AbstractClientPlayer player, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    /** getTextureLocation: the default skin for the player's UUID. */
    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return DefaultPlayerSkin.m_118627_(player.m_20148_());
    }
}
