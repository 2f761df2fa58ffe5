/*
 * Renders the CorrosionMirrorEntity with a player model plus armor and held-item layers. Each
 * render call first sets the model's arm poses from the entity's items and use state, then hands
 * off to MobRenderer. Its texture is the owner's player-list skin when one is found, otherwise a
 * default skin chosen by UUID.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dallazo.lastsongofelysian.entity.CorrosionMirrorEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

public class CorrosionMirrorRenderer extends MobRenderer<CorrosionMirrorEntity, PlayerModel<CorrosionMirrorEntity>> {
    public CorrosionMirrorRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public void m_7392_(CorrosionMirrorEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        HumanoidModel.ArmPose mainPose = this.getMainHandPose(entity);
        HumanoidModel.ArmPose offPose = entity.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        // The one model instance is reused for every entity this renderer draws, so both pose
        // fields are rewritten on each call. m_5737_ decides which field gets the main-hand pose,
        // and the off-hand pose takes the other.
        if (entity.m_5737_() == HumanoidArm.RIGHT) {
            this.f_115290_.f_102816_ = mainPose;
            this.f_115290_.f_102815_ = offPose;
        } else {
            this.f_115290_.f_102815_ = mainPose;
            this.f_115290_.f_102816_ = offPose;
        }
        this.f_115290_.f_102817_ = entity.m_6047_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Checks run in a fixed order. An empty main hand returns EMPTY even while m_6117_ is true,
     * and a bow or crossbow in use beats the held-item checks. Example: holding a crossbow with
     * m_6117_ false gives CROSSBOW_HOLD; if it is true and the used stack is a crossbow, the
     * result is CROSSBOW_CHARGE.
     */
    private HumanoidModel.ArmPose getMainHandPose(CorrosionMirrorEntity entity) {
        ItemStack mainHand = entity.m_21205_();
        if (mainHand.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        // Using an item that is neither a bow nor a crossbow falls through to the held-item checks
        // below.
        if (entity.m_6117_()) {
            ItemStack useItem = entity.m_21211_();
            if (useItem.m_41720_() instanceof BowItem) {
                return HumanoidModel.ArmPose.BOW_AND_ARROW;
            }
            if (useItem.m_41720_() instanceof CrossbowItem) {
                return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            }
        }
        if (mainHand.m_41720_() instanceof CrossbowItem) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        return HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public ResourceLocation m_5478_(CorrosionMirrorEntity entity) {
        // The owner UUID serves both the player-list lookup and the fallback. A mirror whose owner
        // is not listed still gets that owner's default skin, and without an owner the UUID from
        // m_20148_ is used instead.
        UUID ownerUUID = entity.getOwnerUUID();
        UUID skinUUID = ownerUUID != null ? ownerUUID : entity.m_20148_();
        // If m_91403_ returns null, or the lookup finds no PlayerInfo, the code drops to the
        // default skin.
        if (ownerUUID != null && Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo playerInfo = Minecraft.m_91087_().m_91403_().m_104949_(ownerUUID);
            if (playerInfo != null) {
                return playerInfo.m_105337_();
            }
        }
        return DefaultPlayerSkin.m_118627_(skinUUID);
    }
}
