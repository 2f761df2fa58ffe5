/*
 * Runs the combo-driven powers of the Bodhi signet, worn as a curio, and applies their damage and
 * debuffs. Combo jumps reported through onComboAdvanced and onComboFifteen fire area or
 * single-target hits and leave timed marks in static maps keyed by entity UUID. Most maps of
 * target marks have an owner map naming the player who applied them, so that player's marks can be
 * cleared alone. Two LivingHurtEvent handlers share these maps: the highest-priority one adds
 * combo and the lowest-priority one scales damage. Player ticks grant Divine Foot refills and,
 * every 20 ticks, sweep expired entries.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.dallazo.lastsongofelysian.util.FenghuangDownEnergy;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BodhiSignetSystem {
    /**
     * Key inside the "PlayerPersisted" compound; if the key was never written,
     * isPassiveDamageEnabled reads the toggle as on.
     */
    private static final String NBT_PASSIVE_DAMAGE_ENABLED = "LSEBodhiPassiveDamageEnabled";

    /**
     * Per-player world tick at which Divine Foot may fire again; a missing entry reads as 0, so
     * the skill is ready at once.
     */
    private static final Map<UUID, Long> DIVINE_FOOT_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> EXHAUSTION_COOLDOWN = new HashMap<>();
    /**
     * Fraction of Mind Reading energy carried between grants so small scaled values add up; 0.6
     * and then 0.6 give 0 and then 1 whole point, with 0.2 kept.
     */
    private static final Map<UUID, Float> ENERGY_REMAINDER = new HashMap<>();

    /**
     * Enemy UUID to end tick and extra damage fraction; it has no owner map, so resetCoreRuntime
     * and the toggle leave these marks until they expire.
     */
    private static final Map<UUID, TimedPower> HEAVENLY_EYE_VULNERABILITY = new HashMap<>();
    private static final Map<UUID, TimedPower> CAUSAL_VULNERABILITY = new HashMap<>();
    /**
     * Owner maps are keyed by target UUID and hold the applying player's UUID, so
     * clearOwnedCoreState drops only that player's marks.
     */
    private static final Map<UUID, UUID> CAUSAL_OWNER = new HashMap<>();
    private static final Map<UUID, TimedPower> TRUE_SELFLESS_VULNERABILITY = new HashMap<>();
    private static final Map<UUID, UUID> TRUE_SELFLESS_VULNERABILITY_OWNER = new HashMap<>();
    private static final Map<UUID, TimedPower> TRUE_SELFLESS_ATTACK_REDUCTION = new HashMap<>();
    private static final Map<UUID, UUID> TRUE_SELFLESS_ATTACK_OWNER = new HashMap<>();
    /**
     * End tick and power of the armor penetration that True Impermanence grants to the player,
     * keyed by player UUID.
     */
    private static final Map<UUID, Long> TRUE_PENETRATION_END = new HashMap<>();
    private static final Map<UUID, Float> TRUE_PENETRATION_POWER = new HashMap<>();
    /**
     * Target UUID to the tick up to which hits on that target add one combo.
     */
    private static final Map<UUID, Long> DAZE_END = new HashMap<>();
    private static final Map<UUID, UUID> DAZE_OWNER = new HashMap<>();
    private static final Map<UUID, SecretVulnerability> SECRET_VULNERABILITY = new HashMap<>();
    private static final Map<UUID, UUID> SECRET_VULNERABILITY_OWNER = new HashMap<>();
    /**
     * Holds a player's UUID while guardedDamage runs for them, so onAttackAddsCombo ignores the
     * signet's own hits and they do not feed combo back into more releases.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    /**
     * Pool that applyRandomNegativeEffects shuffles and then takes the first three from, so it
     * must hold at least three entries.
     */
    private static final List<MobEffect> NEGATIVE_EFFECTS = List.of(
            MobEffects.f_19597_,
            MobEffects.f_19599_,
            MobEffects.f_19613_,
            MobEffects.f_19614_,
            MobEffects.f_19615_,
            MobEffects.f_19610_,
            MobEffects.f_216964_,
            MobEffects.f_19604_,
            MobEffects.f_19612_
    );

    private BodhiSignetSystem() {
    }

    /**
     * True only while a guardedDamage call for this player is running.
     */
    public static boolean isInternalDamage(Player player) {
        return player != null && INTERNAL_DAMAGE.contains(player.m_20148_());
    }

    public static boolean isPassiveDamageEnabled(Player player) {
        if (player == null) {
            return false;
        }
        CompoundTag data = persisted(player);
        return !data.m_128441_(NBT_PASSIVE_DAMAGE_ENABLED) || data.m_128471_(NBT_PASSIVE_DAMAGE_ENABLED);
    }

    /**
     * Returns null when the player has no signet or the core is not Secret Word; otherwise it
     * returns the new state. Turning the toggle off also clears the daze and secret vulnerability
     * marks this player put on enemies, so their effect stops at once.
     */
    public static Boolean togglePassiveDamage(Player player) {
        if (player == null || !hasBodhi(player) || SignetUpgradeData.getBodhiCore(player) != SignetUpgradeData.BodhiCore.SECRET_WORD) {
            return null;
        }
        boolean enabled = !isPassiveDamageEnabled(player);
        persisted(player).m_128379_(NBT_PASSIVE_DAMAGE_ENABLED, enabled);
        if (!enabled) {
            UUID id = player.m_20148_();
            clearOwnedCoreState(DAZE_END, DAZE_OWNER, id);
            clearOwnedCoreState(SECRET_VULNERABILITY, SECRET_VULNERABILITY_OWNER, id);
        }
        return enabled;
    }

    /**
     * Clears True Word and Secret Word marks owned by this player and their penetration window;
     * Heavenly Eye vulnerability, cooldowns and the energy remainder stay.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        TRUE_PENETRATION_END.remove(id);
        TRUE_PENETRATION_POWER.remove(id);
        clearOwnedCoreState(CAUSAL_VULNERABILITY, CAUSAL_OWNER, id);
        clearOwnedCoreState(TRUE_SELFLESS_VULNERABILITY, TRUE_SELFLESS_VULNERABILITY_OWNER, id);
        clearOwnedCoreState(TRUE_SELFLESS_ATTACK_REDUCTION, TRUE_SELFLESS_ATTACK_OWNER, id);
        clearOwnedCoreState(DAZE_END, DAZE_OWNER, id);
        clearOwnedCoreState(SECRET_VULNERABILITY, SECRET_VULNERABILITY_OWNER, id);
    }

    /**
     * Each threshold fires at most once per call, however far the count jumps: going from 4 to 11
     * releases wheels at 0.50 and 1.00. A count that stays the same or falls fires nothing, so a
     * reset never triggers a release.
     */
    public static void onComboAdvanced(Player player, int previous, int current) {
        if (player == null || current <= previous || !hasBodhi(player)) {
            return;
        }
        SignetUpgradeData.BodhiCore core = SignetUpgradeData.getBodhiCore(player);
        if (core == SignetUpgradeData.BodhiCore.TRUE_WORD) {
            if (crossed(previous, current, 5)) {
                releaseCausalWheel(player, 0.50F);
            }
            if (crossed(previous, current, 10)) {
                releaseCausalWheel(player, 1.00F);
            }
            if (crossed(previous, current, 15)) {
                releaseCausalWheel(player, 1.50F);
            }
        } else if (core == SignetUpgradeData.BodhiCore.SECRET_WORD) {
            if (crossed(previous, current, 6)) {
                openHeavenlyEye(player, 8.00F);
            }
            if (crossed(previous, current, 10)) {
                openHeavenlyEye(player, 9.00F);
            }
            if (crossed(previous, current, 15)) {
                openHeavenlyEye(player, 10.00F);
            }
        }
    }

    public static void onComboFifteen(Player player) {
        if (player == null || !hasBodhi(player)) {
            return;
        }
        // Heavenly Eye marks every valid enemy loaded in the whole server level, not only nearby
        // ones, for 100 ticks; the Mind Reading branch then feeds energy to a held rated weapon.
        long now = player.m_9236_().m_46467_();
        if (SignetUpgradeData.isBodhiSecondarySkillUnlocked(player, SignetUpgradeData.Skill.BODHI_HEAVENLY_EYE)
                && player.m_9236_() instanceof ServerLevel level) {
            float power = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_HEAVENLY_EYE, 0.15F);
            long end = now + 100L;
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LivingEntity living && PlayerControlledAllies.isValidEnemy(player, living)) {
                    // putTimedPower keeps the later end and the larger power when a target is
                    // already marked.
                    putTimedPower(HEAVENLY_EYE_VULNERABILITY, living.m_20148_(), end, power);
                }
            }
        }
        if (SignetUpgradeData.isBodhiSecondarySkillUnlocked(player, SignetUpgradeData.Skill.BODHI_MIND_READING)) {
            float amount = ENERGY_REMAINDER.getOrDefault(player.m_20148_(), 0.0F)
                    + SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_MIND_READING, 10.0F);
            // Only whole points go to the weapon; amount minus those points stays in
            // ENERGY_REMAINDER for the next combo fifteen.
            int whole = Mth.m_14143_(amount);
            ENERGY_REMAINDER.put(player.m_20148_(), amount - whole);
            addHeldEnergy(player, whole);
        }
    }

    /**
     * Runs before onDamageModifiers. It skips hits on Elysian heroes, hits with no positive
     * amount, hits whose source entity is not a signet-wearing player, and hits made inside
     * guardedDamage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackAddsCombo(LivingHurtEvent event) {
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasBodhi(player) || isInternalDamage(player)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        UUID playerId = player.m_20148_();
        // Exhaustion adds 3 combo at most once per cooldown of round(100 / factor) ticks, with a
        // minimum of 1; a factor of 2 gives 50 ticks.
        if (SignetUpgradeData.isBodhiSecondarySkillUnlocked(player, SignetUpgradeData.Skill.BODHI_EXHAUSTION)
                && EXHAUSTION_COOLDOWN.getOrDefault(playerId, 0L) <= now) {
            SignetEffects.addCombo(player, 3);
            float factor = SignetUpgradeData.factorForLevel(SignetUpgradeData.getEquippedLevel(player, SignetUpgradeData.Skill.BODHI_EXHAUSTION));
            EXHAUSTION_COOLDOWN.put(playerId, now + Math.max(1L, Math.round(100.0F / factor)));
        }

        // The check is inclusive, so a hit on the daze's last tick still adds a combo.
        if (DAZE_END.getOrDefault(event.getEntity().m_20148_(), 0L) >= now) {
            SignetEffects.addCombo(player, 1);
        }
    }

    /**
     * Lowest priority, so the multipliers act on the amount left after higher-priority handlers.
     * Damage in the DamageTypeTags.f_268738_ group is left untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamageModifiers(LivingHurtEvent event) {
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }

        long now = event.getEntity().m_9236_().m_46467_();
        LivingEntity target = event.getEntity();
        float multiplier = 1.0F;

        // The vulnerabilities multiply rather than add: Heavenly Eye at 0.15 with Causal at 0.30
        // gives 1.15 × 1.30 = 1.495.
        multiplier *= activeMultiplier(HEAVENLY_EYE_VULNERABILITY.get(target.m_20148_()), now);
        multiplier *= activeMultiplier(CAUSAL_VULNERABILITY.get(target.m_20148_()), now);
        multiplier *= activeMultiplier(TRUE_SELFLESS_VULNERABILITY.get(target.m_20148_()), now);

        SecretVulnerability secret = SECRET_VULNERABILITY.get(target.m_20148_());
        if (secret != null && secret.end() >= now) {
            // Counts any harmful effect on the target, not only those from NEGATIVE_EFFECTS, up to
            // five: base 0.10, perEffect 0.025 and three effects give a multiplier of 1.175.
            int negatives = Math.min(5, countNegativeEffects(target));
            multiplier *= 1.0F + secret.base() + secret.perEffect() * negatives;
        }
        event.setAmount(event.getAmount() * multiplier);

        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // The attacker's reduction is removed by its first later hit whether or not it has
            // expired, so it weakens one hit only; a power of 0.5 halves that hit.
            TimedPower reduction = TRUE_SELFLESS_ATTACK_REDUCTION.remove(attacker.m_20148_());
            TRUE_SELFLESS_ATTACK_OWNER.remove(attacker.m_20148_());
            if (reduction != null && reduction.end() >= now) {
                event.setAmount(event.getAmount() * (1.0F - Mth.m_14036_(reduction.power(), 0.0F, 1.0F)));
            }
        }

        // Penetration covers every hit from this player inside the window, including hits dealt
        // through guardedDamage.
        if (event.getSource().m_7639_() instanceof Player player && hasBodhi(player)
                && TRUE_PENETRATION_END.getOrDefault(player.m_20148_(), 0L) >= now) {
            event.setAmount(SignetEffects.applyArmorPenetration(target, event.getSource(), event.getAmount(),
                    TRUE_PENETRATION_POWER.getOrDefault(player.m_20148_(), 0.0F)));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        long now = player.m_9236_().m_46467_();
        if (hasBodhi(player)) {
            SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.BODHI);
            // Divine Foot tops a combo below 8 up to 12: at 3 it adds 9. It then waits round(200 /
            // factor) ticks, with a minimum of 1.
            if (SignetUpgradeData.isBodhiSecondarySkillUnlocked(player, SignetUpgradeData.Skill.BODHI_DIVINE_FOOT)
                    && SignetEffects.getComboCount(player) < 8
                    && DIVINE_FOOT_COOLDOWN.getOrDefault(player.m_20148_(), 0L) <= now) {
                int current = SignetEffects.getComboCount(player);
                SignetEffects.addCombo(player, 12 - current);
                float factor = SignetUpgradeData.factorForLevel(SignetUpgradeData.getEquippedLevel(player, SignetUpgradeData.Skill.BODHI_DIVINE_FOOT));
                DIVINE_FOOT_COOLDOWN.put(player.m_20148_(), now + Math.max(1L, Math.round(200.0F / factor)));
            }
        }
        // The sweep is driven by player ticks, so it runs once per online player on each tick that
        // is a multiple of 20, and never while no player is ticking.
        if (now % 20L == 0L) {
            cleanup(now);
        }
    }

    /**
     * The cooldowns hold game ticks of the world they were set in, so they go on logout and a
     * world with a lower game time does not keep Divine Foot and Exhaustion locked.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        DIVINE_FOOT_COOLDOWN.remove(event.getEntity().m_20148_());
        EXHAUSTION_COOLDOWN.remove(event.getEntity().m_20148_());
    }

    /**
     * Hits every valid enemy within 8 blocks of the player's box. Each one is pushed away
     * horizontally, takes base attack times attackScale, and gains 0.30 Causal vulnerability for
     * 100 ticks; with True Selfless it also gets a 160-tick weaker next attack and extra
     * vulnerability.
     */
    private static void releaseCausalWheel(Player player, float attackScale) {
        long now = player.m_9236_().m_46467_();
        float damage = baseAttack(player) * attackScale;
        AABB area = player.m_20191_().m_82400_(8.0D);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, area, candidate -> PlayerControlledAllies.isValidEnemy(player, candidate))) {
            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            // The 0.25 floor avoids a division by zero when a target stands on the player's axis
            // and softens the push for very close targets: at distance 0.1 the push is 0.4 × 1.2.
            double length = Math.max(0.25D, Math.sqrt(dx * dx + dz * dz));
            target.m_5997_(dx / length * 1.2D, 0.35D, dz / length * 1.2D);
            guardedDamage(player, target, damage);
            putTimedPower(CAUSAL_VULNERABILITY, target.m_20148_(), now + 100L, 0.30F);
            CAUSAL_OWNER.put(target.m_20148_(), player.m_20148_());

            if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_TRUE_SELFLESS)) {
                float reduction = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_TRUE_SELFLESS, 0.50F);
                float vulnerability = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_TRUE_SELFLESS, 0.10F);
                putTimedPower(TRUE_SELFLESS_ATTACK_REDUCTION, target.m_20148_(), now + 160L, reduction);
                TRUE_SELFLESS_ATTACK_OWNER.put(target.m_20148_(), player.m_20148_());
                putTimedPower(TRUE_SELFLESS_VULNERABILITY, target.m_20148_(), now + 160L, vulnerability);
                TRUE_SELFLESS_VULNERABILITY_OWNER.put(target.m_20148_(), player.m_20148_());
            }

            // Targets for which m_21230_ gives zero or less grant the player penetration and take
            // a True Silence bonus hit; other targets instead lose armor durability in proportion
            // to the wheel damage.
            if (target.m_21230_() <= 0) {
                if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_TRUE_IMPERMANENCE)) {
                    TRUE_PENETRATION_END.put(player.m_20148_(), now + 200L);
                    TRUE_PENETRATION_POWER.put(player.m_20148_(),
                            SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_TRUE_IMPERMANENCE, 0.15F));
                }
                if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_TRUE_SILENCE)) {
                    guardedDamage(player, target, baseAttack(player)
                            * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_TRUE_SILENCE, 5.0F));
                }
            } else if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_TRUE_SILENCE)) {
                damageArmor(target, damage, SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_TRUE_SILENCE, 0.20F));
            }
        }
    }

    /**
     * Hits one random valid enemy within 24 blocks, and does nothing while passive damage is
     * toggled off. Effects from Silence are applied before the harmful effects are counted, so
     * they add Impermanence hits. The daze, and with Selfless the secret vulnerability, lasts 60
     * or 120 ticks.
     */
    private static void openHeavenlyEye(Player player, float attackScale) {
        if (!isPassiveDamageEnabled(player)) {
            return;
        }
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(24.0D),
                candidate -> PlayerControlledAllies.isValidEnemy(player, candidate));
        if (targets.isEmpty()) {
            return;
        }
        LivingEntity target = targets.get(player.m_217043_().m_188503_(targets.size()));
        int negativeDuration = 60;
        if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_SECRET_SELFLESS)) {
            negativeDuration += 60;
        }
        if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_SECRET_SILENCE)) {
            applyRandomNegativeEffects(player, target);
        }

        int negatives = countNegativeEffects(target);
        guardedDamage(player, target, baseAttack(player) * attackScale);
        if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_SECRET_IMPERMANENCE)) {
            float extra = baseAttack(player)
                    * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_SECRET_IMPERMANENCE, 1.5F);
            // One extra hit per harmful effect: four effects with a scaled value of 1.5 mean four
            // more hits of 1.5 × base attack each.
            for (int i = 0; i < negatives; i++) {
                guardedDamage(player, target, extra);
            }
        }
        long now = player.m_9236_().m_46467_();
        DAZE_END.put(target.m_20148_(), now + negativeDuration);
        DAZE_OWNER.put(target.m_20148_(), player.m_20148_());
        if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_SECRET_SELFLESS)) {
            SECRET_VULNERABILITY.put(target.m_20148_(), new SecretVulnerability(
                    now + negativeDuration,
                    SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_SECRET_SELFLESS, 0.10F),
                    SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.BODHI_SECRET_SELFLESS, 0.025F)
            ));
            SECRET_VULNERABILITY_OWNER.put(target.m_20148_(), player.m_20148_());
        }
    }

    /**
     * Shuffles a copy so the shared list keeps its order, then applies three different effects at
     * amplifier 0. They last round(60 × factor) ticks, at least 1, plus 60 with Selfless.
     */
    private static void applyRandomNegativeEffects(Player player, LivingEntity target) {
        List<MobEffect> effects = new ArrayList<>(NEGATIVE_EFFECTS);
        Collections.shuffle(effects);
        int duration = Math.max(1, Math.round(60.0F * SignetUpgradeData.factorForLevel(
                SignetUpgradeData.getEquippedLevel(player, SignetUpgradeData.Skill.BODHI_SECRET_SILENCE))));
        if (SignetUpgradeData.hasBodhiCoreSignet(player, SignetUpgradeData.Skill.BODHI_SECRET_SELFLESS)) {
            duration += 60;
        }
        for (int i = 0; i < 3; i++) {
            target.m_7292_(new MobEffectInstance(effects.get(i), duration, 0));
        }
    }

    private static int countNegativeEffects(LivingEntity target) {
        int count = 0;
        for (MobEffectInstance effect : target.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each armor piece that can take damage loses at least one durability point, scaled by damage
     * × extraMultiplier; a negative multiplier counts as zero, so the loss falls to 1. Empty slots
     * are skipped.
     */
    private static void damageArmor(LivingEntity target, float damage, float extraMultiplier) {
        int durability = Math.max(1, Mth.m_14167_(damage * Math.max(0.0F, extraMultiplier)));
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            ItemStack armor = target.m_6844_(slot);
            if (!armor.m_41619_() && armor.m_41763_()) {
                armor.m_41622_(durability, target, entity -> entity.m_21166_(slot));
            }
        }
    }

    /**
     * Marks the player as dealing internal damage for the length of the hurt call. Only the call
     * that added the mark removes it, so a nested guardedDamage cannot clear it early, and the
     * finally block clears it even if hurt throws. A negative amount becomes zero.
     */
    private static void guardedDamage(Player player, LivingEntity target, float damage) {
        UUID id = player.m_20148_();
        boolean added = INTERNAL_DAMAGE.add(id);
        try {
            PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), Math.max(0.0F, damage));
        } finally {
            if (added) {
                INTERNAL_DAMAGE.remove(id);
            }
        }
    }

    /**
     * Merges the end and the power separately, keeping the larger of each: an existing (150, 0.30)
     * plus a new (200, 0.10) gives (200, 0.30).
     */
    private static void putTimedPower(Map<UUID, TimedPower> map, UUID id, long end, float power) {
        TimedPower current = map.get(id);
        if (current == null || current.end() < end || current.power() < power) {
            map.put(id, new TimedPower(Math.max(end, current == null ? 0L : current.end()),
                    Math.max(power, current == null ? 0.0F : current.power())));
        }
    }

    /**
     * Expiry is inclusive: a mark still counts on its end tick.
     */
    private static float activeMultiplier(TimedPower power, long now) {
        return power != null && power.end() >= now ? 1.0F + power.power() : 1.0F;
    }

    /**
     * True only when the count steps over the threshold: crossed(4, 11, 10) is true and
     * crossed(10, 12, 10) is false.
     */
    private static boolean crossed(int previous, int current, int threshold) {
        return previous < threshold && current >= threshold;
    }

    /**
     * Floored at 1 so signet hits still deal damage when the attack attribute is zero.
     */
    private static float baseAttack(Player player) {
        return Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
    }

    /**
     * Searches curio slots only; a signet held in a hand or kept in the inventory does not count.
     */
    private static boolean hasBodhi(Player player) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_BODHI.get()))
                .isPresent();
    }

    /**
     * Creates the "PlayerPersisted" compound the first time it is needed, so the toggle writes
     * into a stored tag.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    /**
     * Prefers the main hand and returns the empty stack when neither hand holds a rated weapon.
     */
    private static ItemStack heldWeapon(Player player) {
        ItemStack main = player.m_21205_();
        if (isRatedPowerWeapon(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        return isRatedPowerWeapon(off) ? off : ItemStack.f_41583_;
    }

    private static boolean isRatedPowerWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || stack.m_150930_(ModItems.ABYSS_FLOWER.get())
                || stack.m_150930_(ModItems.EDEN_STAR.get())
                || stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())
                || stack.m_150930_(ModItems.FENGHUANG_DOWN.get());
    }

    /**
     * Does nothing for a zero amount or when no rated weapon is held; each weapon type sends the
     * energy to its own helper.
     */
    private static void addHeldEnergy(Player player, int amount) {
        ItemStack stack = heldWeapon(player);
        if (stack.m_41619_() || amount <= 0) {
            return;
        }
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            FlawlessWeaponEnergy.addEnergy(player, stack, amount);
        } else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            AbyssFlowerEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            EdenStarEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            SkyfireGreatswordEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            FenghuangDownEnergy.addEnergy(player, stack, amount);
        }
    }

    /**
     * Expired marks go first, then owner entries whose target key is gone, so the owner maps stay
     * in step with their value maps.
     */
    private static void cleanup(long now) {
        HEAVENLY_EYE_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().end() < now);
        CAUSAL_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().end() < now);
        TRUE_SELFLESS_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().end() < now);
        TRUE_SELFLESS_ATTACK_REDUCTION.entrySet().removeIf(entry -> entry.getValue().end() < now);
        TRUE_PENETRATION_END.entrySet().removeIf(entry -> entry.getValue() < now);
        DAZE_END.entrySet().removeIf(entry -> entry.getValue() < now);
        SECRET_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().end() < now);
        CAUSAL_OWNER.keySet().removeIf(id -> !CAUSAL_VULNERABILITY.containsKey(id));
        TRUE_SELFLESS_VULNERABILITY_OWNER.keySet().removeIf(id -> !TRUE_SELFLESS_VULNERABILITY.containsKey(id));
        TRUE_SELFLESS_ATTACK_OWNER.keySet().removeIf(id -> !TRUE_SELFLESS_ATTACK_REDUCTION.containsKey(id));
        DAZE_OWNER.keySet().removeIf(id -> !DAZE_END.containsKey(id));
        SECRET_VULNERABILITY_OWNER.keySet().removeIf(id -> !SECRET_VULNERABILITY.containsKey(id));
    }

    /**
     * Removes each owner entry naming this player and removes the same target key from values,
     * leaving other players' marks alone.
     */
    private static <T> void clearOwnedCoreState(Map<UUID, T> values, Map<UUID, UUID> owners, UUID playerId) {
        owners.entrySet().removeIf(entry -> {
            if (!playerId.equals(entry.getValue())) {
                return false;
            }
            values.remove(entry.getKey());
            return true;
        });
    }

    /**
     * End tick, inclusive, and the extra damage fraction added to 1 by activeMultiplier.
     */
    private record TimedPower(long end, float power) {
    }

    /**
     * End tick, inclusive, a flat bonus, and a bonus per harmful effect, counted up to five.
     */
    private record SecretVulnerability(long end, float base, float perEffect) {
    }
}
