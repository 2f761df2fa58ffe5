/*
 * Applies, stacks and spends a bleed effect for players who wear the daybreak signet curio.
 * addLaceration is the shared entry point: it refreshes the effect with a new stack count and
 * duration, writes a power value into the target's persistent data and may feed energy to a held
 * weapon. The evasion, ultimate and skill hooks call it for every valid enemy in the level. The
 * damage handler scales player damage from those stacks according to the chosen core, and the tick
 * handler counts health changes and sets a max-health modifier. Per-player cooldowns and counters
 * sit in static UUID-keyed maps, and a thread-local flag marks damage this class deals itself.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.dallazo.lastsongofelysian.util.FenghuangDownEnergy;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DaybreakSignetSystem {
    private static final int BASE_DURATION = 100;
    /**
     * Default stack cap. Wearing the ego signet adds EGO_EXTRA_STACKS, giving 28.
     */
    private static final int BASE_MAX_STACKS = 10;
    private static final int EGO_EXTRA_STACKS = 18;
    /**
     * Every cooldown below is in game-time ticks and is compared against the level's game time.
     */
    private static final long ENERGY_COOLDOWN = 100L;
    private static final long CORE_ATTACK_COOLDOWN = 100L;
    private static final long ASHES_COOLDOWN = 200L;
    /**
     * A fixed UUID lets updateMaxHealth remove and re-add its own modifier each tick without
     * piling up duplicates.
     */
    private static final UUID MAX_HEALTH_UUID = UUID.fromString("351087f5-b6f1-43c9-8c31-d363f65aeb27");
    /**
     * Persistent-data keys on the afflicted entity: the power value written by addLaceration and a
     * flag that marks the effect as self-applied.
     */
    private static final String LACERATION_POWER = "LSELacerationPower";
    private static final String SELF_LACERATION = "LSESelfLaceration";
    /**
     * Each map holds the game time at which that player's matching cooldown or window ends. A
     * missing entry reads as 0, which means ready or expired.
     */
    private static final Map<UUID, Long> ENERGY_NEXT = new HashMap<>();
    private static final Map<UUID, Long> CORE_ATTACK_NEXT = new HashMap<>();
    private static final Map<UUID, Long> SELF_STACK_NEXT = new HashMap<>();
    private static final Map<UUID, Long> ASHES_NEXT = new HashMap<>();
    private static final Map<UUID, Long> GOOD_EVIL_UNTIL = new HashMap<>();
    /**
     * Health seen on the previous tick, used to detect rises and drops.
     */
    private static final Map<UUID, Float> LAST_HEALTH = new HashMap<>();
    /**
     * Counts of tick-to-tick health rises and drops while Lonely Night self-stacks are active.
     * They are cleared whenever that state ends.
     */
    private static final Map<UUID, Integer> HEAL_STACKS = new HashMap<>();
    private static final Map<UUID, Integer> LOSS_STACKS = new HashMap<>();
    /**
     * Set while this class deals its own damage, so onDamage does not scale it again or treat it
     * as a fresh hit.
     */
    private static final ThreadLocal<Boolean> INTERNAL_DAMAGE = ThreadLocal.withInitial(() -> false);

    private DaybreakSignetSystem() {
    }

    /**
     * Lets other handlers tell whether the damage being processed comes from withInternalDamage.
     */
    public static boolean isInternalDamage() {
        return INTERNAL_DAMAGE.get();
    }

    public static int getLacerationStacks(LivingEntity entity) {
        MobEffectInstance effect = entity.m_21124_(ModEffects.LACERATION.get());
        return effect == null ? 0 : effect.m_19564_() + 1;
    }

    public static void addLaceration(Player player, LivingEntity target, int stacks) {
        addLaceration(player, target, stacks, 0);
    }

    /**
     * The cap never shrinks an existing count. For example, before 12 without ego gives max(10,
     * 12) = 12, so 3 more stacks leave it at 12. A minimumCap of 15 on a fresh target lets 15
     * stacks land in full.
     */
    public static void addLaceration(Player player, LivingEntity target, int stacks, int minimumCap) {
        // Does nothing for a null player or target, for a non-positive stack count, or when the
        // level check is true.
        if (player == null || target == null || stacks <= 0 || target.m_9236_().m_5776_()) {
            return;
        }
        // Allies covered by PlayerControlledAllies are skipped, but a player can always stack the
        // effect on itself.
        if (target != player && PlayerControlledAllies.isProtectedEffectTarget(player, target)) {
            return;
        }

        int before = getLacerationStacks(target);
        int max = BASE_MAX_STACKS + (hasEgo(player) ? EGO_EXTRA_STACKS : 0);
        max = Math.max(max, Math.max(before, minimumCap));
        int after = Math.min(max, before + stacks);
        // With the heart skill, the scaled seconds become extra ticks. A scaled 5.0 adds 100
        // ticks, for 200 in total.
        int duration = BASE_DURATION;
        if (SignetUpgradeData.isDaybreakSecondarySkillUnlocked(player, SignetUpgradeData.Skill.DAYBREAK_HEART)) {
            duration += Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_HEART, 5.0F) * 20.0F);
        }

        // Self-applied stacks get power 1.0. On other targets the power is the scaled claw value,
        // which has a base of 0.5.
        target.getPersistentData().m_128350_(LACERATION_POWER, target == player
                ? 1.0F
                : SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_CLAW, 0.5F));
        // The self flag lets onPlayerTick and resetCoreRuntime remove only laceration the player
        // put on itself.
        if (target == player) {
            target.getPersistentData().m_128379_(SELF_LACERATION, true);
        } else {
            target.getPersistentData().m_128473_(SELF_LACERATION);
        }
        // The old instance is removed first, so the new amplifier and duration replace it instead
        // of being merged with it.
        MobEffectInstance refreshed = new MobEffectInstance(ModEffects.LACERATION.get(), duration, after - 1, false, true);
        if (before > 0) {
            target.m_21195_(ModEffects.LACERATION.get());
        }
        target.m_7292_(refreshed);

        // Energy is granted only when stacks were added onto an existing effect, at most once per
        // ENERGY_COOLDOWN for each player.
        if (before > 0 && SignetUpgradeData.isDaybreakSecondarySkillUnlocked(
                player,
                SignetUpgradeData.Skill.DAYBREAK_BREATH
        )) {
            long now = player.m_9236_().m_46467_();
            if (now >= ENERGY_NEXT.getOrDefault(player.m_20148_(), 0L)) {
                ENERGY_NEXT.put(player.m_20148_(), now + ENERGY_COOLDOWN);
                // The rounded scaled value is floored at 1, so an unlocked breath skill always
                // grants some energy.
                int amount = Math.max(1, Math.round(SignetEffects.getScaledSignetValue(
                        player,
                        SignetUpgradeData.Skill.DAYBREAK_BREATH,
                        5.0F
                )));
                addHeldEnergy(player, amount);
            }
        }
    }

    /**
     * After a successful evasion, the wing skill stacks every valid enemy in the player's level.
     * The count is the rounded scaled value from a base of 5, and at least 1.
     */
    public static void onSuccessfulEvasion(Player player) {
        if (!hasDaybreak(player) || !SignetUpgradeData.isDaybreakSecondarySkillUnlocked(player, SignetUpgradeData.Skill.DAYBREAK_WING)) {
            return;
        }
        int stacks = Math.max(1, Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_WING, 5.0F)));
        forEachEnemy(player, target -> addLaceration(player, target, stacks));
    }

    /**
     * The stack count is also passed as minimumCap, so an ultimate can push a target past the
     * normal cap. A scaled 15 lands 15 stacks even without ego.
     */
    public static void onWeaponUltimateActivated(Player player) {
        if (!hasDaybreak(player) || !SignetUpgradeData.isDaybreakSecondarySkillUnlocked(player, SignetUpgradeData.Skill.DAYBREAK_HORN)) {
            return;
        }
        int stacks = Math.max(1, Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_HORN, 15.0F)));
        forEachEnemy(player, target -> addLaceration(player, target, stacks, stacks));
    }

    /**
     * Works only for a daybreak wearer using the Lonely Night core who owns the night-choice
     * signet, at most once per ASHES_COOLDOWN.
     */
    public static void onWeaponSkillActivated(Player player) {
        if (!hasDaybreak(player) || SignetUpgradeData.getDaybreakCore(player) != SignetUpgradeData.DaybreakCore.LONELY_NIGHT
                || !SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_CHOICE)) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        if (now < ASHES_NEXT.getOrDefault(player.m_20148_(), 0L)) {
            return;
        }
        ASHES_NEXT.put(player.m_20148_(), now + ASHES_COOLDOWN);
        // The attribute is floored at 1 so the burst never scales from zero. Damage is that value
        // times the scaled base 3.0.
        float attack = Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
        float damage = attack * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_CHOICE, 3.0F);
        // Marked as internal so onDamage does not apply horn, core or good-evil multipliers to
        // this burst. Only enemies that pass the 64.0 distance check are hit.
        withInternalDamage(() -> forEachEnemy(player, target -> {
            if (target.m_20280_(player) <= 64.0D) {
                PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), damage);
            }
        }));
        int selfStacks = getLacerationStacks(player);
        if (selfStacks > 0) {
            player.m_5634_(selfStacks);
        }
    }

    /**
     * Clears core-specific cooldowns and counters, but keeps the breath energy cooldown and the
     * health history. It also removes laceration only when it was self-applied, and drops the
     * max-health modifier.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        CORE_ATTACK_NEXT.remove(id);
        SELF_STACK_NEXT.remove(id);
        ASHES_NEXT.remove(id);
        GOOD_EVIL_UNTIL.remove(id);
        HEAL_STACKS.remove(id);
        LOSS_STACKS.remove(id);
        if (player.getPersistentData().m_128471_(SELF_LACERATION)) {
            player.m_21195_(ModEffects.LACERATION.get());
            player.getPersistentData().m_128473_(SELF_LACERATION);
            player.getPersistentData().m_128473_(LACERATION_POWER);
        }
        updateMaxHealth(player, 0);
    }

    /**
     * Low priority lets this run after normal-priority listeners have adjusted the amount. The
     * victim's reduction is applied before the attacker's scaling.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Damage carrying this tag passes through untouched, before both the victim and attacker
        // branches.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        if (event.getEntity() instanceof Player victim
                && hasDaybreak(victim)
                && SignetUpgradeData.getDaybreakCore(victim) == SignetUpgradeData.DaybreakCore.LONELY_NIGHT
                && SignetUpgradeData.hasDaybreakCoreSignet(victim, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN)
                && getLacerationStacks(victim) > 0) {
            // The reduction is min(scaled 0.3, heal count × scaled 0.01), clamped to 0..0.95. At
            // base scaling, 12 heal ticks give 0.12, so damage × 0.88, and 40 heal ticks cap at
            // 0.3.
            float reduction = Math.min(
                    SignetEffects.getScaledSignetValue(victim, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN, 0.3F),
                    HEAL_STACKS.getOrDefault(victim.m_20148_(), 0)
                            * SignetEffects.getScaledSignetValue(victim, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN, 0.01F)
            );
            event.setAmount(event.getAmount() * (1.0F - Mth.m_14036_(reduction, 0.0F, 0.95F)));
        }

        // Below this point only a daybreak-wearing player attacker counts, and damage from
        // withInternalDamage is left as it is.
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasDaybreak(player) || INTERNAL_DAMAGE.get()) {
            return;
        }
        LivingEntity target = event.getEntity();
        // Protected allies take no damage at all from the player.
        if (PlayerControlledAllies.isProtectedAlly(player, target)) {
            event.setAmount(0.0F);
            return;
        }
        if (PlayerControlledAllies.isElysianHero(target)) {
            return;
        }

        // Target stacks are read before this hit adds any. The horn skill adds a scaled 20%
        // against any target that has stacks.
        int targetStacks = getLacerationStacks(target);
        float amount = event.getAmount();
        if (targetStacks > 0 && SignetUpgradeData.isDaybreakSecondarySkillUnlocked(player, SignetUpgradeData.Skill.DAYBREAK_HORN)) {
            amount *= 1.0F + SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_HORN, 0.2F);
        }
        // Sums stacks over every entity in the level that passes the living check, so its cost
        // grows with the entity count on each hit.
        int fieldStacks = totalFieldStacks(player);
        if (SignetUpgradeData.getDaybreakCore(player) == SignetUpgradeData.DaybreakCore.UNFADING_LIGHT) {
            if (SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_HERO)) {
                // Penetration is min(scaled 0.28, field stacks × scaled 0.01). At base scaling, 15
                // stacks on the field give 0.15.
                float penetration = Math.min(
                        SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_HERO, 0.28F),
                        fieldStacks * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_HERO, 0.01F)
                );
                amount = SignetEffects.applyArmorPenetration(target, event.getSource(), amount, penetration);
            }
            if (SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_VOW)) {
                // At base scaling, the vow bonus reaches its 0.4 cap at 25 field stacks (25 ×
                // 0.016).
                float bonus = Math.min(
                        SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_VOW, 0.4F),
                        fieldStacks * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_VOW, 0.016F)
                );
                amount *= 1.0F + bonus;
            }
            // A target at or above the base cap of 10 triggers the core attack, which is
            // rate-limited inside triggerCoreAttack.
            if (targetStacks >= BASE_MAX_STACKS) {
                triggerCoreAttack(player, target);
            }
        } else if (SignetUpgradeData.getDaybreakCore(player) == SignetUpgradeData.DaybreakCore.LONELY_NIGHT) {
            // Each self stack gives a flat 1%, and night-intent adds a scaled 1.5% per stack on
            // top. With 20 stacks at base scaling: × 1.2, then × 1.3, for 1.56 overall.
            int selfStacks = getLacerationStacks(player);
            amount *= 1.0F + selfStacks * 0.01F;
            if (SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_INTENT)) {
                amount *= 1.0F + selfStacks * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_INTENT, 0.015F);
            }
            if (SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN)) {
                // Penetration grows by a scaled 0.04 per recorded health drop, up to 0.3. Five
                // drops give 0.2.
                float penetration = Math.min(
                        SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN, 0.3F),
                        LOSS_STACKS.getOrDefault(player.m_20148_(), 0)
                                * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.DAYBREAK_NIGHT_DAWN, 0.04F)
                );
                amount = SignetEffects.applyArmorPenetration(target, event.getSource(), amount, penetration);
            }
            // Landing hits adds one self stack at most once every 20 ticks.
            long now = player.m_9236_().m_46467_();
            if (now >= SELF_STACK_NEXT.getOrDefault(player.m_20148_(), 0L)) {
                SELF_STACK_NEXT.put(player.m_20148_(), now + 20L);
                addLaceration(player, player, 1);
            }
        }
        // The good-evil window set by triggerCoreAttack is inclusive of its end tick and applies
        // under either core.
        if (GOOD_EVIL_UNTIL.getOrDefault(player.m_20148_(), 0L) >= player.m_9236_().m_46467_()) {
            amount *= 1.0F + SignetEffects.getScaledSignetValue(
                    player,
                    SignetUpgradeData.Skill.DAYBREAK_LIGHT_GOOD_EVIL,
                    0.1F
            );
        }
        event.setAmount(amount);
    }

    private static void triggerCoreAttack(Player player, LivingEntity target) {
        long now = player.m_9236_().m_46467_();
        if (now < CORE_ATTACK_NEXT.getOrDefault(player.m_20148_(), 0L)) {
            return;
        }
        CORE_ATTACK_NEXT.put(player.m_20148_(), now + CORE_ATTACK_COOLDOWN);
        float attack = Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
        float damage = attack * 0.15F;
        boolean armored = target.m_21230_() > 0;
        if (armored) {
            damage += attack * 0.5F;
        }
        DamageSource source = player.m_269291_().m_269075_(player);
        damage = SignetEffects.applyArmorPenetration(target, source, damage, 0.05F);
        // A final copy is needed because the lambda cannot capture the reassigned damage variable.
        float dealt = damage;
        withInternalDamage(() -> PlayerControlledAllies.hurt(player, target, source, dealt));
        // On the non-armored branch with the good-evil signet, it grants weapon energy and opens a
        // 200-tick damage window.
        if (!armored && SignetUpgradeData.hasDaybreakCoreSignet(player, SignetUpgradeData.Skill.DAYBREAK_LIGHT_GOOD_EVIL)) {
            addHeldEnergy(player, Math.max(1, Math.round(SignetEffects.getScaledSignetValue(
                    player,
                    SignetUpgradeData.Skill.DAYBREAK_LIGHT_GOOD_EVIL,
                    5.0F
            ))));
            GOOD_EVIL_UNTIL.put(player.m_20148_(), now + 200L);
        }
    }

    /**
     * Runs once per tick at the END phase, skipping the side where the level check is true.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        UUID id = player.m_20148_();
        // Levels are synchronized before any core or skill checks in this tick read them.
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.DAYBREAK);
        boolean lonelyNight = hasDaybreak(player)
                && SignetUpgradeData.getDaybreakCore(player) == SignetUpgradeData.DaybreakCore.LONELY_NIGHT;
        // Leaving Lonely Night, or unequipping the signet, strips self-applied laceration but
        // leaves laceration from other sources.
        if (!lonelyNight && player.getPersistentData().m_128471_(SELF_LACERATION)) {
            player.m_21195_(ModEffects.LACERATION.get());
        }
        // Once the effect is gone, both keys are cleared so a later effect from another source is
        // not mistaken for a self-applied one.
        if (!player.m_21023_(ModEffects.LACERATION.get())) {
            player.getPersistentData().m_128473_(SELF_LACERATION);
            player.getPersistentData().m_128473_(LACERATION_POWER);
        }
        // Outside Lonely Night the stack count is 0, which removes the modifier.
        int stacks = lonelyNight ? getLacerationStacks(player) : 0;
        updateMaxHealth(player, stacks);

        // LAST_HEALTH is updated every tick, so the comparison is always against the previous
        // tick. On the first tick previous is null and nothing is counted.
        float current = player.m_21223_();
        Float previous = LAST_HEALTH.put(id, current);
        if (lonelyNight && stacks > 0) {
            if (previous != null) {
                // The 0.001 tolerance stops float noise from counting as a heal or a loss.
                if (current > previous + 0.001F) {
                    HEAL_STACKS.merge(id, 1, Integer::sum);
                } else if (current < previous - 0.001F) {
                    LOSS_STACKS.merge(id, 1, Integer::sum);
                }
            }
        } else {
            HEAL_STACKS.remove(id);
            LOSS_STACKS.remove(id);
        }
    }

    /**
     * Returns true when it has applied the tick itself, so the caller can skip its normal damage.
     * Negative damage is treated as zero.
     */
    public static boolean applySelfLacerationTick(LivingEntity entity, float damage) {
        if (entity instanceof Player player
                && hasDaybreak(player)
                && SignetUpgradeData.getDaybreakCore(player) == SignetUpgradeData.DaybreakCore.LONELY_NIGHT) {
            // Under Lonely Night, laceration ticks never take health below 1.
            player.m_21153_(Math.max(1.0F, player.m_21223_() - Math.max(0.0F, damage)));
            return true;
        }
        return false;
    }

    /**
     * Drops every per-player map entry and the max-health modifier. The persistent-data keys are
     * left for onPlayerTick to reconcile.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        ENERGY_NEXT.remove(id);
        CORE_ATTACK_NEXT.remove(id);
        SELF_STACK_NEXT.remove(id);
        ASHES_NEXT.remove(id);
        GOOD_EVIL_UNTIL.remove(id);
        LAST_HEALTH.remove(id);
        HEAL_STACKS.remove(id);
        LOSS_STACKS.remove(id);
        updateMaxHealth(event.getEntity(), 0);
    }

    /**
     * The modifier is removed, then re-added, under the fixed UUID, so there is at most one. At
     * 0.05 per stack on base, 10 stacks add 50% of base.
     */
    private static void updateMaxHealth(Player player, int stacks) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute == null) {
            return;
        }
        attribute.m_22120_(MAX_HEALTH_UUID);
        if (stacks > 0) {
            attribute.m_22118_(new AttributeModifier(
                    MAX_HEALTH_UUID,
                    "daybreak_lonely_night_health",
                    stacks * 0.05D,
                    AttributeModifier.Operation.MULTIPLY_BASE
            ));
        }
        // Current health is lowered to the new maximum when the maximum drops below it.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Returns 0 when the player's level is not a ServerLevel.
     */
    private static int totalFieldStacks(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return 0;
        }
        int total = 0;
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                total += getLacerationStacks(living);
            }
        }
        return total;
    }

    /**
     * Scans every entity in the player's level. It does nothing when the level is not a
     * ServerLevel, and range is left to the caller.
     */
    private static void forEachEnemy(Player player, Consumer<LivingEntity> action) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof LivingEntity living && PlayerControlledAllies.isValidEnemy(player, living)) {
                action.accept(living);
            }
        }
    }

    /**
     * True when any curio slot holds the daybreak signet.
     */
    private static boolean hasDaybreak(Player player) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_DAYBREAK.get())).isPresent();
    }

    /**
     * True when any curio slot holds the ego signet, which raises the stack cap in addLaceration.
     */
    private static boolean hasEgo(Player player) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_EGO.get())).isPresent();
    }

    /**
     * Checks the first held stack, and falls back to the second when the first is not one of the
     * five rated weapons. If neither matches, the energy is dropped.
     */
    private static void addHeldEnergy(Player player, int amount) {
        if (amount <= 0) {
            return;
        }
        ItemStack stack = player.m_21205_();
        if (!isRatedPowerWeapon(stack)) {
            stack = player.m_21206_();
        }
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            FlawlessWeaponEnergy.addEnergy(player, stack, amount);
        } else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            FenghuangDownEnergy.addEnergy(player, stack, amount);
        } else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            AbyssFlowerEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            SkyfireGreatswordEnergy.add(player, stack, amount);
        } else if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            EdenStarEnergy.add(player, stack, amount);
        }
    }

    /**
     * The five weapons that addHeldEnergy knows how to charge. It must stay in step with the
     * branches there.
     */
    private static boolean isRatedPowerWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || stack.m_150930_(ModItems.FENGHUANG_DOWN.get())
                || stack.m_150930_(ModItems.ABYSS_FLOWER.get())
                || stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())
                || stack.m_150930_(ModItems.EDEN_STAR.get());
    }

    /**
     * The previous value is restored in finally, so nested calls keep the outer flag and an
     * exception cannot leave the flag stuck at true.
     */
    private static void withInternalDamage(Runnable action) {
        boolean previous = INTERNAL_DAMAGE.get();
        INTERNAL_DAMAGE.set(true);
        try {
            action.run();
        } finally {
            INTERNAL_DAMAGE.set(previous);
        }
    }
}
