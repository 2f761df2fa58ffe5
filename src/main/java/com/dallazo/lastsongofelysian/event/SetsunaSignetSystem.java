/*
 * Tracks server-side runtime state for the Setsuna signet's evasion-driven effects and applies
 * that state through Forge event handlers. An outside caller reports each successful evasion to
 * onSuccessfulEvasion, which grants timed buffs, marks enemies vulnerable, feeds held-weapon
 * energy, counts evasions toward opening a curtain, and fires the karma-hunt burst. While a
 * curtain is open, onFrozenTick pins the recorded enemies in place and onFrozenAttack cancels
 * their attacks, until onPlayerTick sees the curtain's end tick pass and finishes it. onDamage
 * reads the shared static maps, keyed by entity UUID, to scale damage, and cleanup, logout and
 * reset calls prune those maps.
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
import com.dallazo.lastsongofelysian.util.WeaponEnergyGain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SetsunaSignetSystem {
    /**
     * Durations are in game ticks and are compared against the level's game time, so 160 ticks is
     * 8 seconds at 20 ticks per second.
     */
    private static final long BUFF_DURATION = 160L;
    private static final long PENETRATION_DURATION = 100L;
    private static final long CURTAIN_DURATION = 60L;
    /**
     * Caps how many extra ticks movement can add to one curtain, so a curtain lasts at most 60 +
     * 60 = 120 ticks.
     */
    private static final int CURTAIN_MAX_PAUSE = 60;
    private static final long MOON_SAKE_COOLDOWN = 20L;
    private static final long YAKSHA_READY_INTERVAL = 200L;
    private static final int YAKSHA_HITS = 7;
    /**
     * These static maps are shared by every player on the server; most are keyed by the player's
     * UUID, but RED_LEAVES_VULNERABILITY and FROZEN_TARGETS are keyed by the affected target's
     * UUID.
     */
    private static final Map<UUID, Integer> EXTRA_EVASION_CHARGES = new HashMap<>();
    private static final Map<UUID, TimedPower> PEONY_BUFF = new HashMap<>();
    private static final Map<UUID, TimedPower> RED_LEAVES_VULNERABILITY = new HashMap<>();
    private static final Map<UUID, Long> PENETRATION_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> MOON_SAKE_NEXT = new HashMap<>();
    private static final Map<UUID, Integer> CURTAIN_EVASIONS = new HashMap<>();
    private static final Map<UUID, CurtainState> CURTAINS = new HashMap<>();
    private static final Map<UUID, FrozenTarget> FROZEN_TARGETS = new HashMap<>();
    private static final Map<UUID, Long> YAKSHA_READY_AT = new HashMap<>();
    private static final Map<UUID, Integer> MYRIAD_EVASIONS = new HashMap<>();
    private static final Map<UUID, Integer> YAKSHA_STACKS = new HashMap<>();
    /**
     * Marks damage dealt from inside releaseKarmaHunt so onDamage can skip the Moon Sake bonus for
     * those hits.
     */
    private static final ThreadLocal<Boolean> INTERNAL_DAMAGE = ThreadLocal.withInitial(() -> false);

    private SetsunaSignetSystem() {
    }

    /**
     * Without Wisteria cooldowns are unchanged; otherwise a scaled reduction of 0.10 gives 0.90,
     * and the floor of 0.05 keeps the multiplier positive even when the reduction reaches 1 or
     * more.
     */
    public static float cooldownMultiplier(Player player) {
        if (!SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_WISTERIA)) {
            return 1.0F;
        }
        float reduction = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_WISTERIA, 0.10F);
        return Math.max(0.05F, 1.0F - reduction);
    }

    public static boolean hasExtraEvasionCharge(Player player) {
        return SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_WISTERIA)
                && EXTRA_EVASION_CHARGES.getOrDefault(player.m_20148_(), 0) > 0;
    }

    /**
     * The get cannot return null here, because hasExtraEvasionCharge has already confirmed a
     * positive count for this UUID.
     */
    public static boolean consumeExtraEvasionCharge(Player player) {
        if (!hasExtraEvasionCharge(player)) {
            return false;
        }
        EXTRA_EVASION_CHARGES.put(player.m_20148_(), EXTRA_EVASION_CHARGES.get(player.m_20148_()) - 1);
        return true;
    }

    /**
     * Sets the count to exactly one instead of adding, so repeated resets never stack charges;
     * losing Wisteria drops the entry entirely.
     */
    public static void resetExtraEvasionCharge(Player player) {
        if (SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_WISTERIA)) {
            EXTRA_EVASION_CHARGES.put(player.m_20148_(), 1);
        } else {
            EXTRA_EVASION_CHARGES.remove(player.m_20148_());
        }
    }

    /**
     * Clears only core-related state: extra evasion charges, the Peony buff and Red Leaves marks
     * survive. Frozen targets are keyed by the target, so they are found by matching their owner.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        PENETRATION_UNTIL.remove(id);
        MOON_SAKE_NEXT.remove(id);
        CURTAIN_EVASIONS.remove(id);
        CURTAINS.remove(id);
        FROZEN_TARGETS.entrySet().removeIf(entry -> id.equals(entry.getValue().owner()));
        YAKSHA_READY_AT.remove(id);
        MYRIAD_EVASIONS.remove(id);
        YAKSHA_STACKS.remove(id);
    }

    public static void onSuccessfulEvasion(Player player) {
        // Every effect below needs a ServerLevel for game time and entity iteration, so
        // client-side calls do nothing.
        if (player.m_9236_().m_5776_() || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        if (SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_RED_LEAVES)) {
            float vulnerability = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_RED_LEAVES, 0.10F);
            // The merge keeps the later end and the larger power separately, so a weaker
            // re-application still extends the mark: old (end 500, 0.15) merged with new (end 600,
            // 0.10) gives (600, 0.15).
            forEachEnemy(player, target -> RED_LEAVES_VULNERABILITY.merge(target.m_20148_(),
                    new TimedPower(now + BUFF_DURATION, vulnerability),
                    (oldValue, newValue) -> new TimedPower(Math.max(oldValue.end(), newValue.end()),
                            Math.max(oldValue.power(), newValue.power()))));
        }
        if (SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_PEONY)) {
            // Unlike Red Leaves, put overwrites, so each evasion refreshes the buff to now + 160
            // at the current scaled power.
            PEONY_BUFF.put(player.m_20148_(), new TimedPower(now + BUFF_DURATION,
                    SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_PEONY, 0.20F)));
        }
        if (SignetUpgradeData.isSetsuraSecondarySkillUnlocked(player, SignetUpgradeData.Skill.SETSURA_IRIS)) {
            // Rounds the scaled gain and floors it at 1 before WeaponEnergyGain.apply, and
            // addHeldEnergy ignores any non-positive result.
            int energy = Math.max(1, Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_IRIS, 8.0F)));
            addHeldEnergy(player, WeaponEnergyGain.apply(player, energy));
        }
        if (SignetUpgradeData.getSetsuraCore(player) == SignetUpgradeData.SetsuraCore.SAKURA_CURTAIN) {
            // Every third evasion opens a curtain and resets the counter. While a curtain is open
            // the counter keeps growing, so the first evasion after the curtain closes can open a
            // new one at once.
            int evades = CURTAIN_EVASIONS.merge(player.m_20148_(), 1, Integer::sum);
            if (evades >= 3 && !CURTAINS.containsKey(player.m_20148_())) {
                CURTAIN_EVASIONS.put(player.m_20148_(), 0);
                openCurtain(player, now);
            }
        }
        if (SignetUpgradeData.getSetsuraCore(player) == SignetUpgradeData.SetsuraCore.NIGHT_YAKSHA) {
            Long readyAt = YAKSHA_READY_AT.get(player.m_20148_());
            // The first evasion only arms the timer; a later evasion at or after the ready tick
            // releases the hunt and re-arms it 200 ticks ahead.
            if (readyAt == null) {
                YAKSHA_READY_AT.put(player.m_20148_(), now + YAKSHA_READY_INTERVAL);
            } else if (now >= readyAt) {
                releaseKarmaHunt(player, false);
                YAKSHA_READY_AT.put(player.m_20148_(), now + YAKSHA_READY_INTERVAL);
            }
            if (SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_MOMENTARY_MYRIAD)) {
                // Momentary Myriad keeps its own counter and releases a boosted hunt on every
                // third evasion, so one evasion can trigger both the timed release and this one.
                int evades = MYRIAD_EVASIONS.merge(player.m_20148_(), 1, Integer::sum);
                if (evades >= 3) {
                    MYRIAD_EVASIONS.put(player.m_20148_(), 0);
                    releaseKarmaHunt(player, true);
                }
            }
        }
    }

    /**
     * Records the player's position when the curtain opens; onPlayerTick compares against it to
     * detect movement.
     */
    private static void openCurtain(Player player, long now) {
        CurtainState state = new CurtainState(now + CURTAIN_DURATION, CURTAIN_MAX_PAUSE, player.m_20185_(), player.m_20189_());
        CURTAINS.put(player.m_20148_(), state);
        forEachEnemy(player, target -> {
            // Each enemy that is not time-stop exempt is frozen at its current position, keyed by
            // its own UUID, with this player as owner.
            if (!PlayerControlledAllies.isSignetTimeStopExempt(target, player.m_9236_().m_6907_())) {
                FROZEN_TARGETS.put(target.m_20148_(), new FrozenTarget(player.m_20148_(), target.m_20182_()));
            }
        });
        // Four Lights clears the stored weapon cooldowns at the moment the curtain opens.
        if (SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_CURTAIN_RAIN_FOUR_LIGHTS)) {
            resetRatedPowerCooldowns(player);
        }
    }

    /**
     * Targets are unfrozen before the damage pass. Each enemy then loses a tenth of the value
     * m_21233_ returns, and a 100-tick armor-penetration window starts.
     */
    private static void finishCurtain(Player player) {
        CURTAINS.remove(player.m_20148_());
        FROZEN_TARGETS.entrySet().removeIf(entry -> entry.getValue().owner().equals(player.m_20148_()));
        forEachEnemy(player, target -> removeLife(player, target, target.m_21233_() * 0.10F));
        PENETRATION_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + PENETRATION_DURATION);
    }

    private static void releaseKarmaHunt(Player player, boolean myriadTrigger) {
        // Attack is floored at 1 and each hit deals twice that. With attack 5 and a Myriad value
        // of 2.0 a hit is 10 + 10 = 20; with two All Forms stacks at 0.25 it becomes 20 × 1.5 =
        // 30. The stack count is read before this release adds its own.
        float attack = Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
        float hitDamage = attack * 2.0F;
        if (myriadTrigger) {
            hitDamage += attack * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_MOMENTARY_MYRIAD, 2.0F);
        }
        if (SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_ALL_FORMS)) {
            int stacks = YAKSHA_STACKS.getOrDefault(player.m_20148_(), 0);
            hitDamage *= 1.0F + stacks * SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_ALL_FORMS, 0.25F);
        }
        final float damagePerHit = hitDamage;
        boolean previous = INTERNAL_DAMAGE.get();
        // The previous value is saved and restored instead of being reset to false, so a nested
        // call keeps the outer setting.
        INTERNAL_DAMAGE.set(true);
        try {
            forEachEnemy(player, target -> {
                DamageSource source = player.m_269291_().m_269075_(player);
                // Up to seven hits per enemy, stopping early once m_6084_ returns false. f_19802_
                // is zeroed before every hit.
                for (int i = 0; i < YAKSHA_HITS && target.m_6084_(); i++) {
                    target.f_19802_ = 0;
                    PlayerControlledAllies.hurt(player, target, source, damagePerHit);
                }
            });
        } finally {
            // Restored in finally so an exception from a hurt call cannot leave the flag set and
            // block Moon Sake afterwards.
            INTERNAL_DAMAGE.set(previous);
        }
        PENETRATION_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + PENETRATION_DURATION);
        if (SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_ENDLESS_EVIL)) {
            SignetEffects.reduceSetsunaEvadeCooldown(player, SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_ENDLESS_EVIL, 0.25F));
        }
        if (SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_YAKSHA_ALL_FORMS)) {
            // Merge stores 1 on the first release and otherwise adds one, capped at 8 stacks.
            YAKSHA_STACKS.merge(player.m_20148_(), 1, (oldValue, one) -> Math.min(8, oldValue + 1));
        }
    }

    /**
     * Runs at LOW priority, after normal-priority handlers. The multipliers chain: 10 damage with
     * vulnerability 0.10 becomes 11, and Peony 0.20 then makes it 13.2, before penetration and
     * Moon Sake.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Damage sources carrying this tag are left unchanged.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        long now = event.getEntity().m_9236_().m_46467_();
        TimedPower vulnerability = RED_LEAVES_VULNERABILITY.get(event.getEntity().m_20148_());
        if (vulnerability != null && vulnerability.end() >= now) {
            event.setAmount(event.getAmount() * (1.0F + vulnerability.power()));
        }
        // Vulnerability applies whatever the source, but the remaining bonuses need a player as
        // the causing entity.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) {
            return;
        }
        TimedPower peony = PEONY_BUFF.get(attacker.m_20148_());
        if (peony != null && peony.end() >= now) {
            event.setAmount(event.getAmount() * (1.0F + peony.power()));
        }
        if (PENETRATION_UNTIL.getOrDefault(attacker.m_20148_(), 0L) >= now) {
            event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(), 0.20F));
        }
        CurtainState curtain = CURTAINS.get(attacker.m_20148_());
        // Moon Sake applies only while the attacker's curtain is open, not to karma-hunt hits, and
        // at most once every 20 ticks; the next allowed tick is stored before the bonus is
        // applied.
        if (!INTERNAL_DAMAGE.get() && curtain != null && curtain.endTick >= now
                && SignetUpgradeData.hasSetsuraCoreSignet(attacker, SignetUpgradeData.Skill.SETSURA_CURTAIN_MOON_SAKE)
                && now >= MOON_SAKE_NEXT.getOrDefault(attacker.m_20148_(), 0L)) {
            MOON_SAKE_NEXT.put(attacker.m_20148_(), now + MOON_SAKE_COOLDOWN);
            event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(attacker, SignetUpgradeData.Skill.SETSURA_CURTAIN_MOON_SAKE, 0.20F)));
        }
    }

    /**
     * Cancels any attack whose causing entity is frozen. An exempt attacker is unfrozen and its
     * attack goes through. Frozen entries whose curtain has ended are removed by onFrozenTick.
     */
    @SubscribeEvent
    public static void onFrozenAttack(LivingAttackEvent event) {
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null && FROZEN_TARGETS.containsKey(attacker.m_20148_())) {
            if (attacker.m_9236_() instanceof ServerLevel level
                    && PlayerControlledAllies.isSignetTimeStopExempt(attacker, level.m_6907_())) {
                FROZEN_TARGETS.remove(attacker.m_20148_());
                return;
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFrozenTick(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        // A frozen entry is dropped when the target becomes exempt, or when its owner's curtain is
        // gone or past its end tick.
        FrozenTarget frozen = FROZEN_TARGETS.get(target.m_20148_());
        if (frozen == null) {
            return;
        }
        if (target.m_9236_() instanceof ServerLevel level
                && PlayerControlledAllies.isSignetTimeStopExempt(target, level.m_6907_())) {
            FROZEN_TARGETS.remove(target.m_20148_());
            return;
        }
        CurtainState state = CURTAINS.get(frozen.owner());
        if (state == null || target.m_9236_().m_46467_() >= state.endTick) {
            FROZEN_TARGETS.remove(target.m_20148_());
            return;
        }
        // Pin the target in place while its owner's curtain is open.
        if (target instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
        // Zeroes velocity, resets f_19789_, and moves the target back to its recorded position
        // while keeping its current rotation.
        target.m_20256_(Vec3.f_82478_);
        target.f_19789_ = 0.0F;
        Vec3 position = frozen.position();
        target.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, target.m_146908_(), target.m_146909_());
    }

    /**
     * Works only in the END phase and only on the server side.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        long now = player.m_9236_().m_46467_();
        // The Yaksha timer is armed only while the signet is equipped with that core; putIfAbsent
        // keeps an existing deadline instead of pushing it back every tick.
        if (hasSetsuna(player) && SignetUpgradeData.getSetsuraCore(player) == SignetUpgradeData.SetsuraCore.NIGHT_YAKSHA) {
            YAKSHA_READY_AT.putIfAbsent(player.m_20148_(), now + YAKSHA_READY_INTERVAL);
        } else {
            YAKSHA_READY_AT.remove(player.m_20148_());
        }
        CurtainState curtain = CURTAINS.get(player.m_20148_());
        if (curtain != null) {
            // The player's own Y is used for the reference point, so only horizontal movement
            // counts; the squared threshold 0.0004 equals 0.02 blocks per tick.
            boolean moving = player.m_20182_().m_82557_(new Vec3(curtain.lastX, player.m_20186_(), curtain.lastZ)) > 0.0004;
            // Moving while the curtain is open extends it by one tick, up to the remaining pause budget.
            if (moving && curtain.pauseRemaining > 0 && SignetUpgradeData.hasSetsuraCoreSignet(player, SignetUpgradeData.Skill.SETSURA_CURTAIN_BOAR_DEER_BUTTERFLY)) {
                curtain.endTick++;
                curtain.pauseRemaining--;
            }
            // The last position is updated every tick, so movement is measured tick to tick and
            // not from where the curtain opened.
            curtain.lastX = player.m_20185_();
            curtain.lastZ = player.m_20189_();
            // The end check comes after the extension, so a moving tick can postpone the finish.
            if (now >= curtain.endTick) {
                finishCurtain(player);
            }
        }
        // Runs once for every ticking player, so expired entries are pruned several times per tick
        // when several players are online.
        cleanup(now);
    }

    /**
     * Red Leaves marks are keyed by target and are not cleared here; they expire through cleanup.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        EXTRA_EVASION_CHARGES.remove(uuid);
        PEONY_BUFF.remove(uuid);
        PENETRATION_UNTIL.remove(uuid);
        MOON_SAKE_NEXT.remove(uuid);
        CURTAIN_EVASIONS.remove(uuid);
        CURTAINS.remove(uuid);
        FROZEN_TARGETS.entrySet().removeIf(entry -> entry.getValue().owner().equals(uuid));
        YAKSHA_READY_AT.remove(uuid);
        MYRIAD_EVASIONS.remove(uuid);
        YAKSHA_STACKS.remove(uuid);
    }

    /**
     * Subtracts health directly instead of dealing damage. With 30 health and an amount of 4 the
     * target is left at 26. If the amount is at least the current health, health is set to min(1,
     * m_21233_) and the target is then hit through PlayerControlledAllies.hurt.
     */
    private static void removeLife(Player player, LivingEntity target, float amount) {
        if (amount <= 0.0F || !PlayerControlledAllies.isValidEnemy(player, target)) {
            return;
        }
        if (target.m_21223_() > amount) {
            target.m_21153_(target.m_21223_() - amount);
            return;
        }
        // Not enough health left to subtract: finish the target with an overwhelming hit.
        target.m_21153_(Math.min(1.0F, target.m_21233_()));
        target.f_19802_ = 0;
        PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), 3.3230698E35F);
    }

    /**
     * Visits every entity that m_8583_ yields, skipping non-living ones and those
     * PlayerControlledAllies.isValidEnemy rejects.
     */
    private static void forEachEnemy(Player player, Consumer<LivingEntity> action) {
        if (player.m_9236_() instanceof ServerLevel level) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LivingEntity living && validTarget(player, living)) {
                    action.accept(living);
                }
            }
        }
    }

    private static boolean validTarget(Player player, LivingEntity target) {
        return PlayerControlledAllies.isValidEnemy(player, target);
    }

    /**
     * True when any curio slot holds the Setsura signet item.
     */
    private static boolean hasSetsuna(Player player) {
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_SETSURA.get()))
                .isPresent();
    }

    /**
     * Clears each weapon cooldown key both at the top level of the persistent data and inside a
     * nested PlayerPersisted compound when one exists; removing a key that is not present has no
     * effect.
     */
    private static void resetRatedPowerCooldowns(Player player) {
        String[] persistedKeys = {
                "AbyssFlowerCooldownZEROTH", "AbyssFlowerCooldownFIRST", "AbyssFlowerCooldownSECOND",
                "AbyssFlowerMistCooldown", "FenghuangDownZerothCooldown", "FenghuangDownFirstCooldown",
                "FenghuangDownSecondCooldown", "SkyfireGreatswordZerothCooldown", "EdenStarZerothCooldown",
                "EdenStarFirstCooldown", "EdenStarThirdCooldown"
        };

        CompoundTag root = player.getPersistentData();
        for (String key : persistedKeys) {
            root.m_128473_(key);
        }
        root.m_128473_("FlawlessUltimateCooldownUntil");

        // 10 is the compound tag type id.
        if (root.m_128425_("PlayerPersisted", 10)) {
            CompoundTag persisted = root.m_128469_("PlayerPersisted");
            for (String key : persistedKeys) {
                persisted.m_128473_(key);
            }
            persisted.m_128473_("FlawlessUltimateCooldownUntil");
        }
    }

    /**
     * The main hand is used if it holds one of the five rated-power weapons; otherwise the offhand
     * is used, and if that holds none of them the energy is dropped.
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

    private static boolean isRatedPowerWeapon(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())
                || stack.m_150930_(ModItems.FENGHUANG_DOWN.get())
                || stack.m_150930_(ModItems.ABYSS_FLOWER.get())
                || stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())
                || stack.m_150930_(ModItems.EDEN_STAR.get());
    }

    /**
     * Removes buffs, marks and penetration windows once their end tick has passed; Moon Sake
     * entries are kept until 200 ticks after their next-allowed tick.
     */
    private static void cleanup(long now) {
        PEONY_BUFF.entrySet().removeIf(entry -> entry.getValue().end() < now);
        RED_LEAVES_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().end() < now);
        PENETRATION_UNTIL.entrySet().removeIf(entry -> entry.getValue() < now);
        MOON_SAKE_NEXT.entrySet().removeIf(entry -> entry.getValue() + 200L < now);
    }

    /**
     * Mutable, because onPlayerTick extends endTick and spends pauseRemaining while the player
     * moves.
     */
    private static final class CurtainState {
        private long endTick;
        private int pauseRemaining;
        private double lastX;
        private double lastZ;

        private CurtainState(long endTick, int pauseRemaining, double lastX, double lastZ) {
            this.endTick = endTick;
            this.pauseRemaining = pauseRemaining;
            this.lastX = lastX;
            this.lastZ = lastZ;
        }
    }

    /**
     * The end tick is inclusive: the power still applies while end >= now.
     */
    private record TimedPower(long end, float power) {
    }

    /**
     * owner is used to look up the curtain that keeps the target frozen; position is where the
     * target is pinned.
     */
    private record FrozenTarget(UUID owner, Vec3 position) {
    }
}
