/*
 * Declares the mod's entity types in one deferred register. Each constant is a handle whose
 * builder lambda runs only when the register fires, so ENTITIES must be attached to the mod event
 * bus before any handle is read. Every type except the sovereign is MISC. Every type except the
 * black hole is built at 0.6 by 1.8.
 */
package com.dallazo.lastsongofelysian.registry;

import com.dallazo.lastsongofelysian.entity.CorrosionMirrorEntity;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;
import com.dallazo.lastsongofelysian.entity.ElysianHeroNpcEntity;
import com.dallazo.lastsongofelysian.entity.PardofelisMerchantEntity;
import com.dallazo.lastsongofelysian.event.VoidRiftSovereignEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The living types get their attributes in ModEntityEvents and their renderers in
 * ModEntityRenderers. Humanoid types use the player's size.
 */
public final class ModEntities {
    /**
     * All handles below share this register and its namespace. Calling get() on a handle before
     * registration has run fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lastsongofelysian");

    /**
     * The black hole is the only type whose size differs from the humanoid one: a 1.0 by 1.0 box.
     */
    public static final RegistryObject<EntityType<EdenBlackHoleEntity>> EDEN_BLACK_HOLE = ENTITIES.register("eden_black_hole",
            () -> EntityType.Builder.<EdenBlackHoleEntity>m_20704_(EdenBlackHoleEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F).m_20712_("eden_black_hole"));
    public static final RegistryObject<EntityType<CorrosionMirrorEntity>> CORROSION_MIRROR = ENTITIES.register("corrosion_mirror",
            () -> EntityType.Builder.<CorrosionMirrorEntity>m_20704_(CorrosionMirrorEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("corrosion_mirror"));
    public static final RegistryObject<EntityType<PardofelisMerchantEntity>> PARDOFELIS_MERCHANT = ENTITIES.register("pardofelis_merchant",
            () -> EntityType.Builder.<PardofelisMerchantEntity>m_20704_(PardofelisMerchantEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("pardofelis_merchant"));
    /**
     * The five hero NPCs share one entity class. They differ only in the name passed to hero().
     */
    public static final RegistryObject<EntityType<ElysianHeroNpcEntity>> APONIA_NPC = hero("aponia_npc");
    public static final RegistryObject<EntityType<ElysianHeroNpcEntity>> ELYSIA_NPC = hero("elysia_npc");
    public static final RegistryObject<EntityType<ElysianHeroNpcEntity>> GRISEO_NPC = hero("griseo_npc");
    public static final RegistryObject<EntityType<ElysianHeroNpcEntity>> VILL_V_NPC = hero("vill_v_npc");
    public static final RegistryObject<EntityType<ElysianHeroNpcEntity>> EDEN_NPC = hero("eden_npc");
    /**
     * The sovereign is the only type registered in the MONSTER category.
     */
    public static final RegistryObject<EntityType<VoidRiftSovereignEntity>> VOID_RIFT_SOVEREIGN = ENTITIES.register("void_rift_sovereign",
            () -> EntityType.Builder.<VoidRiftSovereignEntity>m_20704_(VoidRiftSovereignEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("void_rift_sovereign"));

    /**
     * Holds only static handles, so it is never instantiated.
     */
    private ModEntities() {
    }

    /**
     * The same name is used as both the registry path and the builder's id, so the two can never
     * drift apart for a hero type.
     */
    private static RegistryObject<EntityType<ElysianHeroNpcEntity>> hero(String name) {
        return ENTITIES.register(name, () -> EntityType.Builder.<ElysianHeroNpcEntity>m_20704_(ElysianHeroNpcEntity::new, MobCategory.MISC)
                .m_20699_(0.6F, 1.8F).m_20712_(name));
    }
}
