/*
 * Applies a worn Curios signet's effects on the server, scaling damage, armor penetration, max
 * health, healing and weapon energy by whole hundreds of silver held in pouches, according to the
 * core and skills SignetUpgradeData reports. Two LivingHurtEvent handlers run at different
 * priorities: one for damage the wearer takes and one for damage dealt. A player tick handler
 * refreshes bonuses, charges and timed area bursts. Short-lived timers sit in STATES by player
 * UUID, while spent silver, VIP rank and the reroll counter persist in a sub-tag of the player's
 * persistent data. Dream bursts leave fading marks on targets that raise any later damage those
 * targets take.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.item.SilverPouchItem;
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

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReverieSignetSystem {

    /**
     * A fixed UUID lets each tick remove the previous health modifier before adding a new one, so
     * at most one copy sits on the attribute.
     */
    private static final UUID HEALTH_MOD = UUID.fromString("542f16a5-c1a8-454b-81f4-4e17b7220ba0");
    private static final String ROOT = "PlayerPersisted";
    private static final String NBT_SPENT = "LSEReverieSilverSpent";
    private static final String NBT_VIP = "LSEReverieVip";
    private static final String NBT_REROLLS = "LSEReverieRerolls";

    /**
     * In-memory per-player timers and charges, never saved; an entry is dropped whenever its
     * player ticks without the signet.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Keyed by the marked target's UUID, so a newer burst replaces an older mark on the same
     * target whichever player made it.
     */
    private static final Map<UUID, FadingVulnerability> DREAM_VULNERABILITY = new HashMap<>();
    /**
     * Holds the UUIDs of players whose area burst is currently being applied.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private ReverieSignetSystem() {
    }

    /**
     * A null player gives false without touching Curios.
     */
    public static boolean hasReverie(Player player) {
        return player != null && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_REVERIE.get()))
                .isPresent();
    }

    /**
     * Clears the persisted spent, VIP and reroll values and zeroes cooldowns and lucky charges.
     * Combat and regen timers and the energy remainder are kept. It also drops every mark this
     * player owns and sets the VIP status level to 0.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) return;
        CompoundTag tag = data(player);
        tag.m_128473_(NBT_SPENT);
        tag.m_128473_(NBT_VIP);
        tag.m_128473_(NBT_REROLLS);
        State state = STATES.get(player.m_20148_());
        if (state != null) {
            state.nextLucky = 0L;
            state.secretCooldown = 0L;
            state.nextDreamAttack = 0L;
            state.luckyCharges = 0;
        }
        DREAM_VULNERABILITY.entrySet().removeIf(entry -> player.m_20148_().equals(entry.getValue().owner()));
        SignetStatusEffectSync.update(player, ModEffects.REVERIE_VIP_TREATMENT.get(), 0);
    }

    /**
     * Adds balances from every inventory slot holding a silver pouch, with no signet check; a long
     * total avoids int overflow across several pouches.
     */
    public static long pouchSilver(Player player) {
        long total = 0L;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.SILVER_POUCH.get())) {
                total += SilverPouchItem.getBalance(stack);
            }
        }
        return total;
    }

    /**
     * Whole hundreds, capped at 100,000; for example 2,350 silver gives 23.
     */
    private static int hundreds(Player player) {
        return (int) Math.min(100_000L, pouchSilver(player) / 100L);
    }

    /**
     * The joy core gives 1.25 from 1,000 silver and 1.5 from 2,000, so 1,999 silver yields 1.25;
     * any other core yields 1.0.
     */
    public static float ordinaryBonusMultiplier(Player player) {
        if (SignetUpgradeData.getExtensionCore(player, SignetUpgradeData.Signet.REVERIE)
                != SignetUpgradeData.ExtensionCore.REVERIE_JOY) {
            return 1.0F;
        }
        long silver = pouchSilver(player);
        return silver >= 2_000L ? 1.5F : (silver >= 1_000L ? 1.25F : 1.0F);
    }


    /**
     * HIGHEST priority lets a lucky charge zero the hit before lower-priority handlers see the
     * amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()
                || !hasReverie(player) || event.getAmount() <= 0.0F) {
            return;
        }
        // Damage carrying this tag is ignored completely and does not even refresh the combat or
        // regen timers.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        long now = player.m_9236_().m_46467_();
        // Each hit blocks the periodic regen for 100 ticks and keeps the wearer in combat for 200.
        state.regenBlockedUntil = now + 100L;
        state.combatUntil = now + 200L;
        // Each absorbed hit spends one charge; onTick refills charges on its own schedule.
        if (state.luckyCharges > 0
                && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_LUCKY)) {
            state.luckyCharges--;
            event.setAmount(0.0F);
        }
    }


    /**
     * Runs at LOW priority, so these multipliers act on the amount after higher-priority handlers
     * have adjusted it.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOutgoing(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }

        // A mark raises damage from any source, not only from the player who placed it.
        FadingVulnerability vulnerability = DREAM_VULNERABILITY.get(event.getEntity().m_20148_());
        if (vulnerability != null) {
            long now = event.getEntity().m_9236_().m_46467_();
            if (now >= vulnerability.endTick()) {
                DREAM_VULNERABILITY.remove(event.getEntity().m_20148_());
            } else {
                // The bonus fades linearly from +10% to nothing over the mark's span; a 100-tick
                // mark with 25 ticks left gives remaining 0.25 and ×1.025.
                float remaining = (float) (vulnerability.endTick() - now)
                        / (float) (vulnerability.endTick() - vulnerability.startTick());
                event.setAmount(event.getAmount() * (1.0F + 0.10F * remaining));
            }
        }

        // The bonuses below need a signet-wearing attacker and a target the ally helper counts as
        // that player's valid enemy.
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasReverie(player)
                || !PlayerControlledAllies.isValidEnemy(player, event.getEntity())) {
            return;
        }
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        state.combatUntil = player.m_9236_().m_46467_() + 200L;

        int hundreds = hundreds(player);
        float ordinary = ordinaryBonusMultiplier(player);
        // Cat verse gives 1% per hundred, capped at 100% before the joy multiplier, so 150
        // hundreds at 1.5 gives +150%.
        float baseDamageBonus = SignetUpgradeData.isExtensionSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.REVERIE_CAT_VERSE) ? Math.min(1.0F, hundreds * 0.01F) * ordinary : 0.0F;
        int vip = getVip(player);
        // Each VIP rank adds 20%, or 30% with the zero skill. VIP 3 at 30% gives ×1.9, multiplied
        // with the silver bonus rather than added to it.
        float perVip = SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_ZERO)
                ? 0.30F : 0.20F;
        event.setAmount(event.getAmount() * (1.0F + baseDamageBonus) * (1.0F + vip * perVip));

        // Blade tail gives 0.8% per hundred, up to 80%, scaled by the joy multiplier. Held lucky
        // charges add an unscaled share without spending a charge, and the total is capped at 95%.
        // For example, 50 hundreds at 1.25 gives 0.5, plus 0.4 from luck, for 0.9.
        float armorBonus = SignetUpgradeData.isExtensionSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.REVERIE_BLADE_TAIL) ? Math.min(0.80F, hundreds * 0.008F) * ordinary : 0.0F;
        if (state.luckyCharges > 0
                && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_LUCKY)) {
            armorBonus += Math.min(0.80F, hundreds * 0.008F);
        }
        event.setAmount(SignetEffects.applyArmorPenetration(
                event.getEntity(), event.getSource(), event.getAmount(), Math.min(0.95F, armorBonus)));
    }

    /**
     * Fires the secret burst on evasion only with the boss skill; it shares its cooldown with
     * onUltimate.
     */
    public static void onEvasion(Player player) {
        if (hasReverie(player) && SignetUpgradeData.hasExtensionCoreSignet(player,
                SignetUpgradeData.Skill.REVERIE_BOSS)) {
            triggerSecret(player);
        }
    }

    public static void onUltimate(Player player) {
        if (hasReverie(player) && SignetUpgradeData.hasExtensionCoreSignet(player,
                SignetUpgradeData.Skill.REVERIE_CAT_PUNCH)) {
            triggerSecret(player);
        }
    }

    /**
     * A shared 300-tick cooldown applies. Damage is the attribute read from the player, at least
     * 1, times 0.5 plus 0.1 per hundred, so 20 hundreds gives ×2.5 within radius 10.
     */
    private static void triggerSecret(Player player) {
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        long now = player.m_9236_().m_46467_();
        if (now < state.secretCooldown) return;
        state.secretCooldown = now + 300L;
        float multiplier = 0.50F + hundreds(player) * 0.10F;
        damageArea(player, 10.0D, Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_)) * multiplier);
    }


    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        // Without the signet the state is discarded, so charges and cooldowns start fresh when it
        // is worn again.
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        if (!hasReverie(player)) {
            clearHealth(player);
            SignetStatusEffectSync.update(player, ModEffects.REVERIE_VIP_TREATMENT.get(), 0);
            STATES.remove(player.m_20148_());
            return;
        }

        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.REVERIE);
        SignetStatusEffectSync.update(player, ModEffects.REVERIE_VIP_TREATMENT.get(),
                hasVipTreatment(player) ? getVip(player) : 0);

        long now = player.m_9236_().m_46467_();
        // Expired marks go here too, since a target that died under one is never hurt again.
        DREAM_VULNERABILITY.values().removeIf(mark -> now >= mark.endTick());
        int hundreds = hundreds(player);
        float ordinary = ordinaryBonusMultiplier(player);

        // The modifier is removed and re-added every tick so it follows the current silver: 20
        // hundreds at 1.25 gives +25 health.
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_MOD);
            float bonus = SignetUpgradeData.isExtensionSecondarySkillUnlocked(player,
                    SignetUpgradeData.Skill.REVERIE_STREET_JOY) ? hundreds * ordinary : 0.0F;
            if (bonus > 0.0F) {
                health.m_22118_(new AttributeModifier(HEALTH_MOD, "reverie_street_joy", bonus,
                        AttributeModifier.Operation.ADDITION));
            }
        }

        // Every 20 ticks, once 100 ticks have passed without a hit, this heals hundreds×multiplier
        // and adds a tenth of that as energy. For example, 7 hundreds gives 0.7 per pulse, so one
        // unit is granted on the second pulse with 0.4 carried over.
        if (now % 20L == 0L && SignetUpgradeData.isExtensionSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.REVERIE_PC)
                && now >= state.regenBlockedUntil && hundreds > 0) {
            player.m_5634_(hundreds * ordinary);
            // Fractional energy accumulates until at least one whole unit can be granted.
            state.energyRemainder += hundreds * 0.10F * ordinary;
            int units = (int) state.energyRemainder;
            if (units > 0) {
                state.energyRemainder -= units;
                WeaponEnergyAccess.add(player, units);
            }
        }

        // Every 200 ticks the charges are reset, not added to, to 2 plus one per thousand silver,
        // with at most 1,000 extra.
        if (SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_LUCKY)
                && now >= state.nextLucky) {
            state.nextLucky = now + 200L;
            state.luckyCharges = 2 + (int) Math.min(1000L, pouchSilver(player) / 1000L);
        }

        // While in combat with a VIP rank, a radius-12 burst at 0.8× the attribute fires every
        // 300, 200 or 100 ticks for VIP 1, 2 or 3 and above, and marks what it hits.
        if (SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_DREAM_TRUE)
                && getVip(player) > 0 && state.combatUntil >= now && now >= state.nextDreamAttack) {
            int vip = getVip(player);
            int interval = vip >= 3 ? 100 : vip == 2 ? 200 : 300;
            state.nextDreamAttack = now + interval;
            damageArea(player, 12.0D, Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_)) * 0.80F, true);
        }
    }

    /**
     * The result is rounded: 23 hundreds at 1.5 gives 3.45, which becomes 3.
     */
    public static int energyCapacityBonus(Player player) {
        if (!hasReverie(player) || !SignetUpgradeData.isExtensionSecondarySkillUnlocked(player,
                SignetUpgradeData.Skill.REVERIE_STREET_JOY)) return 0;
        return Math.round(hundreds(player) * 0.10F * ordinaryBonusMultiplier(player));
    }

    /**
     * The counter cycles 0 to 9, so the first two of every ten rerolls are free; floorMod maps a
     * negative stored value back into range.
     */
    public static boolean isNextRerollFree(Player player) {
        if (!hasDreamCore(player)) return false;
        return Math.floorMod(data(player).m_128451_(NBT_REROLLS), 10) < 2;
    }

    /**
     * Only rerolls reported through here advance the counter, which wraps from 9 to 0.
     */
    public static void recordSuccessfulReroll(Player player) {
        if (!hasDreamCore(player)) return;
        CompoundTag tag = data(player);
        int value = Math.floorMod(tag.m_128451_(NBT_REROLLS), 10);
        tag.m_128405_(NBT_REROLLS, (value + 1) % 10);
    }

    private static boolean hasDreamCore(Player player) {
        return hasReverie(player) && SignetUpgradeData.getExtensionCore(player, SignetUpgradeData.Signet.REVERIE)
                == SignetUpgradeData.ExtensionCore.REVERIE_DREAM;
    }

    /**
     * Spending counts only with the dream core, and non-positive amounts are ignored.
     */
    public static void onSilverSpent(Player player, int amount) {
        if (!hasReverie(player) || amount <= 0 || SignetUpgradeData.getExtensionCore(player,
                SignetUpgradeData.Signet.REVERIE) != SignetUpgradeData.ExtensionCore.REVERIE_DREAM) {
            return;
        }
        CompoundTag tag = data(player);
        int spent = tag.m_128451_(NBT_SPENT) + amount;
        int max = SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.REVERIE_SNOW) ? 5 : 4;
        // VIP rank is one per 2,000 silver spent, capped at 4, or 5 with snow. Example: 7,500
        // spent gives 3. The max below never lowers a stored rank.
        int vip = Math.min(max, spent / 2_000);
        tag.m_128405_(NBT_SPENT, spent);
        tag.m_128405_(NBT_VIP, Math.max(tag.m_128451_(NBT_VIP), vip));
    }

    /**
     * Reads the stored rank with no signet or core check, so onOutgoing still applies a rank kept
     * after the core changes.
     */
    public static int getVip(Player player) {
        return data(player).m_128451_(NBT_VIP);
    }

    public static boolean hasVipTreatment(Player player) {
        return hasReverie(player) && SignetUpgradeData.getExtensionCore(player, SignetUpgradeData.Signet.REVERIE)
                == SignetUpgradeData.ExtensionCore.REVERIE_DREAM;
    }

    /**
     * Creates the sub-tag on first access so every later read and write goes to the same stored
     * compound.
     */
    private static CompoundTag data(Player player) {
        CompoundTag forge = player.getPersistentData();
        if (!forge.m_128441_(ROOT)) {
            forge.m_128365_(ROOT, new CompoundTag());
        }
        return forge.m_128469_(ROOT);
    }

    private static void damageArea(Player player, double radius, float damage) {
        damageArea(player, radius, damage, false);
    }

    /**
     * Hits each valid enemy inside the player's box grown by radius. With dreamEffect, every
     * target hit gets a 100-tick mark owned by this player. The finally block frees the guard even
     * if a hit throws.
     */
    private static void damageArea(Player player, double radius, float damage, boolean dreamEffect) {
        UUID id = player.m_20148_();
        // Prevents re-entrant area damage while this player's burst is still being applied.
        if (!INTERNAL_DAMAGE.add(id)) return;
        try {
            for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(radius),
                    entity -> PlayerControlledAllies.isValidEnemy(player, entity))) {
                PlayerControlledAllies.hurt(player, target,
                        player.m_269291_().m_269075_(player), damage);
                if (dreamEffect) {
                    long now = player.m_9236_().m_46467_();
                    DREAM_VULNERABILITY.put(target.m_20148_(),
                            new FadingVulnerability(player.m_20148_(), now, now + 100L));
                }
            }
        } finally {
            INTERNAL_DAMAGE.remove(id);
        }
    }

    /**
     * Used when the signet is no longer found, so the health bonus does not outlive it.
     */
    private static void clearHealth(Player player) {
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_MOD);
        }
    }

    /**
     * The long fields hold tick times compared against the current tick; luckyCharges counts
     * absorbable hits and energyRemainder carries fractional energy.
     */
    private static final class State {
        private long regenBlockedUntil;
        private long combatUntil;
        private long nextLucky;
        private long secretCooldown;
        private long nextDreamAttack;
        private int luckyCharges;
        private float energyRemainder;
    }

    /**
     * The owner lets resetCoreRuntime remove a player's marks, and start and end set the span over
     * which the bonus fades.
     */
    private record FadingVulnerability(UUID owner, long startTick, long endTick) {
    }
}
