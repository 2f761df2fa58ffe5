/*
 * Runs the Signet of Decimation on the server by listening to Forge hurt, heal, player-tick and
 * logout events for players who wear the signet as a Curios item. Hurt events scale damage from
 * signet skills, and when the player is the attacker they fill or spend a Blood Release charge or
 * fire a Burning Soul burst. Tick-to-tick health drops feed Wuwang vulnerability, Weishen weapon
 * energy and Nonhuman charge, and heals during combat fill the Blood Raiment charge. Charges and
 * the release toggle live in the player's persisted NBT, while timers, cooldowns and flags sit in
 * static maps keyed by player UUID. Those maps are emptied by clearPlayer on logout or whenever
 * the signet is not worn.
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Runtime implementations for Signet of Decimation; this class implements state and effects.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DecimationSignetSystem {
    /**
     * Three dust colours for the release burst, from dark to ember, each with its own particle
     * size.
     */
    private static final DustParticleOptions BLOOD_DARK =
            new DustParticleOptions(new Vector3f(0.28f, 0.005f, 0.012f), 1.65f);
    private static final DustParticleOptions BLOOD_CRIMSON =
            new DustParticleOptions(new Vector3f(0.92f, 0.015f, 0.025f), 1.35f);
    private static final DustParticleOptions BLOOD_EMBER =
            new DustParticleOptions(new Vector3f(1.0f, 0.16f, 0.015f), 1.05f);
    /**
     * NBT keys inside the persisted tag that perspersisted() returns; the values they hold survive
     * between sessions, unlike the static maps.
     */
    private static final String NBT_BLOOD_RELEASE_CHARGE = "LSEBloodReleaseCharge";
    private static final String NBT_BLOOD_RELEASE_ENABLED = "LSEBloodReleaseEnabled";
    private static final String NBT_BLOOD_RAIMENT_CHARGE = "LSEBloodRaimentCharge";
    /**
     * Fixed UUID so each tick can find and replace the single Raiment health modifier instead of
     * stacking new ones.
     */
    private static final UUID RAIMENT_HEALTH_UUID = UUID.fromString("94e48f20-830c-42a1-9d37-e588ed56df40");
    /**
     * Each map below is keyed by player UUID and holds either a health reading, a fractional
     * remainder or an expiry tick taken from m_46467_(); a timer counts as active while its stored
     * value is at least the current tick.
     */
    private static final Map<UUID, Float> LAST_HEALTH = new HashMap<>();
    private static final Map<UUID, Float> ENERGY_REMAINDER = new HashMap<>();
    private static final Map<UUID, Long> WUWANG_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> COMBAT_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> NONHUMAN_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> RELEASE_DAMAGE_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> BURNING_SOUL_COOLDOWN = new HashMap<>();
    /**
     * Set while a heal has armed Burning Soul; the next qualifying hit consumes it.
     */
    private static final Set<UUID> BURNING_SOUL_ARMED = new HashSet<>();
    /**
     * Holds attackers whose guardedDamage call is in progress, so the hurt events it causes skip
     * the attacker-side bonuses and cannot chain further releases.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private DecimationSignetSystem() {
    }

    /**
     * LOWEST priority lets this handler scale the amount after handlers with higher priority have
     * set it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Skips client-side levels and zero or negative damage, so every path below runs on the
        // server with a positive amount.
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        // Hits on entities that PlayerControlledAllies marks as Elysian heroes are left untouched
        // by every branch.
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }

        long now = event.getEntity().m_9236_().m_46467_();
        // A signet wearer being hit starts a 200-tick combat window, which onHeal needs before it
        // adds Raiment charge.
        if (event.getEntity() instanceof Player player && hasDecimation(player)) {
            COMBAT_UNTIL.put(player.m_20148_(), now + 200L);
            if (SignetUpgradeData.getDecimationCore(player) == SignetUpgradeData.DecimationCore.BLOOD_RAIMENT
                    && getRaimentCharge(player) > 1500.0F
                    && SignetUpgradeData.hasDecimationCoreSignet(player, SignetUpgradeData.Skill.DECIMATION_RAIMENT_UNDYING)) {
                // Undying reduction grows with charge; with the scaled factor at 0.001, a charge
                // of 1600 gives 1.6, and the m_14036_ call with limits 0 and 0.95 sets how much of
                // the damage remains.
                float reduction = getRaimentCharge(player) * SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.DECIMATION_RAIMENT_UNDYING, 0.001F);
                event.setAmount(event.getAmount() * (1.0F - Mth.m_14036_(reduction, 0.0F, 0.95F)));
            }
        }
        // Wuwang runs before the attacker check, so it also applies to hits from non-players and
        // to guarded internal damage.
        applyWuwangVulnerability(event, now);
        if (!(event.getSource().m_7639_() instanceof Player attacker) || !hasDecimation(attacker)) {
            return;
        }
        UUID attackerId = attacker.m_20148_();
        COMBAT_UNTIL.put(attackerId, now + 200L);
        // Damage dealt through guardedDamage stops here, after the combat refresh, so it gets no
        // Blade, Release or Raiment bonuses and cannot start another release.
        if (INTERNAL_DAMAGE.contains(attackerId)) {
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(attacker, SignetUpgradeData.Signet.DECIMATION);

        if (SignetUpgradeData.isDecimationSecondarySkillUnlocked(attacker,
                SignetUpgradeData.Skill.DECIMATION_BLADE)) {
            // Blade bonus grows with the gap between m_21233_() and m_21223_() up to a cap; taking
            // the scaled values as 0.003 and 0.20, a gap of 40 gives ×1.12 and a gap of 100 is
            // held at ×1.2.
            float missing = Math.max(0.0F, attacker.m_21233_() - attacker.m_21223_());
            float perPoint = SignetEffects.getScaledSignetValue(attacker,
                    SignetUpgradeData.Skill.DECIMATION_BLADE, 0.003F);
            float cap = SignetEffects.getScaledSignetValue(attacker,
                    SignetUpgradeData.Skill.DECIMATION_BLADE, 0.20F);
            event.setAmount(event.getAmount() * (1.0F + Math.min(cap, missing * perPoint)));
        }

        SignetUpgradeData.DecimationCore core = SignetUpgradeData.getDecimationCore(attacker);
        if (core == SignetUpgradeData.DecimationCore.BLOOD_RELEASE && isBloodReleaseEnabled(attacker)) {
            // Targets for which m_6060_() is true take 20% more while Blood Release is active.
            if (event.getEntity().m_6060_()) {
                event.setAmount(event.getAmount() * 1.2F);
            }
            // One Path adds its bonus only when the target's health ratio is above the attacker's.
            if (SignetUpgradeData.hasDecimationCoreSignet(attacker,
                    SignetUpgradeData.Skill.DECIMATION_RELEASE_ONE_PATH)
                    && healthRatio(event.getEntity()) > healthRatio(attacker)) {
                event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(attacker,
                        SignetUpgradeData.Skill.DECIMATION_RELEASE_ONE_PATH, 0.10F)));
            }
            // The Kalpas window opened by releaseBlood lasts 100 ticks; every hit in it, the
            // release itself excepted, gets the extra multiplier.
            if (RELEASE_DAMAGE_UNTIL.getOrDefault(attackerId, 0L) >= now) {
                event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(attacker,
                        SignetUpgradeData.Skill.DECIMATION_RELEASE_KALPAS, 0.10F)));
            }
            // Charge is zeroed before releaseBlood so the area hits it causes cannot find the
            // charge full and release again.
            if (getReleaseCharge(attacker) >= 1000.0F) {
                setReleaseCharge(attacker, 0.0F);
                releaseBlood(attacker, event.getEntity(), now);
            }
        } else if (core == SignetUpgradeData.DecimationCore.BLOOD_RAIMENT) {
            float charge = getRaimentCharge(attacker);
            if (charge > 1500.0F && SignetUpgradeData.hasDecimationCoreSignet(attacker,
                    SignetUpgradeData.Skill.DECIMATION_RAIMENT_HOMELAND)) {
                // Homeland armour penetration applies only while Raiment charge is above 1500.
                event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(),
                        SignetEffects.getScaledSignetValue(attacker,
                                SignetUpgradeData.Skill.DECIMATION_RAIMENT_HOMELAND, 0.10F)));
            }
            // remove() runs first, so the armed flag is used up by this hit even when the Burning
            // Soul signet is missing; the burst then goes through guardedDamage as a separate hit.
            if (BURNING_SOUL_ARMED.remove(attackerId)
                    && SignetUpgradeData.hasDecimationCoreSignet(attacker,
                    SignetUpgradeData.Skill.DECIMATION_RAIMENT_BURNING_SOUL)) {
                float damage = baseAttack(attacker) * SignetEffects.getScaledSignetValue(attacker,
                        SignetUpgradeData.Skill.DECIMATION_RAIMENT_BURNING_SOUL, 8.0F);
                guardedDamage(attacker, event.getEntity(), damage);
            }
        }
    }

    @SuppressWarnings("null")
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent event) {
        // Only server-side heals of positive amounts on signet wearers using the Blood Raiment
        // core count.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()
                || event.getAmount() <= 0.0F || !hasDecimation(player)
                || SignetUpgradeData.getDecimationCore(player) != SignetUpgradeData.DecimationCore.BLOOD_RAIMENT) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        // Heals outside the 200-tick combat window refreshed by onLivingHurt add no charge.
        if (COMBAT_UNTIL.getOrDefault(player.m_20148_(), 0L) < now) {
            return;
        }
        float heal = event.getAmount();
        // Large heals convert better: 50 gives 50, 30 gives 24, 10 gives only 1, and no single
        // heal adds more than 900.
        float factor = heal > 40.0F ? 1.0F : heal > 20.0F ? 0.8F : 0.1F;
        addRaimentCharge(player, Math.min(900.0F, heal * factor));
        // Arms Burning Soul at most once per 100 ticks, and only while charge is above 1500.
        if (getRaimentCharge(player) > 1500.0F
                && SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RAIMENT_BURNING_SOUL)
                && BURNING_SOUL_COOLDOWN.getOrDefault(player.m_20148_(), 0L) <= now) {
            BURNING_SOUL_ARMED.add(player.m_20148_());
            BURNING_SOUL_COOLDOWN.put(player.m_20148_(), now + 100L);
        }
    }

    @SuppressWarnings("null")
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at the END phase on the server only.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        UUID uuid = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        // Players without the signet have all their runtime state dropped every tick, so nothing
        // carries over when they equip it again.
        if (!hasDecimation(player)) {
            clearPlayer(player);
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.DECIMATION);

        // The first reading defaults to the current value, so a player's first tick never reports
        // a loss.
        float previous = LAST_HEALTH.getOrDefault(uuid, player.m_21223_());
        // Any drop between ticks counts, whatever caused it, including the Kalpas self-cost taken
        // in releaseBlood.
        float lost = Math.max(0.0F, previous - player.m_21223_());
        if (lost > 0.0F) {
            onHealthLost(player, lost, now);
        }

        SignetUpgradeData.DecimationCore core = SignetUpgradeData.getDecimationCore(player);
        // Passive release charge is added once every 20 ticks, when the tick count divides evenly:
        // 10 plus 50 for each step of m_14143_(missing / 5).
        if (core == SignetUpgradeData.DecimationCore.BLOOD_RELEASE && isBloodReleaseEnabled(player)
                && now % 20L == 0L) {
            float missing = Math.max(0.0F, player.m_21233_() - player.m_21223_());
            addReleaseCharge(player, 10.0F + (float) Mth.m_14143_(missing / 5.0F) * 50.0F);
        }
        if (core == SignetUpgradeData.DecimationCore.BLOOD_RAIMENT) {
            // Raiment health bonus is rebuilt every tick from the current charge, then m_21223_()
            // is held at or below 40% of m_21233_().
            updateRaimentHealth(player);
            float maximumAllowed = player.m_21233_() * 0.40F;
            if (player.m_21223_() > maximumAllowed) {
                player.m_21153_(maximumAllowed);
            }
        } else {
            // Any other core strips the Raiment modifier, so switching cores drops the bonus on
            // the next tick.
            removeRaimentHealth(player);
        }
        // The reading is stored after the 40% cap, so the drop the cap causes is not counted as a
        // loss on the next tick.
        LAST_HEALTH.put(uuid, player.m_21223_());
        // Expired Wuwang windows are pruned here, because applyWuwangVulnerability only skips
        // them.
        WUWANG_UNTIL.entrySet().removeIf(entry -> entry.getValue() < now);
    }

    private static void onHealthLost(Player player, float lost, long now) {
        UUID uuid = player.m_20148_();
        if (SignetUpgradeData.isDecimationSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.DECIMATION_WUWANG)) {
            // Each loss restarts the 160-tick Wuwang window rather than extending it.
            WUWANG_UNTIL.put(uuid, now + 160L);
        }
        if (SignetUpgradeData.isDecimationSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.DECIMATION_WEISHEN)) {
            // Weishen energy is built up as a float; only the whole part is given to the weapon,
            // and the fraction left in ENERGY_REMAINDER lets small losses add up over later ticks.
            float amount = ENERGY_REMAINDER.getOrDefault(uuid, 0.0F)
                    + lost * SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_WEISHEN, 0.30F);
            int whole = Mth.m_14143_(amount);
            ENERGY_REMAINDER.put(uuid, amount - whole);
            if (whole > 0) {
                addHeldEnergy(player, whole);
            }
        }
        // Nonhuman adds release charge on a loss at most once per 20 ticks.
        if (SignetUpgradeData.getDecimationCore(player)
                == SignetUpgradeData.DecimationCore.BLOOD_RELEASE
                && isBloodReleaseEnabled(player)
                && SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RELEASE_NONHUMAN)
                && NONHUMAN_COOLDOWN.getOrDefault(uuid, 0L) <= now) {
            addReleaseCharge(player, SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RELEASE_NONHUMAN, 100.0F));
            NONHUMAN_COOLDOWN.put(uuid, now + 20L);
        }
    }

    private static void applyWuwangVulnerability(LivingHurtEvent event, long now) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Every active owner in this level whose valid enemy is the target multiplies the damage
        // again, so several owners stack multiplicatively.
        for (var entry : WUWANG_UNTIL.entrySet()) {
            if (entry.getValue() < now) {
                continue;
            }
            // Owners are looked up in the victim's level, so those in another level have no effect
            // here.
            Player owner = level.m_46003_(entry.getKey());
            if (owner == null || !hasDecimation(owner)
                    || !PlayerControlledAllies.isValidEnemy(owner, event.getEntity())) {
                continue;
            }
            event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(owner,
                    SignetUpgradeData.Skill.DECIMATION_WUWANG, 0.15F)));
        }
    }

    /**
     * Detonates a full release around the hit target, dealing area damage to every valid enemy of
     * the player near it.
     */
    private static void releaseBlood(Player player, LivingEntity center, long now) {
        float extra = 0.0F;
        if (SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RELEASE_KALPAS)) {
            // Kalpas costs 20% of m_21223_() but never takes it below 1; at 50 the cost is 10, and
            // m_14143_(10 / 10) steps of baseAttack times the scaled 1.50 go into extra.
            float cost = player.m_21223_() * 0.20F;
            float actual = Math.min(cost, Math.max(0.0F, player.m_21223_() - 1.0F));
            player.m_21153_(player.m_21223_() - actual);
            extra = (float) Mth.m_14143_(actual / 10.0F) * baseAttack(player)
                    * SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RELEASE_KALPAS, 1.50F);
            // Opens the 100-tick Kalpas window that onLivingHurt checks.
            RELEASE_DAMAGE_UNTIL.put(player.m_20148_(), now + 100L);
        }
        // Base release damage is fifteen times baseAttack; with base values, One Path then raises
        // the total by 30%.
        float damage = baseAttack(player) * 15.0F + extra;
        if (SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RELEASE_ONE_PATH)) {
            damage *= 1.0F + SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RELEASE_ONE_PATH, 0.30F);
        }
        playBloodReleaseEffects(player, center);
        // The box comes from the target's m_20191_() passed through m_82400_(8.0D); the target
        // itself is hit too if it is a valid enemy.
        AABB area = center.m_20191_().m_82400_(8.0D);
        for (LivingEntity target : center.m_9236_().m_6443_(LivingEntity.class, area,
                target -> PlayerControlledAllies.isValidEnemy(player, target))) {
            guardedDamage(player, target, damage);
        }
    }

    private static void playBloodReleaseEffects(Player player, LivingEntity center) {
        // Particles and sounds are sent only from a ServerLevel.
        if (!(center.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        double centerX = center.m_20185_();
        double centerY = center.m_20186_() + 0.18;
        double centerZ = center.m_20189_();
        level.m_8767_(ParticleTypes.f_123747_, centerX, centerY + 1.0, centerZ,
                2, 0.25, 0.35, 0.25, 0.0);
        level.m_8767_(BLOOD_DARK, centerX, centerY + 0.9, centerZ,
                70, 1.7, 1.45, 1.7, 0.06);
        level.m_8767_(BLOOD_CRIMSON, centerX, centerY + 1.0, centerZ,
                55, 1.2, 1.8, 1.2, 0.10);
        level.m_8767_(ParticleTypes.f_123744_, centerX, centerY + 0.7, centerZ,
                46, 2.25, 0.90, 2.25, 0.11);
        level.m_8767_(ParticleTypes.f_123756_, centerX, centerY + 0.65, centerZ,
                18, 1.85, 0.75, 1.85, 0.08);
        level.m_8767_(ParticleTypes.f_123755_, centerX, centerY + 0.8, centerZ,
                22, 2.4, 0.80, 2.4, 0.07);

        // Three irregular rings of dust around the release point.
        for (int ring = 0; ring < 3; ring++) {
            // Ring radii are 2.4, 5.1 and 7.8, with 22, 30 and 38 points; each ring gets a random
            // phase, and each point a small jitter in angle and radius.
            double radius = 2.4 + ring * 2.7;
            int points = 22 + ring * 8;
            double phase = player.m_217043_().m_188500_() * Math.PI * 2.0;
            for (int point = 0; point < points; point++) {
                double angle = phase + Math.PI * 2.0 * point / points
                        + (player.m_217043_().m_188500_() - 0.5) * 0.16;
                double irregularRadius = radius * (0.84 + player.m_217043_().m_188500_() * 0.32);
                double x = centerX + Math.cos(angle) * irregularRadius;
                double z = centerZ + Math.sin(angle) * irregularRadius;
                double y = centerY + player.m_217043_().m_188500_() * 0.28;
                // Every third point, counted as point plus ring, is ember; the rest alternate
                // crimson and dark by the parity of point.
                DustParticleOptions color = ((point + ring) % 3 == 0)
                        ? BLOOD_EMBER
                        : (((point & 1) == 0) ? BLOOD_CRIMSON : BLOOD_DARK);
                level.m_8767_(color, x, y, z, 1, 0.045, 0.035, 0.045, 0.012);
            }
        }

        // Random outward rays; a count of 0 makes the offsets act as the particle velocity.
        for (int ray = 0; ray < 34; ray++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double distance = 0.45 + player.m_217043_().m_188500_() * 3.20;
            double directionX = Math.cos(angle);
            double directionZ = Math.sin(angle);
            level.m_8767_((ray & 1) == 0 ? BLOOD_CRIMSON : BLOOD_EMBER,
                    centerX + directionX * distance,
                    centerY + 0.30 + player.m_217043_().m_188500_() * 1.80,
                    centerZ + directionZ * distance,
                    0,
                    directionX * (0.14 + player.m_217043_().m_188500_() * 0.18),
                    0.08 + player.m_217043_().m_188500_() * 0.16,
                    directionZ * (0.14 + player.m_217043_().m_188500_() * 0.18),
                    1.0);
        }

        // Both sounds play at the target's block position with a null player, so no player is left
        // out.
        BlockPos soundPosition = center.m_20183_();
        level.m_5594_(null, soundPosition, SoundEvents.f_11913_, SoundSource.PLAYERS,
                2.8F, 0.68F);
        level.m_5594_(null, soundPosition, SoundEvents.f_12558_, SoundSource.PLAYERS,
                1.6F, 0.82F);
    }

    /**
     * Deals damage marked in INTERNAL_DAMAGE so onLivingHurt skips the attacker-side bonuses;
     * negative amounts are sent as 0.
     */
    private static void guardedDamage(Player player, LivingEntity target, float damage) {
        UUID uuid = player.m_20148_();
        // Only the call that added the UUID removes it, so a nested call cannot clear an outer
        // call's flag early.
        boolean added = INTERNAL_DAMAGE.add(uuid);
        try {
            DamageSource source = player.m_269291_().m_269075_(player);
            PlayerControlledAllies.hurt(player, target, source, Math.max(0.0F, damage));
        } finally {
            if (added) {
                INTERNAL_DAMAGE.remove(uuid);
            }
        }
    }

    private static float healthRatio(LivingEntity entity) {
        // Returns 0 rather than dividing when m_21233_() is zero or negative.
        return entity.m_21233_() <= 0.0F ? 0.0F : entity.m_21223_() / entity.m_21233_();
    }

    private static float baseAttack(Player player) {
        // Attack attribute with a floor of 1, so damage that scales from it is never zero.
        return Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
    }

    /**
     * True only for a non-null signet wearer on the Blood Release core, whether or not the release
     * is toggled on.
     */
    public static boolean hasBloodRelease(Player player) {
        return player != null && hasDecimation(player)
                && SignetUpgradeData.getDecimationCore(player)
                == SignetUpgradeData.DecimationCore.BLOOD_RELEASE;
    }

    public static boolean isBloodReleaseEnabled(Player player) {
        if (player == null) {
            return false;
        }
        // A missing key reads as enabled, so Blood Release is on until it is first toggled off.
        CompoundTag data = persisted(player);
        return !data.m_128441_(NBT_BLOOD_RELEASE_ENABLED)
                || data.m_128471_(NBT_BLOOD_RELEASE_ENABLED);
    }

    public static boolean isBloodReleaseActive(Player player) {
        return hasBloodRelease(player) && isBloodReleaseEnabled(player);
    }

    /**
     * Returns null when the player lacks the Blood Release core, otherwise the new state after
     * flipping and storing it.
     */
    public static Boolean toggleBloodRelease(Player player) {
        if (!hasBloodRelease(player)) {
            return null;
        }
        boolean enabled = !isBloodReleaseEnabled(player);
        persisted(player).m_128379_(NBT_BLOOD_RELEASE_ENABLED, enabled);
        return enabled;
    }

    public static int getBloodReleaseCharge(Player player) {
        return Mth.m_14143_(getReleaseCharge(player));
    }

    /**
     * Wipes the stored charges, the toggle and the core cooldowns and removes the Raiment
     * modifier, but leaves the health reading, the Weishen remainder, the combat timer and the
     * Wuwang timer, which clearPlayer also clears.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        CompoundTag data = persisted(player);
        data.m_128473_(NBT_BLOOD_RELEASE_CHARGE);
        data.m_128473_(NBT_BLOOD_RELEASE_ENABLED);
        data.m_128473_(NBT_BLOOD_RAIMENT_CHARGE);
        NONHUMAN_COOLDOWN.remove(id);
        RELEASE_DAMAGE_UNTIL.remove(id);
        BURNING_SOUL_COOLDOWN.remove(id);
        BURNING_SOUL_ARMED.remove(id);
        removeRaimentHealth(player);
    }

    private static float getReleaseCharge(Player player) {
        return persisted(player).m_128457_(NBT_BLOOD_RELEASE_CHARGE);
    }

    private static void setReleaseCharge(Player player, float amount) {
        // Every write of release charge passes through m_14036_ with bounds 0 and 1000, the value
        // onLivingHurt checks for a full charge.
        persisted(player).m_128350_(NBT_BLOOD_RELEASE_CHARGE, Mth.m_14036_(amount, 0.0F, 1000.0F));
    }

    private static void addReleaseCharge(Player player, float amount) {
        setReleaseCharge(player, getReleaseCharge(player) + amount);
    }

    private static float getRaimentCharge(Player player) {
        return persisted(player).m_128457_(NBT_BLOOD_RAIMENT_CHARGE);
    }

    private static void addRaimentCharge(Player player, float amount) {
        // Raiment cap starts at 1800; each of the three core signets owned adds its scaled 500,
        // giving 3300 with all three at base values.
        int cap = 1800;
        if (SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RAIMENT_UNDYING)) {
            cap += Math.round(SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RAIMENT_UNDYING, 500.0F));
        }
        if (SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RAIMENT_BURNING_SOUL)) {
            cap += Math.round(SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RAIMENT_BURNING_SOUL, 500.0F));
        }
        if (SignetUpgradeData.hasDecimationCoreSignet(player,
                SignetUpgradeData.Skill.DECIMATION_RAIMENT_HOMELAND)) {
            cap += Math.round(SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.DECIMATION_RAIMENT_HOMELAND, 500.0F));
        }
        persisted(player).m_128350_(NBT_BLOOD_RAIMENT_CHARGE,
                Mth.m_14036_(getRaimentCharge(player) + amount, 0.0F, cap));
    }

    private static void updateRaimentHealth(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute != null) {
            // Removes by the fixed UUID before adding, so only one modifier exists; a charge of
            // 1500 gives +150, and zero charge leaves none.
            attribute.m_22120_(RAIMENT_HEALTH_UUID);
            double bonus = getRaimentCharge(player) * 0.1;
            if (bonus > 0.0) {
                attribute.m_22118_(new AttributeModifier(RAIMENT_HEALTH_UUID,
                        "blood_raiment_health", bonus, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    private static void removeRaimentHealth(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute != null) {
            attribute.m_22120_(RAIMENT_HEALTH_UUID);
        }
    }

    /**
     * Returns the tag under Player.PERSISTED_NBT_TAG, creating it on first use so later reads and
     * writes always find it.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) {
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    private static boolean hasDecimation(Player player) {
        // The signet counts only when worn in a Curios slot.
        return CuriosApi.getCuriosHelper().findFirstCurio(player,
                stack -> stack.m_150930_(ModItems.SIGNET_OF_DECIMATION.get())).isPresent();
    }

    private static ItemStack heldWeapon(Player player) {
        // Main hand is checked before the off hand; ItemStack.f_41583_ comes back when neither
        // holds one of the five rated weapons.
        ItemStack main = player.m_21205_();
        if (isRatedPowerWeapon(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        return isRatedPowerWeapon(off) ? off : ItemStack.f_41583_;
    }

    @SuppressWarnings("null")
    private static boolean isRatedPowerWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || stack.m_150930_(ModItems.ABYSS_FLOWER.get())
                || stack.m_150930_(ModItems.EDEN_STAR.get())
                || stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())
                || stack.m_150930_(ModItems.FENGHUANG_DOWN.get());
    }

    @SuppressWarnings("null")
    private static void addHeldEnergy(Player player, int amount) {
        ItemStack stack = heldWeapon(player);
        // Nothing happens unless a rated weapon is held; each weapon type sends the amount to its
        // own energy helper.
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

    @SuppressWarnings("null")
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayer(event.getEntity());
    }

    /**
     * Drops every map and set entry for the player and removes the Raiment modifier; stored NBT
     * charges are kept.
     */
    private static void clearPlayer(Player player) {
        UUID uuid = player.m_20148_();
        LAST_HEALTH.remove(uuid);
        ENERGY_REMAINDER.remove(uuid);
        WUWANG_UNTIL.remove(uuid);
        COMBAT_UNTIL.remove(uuid);
        NONHUMAN_COOLDOWN.remove(uuid);
        RELEASE_DAMAGE_UNTIL.remove(uuid);
        BURNING_SOUL_COOLDOWN.remove(uuid);
        BURNING_SOUL_ARMED.remove(uuid);
        INTERNAL_DAMAGE.remove(uuid);
        removeRaimentHealth(player);
    }
}
