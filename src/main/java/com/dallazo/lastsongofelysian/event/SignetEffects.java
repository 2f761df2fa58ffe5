/*
 * Runs on the Forge event bus, server side, and ties the signet systems together. Hits dealt by
 * players feed addCombo, which passes each change to Bodhi and resets at the finisher. Attacks on
 * Setsuna wearers are checked against evasion charges in EVASIONS, which the player tick creates,
 * counts down and refills. Weapon skill and ultimate callers fan out to the signet systems in a
 * fixed order. COMBO and EVASIONS are in-memory maps by UUID, dropped at logout, while corruption
 * lives in the player's PlayerPersisted tag.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Shared signet rules: level scaling, armor penetration, the combo counter, the weapon skill,
 * ultimate and evasion dispatch to the signet systems, the Setsuna evasion charges, and
 * corruption. Runtime state lives in server memory keyed by player UUID; corruption is saved in
 * the player's PlayerPersisted data.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SignetEffects {
    /**
     * Reaching this count fires the combo finisher and starts the combo again from 0.
     */
    private static final int COMBO_FINISH = 15;
    /**
     * One evasion charge of its own; Wisteria adds its extra charge on top. All charges come back
     * when the cooldown ends.
     */
    private static final int SETSUNA_BASE_USES = 1;
    /**
     * Ticks of the evasion cooldown before Wisteria's multiplier; a multiplier of 0.8 makes it 80.
     */
    private static final int SETSUNA_BASE_COOLDOWN = 100;
    /**
     * The same sub-tag that CocoonTrialProgress writes to; both create it on first use.
     */
    private static final String ROOT = "PlayerPersisted";
    private static final String NBT_CORRUPTION = "CorruptionEnergy";
    /**
     * Corruption percentages are fractions of this base. The most a player can hold is the base
     * times Vicissitude's capacity multiplier.
     */
    private static final float BASE_CORRUPTION_CAPACITY = 10000.0F;

    /**
     * Neither map is saved: a restart or logout loses the combo and the evasion charges, and a new
     * state starts with full charges on the next tick.
     */
    private static final Map<UUID, Integer> COMBO = new HashMap<>();
    private static final Map<UUID, EvasionState> EVASIONS = new HashMap<>();

    private SignetEffects() {
    }

    /**
     * The base value is the value at the skill's base level, so level 0 returns it unchanged.
     */
    public static float getScaledSignetValue(Player player, SignetUpgradeData.Skill skill, float base) {
        // For example, a factor of 1.2 at the equipped level turns a base of 10 into 12.
        return base * SignetUpgradeData.factorForLevel(SignetUpgradeData.getEquippedLevel(player, skill));
    }

    /**
     * Returns the amount raised so that the given fraction of the target's armor is ignored: the
     * amount is scaled by what the game's armor rule (CombatRules) leaves with the reduced armor,
     * over what it leaves with the full armor. Nothing changes without a positive fraction, without armor, or
     * for damage that bypasses armor.
     */
    public static float applyArmorPenetration(LivingEntity target, DamageSource source, float amount, float penetration) {
        if (penetration <= 0.0F || amount <= 0.0F || source.m_269533_(DamageTypeTags.f_268490_)) {
            return amount;
        }
        float armor = target.m_21230_();
        if (armor <= 0.0F) {
            return amount;
        }
        float toughness = (float) target.m_21133_(Attributes.f_22285_);
        // Penetration above 1 is treated as 1, so at most all of the armor is ignored.
        float fraction = Mth.m_14036_(penetration, 0.0F, 1.0F);
        float full = CombatRules.m_19272_(amount, armor, toughness);
        // Guards the division below: when nothing is left after full armor the ratio has no
        // meaning, so the amount is returned unchanged.
        if (full <= 0.0F) {
            return amount;
        }
        // If the armor rule leaves 4 of a 10 hit with full armor and 8 with half the armor, a
        // penetration of 0.5 returns 10 * 8 / 4 = 20.
        return amount * CombatRules.m_19272_(amount, armor * (1.0F - fraction), toughness) / full;
    }

    public static int getComboCount(Player player) {
        // A player who has not hit anything yet reads 0.
        return COMBO.getOrDefault(player.m_20148_(), 0);
    }

    /**
     * The count never goes below 0. Bodhi sees every change; reaching 15 also fires its combo
     * finisher, after which the combo starts again from 0.
     */
    public static void addCombo(Player player, int delta) {
        if (player == null || delta == 0) {
            return;
        }
        UUID id = player.m_20148_();
        int previous = getComboCount(player);
        // Negative deltas subtract: 3 with a delta of -5 is stored as 0.
        int current = Math.max(0, previous + delta);
        COMBO.put(id, current);
        BodhiSignetSystem.onComboAdvanced(player, previous, current);
        // Only a crossing fires: 14 plus 3 fires the finisher, and the stored 17 is replaced by 0.
        // Bodhi's onComboAdvanced has already been told 14 to 17 by then.
        if (previous < COMBO_FINISH && current >= COMBO_FINISH) {
            BodhiSignetSystem.onComboFifteen(player);
            COMBO.put(id, 0);
        }
    }

    /**
     * Every hit a player deals adds one combo. Skill damage the systems mark as their own and the
     * Eden Star black hole's damage add none.
     */
    @SubscribeEvent
    public static void onHitAddsCombo(LivingHurtEvent event) {
        // Hits on a hero NPC add nothing, whoever deals them.
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        // Server side only, and hits of zero damage don't count.
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof Player player)
                || BodhiSignetSystem.isInternalDamage(player)
                || DaybreakSignetSystem.isInternalDamage()
                || EdenStarSystem.isBlackHoleComboDamage(event.getSource())) {
            return;
        }
        addCombo(player, 1);
    }

    public static void onWeaponSkillActivated(Player player) {
        if (player == null) {
            return;
        }
        DaybreakSignetSystem.onWeaponSkillActivated(player);
        HelixSignetSystem.onWeaponSkillActivated(player);
        StarsSignetSystem.onWeaponSkill(player);
    }

    /**
     * The duration of the weapon's ultimate is not used by any signet hook.
     */
    public static void onWeaponUltimateActivated(Player player, int durationTicks) {
        if (player == null) {
            return;
        }
        DaybreakSignetSystem.onWeaponUltimateActivated(player);
        StarsSignetSystem.onUltimate(player);
        ReverieSignetSystem.onUltimate(player);
    }

    /**
     * Nothing in the mod says what the Deliverance ultimate buff does or reads it, so this does
     * nothing.
     */
    public static void activateDeliveranceUltimateBuffFromEdenStar(Player player) {
    }

    /**
     * Nothing in the mod says what the Deliverance ultimate buff does or reads it, so this does
     * nothing.
     */
    public static void activateDeliveranceUltimateBuffFromSkyfire(Player player) {
    }

    /**
     * Nothing in the mod gains precepts, so the count is always 0.
     */
    public static int getPreceptCount(Player player) {
        return 0;
    }

    public static boolean hasSetsunaEvasion(Player player) {
        return hasSetsuna(player);
    }

    public static int getSetsunaEvasionCooldown(Player player) {
        EvasionState state = EVASIONS.get(player.m_20148_());
        // 0 both for a player without Setsuna and for one whose cooldown has finished.
        return state == null ? 0 : state.cooldown;
    }

    public static int getSetsunaEvasionCooldownMaximum(Player player) {
        EvasionState state = EVASIONS.get(player.m_20148_());
        // Set when the state is made and again each time a cooldown starts, so it gives the length
        // of the cooldown that is running.
        return state == null ? 0 : state.cooldownMaximum;
    }

    /**
     * The charges left, counting Wisteria's extra charge.
     */
    public static int getSetsunaEvasionUses(Player player) {
        EvasionState state = EVASIONS.get(player.m_20148_());
        if (state == null) {
            return 0;
        }
        // A wearer with no base charge left and Wisteria's charge unspent reads 1.
        return state.uses + (SetsunaSignetSystem.hasExtraEvasionCharge(player) ? 1 : 0);
    }

    public static int getSetsunaEvasionMaximumUses(Player player) {
        // 0 for a player with no evasion state, which covers anyone not wearing Setsuna at the
        // last tick.
        if (!EVASIONS.containsKey(player.m_20148_())) {
            return 0;
        }
        return SETSUNA_BASE_USES + (SignetUpgradeData.isSetsuraSecondarySkillUnlocked(
                player, SignetUpgradeData.Skill.SETSURA_WISTERIA) ? 1 : 0);
    }

    /**
     * Cuts the remaining cooldown by the fraction, so 0.25 turns 80 ticks into 60.
     */
    public static void reduceSetsunaEvadeCooldown(Player player, float fraction) {
        EvasionState state = EVASIONS.get(player.m_20148_());
        if (state == null || state.cooldown <= 0 || fraction <= 0.0F) {
            return;
        }
        // Rounded to the nearest tick: cutting 15 ticks by 0.1 leaves 13.5, stored as 14.
        state.cooldown = Math.round(state.cooldown * (1.0F - Mth.m_14036_(fraction, 0.0F, 1.0F)));
    }

    /**
     * An attack by an entity on a Setsuna wearer with a charge left is evaded: the hit is
     * cancelled, a charge is spent (its own first, then Wisteria's), the cooldown starts if it is
     * not already running, and every signet's evasion hook runs. LOW priority lets attacks that
     * other handlers cancel, such as those of frozen entities, cost nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSetsunaEvasion(LivingAttackEvent event) {
        // Only players on the server are checked, and an attack of zero damage never uses a
        // charge.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        // Damage with no source entity, such as falling, is never evaded, and neither are sources
        // carrying the f_268738_ tag.
        if (event.getSource().m_7639_() == null || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        EvasionState state = EVASIONS.get(player.m_20148_());
        if (state == null || !hasSetsuna(player)) {
            return;
        }
        if (state.uses > 0) {
            state.uses--;
        } else if (!SetsunaSignetSystem.consumeExtraEvasionCharge(player)) {
            // With both charges spent the attack is not cancelled and lands as usual.
            return;
        }
        event.setCanceled(true);
        // A running cooldown is not restarted, so a second evasion does not extend the wait: with
        // 30 of 100 ticks left, the charges still return in 30.
        if (state.cooldown <= 0) {
            state.cooldownMaximum = cooldownMaximum(player);
            state.cooldown = state.cooldownMaximum;
        }
        onSuccessfulEvasion(player);
    }

    /**
     * Keeps the evasion state of Setsuna wearers: it is made with full charges when the signet is
     * first worn, and the charges come back when the cooldown runs out. Setsuna's levels are
     * synchronised here, as its system reads them without doing so.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, on the end phase and server side, so the countdown falls by exactly
        // one each tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        UUID id = player.m_20148_();
        // Taking the signet off drops its state, so wearing it again starts with full charges and
        // no cooldown.
        if (!hasSetsuna(player)) {
            EVASIONS.remove(id);
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.SETSURA);
        EvasionState state = EVASIONS.get(id);
        // A new state starts with no cooldown; cooldownMaximum is filled in so the maximum getter
        // has a value before the first evasion.
        if (state == null) {
            state = new EvasionState();
            state.uses = SETSUNA_BASE_USES;
            state.cooldownMaximum = cooldownMaximum(player);
            EVASIONS.put(id, state);
            SetsunaSignetSystem.resetExtraEvasionCharge(player);
        } else if (state.cooldown > 0 && --state.cooldown == 0) {
            // Reached only on the tick the decrement takes the cooldown from 1 to 0, so the
            // charges return on that same tick.
            state.uses = SETSUNA_BASE_USES;
            SetsunaSignetSystem.resetExtraEvasionCharge(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this, both maps would keep an entry for every player who ever joined.
        UUID id = event.getEntity().m_20148_();
        COMBO.remove(id);
        EVASIONS.remove(id);
    }

    /**
     * Adds the fraction of the base capacity, up to the player's capacity. For example, 0.5 adds
     * 5000.
     */
    public static void addCorruptionByPercent(Player player, float fraction) {
        if (player == null || fraction <= 0.0F) {
            return;
        }
        CompoundTag data = persisted(player);
        // Capacity is recomputed from Vicissitude on every add, so a lower multiplier caps the
        // stored value at the next add, not before.
        float capacity = BASE_CORRUPTION_CAPACITY * VicissitudeSignetSystem.corruptionCapacityMultiplier(player);
        // With a multiplier of 1.5 the cap is 15000: 14000 plus 0.2 gives 16000, stored as 15000.
        data.m_128350_(NBT_CORRUPTION, Math.min(capacity, data.m_128457_(NBT_CORRUPTION) + BASE_CORRUPTION_CAPACITY * fraction));
    }

    /**
     * Removes the fraction of the base capacity, never going below zero.
     */
    public static void reduceCorruptionByPercent(Player player, float fraction) {
        if (player == null || fraction <= 0.0F) {
            return;
        }
        CompoundTag data = persisted(player);
        // Subtraction uses the base, not the capacity, so 0.1 always removes 1000.
        data.m_128350_(NBT_CORRUPTION, Math.max(0.0F, data.m_128457_(NBT_CORRUPTION) - BASE_CORRUPTION_CAPACITY * fraction));
    }

    private static void onSuccessfulEvasion(Player player) {
        SetsunaSignetSystem.onSuccessfulEvasion(player);
        DaybreakSignetSystem.onSuccessfulEvasion(player);
        StarsSignetSystem.onEvasion(player);
        ReverieSignetSystem.onEvasion(player);
    }

    /**
     * Wisteria's multiplier shortens the base cooldown, never below 1 tick.
     */
    private static int cooldownMaximum(Player player) {
        // A multiplier of 0.75 gives 75 ticks. A multiplier that rounds to 0 still gives 1,
        // because a cooldown of 0 would never count down to the refill in onPlayerTick.
        return Math.max(1, Math.round(SETSUNA_BASE_COOLDOWN * SetsunaSignetSystem.cooldownMultiplier(player)));
    }

    private static boolean hasSetsuna(Player player) {
        // A null player counts as not wearing the signet.
        return player != null && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_SETSURA.get()))
                .isPresent();
    }

    /**
     * Creates the sub-tag on first use, so callers always get a writable tag.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(ROOT)) {
            root.m_128365_(ROOT, new CompoundTag());
        }
        return root.m_128469_(ROOT);
    }

    /**
     * uses counts the base charges only; Wisteria's extra charge is kept by SetsunaSignetSystem.
     */
    private static final class EvasionState {
        private int uses;
        /**
         * Ticks left; 0 means no cooldown is running, and the player tick refills the charges on
         * the tick this reaches 0.
         */
        private int cooldown;
        private int cooldownMaximum;
    }
}
