/*
 * Runs the Vicissitude signet for players wearing it in a Curios slot, keeping a State per player
 * UUID in STATES. The END-phase player tick builds stacks once every 20 game ticks, refills memory
 * or resolve charges according to the chosen extension core, and reapplies movement and
 * attack-speed modifiers sized by stacks. Incoming hurts at HIGHEST priority spend a memory or
 * resolve charge to cancel the hit, or else cut the damage by stacks and shed 10 of them. Outgoing
 * hits at LOW priority gain damage and armour penetration from stacks. Kills with the red dust
 * skill add resolve, and the public methods let other code read or reset this state.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.WeaponEnergyAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VicissitudeSignetSystem {
    /**
     * Fixed modifier UUIDs let updateModifiers remove the previous modifier before adding a new
     * one, so the bonus never piles up.
     */
    private static final UUID MOVE_MOD = UUID.fromString("92e4090b-63e9-42e8-9f7b-6276f61aaf1e");
    private static final UUID ATTACK_SPEED_MOD = UUID.fromString("9499891b-9f3e-4a4d-ae14-0bb078bb0afd");
    /**
     * Per-player runtime state, created on demand by computeIfAbsent and dropped on the first tick
     * the signet is no longer worn.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Players whose resolve area damage is being dealt right now; blocks nested damageArea calls
     * for the same player.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private VicissitudeSignetSystem() {
    }

    private static boolean hasVicissitude(Player player) {
        return player != null && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_VICISSITUDE.get())).isPresent();
    }

    /**
     * Runs only server side, for wearers, on positive amounts, and skips sources tagged
     * DamageTypeTags.f_268738_. At most one path applies per hit: a memory charge, else a resolve
     * charge, else stack reduction.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()
                || !hasVicissitude(player) || event.getAmount() <= 0F) {
            return;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.VICISSITUDE);
        State state = STATES.computeIfAbsent(player.m_20148_(), key -> new State());
        SignetUpgradeData.ExtensionCore core = SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.VICISSITUDE);
        // Memory only absorbs hits caused by a living entity that isValidEnemy accepts; any other
        // hit falls through to the later checks.
        if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_MEMORY && state.memory > 0
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && PlayerControlledAllies.isValidEnemy(player, attacker)) {
            // A memory charge fully absorbs one hit from an enemy attacker.
            state.memory--;
            state.memoryBlocks++;
            event.setAmount(0F);
            int invulnerability = 10;
            if (SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.VICISSITUDE_FEATHER)) {
                // memoryBlocks was already incremented, so the third absorbed hit gives an
                // invulnerability value of 10 + 3 × 6 = 28.
                invulnerability += state.memoryBlocks * 6;
                WeaponEnergyAccess.add(player, 5);
            }
            // Only raises the player's f_19802_; a larger existing value is kept.
            player.f_19802_ = Math.max(player.f_19802_, invulnerability);
            // Awaken refills one charge when the last is spent, at most once per 200 ticks; each
            // refill adds 10 to maxPenalty, up to 60, shrinking maximumStacks until the core
            // changes or resetCoreRuntime runs.
            if (state.memory == 0 && player.m_9236_().m_46467_() >= state.nextAwakenTick
                    && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.VICISSITUDE_AWAKEN)) {
                state.nextAwakenTick = player.m_9236_().m_46467_() + 200L;
                state.maxPenalty = Math.min(60, state.maxPenalty + 10);
                state.memory = 1;
            }
            return;
        }
        if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE && state.resolve > 0) {
            state.resolve--;
            event.setAmount(0F);
            // Example: with resolve 4 and an attribute value of 10, one charge is spent and the
            // remaining 3 give 10 × 3 × 6.5 = 195 to each enemy within 12 blocks.
            float attack = Math.max(1F, (float) player.m_21133_(Attributes.f_22281_));
            damageArea(player, attack * state.resolve * 6.5F);
            return;
        }
        if (state.stacks > 0) {
            // Each stack cuts 0.8%, capped at 95%: 40 stacks take 32% off, then stacks fall to 30.
            event.setAmount(event.getAmount() * (1F - Math.min(0.95F, state.stacks * 0.008F)));
            state.stacks = Math.max(0, state.stacks - 10);
        }
    }

    /**
     * LOW priority lets this scale the amount after higher-priority handlers; runs only server
     * side for wearers hitting a valid enemy.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOutgoingDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player) || player.m_9236_().m_5776_()
                || !hasVicissitude(player)
                || !PlayerControlledAllies.isValidEnemy(player, event.getEntity())) {
            return;
        }
        State state = STATES.computeIfAbsent(player.m_20148_(), key -> new State());
        // 40 stacks give ×1.32; with a memory charge and the reed skill, 40 × 0.008 × 0.2 = 0.064
        // more is added, giving ×1.384.
        float multiplier = 1F + state.stacks * 0.008F;
        if (state.memory > 0 && SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.VICISSITUDE_REED)) {
            multiplier += state.stacks * 0.008F * 0.20F;
        }
        event.setAmount(event.getAmount() * multiplier);
        if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                player, SignetUpgradeData.Skill.VICISSITUDE_DREAM)) {
            // Penetration is 0.6% per stack, capped at 95%, so 40 stacks pass 0.24 to
            // applyArmorPenetration.
            event.setAmount(SignetEffects.applyArmorPenetration(
                    event.getEntity(), event.getSource(),
                    event.getAmount(), Math.min(0.95F, state.stacks * 0.006F)));
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Any death credited to a wearer with the red dust skill adds one resolve, capped at 6,
        // whatever core is active.
        if (event.getSource().m_7639_() instanceof Player player && hasVicissitude(player)
                && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.VICISSITUDE_RED_DUST)) {
            State state = STATES.computeIfAbsent(player.m_20148_(), key -> new State());
            state.resolve = Math.min(6, state.resolve + 1);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Server side END phase only, so all state changes happen once per player per tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        // State is created before the wearer check, so a non-wearer's entry is made and removed in
        // the same tick.
        State state = STATES.computeIfAbsent(player.m_20148_(), key -> new State());
        if (!hasVicissitude(player)) {
            clearModifiers(player);
            SignetStatusEffectSync.update(player, ModEffects.VICISSITUDE_WARRIORS_RESOLVE.get(), 0);
            STATES.remove(player.m_20148_());
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.VICISSITUDE);
        long now = player.m_9236_().m_46467_();
        SignetUpgradeData.ExtensionCore core = SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.VICISSITUDE);
        // Switching cores wipes all core-specific counters but keeps stacks.
        if (core != state.activeCore) {
            state.activeCore = core;
            state.resolve = 0;
            state.resolveTicks = 0;
            state.memory = 0;
            state.memoryTicks = 0;
            state.memoryBlocks = 0;
            state.maxPenalty = 0;
            state.nextAwakenTick = 0L;
        }
        // Under the memory core a charge is added every 200 ticks, up to 6.
        if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_MEMORY && ++state.memoryTicks >= 200) {
            state.memoryTicks = 0;
            state.memory = Math.min(6, state.memory + 1);
        }
        // Stacks change only when game time is divisible by 20. A held memory charge pins them at
        // the maximum; otherwise they grow by 1, or by 1 + resolve with prosperity under the
        // resolve core (4 at resolve 3), and Math.min also pulls them down when the maximum
        // shrinks.
        if (now % 20L == 0L) {
            int maximum = maximumStacks(player, state);
            if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_MEMORY && state.memory > 0) {
                state.stacks = maximum;
            } else {
                int gain = 1;
                if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE
                        && SignetUpgradeData.hasExtensionCoreSignet(
                        player, SignetUpgradeData.Skill.VICISSITUDE_PROSPERITY)) {
                    gain += state.resolve;
                }
                state.stacks = Math.min(maximum, state.stacks + gain);
            }
        }
        // Runs after the stack update, so the stacks > 30 check in tickWarriorResolve sees this
        // tick's stacks.
        tickWarriorResolve(player, state, core);
        SignetStatusEffectSync.update(player, ModEffects.VICISSITUDE_WARRIORS_RESOLVE.get(),
                hasWarriorResolve(player) ? state.resolve : 0);
        updateModifiers(player, state.stacks);
    }

    /**
     * Only the resolve core builds resolve here: one point every 200 ticks, or every 160 with
     * familiar while stacks exceed 30, capped at 6.
     */
    private static void tickWarriorResolve(
            Player player, State state, SignetUpgradeData.ExtensionCore core) {
        if (core != SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE) {
            return;
        }
        int interval = core == SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE
                && state.stacks > 30
                && SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.VICISSITUDE_FAMILIAR) ? 160 : 200;
        if (++state.resolveTicks >= interval) {
            state.resolveTicks = 0;
            state.resolve = Math.min(6, state.resolve + 1);
        }
    }

    /**
     * With the words skill unlocked each stack adds 0.3%, so 40 stacks return 1.12; a missing
     * state counts as 0 stacks.
     */
    public static float corruptionCapacityMultiplier(Player player) {
        if (hasVicissitude(player) && SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                player, SignetUpgradeData.Skill.VICISSITUDE_WORDS)) {
            State state = STATES.get(player.m_20148_());
            int stacks = state == null ? 0 : state.stacks;
            return 1F + stacks * 0.003F;
        }
        return 1F;
    }

    public static boolean hasWarriorResolve(Player player) {
        if (!hasVicissitude(player)) {
            return false;
        }
        SignetUpgradeData.ExtensionCore core = SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.VICISSITUDE);
        return core == SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE;
    }

    /**
     * Returns the stored count whether or not the resolve core is active; a null player or no
     * state gives 0.
     */
    public static int getWarriorResolve(Player player) {
        State state = player == null ? null : STATES.get(player.m_20148_());
        return state == null ? 0 : state.resolve;
    }

    /**
     * Clears everything but stacks and nulls activeCore, so on the next tick a non-null core
     * differs from it and the tick repeats the same reset; the status effect is cleared at once.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        State state = STATES.get(player.m_20148_());
        if (state != null) {
            state.resolve = 0;
            state.memory = 0;
            state.memoryBlocks = 0;
            state.maxPenalty = 0;
            state.memoryTicks = 0;
            state.nextAwakenTick = 0L;
            state.activeCore = null;
            state.resolveTicks = 0;
        }
        SignetStatusEffectSync.update(player, ModEffects.VICISSITUDE_WARRIORS_RESOLVE.get(), 0);
    }

    /**
     * Base 40, or 60 with the resolve core and familiar; +20 while the memory core holds a charge
     * and awaken is owned; maxPenalty then comes off, floored at 0. Example: memory core, one
     * charge, penalty 20 gives 40 + 20 − 20 = 40.
     */
    private static int maximumStacks(Player player, State state) {
        int maximum = 40;
        SignetUpgradeData.ExtensionCore core = SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.VICISSITUDE);
        if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_RESOLVE
                && SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.VICISSITUDE_FAMILIAR)) {
            maximum = 60;
        }
        if (core == SignetUpgradeData.ExtensionCore.VICISSITUDE_MEMORY && state.memory > 0
                && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.VICISSITUDE_AWAKEN)) {
            maximum += 20;
        }
        return Math.max(0, maximum - state.maxPenalty);
    }

    /**
     * Runs every tick, removing then re-adding each modifier so its size follows current stacks:
     * 40 stacks give 0.08 movement with time and 0.2 attack speed with robe, both MULTIPLY_TOTAL;
     * with the skill locked or 0 stacks the modifier stays removed.
     */
    private static void updateModifiers(Player player, int stacks) {
        AttributeInstance movement = player.m_21051_(Attributes.f_22279_);
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (movement != null) {
            movement.m_22120_(MOVE_MOD);
            if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                    player, SignetUpgradeData.Skill.VICISSITUDE_TIME) && stacks > 0) {
                movement.m_22118_(new AttributeModifier(
                        MOVE_MOD, "vicissitude_time", stacks * 0.002D,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        if (attackSpeed != null) {
            attackSpeed.m_22120_(ATTACK_SPEED_MOD);
            if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                    player, SignetUpgradeData.Skill.VICISSITUDE_ROBE) && stacks > 0) {
                attackSpeed.m_22118_(new AttributeModifier(
                        ATTACK_SPEED_MOD, "vicissitude_robe", stacks * 0.005D,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    /**
     * Removes only the two modifiers keyed by this class's UUIDs; called when the signet is no
     * longer worn.
     */
    private static void clearModifiers(Player player) {
        AttributeInstance movement = player.m_21051_(Attributes.f_22279_);
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (movement != null) {
            movement.m_22120_(MOVE_MOD);
        }
        if (attackSpeed != null) {
            attackSpeed.m_22120_(ATTACK_SPEED_MOD);
        }
    }

    /**
     * Deals the same amount to each valid enemy in the box from m_20191_ grown by 12, using the
     * source from m_269291_().m_269075_(player).
     */
    private static void damageArea(Player player, float damage) {
        UUID key = player.m_20148_();
        // Guards against re-entering while the area damage itself is being dealt.
        if (!INTERNAL_DAMAGE.add(key)) {
            return;
        }
        try {
            for (LivingEntity target : player.m_9236_().m_6443_(
                    LivingEntity.class, player.m_20191_().m_82400_(12.0D),
                    entity -> PlayerControlledAllies.isValidEnemy(player, entity))) {
                PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), damage);
            }
        } finally {
            // Removed in finally, so a throwing hurt call cannot block this player's later area
            // damage.
            INTERNAL_DAMAGE.remove(key);
        }
    }

    /**
     * Per-player counters; stacks survives core changes, while the others belong to the active
     * core.
     */
    private static final class State {
        /**
         * Between 0 and maximumStacks after each 20-tick update, lowered by incoming hits.
         */
        private int stacks;
        private int resolve;
        private int memory;
        private int memoryBlocks;
        /**
         * Amount taken off maximumStacks by awaken refills, 0 to 60 in steps of 10.
         */
        private int maxPenalty;
        private int memoryTicks;
        /**
         * Earliest game time at which another awaken refill may happen.
         */
        private long nextAwakenTick;
        /**
         * Core seen on the last tick; null before the first tick and after resetCoreRuntime.
         */
        private SignetUpgradeData.ExtensionCore activeCore;
        private int resolveTicks;
    }
}
