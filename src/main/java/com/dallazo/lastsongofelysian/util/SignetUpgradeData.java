/*
 * Reads each signet's current core, its unlocked skills and their levels straight from the
 * player's Curios and inventory stacks, counting the mod's items by registry path. Every query
 * rebuilds the owned-item map with ownedItems, and coreOf picks the signet's core from that map.
 * currentCore and hasCoreSignet pass that core to observeCore, which on the server compares it
 * with LAST_CORES and calls the matching signet system's resetCoreRuntime when it changes.
 * synchronizeOwnedLevels writes per-skill levels into the player's persistent data, so
 * getEquippedLevel can answer without rescanning. Those stored levels are only as fresh as the
 * last synchronizeOwnedLevels call for that signet.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.BodhiSignetSystem;
import com.dallazo.lastsongofelysian.event.DaybreakSignetSystem;
import com.dallazo.lastsongofelysian.event.DecimationSignetSystem;
import com.dallazo.lastsongofelysian.event.GoldSignetSystem;
import com.dallazo.lastsongofelysian.event.HelixSignetSystem;
import com.dallazo.lastsongofelysian.event.InfinitySignetSystem;
import com.dallazo.lastsongofelysian.event.ReverieSignetSystem;
import com.dallazo.lastsongofelysian.event.SetsunaSignetSystem;
import com.dallazo.lastsongofelysian.event.StarsSignetSystem;
import com.dallazo.lastsongofelysian.event.VicissitudeSignetSystem;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Cores, skills and levels of the signets, all read from what the player owns: every stack in its
 * Curios slots and in its inventory (main, armor and offhand slots). An owned item stands for a
 * core or a skill through its registry id in the mod's namespace, for example
 * lastsongofelysian:bodhi_true_word for a core or lastsongofelysian:bodhi_heavenly_eye for a
 * skill. Nothing here is set by hand.
 */
public final class SignetUpgradeData {
    /**
     * Only items whose registry namespace equals this are counted, so another mod's item with the
     * same path never reaches the owned map and cannot unlock anything.
     */
    private static final String NAMESPACE = "lastsongofelysian";
    /**
     * Outer compound in the player's persistent data; the levels tag sits under it.
     */
    private static final String ROOT = "PlayerPersisted";
    /**
     * Child compound under ROOT holding one integer per skill id.
     */
    private static final String NBT_LEVELS = "LSESignetLevels";

    /**
     * Server side only: the last core seen per player and signet. A signet with no entry has not
     * been seen yet, so its first reading only records the core; a later reading that differs
     * calls that signet's resetCoreRuntime. A recorded null means no core.
     */
    private static final Map<UUID, Map<Signet, Enum<?>>> LAST_CORES = new HashMap<>();

    private SignetUpgradeData() {
    }

    /**
     * Each constant's lower-case name is the prefix of its core item ids, so BODHI gives bodhi_.
     * The four extension signets are the exception: their cores use extension_core_.
     */
    public enum Signet {
        REVERIE,
        VICISSITUDE,
        STARS,
        INFINITY,
        DAYBREAK,
        /**
         * Lower-cased, this gives core ids such as setsura_sakura_curtain, and resetCoreRuntime
         * sends it to SetsunaSignetSystem.
         */
        SETSURA,
        BODHI,
        DECIMATION,
        HELIX,
        GOLD,
        /**
         * Discipline and Deliverance have empty core enums, so coreOf never finds a core for
         * either and resetCoreRuntime does nothing for them.
         */
        DISCIPLINE,
        DELIVERANCE
    }

    /**
     * coreId turns these into bodhi_true_word and bodhi_secret_word, and owning either item
     * selects that core.
     */
    public enum BodhiCore {
        TRUE_WORD,
        SECRET_WORD
    }

    /**
     * Core item ids are daybreak_unfading_light and daybreak_lonely_night.
     */
    public enum DaybreakCore {
        UNFADING_LIGHT,
        LONELY_NIGHT
    }

    /**
     * Core item ids are decimation_blood_release and decimation_blood_raiment.
     */
    public enum DecimationCore {
        BLOOD_RELEASE,
        BLOOD_RAIMENT
    }

    public enum GoldCore {
        ARIA,
        ECHO;

        /**
         * The code gives no text, so this is the translation key of the core's first tooltip line.
         */
        public String description() {
            // For ARIA this builds tooltip.lastsongofelysian.signet.gold_aria.0.
            return "tooltip.lastsongofelysian.signet." + coreId(Signet.GOLD, this) + ".0";
        }
    }

    public enum HelixCore {
        REVERSED_SPIRAL,
        CONCLUSION_SPIRAL;

        /**
         * The code gives no text, so this is the translation key of the core's first tooltip line.
         */
        public String description() {
            // For CONCLUSION_SPIRAL this builds
            // tooltip.lastsongofelysian.signet.helix_conclusion_spiral.0.
            return "tooltip.lastsongofelysian.signet." + coreId(Signet.HELIX, this) + ".0";
        }
    }

    /**
     * Core item ids are setsura_sakura_curtain and setsura_night_yaksha.
     */
    public enum SetsuraCore {
        SAKURA_CURTAIN,
        NIGHT_YAKSHA
    }

    /**
     * Two cores for each of the four extension signets. Their items are named
     * extension_core_<lower-case name>, as ExtensionFusionSignetItem derives it.
     */
    public enum ExtensionCore {
        /**
         * The constructor argument ties each core to one signet, and coresOf filters on it, so
         * REVERIE only ever sees REVERIE_DREAM and REVERIE_JOY.
         */
        REVERIE_DREAM(Signet.REVERIE),
        REVERIE_JOY(Signet.REVERIE),
        VICISSITUDE_RESOLVE(Signet.VICISSITUDE),
        VICISSITUDE_MEMORY(Signet.VICISSITUDE),
        /**
         * INFINITY_M lower-cases to infinity_m, so its item id is extension_core_infinity_m.
         */
        INFINITY_M(Signet.INFINITY),
        INFINITY_X(Signet.INFINITY),
        STARS_SHINING(Signet.STARS),
        STARS_DIM(Signet.STARS);

        /**
         * Read by coresOf to group the extension cores; each of the four extension signets has
         * exactly two.
         */
        private final Signet signet;

        ExtensionCore(Signet signet) {
            this.signet = signet;
        }

        public Signet signet() {
            return this.signet;
        }
    }

    /**
     * The code names no Deliverance core, so there is none, and getDeliveranceCore is always null.
     */
    public enum DeliveranceCore {
        /**
         * The lone semicolon ends an empty constant list so that methods can follow it.
         */
        ;

        public String displayName() {
            // With no constants this has no instance to run on. The key would have the shape
            // item.lastsongofelysian.deliverance_<core>.
            return "item.lastsongofelysian." + coreId(Signet.DELIVERANCE, this);
        }

        public String description() {
            return "tooltip.lastsongofelysian.signet." + coreId(Signet.DELIVERANCE, this) + ".0";
        }
    }

    /**
     * The code names no Discipline core, so there is none, and getDisciplineCore is always null.
     */
    public enum DisciplineCore {
        /**
         * Empty like DeliveranceCore, so coresOf(DISCIPLINE) returns an empty array.
         */
        ;

        public String displayName() {
            return "item.lastsongofelysian." + coreId(Signet.DISCIPLINE, this);
        }

        public String description() {
            return "tooltip.lastsongofelysian.signet." + coreId(Signet.DISCIPLINE, this) + ".0";
        }
    }

    /**
     * Each skill belongs to one signet and is either a secondary skill (core null) or a core
     * signet of one core. Its id is the lower-case name, which is also its item id.
     */
    public enum Skill {
        /**
         * A null core marks a secondary skill, which isSecondarySkillUnlocked requires. Owning any
         * bodhi_heavenly_eye item is enough to unlock this one.
         */
        BODHI_HEAVENLY_EYE(Signet.BODHI, null),
        BODHI_MIND_READING(Signet.BODHI, null),
        BODHI_EXHAUSTION(Signet.BODHI, null),
        BODHI_DIVINE_FOOT(Signet.BODHI, null),
        /**
         * A core signet names the core it needs, so hasCoreSignet counts this skill only while
         * TRUE_WORD is the player's Bodhi core.
         */
        BODHI_TRUE_SELFLESS(Signet.BODHI, BodhiCore.TRUE_WORD),
        BODHI_TRUE_IMPERMANENCE(Signet.BODHI, BodhiCore.TRUE_WORD),
        BODHI_TRUE_SILENCE(Signet.BODHI, BodhiCore.TRUE_WORD),
        BODHI_SECRET_SELFLESS(Signet.BODHI, BodhiCore.SECRET_WORD),
        BODHI_SECRET_SILENCE(Signet.BODHI, BodhiCore.SECRET_WORD),
        BODHI_SECRET_IMPERMANENCE(Signet.BODHI, BodhiCore.SECRET_WORD),

        DAYBREAK_HEART(Signet.DAYBREAK, null),
        DAYBREAK_BREATH(Signet.DAYBREAK, null),
        DAYBREAK_WING(Signet.DAYBREAK, null),
        DAYBREAK_HORN(Signet.DAYBREAK, null),
        DAYBREAK_CLAW(Signet.DAYBREAK, null),
        DAYBREAK_NIGHT_CHOICE(Signet.DAYBREAK, DaybreakCore.LONELY_NIGHT),
        DAYBREAK_NIGHT_DAWN(Signet.DAYBREAK, DaybreakCore.LONELY_NIGHT),
        DAYBREAK_NIGHT_INTENT(Signet.DAYBREAK, DaybreakCore.LONELY_NIGHT),
        DAYBREAK_LIGHT_HERO(Signet.DAYBREAK, DaybreakCore.UNFADING_LIGHT),
        DAYBREAK_LIGHT_VOW(Signet.DAYBREAK, DaybreakCore.UNFADING_LIGHT),
        DAYBREAK_LIGHT_GOOD_EVIL(Signet.DAYBREAK, DaybreakCore.UNFADING_LIGHT),

        DECIMATION_BLADE(Signet.DECIMATION, null),
        DECIMATION_WUWANG(Signet.DECIMATION, null),
        DECIMATION_WEISHEN(Signet.DECIMATION, null),
        DECIMATION_FIRE(Signet.DECIMATION, null),
        DECIMATION_RELEASE_ONE_PATH(Signet.DECIMATION, DecimationCore.BLOOD_RELEASE),
        DECIMATION_RELEASE_KALPAS(Signet.DECIMATION, DecimationCore.BLOOD_RELEASE),
        DECIMATION_RELEASE_NONHUMAN(Signet.DECIMATION, DecimationCore.BLOOD_RELEASE),
        DECIMATION_RAIMENT_UNDYING(Signet.DECIMATION, DecimationCore.BLOOD_RAIMENT),
        DECIMATION_RAIMENT_HOMELAND(Signet.DECIMATION, DecimationCore.BLOOD_RAIMENT),
        DECIMATION_RAIMENT_BURNING_SOUL(Signet.DECIMATION, DecimationCore.BLOOD_RAIMENT),

        GOLD_JADE(Signet.GOLD, null),
        GOLD_ORCHARD(Signet.GOLD, null),
        GOLD_BIRD(Signet.GOLD, null),
        GOLD_WINE(Signet.GOLD, null),
        GOLD_ARIA_FERTILE(Signet.GOLD, GoldCore.ARIA),
        GOLD_ARIA_LIFE(Signet.GOLD, GoldCore.ARIA),
        GOLD_ARIA_DAWN(Signet.GOLD, GoldCore.ARIA),
        GOLD_ECHO_WITHERED(Signet.GOLD, GoldCore.ECHO),
        GOLD_ECHO_COLD_WIND(Signet.GOLD, GoldCore.ECHO),
        GOLD_ECHO_SILENT_NIGHT(Signet.GOLD, GoldCore.ECHO),

        HELIX_SPOON(Signet.HELIX, null),
        HELIX_COBWEB(Signet.HELIX, null),
        HELIX_SNEER(Signet.HELIX, null),
        HELIX_REVERSED_DOOR(Signet.HELIX, HelixCore.REVERSED_SPIRAL),
        HELIX_REVERSED_HALL(Signet.HELIX, HelixCore.REVERSED_SPIRAL),
        HELIX_REVERSED_TRUTH(Signet.HELIX, HelixCore.REVERSED_SPIRAL),
        HELIX_CONCLUSION_PRISON(Signet.HELIX, HelixCore.CONCLUSION_SPIRAL),
        HELIX_CONCLUSION_POINTER(Signet.HELIX, HelixCore.CONCLUSION_SPIRAL),
        HELIX_CONCLUSION_ORIGIN(Signet.HELIX, HelixCore.CONCLUSION_SPIRAL),

        SETSURA_WISTERIA(Signet.SETSURA, null),
        SETSURA_RED_LEAVES(Signet.SETSURA, null),
        SETSURA_PEONY(Signet.SETSURA, null),
        SETSURA_IRIS(Signet.SETSURA, null),
        SETSURA_CURTAIN_RAIN_FOUR_LIGHTS(Signet.SETSURA, SetsuraCore.SAKURA_CURTAIN),
        SETSURA_CURTAIN_MOON_SAKE(Signet.SETSURA, SetsuraCore.SAKURA_CURTAIN),
        SETSURA_CURTAIN_BOAR_DEER_BUTTERFLY(Signet.SETSURA, SetsuraCore.SAKURA_CURTAIN),
        SETSURA_YAKSHA_MOMENTARY_MYRIAD(Signet.SETSURA, SetsuraCore.NIGHT_YAKSHA),
        SETSURA_YAKSHA_ALL_FORMS(Signet.SETSURA, SetsuraCore.NIGHT_YAKSHA),
        SETSURA_YAKSHA_ENDLESS_EVIL(Signet.SETSURA, SetsuraCore.NIGHT_YAKSHA),

        INFINITY_B(Signet.INFINITY, null),
        INFINITY_P(Signet.INFINITY, null),
        INFINITY_E(Signet.INFINITY, null),
        /**
         * These point at an ExtensionCore, so isExtensionCoreSignet is true for them and false for
         * the Infinity secondaries above.
         */
        INFINITY_NEWBORN_X(Signet.INFINITY, ExtensionCore.INFINITY_X),
        INFINITY_UNKNOWN_X(Signet.INFINITY, ExtensionCore.INFINITY_X),
        INFINITY_DEATH_X(Signet.INFINITY, ExtensionCore.INFINITY_X),
        INFINITY_IMMORTAL_M(Signet.INFINITY, ExtensionCore.INFINITY_M),
        INFINITY_COLLAPSE_M(Signet.INFINITY, ExtensionCore.INFINITY_M),
        INFINITY_SACRIFICE_M(Signet.INFINITY, ExtensionCore.INFINITY_M),

        REVERIE_CAT_VERSE(Signet.REVERIE, null),
        REVERIE_BLADE_TAIL(Signet.REVERIE, null),
        REVERIE_STREET_JOY(Signet.REVERIE, null),
        REVERIE_PC(Signet.REVERIE, null),
        // Silver-scaled core signets go with the joy core, VIP ones with the dream core.
        REVERIE_LUCKY(Signet.REVERIE, ExtensionCore.REVERIE_JOY),
        REVERIE_BOSS(Signet.REVERIE, ExtensionCore.REVERIE_JOY),
        REVERIE_CAT_PUNCH(Signet.REVERIE, ExtensionCore.REVERIE_JOY),
        REVERIE_DREAM_TRUE(Signet.REVERIE, ExtensionCore.REVERIE_DREAM),
        REVERIE_SNOW(Signet.REVERIE, ExtensionCore.REVERIE_DREAM),
        REVERIE_ZERO(Signet.REVERIE, ExtensionCore.REVERIE_DREAM),

        STARS_YELLOW(Signet.STARS, null),
        STARS_GRAY(Signet.STARS, null),
        STARS_BLACK(Signet.STARS, null),
        STARS_WHITE(Signet.STARS, null),
        STARS_WILDFLOWER_DIM(Signet.STARS, ExtensionCore.STARS_DIM),
        STARS_LEAF_DIM(Signet.STARS, ExtensionCore.STARS_DIM),
        STARS_FLAME_DIM(Signet.STARS, ExtensionCore.STARS_DIM),
        STARS_WILDFLOWER_SHINING(Signet.STARS, ExtensionCore.STARS_SHINING),
        STARS_FLAME_SHINING(Signet.STARS, ExtensionCore.STARS_SHINING),
        STARS_LEAF_SHINING(Signet.STARS, ExtensionCore.STARS_SHINING),

        VICISSITUDE_DREAM(Signet.VICISSITUDE, null),
        VICISSITUDE_WORDS(Signet.VICISSITUDE, null),
        VICISSITUDE_TIME(Signet.VICISSITUDE, null),
        VICISSITUDE_ROBE(Signet.VICISSITUDE, null),
        VICISSITUDE_FEATHER(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_MEMORY),
        VICISSITUDE_AWAKEN(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_MEMORY),
        VICISSITUDE_REED(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_MEMORY),
        VICISSITUDE_PROSPERITY(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_RESOLVE),
        VICISSITUDE_FAMILIAR(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_RESOLVE),
        VICISSITUDE_RED_DUST(Signet.VICISSITUDE, ExtensionCore.VICISSITUDE_RESOLVE),

        /**
         * The only Discipline skill; its null core makes it a secondary skill.
         */
        DISCIPLINE_THREE(Signet.DISCIPLINE, null);

        private final Signet signet;
        /**
         * Typed Enum<?> so that one field can hold a core from any signet's enum; null marks a
         * secondary skill.
         */
        private final Enum<?> core;

        Skill(Signet signet, Enum<?> core) {
            this.signet = signet;
            this.core = core;
        }

        public String id() {
            // Locale.ROOT keeps the lower-casing independent of the default locale, so ids such as
            // daybreak_night_choice match the item paths on every machine.
            return name().toLowerCase(Locale.ROOT);
        }

        public Signet signet() {
            return this.signet;
        }

        /**
         * The code gives no text, so this is the item's translation key.
         */
        public String displayName() {
            return "item.lastsongofelysian." + id();
        }

        /**
         * The code gives no text, so this is the translation key of the skill's tooltip line. It
         * is the same at every level.
         */
        public String tooltipDescription(int level) {
            return "tooltip.lastsongofelysian.signet." + id() + ".0";
        }

        /**
         * Each of these checks tests the core's enum type. A secondary skill, whose core is null,
         * answers false to all of them.
         */
        public boolean isExtensionCoreSignet() {
            return this.core instanceof ExtensionCore;
        }

        public boolean isDaybreakCoreSignet() {
            return this.core instanceof DaybreakCore;
        }

        public boolean isSetsuraCoreSignet() {
            return this.core instanceof SetsuraCore;
        }

        public boolean isBodhiCoreSignet() {
            return this.core instanceof BodhiCore;
        }

        public boolean isDecimationCoreSignet() {
            return this.core instanceof DecimationCore;
        }

        public boolean isHelixCoreSignet() {
            return this.core instanceof HelixCore;
        }

        public boolean isGoldCoreSignet() {
            return this.core instanceof GoldCore;
        }

        public boolean isDisciplineCoreSignet() {
            return this.core instanceof DisciplineCore;
        }

        public boolean isDeliveranceCoreSignet() {
            return this.core instanceof DeliveranceCore;
        }
    }

    public static BodhiCore getBodhiCore(Player player) {
        // Rescans the player's items on every call and, on the server, may trigger Bodhi's
        // resetCoreRuntime through observeCore. The cast holds because coresOf(BODHI) only yields
        // BodhiCore constants.
        return (BodhiCore) currentCore(player, Signet.BODHI);
    }

    public static DaybreakCore getDaybreakCore(Player player) {
        return (DaybreakCore) currentCore(player, Signet.DAYBREAK);
    }

    public static DecimationCore getDecimationCore(Player player) {
        return (DecimationCore) currentCore(player, Signet.DECIMATION);
    }

    public static GoldCore getGoldCore(Player player) {
        return (GoldCore) currentCore(player, Signet.GOLD);
    }

    public static HelixCore getHelixCore(Player player) {
        return (HelixCore) currentCore(player, Signet.HELIX);
    }

    public static SetsuraCore getSetsuraCore(Player player) {
        return (SetsuraCore) currentCore(player, Signet.SETSURA);
    }

    public static DeliveranceCore getDeliveranceCore(Player player) {
        // Always null, because coresOf(DELIVERANCE) is empty. On the server the call still records
        // that null core in LAST_CORES.
        return (DeliveranceCore) currentCore(player, Signet.DELIVERANCE);
    }

    public static DisciplineCore getDisciplineCore(Player player) {
        return (DisciplineCore) currentCore(player, Signet.DISCIPLINE);
    }

    /**
     * Null for a signet with no extension core, and when the player owns none of its core items.
     */
    public static ExtensionCore getExtensionCore(Player player, Signet signet) {
        // For a signet outside the extension group, the core found belongs to another enum, so the
        // instanceof check turns it into null. observeCore has still run by then.
        Enum<?> core = currentCore(player, signet);
        return core instanceof ExtensionCore extension ? extension : null;
    }

    public static boolean isBodhiSecondarySkillUnlocked(Player player, Skill skill) {
        // Ignores cores entirely. It is true once any stack of this secondary skill's item is
        // owned, and false for a core signet or a skill of another signet.
        return isSecondarySkillUnlocked(player, skill, Signet.BODHI);
    }

    public static boolean isDaybreakSecondarySkillUnlocked(Player player, Skill skill) {
        return isSecondarySkillUnlocked(player, skill, Signet.DAYBREAK);
    }

    public static boolean isDecimationSecondarySkillUnlocked(Player player, Skill skill) {
        return isSecondarySkillUnlocked(player, skill, Signet.DECIMATION);
    }

    public static boolean isGoldSecondarySkillUnlocked(Player player, Skill skill) {
        return isSecondarySkillUnlocked(player, skill, Signet.GOLD);
    }

    public static boolean isHelixSecondarySkillUnlocked(Player player, Skill skill) {
        return isSecondarySkillUnlocked(player, skill, Signet.HELIX);
    }

    public static boolean isSetsuraSecondarySkillUnlocked(Player player, Skill skill) {
        return isSecondarySkillUnlocked(player, skill, Signet.SETSURA);
    }

    public static boolean isExtensionSecondarySkillUnlocked(Player player, Skill skill) {
        // Passes the skill's own signet, so the result is true only when the skill belongs to
        // Reverie, Vicissitude, Stars or Infinity, is a secondary skill and is owned.
        return isExtension(skill.signet()) && isSecondarySkillUnlocked(player, skill, skill.signet());
    }

    public static boolean hasBodhiCoreSignet(Player player, Skill skill) {
        // The type test runs first and short-circuits, so a skill of another signet returns false
        // without scanning the inventory.
        return skill.isBodhiCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasDaybreakCoreSignet(Player player, Skill skill) {
        return skill.isDaybreakCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasDecimationCoreSignet(Player player, Skill skill) {
        return skill.isDecimationCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasGoldCoreSignet(Player player, Skill skill) {
        return skill.isGoldCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasHelixCoreSignet(Player player, Skill skill) {
        return skill.isHelixCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasSetsuraCoreSignet(Player player, Skill skill) {
        return skill.isSetsuraCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasExtensionCoreSignet(Player player, Skill skill) {
        return skill.isExtensionCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasDisciplineCoreSignet(Player player, Skill skill) {
        // Always false, since DISCIPLINE_THREE has a null core.
        return skill.isDisciplineCoreSignet() && hasCoreSignet(player, skill);
    }

    public static boolean hasDeliveranceCoreSignet(Player player, Skill skill) {
        // Always false, since no Skill holds a DeliveranceCore.
        return skill.isDeliveranceCoreSignet() && hasCoreSignet(player, skill);
    }

    /**
     * Stores the level of every skill of the signet under PlayerPersisted.LSESignetLevels, so the
     * levels survive a respawn. An owned skill's level is the number of its items owned minus one,
     * so a single item is the base level 0; a skill not owned has no entry. The signet's core is
     * read too, so a core change is noticed here as well.
     */
    public static void synchronizeOwnedLevels(Player player, Signet signet) {
        // Scanned once and reused for every skill and for the core, so all levels and the core
        // come from the same snapshot.
        Map<String, Integer> owned = ownedItems(player);
        CompoundTag levels = levels(player);
        // Walks every skill but skips other signets, so only this signet's entries change and the
        // stored levels of other signets stay as they were.
        for (Skill skill : Skill.values()) {
            if (skill.signet() != signet) {
                continue;
            }
            // The count sums stack sizes across slots: stacks of 3 and 1 give 4, which is stored
            // as level 3.
            int count = owned.getOrDefault(skill.id(), 0);
            if (count > 0) {
                levels.m_128405_(skill.id(), count - 1);
            } else {
                // Removing the entry makes getEquippedLevel fall back to 0 for a skill that is no
                // longer owned.
                levels.m_128473_(skill.id());
            }
        }
        // Runs after the levels are written, so any reset hook triggered here already sees the
        // updated levels.
        observeCore(player, signet, coreOf(owned, signet));
    }

    /**
     * The level stored by the last synchronizeOwnedLevels of the skill's signet, 0 when none is
     * stored. The tags are read without being created.
     */
    public static int getEquippedLevel(Player player, Skill skill) {
        // An owned single item and an absent entry both read as 0; use the unlock checks to tell
        // them apart.
        return player.getPersistentData().m_128469_(ROOT).m_128469_(NBT_LEVELS).m_128451_(skill.id());
    }

    /**
     * The base level 0 gives 1.0 and each level adds 0.25, so level 4 gives 2.0.
     */
    public static float factorForLevel(int level) {
        return 1.0F + 0.25F * level;
    }

    /**
     * The four signets whose cores are ExtensionCore constants. This must agree with the grouping
     * in coresOf and resetCoreRuntime.
     */
    private static boolean isExtension(Signet signet) {
        return signet == Signet.REVERIE || signet == Signet.VICISSITUDE
                || signet == Signet.STARS || signet == Signet.INFINITY;
    }

    private static boolean isSecondarySkillUnlocked(Player player, Skill skill, Signet signet) {
        // Takes the signet separately so that each public wrapper rejects a skill of the wrong
        // signet; core == null excludes core signets.
        return skill.signet() == signet && skill.core == null
                && ownedItems(player).containsKey(skill.id());
    }

    /**
     * A core signet counts only under its signet's current core.
     */
    private static boolean hasCoreSignet(Player player, Skill skill) {
        // Secondary skills have no core and are never counted here, even when owned.
        if (skill.core == null) {
            return false;
        }
        Map<String, Integer> owned = ownedItems(player);
        // The core comes from the same scan that checks ownership, so the two cannot disagree
        // within one call.
        Enum<?> core = coreOf(owned, skill.signet());
        observeCore(player, skill.signet(), core);
        // Enum constants compare by identity. Owning HELIX_REVERSED_DOOR while the Helix core is
        // CONCLUSION_SPIRAL gives false.
        return core == skill.core && owned.containsKey(skill.id());
    }

    private static Enum<?> currentCore(Player player, Signet signet) {
        // Every core getter funnels through here, so each read both scans and gives observeCore a
        // chance to spot a change.
        Enum<?> core = coreOf(ownedItems(player), signet);
        observeCore(player, signet, core);
        return core;
    }

    /**
     * The core of the first owned core item of the signet, in ownership order (Curios slots first,
     * then inventory slots), or null.
     */
    private static Enum<?> coreOf(Map<String, Integer> owned, Signet signet) {
        // For an extension signet this is a freshly filtered array; every other signet gets its
        // own enum's values().
        Enum<?>[] cores = coresOf(signet);
        // The outer loop over owned ids decides the winner. If both Bodhi core items are owned,
        // the one met first wins, not the first in enum order.
        for (String id : owned.keySet()) {
            for (Enum<?> core : cores) {
                if (coreId(signet, core).equals(id)) {
                    return core;
                }
            }
        }
        return null;
    }

    private static Enum<?>[] coresOf(Signet signet) {
        // A switch expression over every Signet constant with no default, so adding a signet
        // without a case here fails to compile.
        return switch (signet) {
            case BODHI -> BodhiCore.values();
            case DAYBREAK -> DaybreakCore.values();
            case DECIMATION -> DecimationCore.values();
            case GOLD -> GoldCore.values();
            case HELIX -> HelixCore.values();
            case SETSURA -> SetsuraCore.values();
            case DISCIPLINE -> DisciplineCore.values();
            case DELIVERANCE -> DeliveranceCore.values();
            // Filters the extension cores by their signet field, so STARS gives STARS_SHINING and
            // STARS_DIM.
            case REVERIE, VICISSITUDE, STARS, INFINITY -> Arrays.stream(ExtensionCore.values())
                    .filter(core -> core.signet() == signet)
                    .toArray(Enum<?>[]::new);
        };
    }

    /**
     * The item id of a core: extension_core_<core> for the extension cores, <signet>_<core>
     * otherwise, for example bodhi_true_word. ModItems registers the core items under it.
     */
    public static String coreId(Signet signet, Enum<?> core) {
        String name = core.name().toLowerCase(Locale.ROOT);
        // The ExtensionCore test ignores the signet argument: STARS with STARS_DIM gives
        // extension_core_stars_dim.
        return core instanceof ExtensionCore
                ? "extension_core_" + name
                : signet.name().toLowerCase(Locale.ROOT) + "_" + name;
    }

    /**
     * Only the server side keeps track, so a client reading never resets server runtime state.
     * The new core is recorded before the hook runs, so a hook that reads the core again sees no
     * further change.
     */
    private static void observeCore(Player player, Signet signet, Enum<?> core) {
        if (player.m_9236_().m_5776_()) {
            return;
        }
        // One EnumMap per player UUID, created on that player's first observation.
        Map<Signet, Enum<?>> last = LAST_CORES.computeIfAbsent(player.m_20148_(), id -> new EnumMap<>(Signet.class));
        // Uses containsKey rather than a null check: a recorded null core still counts as seen, so
        // going from no core to some core triggers a reset.
        boolean seen = last.containsKey(signet);
        Enum<?> previous = last.put(signet, core);
        // The first observation only records the core. For example, a first reading of TRUE_WORD
        // does nothing, while a later reading of SECRET_WORD or null calls the Bodhi reset.
        if (seen && previous != core) {
            resetCoreRuntime(player, signet);
        }
    }

    private static void resetCoreRuntime(Player player, Signet signet) {
        // Maps each signet to its system's reset hook; it is reached only from observeCore after a
        // change.
        switch (signet) {
            case BODHI -> BodhiSignetSystem.resetCoreRuntime(player);
            case DAYBREAK -> DaybreakSignetSystem.resetCoreRuntime(player);
            case DECIMATION -> DecimationSignetSystem.resetCoreRuntime(player);
            case GOLD -> GoldSignetSystem.resetCoreRuntime(player);
            case HELIX -> HelixSignetSystem.resetCoreRuntime(player);
            case SETSURA -> SetsunaSignetSystem.resetCoreRuntime(player);
            case REVERIE -> ReverieSignetSystem.resetCoreRuntime(player);
            case VICISSITUDE -> VicissitudeSignetSystem.resetCoreRuntime(player);
            case STARS -> StarsSignetSystem.resetCoreRuntime(player);
            case INFINITY -> InfinitySignetSystem.resetCoreRuntime(player);
            // Discipline and Deliverance have no core and no system.
            default -> {
            }
        }
    }

    /**
     * Item id (path in the mod's namespace) to the number of those items the player owns, in the
     * order first met: Curios slots, then inventory slots in slot order.
     */
    private static Map<String, Integer> ownedItems(Player player) {
        Map<String, Integer> owned = new LinkedHashMap<>();
        // The always-true filter takes every curio stack, including other mods' items, which count
        // drops later.
        for (SlotResult result : CuriosApi.getCuriosHelper().findCurios(player, stack -> true)) {
            count(owned, result.stack());
        }
        // Reads the inventory by slot index, so slot order fixes the position of each id and with
        // it which core coreOf picks among inventory items.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            count(owned, player.m_150109_().m_8020_(i));
        }
        return owned;
    }

    private static void count(Map<String, Integer> owned, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // The null check skips items with no registry key; after that only the mod's namespace
        // counts.
        if (key != null && NAMESPACE.equals(key.m_135827_())) {
            // merge adds this stack's amount to the running total for its path, so stacks of 2 and
            // 1 give 3. The first sighting fixes the key's place in the LinkedHashMap.
            owned.merge(key.m_135815_(), stack.m_41613_(), Integer::sum);
        }
    }

    /**
     * Creates both sub-tags on first use, so the caller always gets a writable tag.
     */
    private static CompoundTag levels(Player player) {
        CompoundTag root = player.getPersistentData();
        // Checking before writing keeps what is already stored; writing a new ROOT unconditionally
        // would wipe every stored level and any sibling entries under it.
        if (!root.m_128441_(ROOT)) {
            root.m_128365_(ROOT, new CompoundTag());
        }
        CompoundTag persisted = root.m_128469_(ROOT);
        if (!persisted.m_128441_(NBT_LEVELS)) {
            persisted.m_128365_(NBT_LEVELS, new CompoundTag());
        }
        return persisted.m_128469_(NBT_LEVELS);
    }
}
