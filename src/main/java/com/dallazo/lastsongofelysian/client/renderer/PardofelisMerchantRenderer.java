/*
 * Renders the merchant entity with its own model layer and a single texture; the texture method
 * ignores the entity, so every merchant looks alike.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.dallazo.lastsongofelysian.client.model.PardofelisMerchantModel;
import com.dallazo.lastsongofelysian.entity.PardofelisMerchantEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the merchant with its humanoid model and held items.
 */
public class PardofelisMerchantRenderer extends HumanoidMobRenderer<PardofelisMerchantEntity, PardofelisMerchantModel<PardofelisMerchantEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lastsongofelysian", "textures/entity/pardofelis_merchant.png");

    public PardofelisMerchantRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the merchant's layer, which needs a registered definition under
        // that location; 0.5F is the shadow radius.
        super(context, new PardofelisMerchantModel<>(context.m_174023_(PardofelisMerchantModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(PardofelisMerchantEntity entity) {
        return TEXTURE;
    }
}
