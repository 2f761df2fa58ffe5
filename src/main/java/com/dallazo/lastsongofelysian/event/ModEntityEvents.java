/*
 * Supplies attribute sets for the mod's custom entity types when the attribute creation event
 * fires on the mod bus. The five hero NPC types share the builder from ElysianHeroNpcEntity. The
 * mirror, the merchant and the rift sovereign each use their own builder.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.entity.CorrosionMirrorEntity;
import com.dallazo.lastsongofelysian.entity.ElysianHeroNpcEntity;
import com.dallazo.lastsongofelysian.entity.PardofelisMerchantEntity;
import com.dallazo.lastsongofelysian.registry.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntityEvents {

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each entry builds a fresh attribute set from its entity class's builder at registration.
        event.put(ModEntities.CORROSION_MIRROR.get(), CorrosionMirrorEntity.createAttributes().m_22265_());
        event.put(ModEntities.PARDOFELIS_MERCHANT.get(), PardofelisMerchantEntity.createAttributes().m_22265_());
        event.put(ModEntities.APONIA_NPC.get(), ElysianHeroNpcEntity.createAttributes().m_22265_());
        event.put(ModEntities.ELYSIA_NPC.get(), ElysianHeroNpcEntity.createAttributes().m_22265_());
        event.put(ModEntities.GRISEO_NPC.get(), ElysianHeroNpcEntity.createAttributes().m_22265_());
        event.put(ModEntities.VILL_V_NPC.get(), ElysianHeroNpcEntity.createAttributes().m_22265_());
        event.put(ModEntities.EDEN_NPC.get(), ElysianHeroNpcEntity.createAttributes().m_22265_());
        event.put(ModEntities.VOID_RIFT_SOVEREIGN.get(), VoidRiftSovereignEntity.createAttributes().m_22265_());
    }
}
