/*
 * Declares every item in one deferred register. Fixed items are named handles. The variant signets
 * are queued in a static block driven by the SignetUpgradeData enums, so adding an enum constant
 * adds an item without touching this class. Field initializers and the static block run in text
 * order when the class loads, so all of it is queued before the register fires. Every item is
 * built from a fresh single() properties object.
 */
package com.dallazo.lastsongofelysian.registry;

import com.dallazo.lastsongofelysian.item.AbyssFlowerItem;
import com.dallazo.lastsongofelysian.item.BodhiFusionSignetItem;
import com.dallazo.lastsongofelysian.item.DaybreakFusionSignetItem;
import com.dallazo.lastsongofelysian.item.DecimationFusionSignetItem;
import com.dallazo.lastsongofelysian.item.DeliveranceCoreSignetItem;
import com.dallazo.lastsongofelysian.item.DisciplineCoreSignetItem;
import com.dallazo.lastsongofelysian.item.DisciplineSecondarySignetItem;
import com.dallazo.lastsongofelysian.item.EdenStarItem;
import com.dallazo.lastsongofelysian.item.ExtensionFusionSignetItem;
import com.dallazo.lastsongofelysian.item.FenghuangDownItem;
import com.dallazo.lastsongofelysian.item.FlawlessBenedictionLegacyItem;
import com.dallazo.lastsongofelysian.item.GoldFusionSignetItem;
import com.dallazo.lastsongofelysian.item.HelixFusionSignetItem;
import com.dallazo.lastsongofelysian.item.HonkaiEnergyInhibitorItem;
import com.dallazo.lastsongofelysian.item.SetsuraFusionSignetItem;
import com.dallazo.lastsongofelysian.item.SilverPouchItem;
import com.dallazo.lastsongofelysian.item.SkyfireGreatswordItem;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;


import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every item is one to a stack. The signets and the cocoon are plain items worn in Curios slots
 * (data/curios/tags/items). The fusion, core and secondary signet items are registered in a loop,
 * one per skill (id = Skill.id()) and one per core (id = "<signet>_<core>", or
 * "extension_core_<core>" for the extension cores), the ids their tooltip keys are built from.
 */
public final class ModItems {
    /**
     * Every id below lives in this register's namespace, including the looped ones built from
     * SignetUpgradeData.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "lastsongofelysian");

    /**
     * These weapon and artifact items each have their own class, built with the shared
     * one-per-stack properties.
     */
    public static final RegistryObject<Item> ABYSS_FLOWER = ITEMS.register("abyss_flower",
            () -> new AbyssFlowerItem(single()));
    public static final RegistryObject<Item> EDEN_STAR = ITEMS.register("eden_star",
            () -> new EdenStarItem(single()));
    public static final RegistryObject<Item> FENGHUANG_DOWN = ITEMS.register("fenghuang_down",
            () -> new FenghuangDownItem(single()));
    public static final RegistryObject<Item> SKYFIRE_GREATSWORD = ITEMS.register("skyfire_greatsword",
            () -> new SkyfireGreatswordItem(single()));
    public static final RegistryObject<Item> FLAWLESS_BENEDICTION_LEGACY = ITEMS.register("flawless_benediction_legacy",
            () -> new FlawlessBenedictionLegacyItem(single()));

    /**
     * These use the base Item class, so they have no behaviour of their own beyond what any other
     * code attaches to these handles.
     */
    public static final RegistryObject<Item> SIGNET_OF_REVERIE = plain("signet_of_reverie");
    public static final RegistryObject<Item> SIGNET_OF_VICISSITUDE = plain("signet_of_vicissitude");
    public static final RegistryObject<Item> SIGNET_OF_STARS = plain("signet_of_stars");
    public static final RegistryObject<Item> SIGNET_OF_INFINITY = plain("signet_of_infinity");
    public static final RegistryObject<Item> SIGNET_OF_DAYBREAK = plain("signet_of_daybreak");
    public static final RegistryObject<Item> SIGNET_OF_SETSURA = plain("signet_of_setsura");
    public static final RegistryObject<Item> SIGNET_OF_BODHI = plain("signet_of_bodhi");
    public static final RegistryObject<Item> SIGNET_OF_DECIMATION = plain("signet_of_decimation");
    public static final RegistryObject<Item> SIGNET_OF_HELIX = plain("signet_of_helix");
    public static final RegistryObject<Item> SIGNET_OF_GOLD = plain("signet_of_gold");
    public static final RegistryObject<Item> SIGNET_OF_DISCIPLINE = plain("signet_of_discipline");
    public static final RegistryObject<Item> SIGNET_OF_DELIVERANCE = plain("signet_of_deliverance");
    public static final RegistryObject<Item> SIGNET_OF_EGO = plain("signet_of_ego");
    public static final RegistryObject<Item> COCOON_OF_FINALITY = plain("cocoon_of_finality");

    public static final RegistryObject<Item> SILVER_POUCH = ITEMS.register("silver_pouch",
            () -> new SilverPouchItem(single()));
    public static final RegistryObject<Item> HONKAI_ENERGY_INHIBITOR = ITEMS.register("honkai_energy_inhibitor",
            () -> new HonkaiEnergyInhibitorItem(single()));

    static {
        // Java runs this block after the field initializers above it, so the named items are
        // queued first. Each loop queues one item per enum constant. Two constants producing the
        // same id from Skill.id() or coreId would collide in the register.
        for (SignetUpgradeData.Skill skill : SignetUpgradeData.Skill.values()) {
            registerSkill(skill);
        }
        for (SignetUpgradeData.BodhiCore core : SignetUpgradeData.BodhiCore.values()) {
            // Each lambda captures that iteration's core, so every supplier builds the item for
            // its own core even though it runs later, at registration.
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.BODHI, core), () -> new BodhiFusionSignetItem(single(), core));
        }
        for (SignetUpgradeData.DaybreakCore core : SignetUpgradeData.DaybreakCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.DAYBREAK, core), () -> new DaybreakFusionSignetItem(single(), core));
        }
        for (SignetUpgradeData.DecimationCore core : SignetUpgradeData.DecimationCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.DECIMATION, core), () -> new DecimationFusionSignetItem(single(), core));
        }
        for (SignetUpgradeData.GoldCore core : SignetUpgradeData.GoldCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.GOLD, core), () -> new GoldFusionSignetItem(single(), core));
        }
        for (SignetUpgradeData.HelixCore core : SignetUpgradeData.HelixCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.HELIX, core), () -> new HelixFusionSignetItem(single(), core));
        }
        for (SignetUpgradeData.SetsuraCore core : SignetUpgradeData.SetsuraCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.SETSURA, core), () -> new SetsuraFusionSignetItem(single(), core));
        }
        // Extension cores belong to several signets, so the id's signet comes from the core itself
        // rather than a fixed Signet constant.
        for (SignetUpgradeData.ExtensionCore core : SignetUpgradeData.ExtensionCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(core.signet(), core), () -> new ExtensionFusionSignetItem(single(), core));
        }
        // Deliverance and Discipline cores use core-signet item classes, not fusion ones, although
        // their ids are built the same way.
        for (SignetUpgradeData.DeliveranceCore core : SignetUpgradeData.DeliveranceCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.DELIVERANCE, core), () -> new DeliveranceCoreSignetItem(single(), core));
        }
        for (SignetUpgradeData.DisciplineCore core : SignetUpgradeData.DisciplineCore.values()) {
            ITEMS.register(SignetUpgradeData.coreId(SignetUpgradeData.Signet.DISCIPLINE, core), () -> new DisciplineCoreSignetItem(single(), core));
        }
    }

    private ModItems() {
    }

    /**
     * Returns a new Properties object on every call, so no two items share one mutable settings
     * object.
     */
    private static Item.Properties single() {
        return new Item.Properties().m_41487_(1);
    }

    /**
     * Backs the plain signet and cocoon constants and returns the handle they hold.
     */
    private static RegistryObject<Item> plain(String name) {
        return ITEMS.register(name, () -> new Item(single()));
    }

    /**
     * Each skill goes to the item class of the signet that owns it. Skills of the Deliverance
     * signet have no item class and get no item.
     */
    private static void registerSkill(SignetUpgradeData.Skill skill) {
        // The switch is on the skill's owning signet. REVERIE, VICISSITUDE, INFINITY and STARS all
        // share the extension class. Discipline skills use the secondary class, not the core one.
        switch (skill.signet()) {
            case BODHI -> ITEMS.register(skill.id(), () -> new BodhiFusionSignetItem(single(), skill));
            case DAYBREAK -> ITEMS.register(skill.id(), () -> new DaybreakFusionSignetItem(single(), skill));
            case DECIMATION -> ITEMS.register(skill.id(), () -> new DecimationFusionSignetItem(single(), skill));
            case GOLD -> ITEMS.register(skill.id(), () -> new GoldFusionSignetItem(single(), skill));
            case HELIX -> ITEMS.register(skill.id(), () -> new HelixFusionSignetItem(single(), skill));
            case SETSURA -> ITEMS.register(skill.id(), () -> new SetsuraFusionSignetItem(single(), skill));
            case REVERIE, VICISSITUDE, INFINITY, STARS ->
                    ITEMS.register(skill.id(), () -> new ExtensionFusionSignetItem(single(), skill));
            case DISCIPLINE -> ITEMS.register(skill.id(), () -> new DisciplineSecondarySignetItem(single(), skill));
            // Any signet without a case lands here and registers nothing. A new Signet constant
            // needs its own case, or its skills silently get no item id.
            default -> {
            }
        }
    }
}
