/*
 * Renders the hero NPC entities with the hero model baked from its layer and one fixed texture,
 * whatever the entity's type or state.
 */
package com.dallazo.lastsongofelysian.client.renderer;

import com.dallazo.lastsongofelysian.client.model.ElysianHeroModel;
import com.dallazo.lastsongofelysian.entity.ElysianHeroNpcEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * All five hero NPC types share this renderer and its one texture.
 */
public class ElysianHeroRenderer extends HumanoidMobRenderer<ElysianHeroNpcEntity, ElysianHeroModel<ElysianHeroNpcEntity>> {
    /**
     * Resolved under the mod's namespace in the textures folder of the resources.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("lastsongofelysian", "textures/entity/elysian_hero.png");

    public ElysianHeroRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius passed to the mob renderer.
        super(context, new ElysianHeroModel<>(context.m_174023_(ElysianHeroModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(ElysianHeroNpcEntity entity) {
        return TEXTURE;
    }
}
