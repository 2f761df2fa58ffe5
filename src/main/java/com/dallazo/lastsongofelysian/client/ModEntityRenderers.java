/*
 * Registers client-side rendering for the mod's entities on the mod event bus. When layer
 * definitions are requested, each of two models pairs its LAYER_LOCATION with its createBodyLayer
 * factory; when renderers are requested, each registered entity type gets a renderer constructor.
 * Five NPC types share one renderer class, while the mirror, black hole, merchant and sovereign
 * each have their own.
 */
package com.dallazo.lastsongofelysian.client;

import com.dallazo.lastsongofelysian.client.model.ElysianHeroModel;
import com.dallazo.lastsongofelysian.client.model.PardofelisMerchantModel;
import com.dallazo.lastsongofelysian.client.renderer.CorrosionMirrorRenderer;
import com.dallazo.lastsongofelysian.client.renderer.EdenBlackHoleRenderer;
import com.dallazo.lastsongofelysian.client.renderer.ElysianHeroRenderer;
import com.dallazo.lastsongofelysian.client.renderer.PardofelisMerchantRenderer;
import com.dallazo.lastsongofelysian.client.renderer.VoidRiftSovereignRenderer;
import com.dallazo.lastsongofelysian.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the MOD bus and only on the client, so both handlers run during client setup and
 * never on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModEntityRenderers {
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer location is bound to a method reference, so createBodyLayer runs when Forge
        // builds the layer, not at this call.
        event.registerLayerDefinition(ElysianHeroModel.LAYER_LOCATION, ElysianHeroModel::createBodyLayer);
        event.registerLayerDefinition(PardofelisMerchantModel.LAYER_LOCATION, PardofelisMerchantModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Calling get() on each ModEntities holder here relies on entity registration having
        // finished before this event fires.
        event.registerEntityRenderer(ModEntities.CORROSION_MIRROR.get(), CorrosionMirrorRenderer::new);
        event.registerEntityRenderer(ModEntities.EDEN_BLACK_HOLE.get(), EdenBlackHoleRenderer::new);
        // Five NPC entity types use the same ElysianHeroRenderer constructor, so any change to
        // that renderer affects all five.
        event.registerEntityRenderer(ModEntities.APONIA_NPC.get(), ElysianHeroRenderer::new);
        event.registerEntityRenderer(ModEntities.ELYSIA_NPC.get(), ElysianHeroRenderer::new);
        event.registerEntityRenderer(ModEntities.GRISEO_NPC.get(), ElysianHeroRenderer::new);
        event.registerEntityRenderer(ModEntities.VILL_V_NPC.get(), ElysianHeroRenderer::new);
        event.registerEntityRenderer(ModEntities.EDEN_NPC.get(), ElysianHeroRenderer::new);
        event.registerEntityRenderer(ModEntities.PARDOFELIS_MERCHANT.get(), PardofelisMerchantRenderer::new);
        event.registerEntityRenderer(ModEntities.VOID_RIFT_SOVEREIGN.get(), VoidRiftSovereignRenderer::new);
    }
}
