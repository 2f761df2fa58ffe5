/*
 * Renders the sovereign entity with a vanilla HumanoidModel baked from a vanilla model layer.
 * Unlike the hero and merchant renderers, it needs no model class or layer registration of its
 * own; only its texture belongs to the mod.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.dallazo.lastsongofelysian.event.VoidRiftSovereignEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the sovereign with the vanilla humanoid shape of the player's model layer and its own
 * texture.
 */
public class VoidRiftSovereignRenderer extends HumanoidMobRenderer<VoidRiftSovereignEntity, HumanoidModel<VoidRiftSovereignEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lastsongofelysian", "textures/entity/void_rift_sovereign.png");

    public VoidRiftSovereignRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(VoidRiftSovereignEntity entity) {
        // The same texture for every sovereign, whatever its state.
        return TEXTURE;
    }
}
