/*
 * Runs the Gold signet's runtime rules for energy, damage and ticks, and keeps every per-player
 * value in static maps keyed by UUID. Callers report held-weapon energy changes through
 * onEnergyChanged. Gains pile up as recovered energy, and under the ECHO core spends charge an
 * echo state. onLivingHurt scales damage that is taken and dealt, and under the ARIA core trades
 * each 100 recovered energy for a thunder release. onPlayerTick drips energy in combat, bills the
 * echo once per second and applies its augments. State is cleared on logout, whenever the signet
 * is absent, or through resetCoreRuntime.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Only static members, registered on the Forge bus; the maps are shared by all players and are
 * touched only from server-side paths, since each handler returns early on the m_5776_ side.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GoldSignetSystem {
    /**
     * The floor as well as the base, because getMaximumEnergy clamps its result to 300..4000.
     */
    private static final int                 BASE_MAX_ENERGY     = 300;
    /**
     * Energy gained while Gold is worn; the ARIA core spends it in blocks of 100 and keeps the
     * remainder for later.
     */
    private static final Map<UUID, Float>    RECOVERED_ENERGY    = new HashMap<>();
    /**
     * Tick until which the player counts as in combat, set to now + 200 when hurt or when hitting
     * with Gold; the wine drip runs only before it.
     */
    private static final Map<UUID, Long>     COMBAT_UNTIL        = new HashMap<>();
    /**
     * Fractional wine energy carried between drips: at 0.4 per second the gains are 0, 0, 1 (0.4,
     * 0.8, 1.2 with 0.2 kept).
     */
    private static final Map<UUID, Float>    WINE_REMAINDER      = new HashMap<>();
    /**
     * Same carry for the withered echo augment; endEcho drops it.
     */
    private static final Map<UUID, Float>    WITHERED_REMAINDER  = new HashMap<>();
    /**
     * Tick up to which the five listed damage types get 20% armor penetration, set for 200 ticks
     * by each thunder release.
     */
    private static final Map<UUID, Long>     ELEMENTAL_PENETRATION_UNTIL = new HashMap<>();
    /**
     * An entry exists only while an echo is running; endEcho removes it.
     */
    private static final Map<UUID, EchoState> ECHO_STATES        = new HashMap<>();
    /**
     * Keyed by the debuffed target; amount lowers the damage that target deals and raises the
     * damage it takes; owner is the player who last applied it.
     */
    private static final Map<UUID, SilentDebuff> SILENT_DEBUFFS  = new HashMap<>();
    /**
     * Marked target to the player who marked it, so resetCoreRuntime can strip that player's
     * marks; entries are removed only there.
     */
    private static final Map<UUID, UUID> INTOXICATED_OWNERS      = new HashMap<>();
    /**
     * Players whose signet damage is in flight; their hits gain no energy and fire no thunder, and
     * guardedDamage refuses to nest.
     */
    private static final Set<UUID>           DAMAGE_GUARD        = new HashSet<>();
    /**
     * Set while clampHeldEnergy rewrites energy, so the drop is not billed as a spend.
     */
    private static final Set<UUID>           INTERNAL_ENERGY_CHANGE = new HashSet<>();

    private GoldSignetSystem() { }

    /**
     * False for a null player; otherwise true when any curio slot holds the signet.
     */
    public static boolean hasGold(Player player) {
        return player != null && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_GOLD.get())).isPresent();
    }

    /** Clears the Gold signet core runtime state of a player. */
    public static void resetCoreRuntime(Player player) {
        // Keeps COMBAT_UNTIL and WINE_REMAINDER, which only clearPlayerState also drops; a null
        // player is ignored.
        if (player == null) return;
        UUID id = player.m_20148_();
        RECOVERED_ENERGY.remove(id); WITHERED_REMAINDER.remove(id);
        ELEMENTAL_PENETRATION_UNTIL.remove(id); ECHO_STATES.remove(id);
        // Removed before the clamp so getMaximumEnergy no longer applies the echo multiplier.
        player.m_21195_(ModEffects.GOLD_FINAL_ECHO.get());
        // Debuffs this player applied are dropped from every target.
        SILENT_DEBUFFS.entrySet().removeIf(e -> id.equals(e.getValue().owner()));
        // Each target marked by this player loses the mark in whichever server level holds it;
        // entries of other owners stay.
        INTOXICATED_OWNERS.entrySet().removeIf(e -> {
            if (!id.equals(e.getValue())) return false;
            // With no server handle the entry is still dropped, but no effect is stripped.
            if (player.m_20194_() != null) for (ServerLevel level : player.m_20194_().m_129785_()) {
                Entity target = level.m_8791_(e.getKey());
                if (target instanceof LivingEntity living) living.m_21195_(ModEffects.GOLD_INTOXICATED.get());
            }
            return true;
        });
        // Last, so held energy is cut to the cap without echo or core bonuses.
        clampHeldEnergy(player);
    }

    /**
     * Example: 300 base plus 0 Reverie, plus a GOLD_JADE value scaled from 50 gives 350; an
     * empowered echo with the withered signet at 0.5 gives 525; then clamped to 300..4000.
     */
    public static int getMaximumEnergy(Player player) {
        int max = BASE_MAX_ENERGY + ReverieSignetSystem.energyCapacityBonus(player);
        if (!hasGold(player)) return Mth.m_14045_(max, 300, 4000);
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.GOLD);
        if (SignetUpgradeData.isGoldSecondarySkillUnlocked(player, SignetUpgradeData.Skill.GOLD_JADE))
            max += Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_JADE, 50.0F));
        MobEffectInstance echo = player.m_21124_(ModEffects.GOLD_FINAL_ECHO.get());
        // Only amplifier above 0 counts, which onPlayerTick grants once the echo has run more than
        // 3 seconds.
        if (echo != null && echo.m_19564_() > 0 && SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ECHO_WITHERED))
            max = Math.round(max * (1.0F + SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.GOLD_ECHO_WITHERED, 0.5F)));
        return Mth.m_14045_(max, 300, 4000);
    }

    /**
     * Grows with the missing share of energy: max 400 with 100 held leaves 0.75 missing, and a
     * bonus of 0.5 gives 1.375; without Gold or Orchard it is 1.
     */
    public static float attackRecoveryMultiplier(Player player) {
        if (!hasGold(player) || !SignetUpgradeData.isGoldSecondarySkillUnlocked(player, SignetUpgradeData.Skill.GOLD_ORCHARD)) return 1.0F;
        int max = getMaximumEnergy(player);
        if (max <= 0) return 1.0F;
        // No energy item held reads as 0 energy, so the full bonus applies.
        float missing = 1.0F - Mth.m_14036_((float) getHeldEnergy(player) / max, 0.0F, 1.0F);
        float bonus = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ORCHARD, 0.5F);
        return 1.0F + missing * bonus;
    }

    /**
     * Client side, unchanged values, no Gold and clamp rewrites are ignored; gains feed
     * RECOVERED_ENERGY, while spends feed the echo only under the ECHO core.
     */
    public static void onEnergyChanged(Player player, int old, int now) {
        if (player == null || player.m_9236_().m_5776_() || old == now || !hasGold(player)
                || INTERNAL_ENERGY_CHANGE.contains(player.m_20148_())) return;
        UUID uuid = player.m_20148_();
        int delta = now - old;
        if (delta > 0) {
            RECOVERED_ENERGY.merge(uuid, (float) delta, Float::sum);
        } else if (SignetUpgradeData.getGoldCore(player) == SignetUpgradeData.GoldCore.ECHO) {
            // Spent energy starts or feeds the echo
            EchoState state = ECHO_STATES.get(uuid);
            // Start tick for the echo ramp; later spends add charge without moving it, so the ramp
            // keeps climbing.
            long tick = player.m_9236_().m_46467_();
            // The first spend starts the echo. lastPaidSecond -1 ensures the first whole second is
            // charged.
            if (state == null) ECHO_STATES.put(uuid, state = new EchoState(tick, 0.0F, -1L));
            // delta is negative here, so the charge grows by the amount spent.
            state.charge += (-delta);
        }
    }

    /**
     * LOW priority, so it scales the amount left by listeners of higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) return;
        long now = event.getEntity().m_9236_().m_46467_();
        // Any hurt player enters combat for 200 ticks, with or without Gold.
        if (event.getEntity() instanceof Player victim) {
            COMBAT_UNTIL.put(victim.m_20148_(), now + 200L);
            if (hasGold(victim) && SignetUpgradeData.isGoldSecondarySkillUnlocked(victim, SignetUpgradeData.Skill.GOLD_BIRD)) {
                int energy = getHeldEnergy(victim);
                float per = SignetEffects.getScaledSignetValue(victim, SignetUpgradeData.Skill.GOLD_BIRD, 0.05F);
                float cap = SignetEffects.getScaledSignetValue(victim, SignetUpgradeData.Skill.GOLD_BIRD, 0.65F);
                // Integer steps of 10 energy: 250 energy at 0.05 per step gives 1.25, cut to the
                // cap (say 0.65), never above 0.95, so damage ×0.35; 19 energy is only one step.
                event.setAmount(event.getAmount() * (1.0F - Math.min(0.95F, Math.min(cap, (energy / 10) * per))));
            }
        }
        // Whatever m_7639_ returns counts as the attacker when it is living.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        if (attacker != null) {
            SilentDebuff debuff = SILENT_DEBUFFS.get(attacker.m_20148_());
            // Both debuff checks apply to any attacker or victim, whoever owns the debuff; the
            // expiry tick itself still counts.
            if (debuff != null && debuff.expires >= now) event.setAmount(event.getAmount() * (1.0F - debuff.amount));
        }
        SilentDebuff receivedDebuff = SILENT_DEBUFFS.get(event.getEntity().m_20148_());
        if (receivedDebuff != null && receivedDebuff.expires >= now)
            event.setAmount(event.getAmount() * (1.0F + receivedDebuff.amount));
        // From here on only hits from a player wearing Gold are handled.
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasGold(player)) return;
        COMBAT_UNTIL.put(player.m_20148_(), now + 200L);
        UUID id = player.m_20148_();
        // Read once, before any energy gain in this hit.
        boolean guarded = DAMAGE_GUARD.contains(id);

        MobEffectInstance mark = event.getEntity().m_21124_(ModEffects.GOLD_INTOXICATED.get());
        if (mark != null) {
            // Example: amplifier 2 with a fertile value of 0.15 gives 0.15 + 3×0.15 = 0.60, so
            // damage ×1.6.
            float bonus = 0.15F;
            if (SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ARIA_FERTILE))
                bonus += (mark.m_19564_() + 1) * SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.GOLD_ARIA_FERTILE, 0.15F);
            event.setAmount(event.getAmount() * (1.0F + bonus));
            // At least 1 energy per hit on a marked target, and never from guarded hits.
            if (!guarded && SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ARIA_LIFE))
                addHeldEnergy(player, Math.max(1, Math.round(SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.GOLD_ARIA_LIFE, 1.0F))));
        }
        EchoState echo = ECHO_STATES.get(id);
        if (echo != null && SignetUpgradeData.getGoldCore(player) == SignetUpgradeData.GoldCore.ECHO) {
            int seconds = (int) Math.max(0L, (now - echo.startTick) / 20L);
            // Per whole second, 0.04 for each full 10 max energy, capped at 0.80: with max 300 a
            // single second gives 1.2, so the cap applies from second 1.
            float bonus = Math.min(0.80F, (getMaximumEnergy(player) / 10) * 0.04F * seconds);
            event.setAmount(event.getAmount() * (1.0F + bonus));
        }
        if (ELEMENTAL_PENETRATION_UNTIL.getOrDefault(id, 0L) >= now && (event.getSource().m_276093_(DamageTypes.f_268515_)
                || event.getSource().m_276093_(DamageTypes.f_268468_) || event.getSource().m_276093_(DamageTypes.f_268631_)
                || event.getSource().m_276093_(DamageTypes.f_268565_) || event.getSource().m_276093_(DamageTypes.f_268448_))) {
            event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(), 0.20F));
        }
        // At most one release per hit even with 250 stored; the bolts' own hits are guarded and
        // cannot chain.
        if (!guarded && SignetUpgradeData.getGoldCore(player) == SignetUpgradeData.GoldCore.ARIA
                && RECOVERED_ENERGY.getOrDefault(id, 0.0F) >= 100.0F) {
            RECOVERED_ENERGY.put(id, RECOVERED_ENERGY.getOrDefault(id, 0.0F) - 100.0F);
            ELEMENTAL_PENETRATION_UNTIL.put(id, now + 200L);
            releaseAriaThunder(player, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        // Without the signet, all state is cleared every tick.
        if (!hasGold(player)) { clearPlayerState(player); return; }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.GOLD);
        // Uses the level's tick count, so every player drips on the same ticks, once per 20.
        if (now % 20L == 0L && COMBAT_UNTIL.getOrDefault(id, 0L) >= now
                && SignetUpgradeData.isGoldSecondarySkillUnlocked(player, SignetUpgradeData.Skill.GOLD_WINE)) {
            float value = WINE_REMAINDER.getOrDefault(id, 0.0F) + SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.GOLD_WINE, 1.0F);
            int whole = Mth.m_14143_(value); WINE_REMAINDER.put(id, value - whole);
            if (whole > 0) addHeldEnergy(player, whole);
        }
        EchoState echo = ECHO_STATES.get(id);
        if (echo != null) {
            // Switching away from the ECHO core ends a running echo.
            if (SignetUpgradeData.getGoldCore(player) != SignetUpgradeData.GoldCore.ECHO) endEcho(player);
            else {
                int seconds = (int) Math.max(0L, (now - echo.startTick) / 20L);
                // Refreshed each tick for 40 ticks; amplifier 1 after second 3 is what
                // getMaximumEnergy reads for the withered bonus.
                boolean empowered = seconds > 3;
                player.m_7292_(new MobEffectInstance(ModEffects.GOLD_FINAL_ECHO.get(), 40, empowered ? 1 : 0, false, false, false));
                // lastPaidSecond holds the last second charged. Second n costs n charge, so 10
                // charge covers seconds 1 to 4 (1+2+3+4) and the echo ends at second 5 unless more
                // energy is spent.
                if (seconds > 0 && echo.lastPaidSecond != seconds) {
                    echo.lastPaidSecond = seconds;
                    // An unpaid second ends the echo and clamps energy to the smaller cap;
                    // augments run only on paid seconds after the third.
                    if (echo.charge < seconds) endEcho(player); else {
                        echo.charge -= seconds;
                        if (empowered) applyEchoAugments(player, now);
                    }
                }
            }
        }
        // Every player's tick prunes expired debuffs for all targets.
        SILENT_DEBUFFS.entrySet().removeIf(entry -> entry.getValue().expires < now);
    }

    /**
     * Runs once per paid empowered second, from onPlayerTick.
     */
    private static void applyEchoAugments(Player player, long now) {
        if (SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ECHO_WITHERED)) {
            UUID id = player.m_20148_();
            // Max energy times the scaled value, with the fraction carried: 500 × 0.01 gives 5 per
            // second.
            float value = WITHERED_REMAINDER.getOrDefault(id, 0.0F) + getMaximumEnergy(player)
                    * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ECHO_WITHERED, 0.01F);
            int whole = Mth.m_14143_(value); WITHERED_REMAINDER.put(id, value - whole);
            if (whole > 0) addHeldEnergy(player, whole);
        }
        // Targets are gathered once and shared by cold wind and silent night.
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(16.0),
                target -> PlayerControlledAllies.isValidEnemy(player, target));
        if (SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ECHO_COLD_WIND)) {
            float damage = (float) player.m_21133_(Attributes.f_22281_)
                    * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ECHO_COLD_WIND, 30.0F);
            // One hit per target, skipped whole if the player is already guarded.
            guardedDamage(player, targets, damage);
        }
        if (SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ECHO_SILENT_NIGHT)) {
            float add = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ECHO_SILENT_NIGHT, 0.02F);
            float maximum = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ECHO_SILENT_NIGHT, 0.40F);
            for (LivingEntity target : targets) {
                SilentDebuff old = SILENT_DEBUFFS.get(target.m_20148_());
                // Stacks by add per paid second up to maximum: 0.02 toward 0.40 takes 20 seconds.
                float value = Math.min(maximum, (old == null ? 0.0F : old.amount) + add);
                // The 30-tick expiry is renewed each second, so the debuff lapses soon after the
                // echo stops; the latest player becomes owner.
                SILENT_DEBUFFS.put(target.m_20148_(), new SilentDebuff(player.m_20148_(), value, now + 30L));
            }
        }
    }

    private static void releaseAriaThunder(Player player, LivingEntity selected) {
        // Only valid Enemy mobs within 20; if none, the struck entity alone is used when it is a
        // valid enemy.
        List<LivingEntity> candidates = new ArrayList<>(player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(20.0), target -> PlayerControlledAllies.isValidEnemy(player, target) && target instanceof Enemy));
        if (candidates.isEmpty() && PlayerControlledAllies.isValidEnemy(player, selected)) candidates.add(selected);
        if (candidates.isEmpty()) return;
        Map<UUID, Integer> hits = new HashMap<>();
        // Damage is 4.5 times the player's f_22281_ attribute value.
        float damage = (float) player.m_21133_(Attributes.f_22281_) * 4.5F;
        // Guarded so the bolts' hurt events grant no energy and start no new thunder.
        DAMAGE_GUARD.add(player.m_20148_());
        try {
            for (int i = 0; i < 3; i++) {
                // Drawn with replacement, so one target can take all three bolts.
                LivingEntity target = candidates.get(player.m_217043_().m_188503_(candidates.size()));
                PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), damage);
                // Each bolt refreshes the mark and counts a hit for the symphony check.
                applyIntoxicated(player, target); hits.merge(target.m_20148_(), 1, Integer::sum);
                if (player.m_9236_() instanceof ServerLevel server)
                    server.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                            target.m_20189_(), 28, 0.35, 0.60, 0.35, 0.08);
            }
        } finally { DAMAGE_GUARD.remove(player.m_20148_()); }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.80F, 1.25F);
        // A target struck by all three bolts sets off the symphony
        if (SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ARIA_DAWN))
            for (LivingEntity target : candidates) if (hits.getOrDefault(target.m_20148_(), 0) == 3) triggerThunderSymphony(player, target);
    }

    /**
     * A new mark starts at amplifier 0; with the fertile signet a reapplied mark rises by 1 up to
     * 2, without it the mark falls back to 0.
     */
    private static void applyIntoxicated(Player player, LivingEntity target) {
        if (!PlayerControlledAllies.isValidEnemy(player, target)) return;
        int amplifier = 0;
        MobEffectInstance old = target.m_21124_(ModEffects.GOLD_INTOXICATED.get());
        if (old != null && SignetUpgradeData.hasGoldCoreSignet(player, SignetUpgradeData.Skill.GOLD_ARIA_FERTILE))
            amplifier = Math.min(2, old.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(ModEffects.GOLD_INTOXICATED.get(), 120, amplifier, false, false, false));
        // The latest marker becomes the owner.
        INTOXICATED_OWNERS.put(target.m_20148_(), player.m_20148_());
    }

    private static void triggerThunderSymphony(Player player, LivingEntity center) {
        // Scaled from 12 times f_22281_; it runs after the thunder guard is released, so
        // guardedDamage can take the guard.
        float damage = (float) player.m_21133_(Attributes.f_22281_)
                * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.GOLD_ARIA_DAWN, 12.0F);
        List<LivingEntity> targets = center.m_9236_().m_6443_(LivingEntity.class, center.m_20191_().m_82400_(6.0),
                target -> PlayerControlledAllies.isValidEnemy(player, target));
        guardedDamage(player, targets, damage);
        for (LivingEntity target : targets) {
            // Each target in the blast gets both effects at amplifier 255 for 60 ticks.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 255, false, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 255, false, false, false));
        }
    }

    private static void guardedDamage(Player player, List<LivingEntity> targets, float damage) {
        // add returns false when the player is already guarded, and then no damage is dealt at
        // all.
        if (!DAMAGE_GUARD.add(player.m_20148_())) return;
        try {
            for (LivingEntity target : targets) PlayerControlledAllies.hurt(player, target,
                    player.m_269291_().m_269075_(player), damage);
        } finally { DAMAGE_GUARD.remove(player.m_20148_()); }
    }

    /**
     * The main stack first; if neither held stack is an energy item the result is 0.
     */
    private static int getHeldEnergy(Player player) {
        ItemStack main = player.m_21205_(); int energy = energyOf(main);
        return energy >= 0 ? energy : Math.max(0, energyOf(player.m_21206_()));
    }

    /**
     * -1 means not an energy item, distinct from a held item with 0 energy.
     */
    private static int energyOf(ItemStack stack) {
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) return FlawlessWeaponEnergy.getEnergy(stack);
        if (stack.m_150930_(ModItems.ABYSS_FLOWER.get()))               return AbyssFlowerEnergy.get(stack);
        if (stack.m_150930_(ModItems.EDEN_STAR.get()))                  return EdenStarEnergy.get(stack);
        if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get()))         return SkyfireGreatswordEnergy.get(stack);
        if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get()))             return FenghuangDownEnergy.getEnergy(stack);
        return -1;
    }

    private static void addHeldEnergy(Player player, int amount) {
        // Picks the same stack as getHeldEnergy; if neither is an energy item nothing is added.
        ItemStack stack = player.m_21205_(); if (energyOf(stack) < 0) stack = player.m_21206_();
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) FlawlessWeaponEnergy.addEnergy(player, stack, amount);
        else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get()))          AbyssFlowerEnergy.add(player, stack, amount);
        else if (stack.m_150930_(ModItems.EDEN_STAR.get()))             EdenStarEnergy.add(player, stack, amount);
        else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get()))    SkyfireGreatswordEnergy.add(player, stack, amount);
        else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get()))        FenghuangDownEnergy.addEnergy(player, stack, amount);
    }

    /**
     * Clamps after removing the effect, because the withered multiplier no longer raises the cap.
     */
    private static void endEcho(Player player) { ECHO_STATES.remove(player.m_20148_()); WITHERED_REMAINDER.remove(player.m_20148_()); player.m_21195_(ModEffects.GOLD_FINAL_ECHO.get()); clampHeldEnergy(player); }

    /**
     * Only lowers energy; energy at or below the cap and stacks that are not energy items are left
     * alone.
     */
    private static void clampHeldEnergy(Player player) { int max = getMaximumEnergy(player); ItemStack stack = player.m_21205_(); if (energyOf(stack) < 0) stack = player.m_21206_(); int energy = energyOf(stack); if (energy <= max) return;
        // Marks the change as internal so onEnergyChanged ignores it
        INTERNAL_ENERGY_CHANGE.add(player.m_20148_());
        try { if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) FlawlessWeaponEnergy.setEnergy(player, stack, max);
            else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) AbyssFlowerEnergy.set(player, stack, max);
            else if (stack.m_150930_(ModItems.EDEN_STAR.get())) EdenStarEnergy.set(player, stack, max);
            else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) SkyfireGreatswordEnergy.set(player, stack, max);
            else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) FenghuangDownEnergy.setEnergy(player, stack, max);
        } finally { INTERNAL_ENERGY_CHANGE.remove(player.m_20148_()); } }

    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) { clearPlayerState(event.getEntity()); }
    /**
     * Runs on logout and on every tick without the signet, dropping combat and wine state as well
     * as the core state.
     */
    private static void clearPlayerState(Player player) { UUID id = player.m_20148_(); resetCoreRuntime(player); COMBAT_UNTIL.remove(id); WINE_REMAINDER.remove(id); }

    /**
     * startTick is fixed, charge is drawn down by the seconds billed, and lastPaidSecond stops a
     * second being billed twice.
     */
    private static final class EchoState { private final long startTick; private float charge; private long lastPaidSecond; private EchoState(long startTick, float charge, long lastPaidSecond) { this.startTick = startTick; this.charge = charge; this.lastPaidSecond = lastPaidSecond; } }
    /**
     * Replaced whole on each stack, never mutated.
     */
    private record SilentDebuff(UUID owner, float amount, long expires) { }
}
