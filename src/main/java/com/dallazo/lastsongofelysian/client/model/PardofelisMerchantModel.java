/*
 * Defines the merchant's model as a HumanoidModel with no parts of its own, baked from the layer
 * under LAYER_LOCATION. The mesh registered for that location comes from createBodyLayer, and the
 * renderer looks the layer up by the same location, so a definition registered under another name
 * would fail at that lookup.
 */
package com.dallazo.lastsongofelysian.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The model of the Pardofelis merchant: the plain humanoid shape, baked from the layer below.
 */
public class PardofelisMerchantModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("lastsongofelysian", "pardofelis_merchant"), "main");

    public PardofelisMerchantModel(ModelPart root) {
        super(root);
    }

    /**
     * The humanoid mesh with no deformation, on a 64x64 texture.
     */
    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64);
    }
}
