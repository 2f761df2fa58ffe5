/*
 * Scales combat damage for players wearing the Infinity signet and for the allies they control,
 * and keeps the timed states that the scaling depends on. A high-priority hurt handler multiplies
 * the running amount step by step. It applies collapse vulnerability first, then the wearer's
 * defence, then attacker bonuses that split into direct hits by the controller and hits by its
 * allies. A per-player tick handler closes expired windows, and every twentieth tick it refreshes
 * ally records and charges the sync window. All state lives in static maps keyed by player UUID,
 * or by target and ally UUID, and is compared against the level time read at each event. Logout or
 * losing the signet wipes a player's entries.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian")
public final class InfinitySignetSystem {
    /**
     * Fixed modifier id, so the ally speed bonus can be removed before it is re-added and found
     * again when it is cleared, which keeps at most one copy per ally.
     */
    private static final UUID UNKNOWN_SPEED =
            UUID.fromString("ef5c09b3-cbef-4404-b861-67b8eed38343");

    /**
     * Time up to which a player's assimilation window stays open; checks use >= now, so the end
     * time itself still counts as open.
     */
    private static final Map<UUID, Long> ASSIMILATION_END = new HashMap<>();
    /**
     * Time the current assimilation window opened, used by the deathXBonus ramp; dropped once the
     * window has passed.
     */
    private static final Map<UUID, Long> ASSIMILATION_START = new HashMap<>();
    /**
     * Earliest time at which the ally speed burst in enterAssimilation may fire again.
     */
    private static final Map<UUID, Long> UNKNOWN_COOLDOWN = new HashMap<>();
    /**
     * Allies given the speed modifier, per player, so that removeUnknownSpeed can find them later.
     */
    private static final Map<UUID, Set<UUID>> UNKNOWN_AFFECTED = new HashMap<>();
    /**
     * Sync charge per player, raised on every twentieth tick and reset to 0 when it reaches 100.
     */
    private static final Map<UUID, Integer> SYNC_PROGRESS = new HashMap<>();
    /**
     * End of the sync window that gates collapse, shadow strikes and the inherited summon bonus.
     */
    private static final Map<UUID, Long> SYNC_END = new HashMap<>();
    /**
     * Last shadow strike time per player; strikes need a gap of at least 16.
     */
    private static final Map<UUID, Long> LAST_SHADOW = new HashMap<>();
    /**
     * Per player, the time each ally was first observed; it drives the ramps in onLivingHurt and
     * playerInheritedSummonBonus.
     */
    private static final Map<UUID, Map<UUID, Long>> ALLY_FIRST_SEEN = new HashMap<>();
    /**
     * Last collapse stack time per target, shared by all owners, which limits stacking to once per
     * 20 per target.
     */
    private static final Map<UUID, Long> COLLAPSE_LAST = new HashMap<>();
    /**
     * Summed vulnerability per target across all owners, capped at 0.30 and read at the start of
     * every hurt event.
     */
    private static final Map<UUID, Float> COLLAPSE_VULNERABILITY = new HashMap<>();
    /**
     * Per owner, the collapse stack that owner has put on each target, capped at 0.30 each.
     */
    private static final Map<UUID, Map<UUID, Float>> COLLAPSE_BY_OWNER = new HashMap<>();
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private InfinitySignetSystem() {}

    /**
     * True only for a non-null player with a curio holding the Infinity signet item.
     */
    public static boolean hasInfinity(Player player) {
        return player != null && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_INFINITY.get()))
                .isPresent();
    }

    /**
     * High priority lets these multipliers act on the amount before normal-priority handlers see
     * it, and each step multiplies the result of the step before.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) return;

        // Collapse vulnerability raises damage from any attacker; for example, 0.30 turns 10 into
        // 13.
        float existingVulnerability = COLLAPSE_VULNERABILITY.getOrDefault(
                event.getEntity().m_20148_(), 0f);
        if (existingVulnerability > 0f) {
            event.setAmount(event.getAmount() * (1f + existingVulnerability));
        }

        LivingEntity source = event.getSource().m_7639_() instanceof LivingEntity livingSource
                ? livingSource : null;

        // Wearer defence with skill B takes off 8% per effective ally. The effective count is at
        // most 3, so the largest cut is 24%: 10 becomes 7.6.
        if (event.getEntity() instanceof Player defender
                && hasInfinity(defender)
                && SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                defender, SignetUpgradeData.Skill.INFINITY_B)) {
            int allies = effectiveAllyCount(defender, defender.m_9236_().m_46467_());
            event.setAmount(event.getAmount()
                    * (1f - Math.min(0.95f, allies * 0.08f)));
        }

        // Past this point the attacker must lead to a controlling player who wears the signet and
        // treats the victim as a valid enemy.
        if (source == null) return;
        Player controller = PlayerControlledAllies.findController(source);
        if (controller == null
                || !hasInfinity(controller)
                || !PlayerControlledAllies.isValidEnemy(controller, event.getEntity())) return;

        UUID controllerId = controller.m_20148_();
        long now = controller.m_9236_().m_46467_();
        // True while a shadow strike from guardedHurt is in progress for this controller.
        boolean internal = INTERNAL_DAMAGE.contains(controllerId);
        int allies = effectiveAllyCount(controller, now);

        // Direct hit by the controller. With skill P each effective ally adds 8%, so 2 allies turn
        // 10 into 11.6.
        if (source == controller) {
            if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                    controller, SignetUpgradeData.Skill.INFINITY_P)) {
                event.setAmount(event.getAmount() * (1f + allies * 0.08f));
            }
            // Inside an assimilation window, these steps apply in order: an optional 1.6x from E,
            // a flat 1.10x, the deathX ramp, and 15% armor penetration with the newborn signet.
            if (ASSIMILATION_END.getOrDefault(controllerId, 0L) >= now) {
                if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                        controller, SignetUpgradeData.Skill.INFINITY_E)) {
                    event.setAmount(event.getAmount() * 1.6f);
                }
                event.setAmount(event.getAmount() * 1.10f);
                event.setAmount(event.getAmount() * (1f + deathXBonus(controller, now)));
                if (SignetUpgradeData.hasExtensionCoreSignet(
                        controller, SignetUpgradeData.Skill.INFINITY_NEWBORN_X)) {
                    event.setAmount(SignetEffects.applyArmorPenetration(
                            event.getEntity(), event.getSource(), event.getAmount(), 0.15f));
                }
            }
            // During sync with at least one ally, the hit gains the inherited summon bonus, 5%
            // armor penetration and a collapse stack.
            if (SYNC_END.getOrDefault(controllerId, 0L) >= now && allies > 0) {
                event.setAmount(
                        event.getAmount() * (1f + playerInheritedSummonBonus(controller)));
                event.setAmount(SignetEffects.applyArmorPenetration(
                        event.getEntity(), event.getSource(), event.getAmount(), 0.05f));
                applyCollapse(controller, event.getEntity(), now);
            }
            // Returning here keeps the ally-hit bonuses below from ever applying to the
            // controller's own hits.
            return;
        }

        // Hit by a controlled ally; skill E gives a flat 1.6x.
        if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(
                controller, SignetUpgradeData.Skill.INFINITY_E)) {
            event.setAmount(event.getAmount() * 1.6f);
        }
        // Records the ally's first-seen time only if it has none, so the ramp counts from its
        // first hit or its first tick observation.
        long seen = markAllySeen(controller, source, now);
        if (SignetUpgradeData.getExtensionCore(
                controller, SignetUpgradeData.Signet.INFINITY)
                == SignetUpgradeData.ExtensionCore.INFINITY_M
                && SignetUpgradeData.hasExtensionCoreSignet(
                controller, SignetUpgradeData.Skill.INFINITY_IMMORTAL_M)
                && now - seen >= 160L) {
            // After 160 the bonus grows by 0.05 per 20, capped at 0.50; now - seen = 260 gives
            // 100/20*0.05 = 0.25.
            float ramp = Math.min(0.50f, (now - seen - 160L) / 20f * 0.05f);
            event.setAmount(event.getAmount() * (1f + ramp));
        }
        // The ally hit itself opens or extends the window first, so for core X the check below
        // already finds it open.
        enterAssimilation(controller, source, now);
        if (ASSIMILATION_END.getOrDefault(controllerId, 0L) >= now) {
            event.setAmount(event.getAmount() * 1.10f);
            event.setAmount(event.getAmount() * (1f + deathXBonus(controller, now)));
        }
        // Skipped while a shadow strike is in flight, so that strike cannot add collapse or set
        // off another strike.
        if (!internal && SYNC_END.getOrDefault(controllerId, 0L) >= now) {
            applyCollapse(controller, event.getEntity(), now);
            // With Long.MIN_VALUE / 2 as the default, the first strike passes and the subtraction
            // does not overflow.
            if (now - LAST_SHADOW.getOrDefault(controllerId, Long.MIN_VALUE / 2) >= 16L) {
                LAST_SHADOW.put(controllerId, now);
                // The strike deals half the controller's value of this attribute, at least 1, and
                // goes through guardedHurt.
                float damage = Math.max(1f,
                        (float) controller.m_21133_(Attributes.f_22281_) * 0.5f);
                guardedHurt(controller, event.getEntity(), damage);
            }
        }
    }

    /**
     * Only core X takes effect. A closed window opens for 160 with a fresh start time. An open
     * window gains 80 per ally hit and keeps its start, so deathXBonus keeps ramping. With the
     * unknown signet and the cooldown passed, each ally in range gets a 0.30 multiply-total speed
     * modifier, at most once per 80.
     */
    private static void enterAssimilation(Player player, LivingEntity ally, long now) {
        if (SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.INFINITY)
                != SignetUpgradeData.ExtensionCore.INFINITY_X) return;
        UUID uuid = player.m_20148_();
        long currentEnd = ASSIMILATION_END.getOrDefault(uuid, 0L);
        if (currentEnd < now) {
            ASSIMILATION_END.put(uuid, now + 160L);
            ASSIMILATION_START.put(uuid, now);
        } else {
            ASSIMILATION_END.put(uuid, currentEnd + 80L);
            if (SignetUpgradeData.hasExtensionCoreSignet(
                    player, SignetUpgradeData.Skill.INFINITY_UNKNOWN_X)
                    && now >= UNKNOWN_COOLDOWN.getOrDefault(uuid, 0L)) {
                UNKNOWN_COOLDOWN.put(uuid, now + 80L);
                for (LivingEntity controlled : allies(player)) {
                    AttributeInstance speed =
                            controlled.m_21051_(Attributes.f_22283_);
                    if (speed == null) continue;
                    // Removing any old copy first lets the modifier be added again under the same
                    // id.
                    speed.m_22120_(UNKNOWN_SPEED);
                    speed.m_22118_(new AttributeModifier(
                            UNKNOWN_SPEED,
                            "infinity_unknown_x",
                            0.30,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                    UNKNOWN_AFFECTED
                            .computeIfAbsent(uuid, ignored -> new HashSet<>())
                            .add(controlled.m_20148_());
                }
            }
        }
    }

    /**
     * Adds 0.01 to this owner's stack on the target, capped at 0.30. This happens at most once per
     * 20 per target across all owners, after which the target's total is recomputed.
     */
    private static void applyCollapse(Player player, LivingEntity target, long now) {
        if (!SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.INFINITY_COLLAPSE_M)) return;
        UUID targetId = target.m_20148_();
        if (now - COLLAPSE_LAST.getOrDefault(targetId, Long.MIN_VALUE / 2) < 20L) return;
        COLLAPSE_LAST.put(targetId, now);
        Map<UUID, Float> ownerValues = COLLAPSE_BY_OWNER.computeIfAbsent(
                player.m_20148_(), ignored -> new HashMap<>());
        ownerValues.put(targetId, Math.min(0.30f,
                ownerValues.getOrDefault(targetId, 0f) + 0.01f));
        refreshCollapseVulnerability(targetId);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick in the END phase. Wearers get their owned levels resynchronized every
        // tick, and the remaining work runs only when the time is a multiple of 20.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        UUID uuid = player.m_20148_();
        long now = player.m_9236_().m_46467_();

        // Losing the signet wipes all runtime state, including the collapse stacks this player put
        // on targets.
        if (!hasInfinity(player)) {
            clearPlayerState(player);
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(
                player, SignetUpgradeData.Signet.INFINITY);

        // Closes out an expired window: the start time is dropped and the speed modifiers come
        // off.
        if (ASSIMILATION_END.getOrDefault(uuid, 0L) < now) {
            ASSIMILATION_START.remove(uuid);
            removeUnknownSpeed(player);
        }
        if (now % 20L != 0L) return;
        int allies = countAllies(player);
        observeAllies(player, now);
        if (SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.INFINITY)
                == SignetUpgradeData.ExtensionCore.INFINITY_M) {
            // Core M adds 10 per step, or 15 with the sacrifice signet and an ally. A 120 sync
            // window therefore starts every 10 steps, or every 7 (7*15 = 105), and any overflow is
            // discarded on reset.
            int progress = SYNC_PROGRESS.getOrDefault(uuid, 0) + 10;
            if (allies > 0 && SignetUpgradeData.hasExtensionCoreSignet(
                    player, SignetUpgradeData.Skill.INFINITY_SACRIFICE_M)) {
                progress += 5;
            }
            if (progress >= 100) {
                progress = 0;
                SYNC_END.put(uuid, now + 120L);
            } else if (allies > 0
                    && SYNC_END.getOrDefault(uuid, 0L) >= now
                    && SignetUpgradeData.hasExtensionCoreSignet(
                    player, SignetUpgradeData.Skill.INFINITY_SACRIFICE_M)) {
                // While sync is already running, sacrifice extends it by 20 each step.
                SYNC_END.merge(uuid, 20L, Long::sum);
            }
            SYNC_PROGRESS.put(uuid, progress);
        }
    }

    /**
     * Bonus for direct hits during sync; it requires core M, the immortal signet and an open
     * window. Each ally first seen at least 160 ago ramps by 0.05 per 20, the strongest one
     * counts, and the result is capped at 0.30. An ally seen 300 ago gives 0.35, which becomes
     * 0.30.
     */
    public static float playerInheritedSummonBonus(Player player) {
        if (!hasInfinity(player)
                || SignetUpgradeData.getExtensionCore(
                player, SignetUpgradeData.Signet.INFINITY)
                != SignetUpgradeData.ExtensionCore.INFINITY_M
                || !SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.INFINITY_IMMORTAL_M)
                || SYNC_END.getOrDefault(player.m_20148_(), 0L) < player.m_9236_().m_46467_()) {
            return 0f;
        }
        long now = player.m_9236_().m_46467_();
        float strongest = 0f;
        Map<UUID, Long> seen = ALLY_FIRST_SEEN.getOrDefault(
                player.m_20148_(), Map.of());
        for (LivingEntity ally : allies(player)) {
            // Allies with no record default to now and are skipped.
            long first = seen.getOrDefault(ally.m_20148_(), now);
            if (now - first < 160L) continue;
            strongest = Math.max(strongest,
                    Math.min(0.50f, (now - first - 160L) / 20f * 0.05f));
        }
        return Math.min(0.30f, strongest);
    }

    private static int countAllies(Player player) {
        // Counts living protected allies within 64 of the player, at most 3.
        return Math.min(3, allies(player).size());
    }

    private static int effectiveAllyCount(Player player, long now) {
        int count = countAllies(player);
        // An open assimilation window counts as one extra ally, still capped at 3.
        if (ASSIMILATION_END.getOrDefault(player.m_20148_(), 0L) >= now) count++;
        return Math.min(3, count);
    }

    private static List<LivingEntity> allies(Player player) {
        // Living entities other than the player, inside its bounding box grown by 64, that count
        // as protected allies.
        return player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(64.0),
                entity -> entity != player
                        && entity.m_6084_()
                        && PlayerControlledAllies.isProtectedAlly(player, entity));
    }

    private static long markAllySeen(Player player, LivingEntity ally, long now) {
        // Returns the stored first-seen time and records now only if this ally has none.
        return ALLY_FIRST_SEEN.computeIfAbsent(
                player.m_20148_(), ignored -> new HashMap<>())
                .computeIfAbsent(ally.m_20148_(), ignored -> now);
    }

    /**
     * Adds new allies and drops those no longer present, so an ally that returns restarts its
     * ramp.
     */
    private static void observeAllies(Player player, long now) {
        Map<UUID, Long> seen = ALLY_FIRST_SEEN.computeIfAbsent(
                player.m_20148_(), ignored -> new HashMap<>());
        Set<UUID> present = new HashSet<>();
        for (LivingEntity ally : allies(player)) {
            present.add(ally.m_20148_());
            seen.putIfAbsent(ally.m_20148_(), now);
        }
        seen.keySet().removeIf(id -> !present.contains(id));
    }

    /**
     * Gives 0.10 per 20 since assimilation began, capped at 0.50, so 60 after the start gives
     * 0.30. With no recorded start the result is 0.
     */
    private static float deathXBonus(Player player, long now) {
        if (!SignetUpgradeData.hasExtensionCoreSignet(
                player, SignetUpgradeData.Skill.INFINITY_DEATH_X)) return 0f;
        long start = ASSIMILATION_START.getOrDefault(player.m_20148_(), now);
        return Math.min(0.50f, Math.max(0L, now - start) / 20f * 0.10f);
    }

    /**
     * Works only when the level is a ServerLevel. The tracked set is taken out of the map, and
     * each living entity the level returns for an id loses the modifier.
     */
    private static void removeUnknownSpeed(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Set<UUID> affected = UNKNOWN_AFFECTED.remove(player.m_20148_());
        if (affected == null) return;
        for (UUID entityId : affected) {
            Entity entity = level.m_8791_(entityId);
            if (entity instanceof LivingEntity living) {
                AttributeInstance speed =
                        living.m_21051_(Attributes.f_22283_);
                if (speed != null) {
                    speed.m_22120_(UNKNOWN_SPEED);
                }
            }
        }
    }

    /**
     * Drops every per-player entry and pulls this player's collapse stacks, recomputing each
     * affected target. Targets left with no vulnerability also lose their collapse cooldown.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) return;
        UUID uuid = player.m_20148_();
        removeUnknownSpeed(player);
        ASSIMILATION_END.remove(uuid);
        ASSIMILATION_START.remove(uuid);
        UNKNOWN_COOLDOWN.remove(uuid);
        SYNC_PROGRESS.remove(uuid);
        SYNC_END.remove(uuid);
        LAST_SHADOW.remove(uuid);
        ALLY_FIRST_SEEN.remove(uuid);
        Map<UUID, Float> affected = COLLAPSE_BY_OWNER.remove(uuid);
        if (affected != null) {
            for (UUID targetId : affected.keySet()) {
                refreshCollapseVulnerability(targetId);
                if (!COLLAPSE_VULNERABILITY.containsKey(targetId)) {
                    COLLAPSE_LAST.remove(targetId);
                }
            }
        }
    }

    /**
     * Sums every owner's stack on a target, capped at 0.30, and removes the entry when the sum is
     * zero so the hurt handler skips it.
     */
    private static void refreshCollapseVulnerability(UUID targetId) {
        float total = 0f;
        for (Map<UUID, Float> ownerValues : COLLAPSE_BY_OWNER.values()) {
            total += ownerValues.getOrDefault(targetId, 0f);
        }
        if (total <= 0f) {
            COLLAPSE_VULNERABILITY.remove(targetId);
        } else {
            COLLAPSE_VULNERABILITY.put(targetId, Math.min(0.30f, total));
        }
    }

    private static void clearPlayerState(Player player) {
        resetCoreRuntime(player);
    }

    /**
     * Logout clears the same runtime state as losing the signet.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerState(event.getEntity());
    }

    // INTERNAL_DAMAGE guards against re-entering the shadow strike from its own hurt event.
    private static void guardedHurt(Player player, LivingEntity target, float damage) {
        // The target is checked again. A failed add means a strike for this player is already
        // running, so this one is skipped.
        if (!PlayerControlledAllies.isValidEnemy(player, target)) return;
        UUID uuid = player.m_20148_();
        if (!INTERNAL_DAMAGE.add(uuid)) return;
        try {
            PlayerControlledAllies.hurt(player, target,
                    player.m_269291_().m_269075_(player), damage);
        } finally {
            // The finally block clears the flag even if the hurt call throws, so later strikes are
            // not blocked.
            INTERNAL_DAMAGE.remove(uuid);
        }
    }
}
