/*
 * Tracks colored ink marks that a player wearing the Stars signet puts on nearby enemies, and
 * turns them into damage changes, area bursts, self buffs and a short freeze. The skill hooks call
 * colorNearby, which writes red, blue or yellow expiry times into INKS and may start a harmony.
 * onLivingHurt then reads INKS and BUFFS to scale each hit. The tick, join and logout handlers
 * advance freezes and delayed spreads, keep the shown mob effects in step with the stored timers,
 * and drop old state. All state sits in static maps keyed by UUID and shared by every level, with
 * expiry times held as absolute level-clock values compared against now.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.EgoSignetAmplification;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.WeaponEnergyAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Every handler and every map is static, so one set of ink, buff and cooldown data serves all
 * players and all levels on the server.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StarsSignetSystem {

    /**
     * Each color is its own bit, so colors can be combined with | and tested with &. For example,
     * red plus yellow is mask 5, and all three colors give mask 7.
     */
    private static final int RED = 1;
    private static final int BLUE = 2;
    private static final int YELLOW = 4;

    /**
     * Durations count level-clock ticks: 8 × 20 = 160 for normal ink, and 13 × 20 = 260 once the
     * gray skill is unlocked.
     */
    private static final long BASE_INK_DURATION = 8L * 20L;
    private static final long EXTENDED_INK_DURATION = 13L * 20L;
    /**
     * COLOR_RADIUS is how far a skill spreads ink around the player. FIELD_RADIUS bounds which
     * inked enemies count toward fieldColorCount, and it is compared squared (4096).
     */
    private static final double COLOR_RADIUS = 16.0D;
    private static final double FIELD_RADIUS = 64.0D;

    /**
     * Ink timers per inked entity, keyed by that entity's UUID. The owner stored in each entry is
     * the last player who inked it.
     */
    private static final Map<UUID, InkState> INKS = new HashMap<>();
    /**
     * Self buffs per player: black stacks and the purple, green and orange harmony colors.
     */
    private static final Map<UUID, BuffState> BUFFS = new HashMap<>();
    /**
     * Each cooldown map stores, per player, the earliest time at which that effect may fire again.
     * A missing entry reads as 0, which means it is ready at once.
     */
    private static final Map<UUID, Long> WHITE_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> LEAF_SHINING_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> HARMONY_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> WILDFLOWER_DIM_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> LEAF_DIM_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> FLAME_DIM_COOLDOWN = new HashMap<>();
    /**
     * At most one active time fracture per player. A new fracture replaces the old one.
     */
    private static final Map<UUID, FractureState> FRACTURES = new HashMap<>();
    /**
     * Death-triggered ink spreads waiting for their executeAt time. Each one is run by its owner's
     * tick.
     */
    private static final List<PendingSpread> PENDING_SPREADS = new ArrayList<>();
    /**
     * Holds the UUID of a player while guardedHurt deals bonus damage. While a UUID is held,
     * onLivingHurt skips that player's bonus section, and any nested guardedHurt call for the same
     * player does nothing.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private StarsSignetSystem() {
    }

    /**
     * Returns true only for a non-null player who has a Curios item matching SIGNET_OF_STARS.
     */
    public static boolean hasStars(Player player) {
        return player != null
                && CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.SIGNET_OF_STARS.get()))
                .isPresent();
    }

    /**
     * Clears the player's core-specific runtime: the shining and dim cooldowns, the fracture,
     * queued spreads, the purple, green and orange buffs with their effects, and every defense
     * reduction this player set on enemies. Black stacks, the white cooldown and ink already on
     * targets are left in place.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }

        UUID playerId = player.m_20148_();
        LEAF_SHINING_COOLDOWN.remove(playerId);
        HARMONY_COOLDOWN.remove(playerId);
        WILDFLOWER_DIM_COOLDOWN.remove(playerId);
        LEAF_DIM_COOLDOWN.remove(playerId);
        FLAME_DIM_COOLDOWN.remove(playerId);
        FRACTURES.remove(playerId);
        // Matches on the spread owner, so only this player's queued spreads are removed.
        PENDING_SPREADS.removeIf(spread -> playerId.equals(spread.owner()));

        BuffState buff = BUFFS.get(playerId);
        if (buff != null) {
            buff.purpleUntil = 0L;
            buff.greenUntil = 0L;
            buff.orangeUntil = 0L;
        }
        player.m_21195_(ModEffects.STARS_PURPLE_INK.get());
        player.m_21195_(ModEffects.STARS_GREEN_INK.get());
        player.m_21195_(ModEffects.STARS_ORANGE_INK.get());

        // Only the defense-reduction fields are cleared here. The ink colors and ink owner on
        // these entries stay until they expire.
        for (InkState ink : INKS.values()) {
            if (playerId.equals(ink.defenseReductionOwner)) {
                ink.defenseReduction = 0.0F;
                ink.defenseReductionUntil = 0L;
                ink.defenseReductionOwner = null;
            }
        }
    }

    /**
     * A weapon skill inks red, evasion inks blue, and an ultimate inks yellow only once the yellow
     * extension skill is unlocked.
     */
    public static void onWeaponSkill(Player player) {
        if (hasStars(player)) {
            colorNearby(player, RED);
        }
    }

    public static void onUltimate(Player player) {
        if (!hasStars(player) || !SignetUpgradeData.isExtensionSecondarySkillUnlocked(player, SignetUpgradeData.Skill.STARS_YELLOW)) {
            return;
        }

        colorNearby(player, YELLOW);
    }

    public static void onEvasion(Player player) {
        if (hasStars(player)) {
            colorNearby(player, BLUE);
        }
    }

    /**
     * Reads now and the duration once, so every enemy inked by one skill use gets the same expiry
     * time. Only entities that PlayerControlledAllies.isValidEnemy accepts inside the COLOR_RADIUS
     * box are inked.
     */
    private static void colorNearby(Player player, int color) {
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.STARS);
        long now = player.m_9236_().m_46467_();
        long duration = inkDuration(player);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(COLOR_RADIUS), entity -> PlayerControlledAllies.isValidEnemy(player, entity))) {
            applyInk(player, target, color, now, duration);
        }
    }

    private static long inkDuration(Player player) {
        return SignetUpgradeData.isExtensionSecondarySkillUnlocked(player, SignetUpgradeData.Skill.STARS_GRAY)
                ? EXTENDED_INK_DURATION
                : BASE_INK_DURATION;
    }

    /**
     * Per target, in order: the ink timer is extended, its effect is shown, then black stacks,
     * white energy and a possible harmony are handled. Called once per target, so black stacks and
     * the white check run for each enemy hit.
     */
    private static void applyInk(Player player, LivingEntity target, int color, long now, long duration) {
        if (!PlayerControlledAllies.isValidEnemy(player, target)) {
            return;
        }

        InkState state = INKS.computeIfAbsent(target.m_20148_(), ignored -> new InkState());
        // The old mask must be read before set(), or the new color would already count as present
        // and the harmony test below could not tell a new color from a repeat.
        int oldMask = state.activeMask(now);
        // Ownership moves to the latest player who inks the target, whatever color they apply.
        state.owner = player.m_20148_();
        state.set(color, now + duration);
        // The shown duration comes from the stored expiry, not from the new duration, because
        // set() keeps the later of the two times.
        showInk(target, effectFor(color), state.until(color) - now, 0);

        BuffState buff = BUFFS.computeIfAbsent(player.m_20148_(), ignored -> new BuffState());
        if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(player, SignetUpgradeData.Skill.STARS_BLACK)) {
            // Expired black stacks restart from 0. Otherwise each application adds one stack up to
            // 4 and resets the 200-tick window. Stacks 1 to 4 are shown as amplifier 0 to 3.
            if (buff.blackUntil < now) {
                buff.blackStacks = 0;
                player.m_21195_(ModEffects.STARS_BLACK_INK.get());
            }
            buff.blackStacks = Math.min(4, buff.blackStacks + 1);
            buff.blackUntil = now + 200L;
            showInk(player, ModEffects.STARS_BLACK_INK, buff.blackUntil - now, buff.blackStacks - 1);
        }

        // Energy is granted at most once per 100 ticks. A skill that inks five enemies at once
        // gives 5 energy, not 25.
        if (SignetUpgradeData.isExtensionSecondarySkillUnlocked(player, SignetUpgradeData.Skill.STARS_WHITE)
                && now >= WHITE_COOLDOWN.getOrDefault(player.m_20148_(), 0L)) {
            WHITE_COOLDOWN.put(player.m_20148_(), now + 100L);
            WeaponEnergyAccess.add(player, 5);
        }

        // A new color landing on an already inked target sets off a harmony.
        if (oldMask != 0
                && (oldMask & color) == 0
                && SignetUpgradeData.getExtensionCore(player, SignetUpgradeData.Signet.STARS) == SignetUpgradeData.ExtensionCore.STARS_DIM) {
            // Example: target has red (old mask 1) and blue lands (color 2). 1 & 2 is 0, so a
            // harmony starts with colors 3. If blue lands again, (3 & 2) is not 0, so no harmony
            // starts.
            triggerHarmony(player, target, oldMask | color, now, buff);
        }
    }

    /**
     * Gated by a 20-tick harmony cooldown. Each harmony deals 0.30 × attack to enemies within 15
     * around the center. Each two-color pair then fires its own branch if the player owns that
     * signet and its own cooldown has passed. With all three colors (mask 7), all three branches
     * can fire in one call.
     */
    private static void triggerHarmony(Player player, LivingEntity center, int colors, long now, BuffState buff) {
        UUID playerId = player.m_20148_();
        if (now < HARMONY_COOLDOWN.getOrDefault(playerId, 0L)) {
            return;
        }

        HARMONY_COOLDOWN.put(playerId, now + 20L);
        // Example: an attack value of 10 gives 3 damage in the 15-radius burst. If the red and
        // blue branch also fires, the center takes 12 and other enemies within 8 take 5.
        float attack = baseAttack(player);
        damageArea(player, center, 15.0D, attack * 0.30F);

        boolean red = (colors & RED) != 0;
        boolean blue = (colors & BLUE) != 0;
        boolean yellow = (colors & YELLOW) != 0;

        if (red && blue && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_WILDFLOWER_DIM)
                && now >= WILDFLOWER_DIM_COOLDOWN.getOrDefault(playerId, 0L)) {
            WILDFLOWER_DIM_COOLDOWN.put(playerId, now + 60L);
            guardedHurt(player, center, attack * 1.20F);
            // The center is excluded here because it was already hit for 1.20 × attack on the line
            // above.
            damageAreaExcept(player, center, 8.0D, attack * 0.50F, center.m_20148_());
            buff.purpleUntil = now + 15L * 20L;
            showInk(player, ModEffects.STARS_PURPLE_INK, buff.purpleUntil - now, 0);
        }
        if (blue && yellow && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_LEAF_DIM)
                && now >= LEAF_DIM_COOLDOWN.getOrDefault(playerId, 0L)) {
            LEAF_DIM_COOLDOWN.put(playerId, now + 60L);
            damageArea(player, center, 8.0D, attack * 0.80F);
            buff.greenUntil = now + 15L * 20L;
            showInk(player, ModEffects.STARS_GREEN_INK, buff.greenUntil - now, 0);
        }
        if (red && yellow && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_FLAME_DIM)
                && now >= FLAME_DIM_COOLDOWN.getOrDefault(playerId, 0L)) {
            // The red and yellow branch has a longer cooldown (140 ticks) than the other two pairs
            // (60 ticks). It grants orange, freezes enemies and lowers defense across the whole
            // level.
            FLAME_DIM_COOLDOWN.put(playerId, now + 140L);
            buff.orangeUntil = now + 15L * 20L;
            showInk(player, ModEffects.STARS_ORANGE_INK, buff.orangeUntil - now, 0);
            triggerTimeFracture(player, now);
            reduceAllEnemyDefense(player, now);
        }
    }

    /**
     * Does nothing outside a server level. The fracture lasts until now + 50 and remembers its
     * dimension, so tickFracture can end it if the player leaves that dimension.
     */
    private static void triggerTimeFracture(Player player, long now) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        FractureState fracture = new FractureState(level.m_46472_(), now + 50L);
        captureFractureTargets(player, level, fracture);
        FRACTURES.put(player.m_20148_(), fracture);
    }

    /**
     * putIfAbsent keeps the first position recorded for each enemy. This method runs again every
     * tick, so enemies that appear later are added at the place they were first seen, without
     * moving those already held.
     */
    private static void captureFractureTargets(Player player, ServerLevel level, FractureState fracture) {
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof LivingEntity target)
                    || !PlayerControlledAllies.isValidEnemy(player, target)
                    || PlayerControlledAllies.isSignetTimeStopExempt(entity, level.m_6907_())) {
                continue;
            }
            fracture.positions.putIfAbsent(entity.m_20148_(), entity.m_20182_());
        }
    }

    /**
     * Example: 2 augment families give 0.20 + 0.10 = 0.30. 4 or more give 0.40, which is the cap.
     */
    private static void reduceAllEnemyDefense(Player player, long now) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        float reduction = Math.min(0.40F, 0.20F + 0.05F * Math.min(4, countExtensionAugmentFamilies(player)));
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof LivingEntity target) || !PlayerControlledAllies.isValidEnemy(player, target)) {
                continue;
            }
            // stateFor creates an ink entry even for enemies without ink. Such entries survive
            // cleanup while defenseReductionUntil has not passed.
            InkState state = stateFor(target);
            // Math.max keeps a stronger reduction already in place, but the window is reset to 200
            // ticks and ownership goes to this player.
            state.defenseReduction = Math.max(state.defenseReduction, reduction);
            state.defenseReductionUntil = now + 200L;
            state.defenseReductionOwner = player.m_20148_();
        }
    }

    /**
     * Runs at low priority. The steps in order are: target-ink multipliers that apply to any
     * attacker, blue ink reducing damage from inked attackers, then the Stars wearer's own
     * bonuses. Each step multiplies the amount left by the one before it.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Skips client-side calls and hits with no positive amount. It also skips sources in the
        // DamageTypeTags.f_268738_ tag and entities that PlayerControlledAllies.isElysianHero
        // accepts.
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }

        long now = event.getEntity().m_9236_().m_46467_();
        // level stays null off a server level, and then inkPrimaryBoost returns 0.
        ServerLevel level = event.getEntity().m_9236_() instanceof ServerLevel serverLevel ? serverLevel : null;
        InkState targetInk = INKS.get(event.getEntity().m_20148_());
        if (targetInk != null) {
            int mask = targetInk.activeMask(now);
            float primaryBoost = inkPrimaryBoost(level, targetInk, now);
            // Red and yellow stack by multiplication. Example: 10 damage with both colors and no
            // boost gives 10 × 1.10 × 1.15 = 12.65.
            if ((mask & RED) != 0) {
                event.setAmount(event.getAmount() * (1.10F + primaryBoost));
            }
            if ((mask & YELLOW) != 0) {
                event.setAmount(event.getAmount() * (1.15F + primaryBoost));
            }
            if (targetInk.defenseReductionUntil >= now && targetInk.defenseReduction > 0.0F) {
                // A defense reduction still in its window applies to every attacker, not only to
                // the player who set it.
                event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(), targetInk.defenseReduction));
            }
        }

        // Blue ink on the attacker weakens the damage it deals.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            InkState attackerInk = INKS.get(attacker.m_20148_());
            if (attackerInk != null && (attackerInk.activeMask(now) & BLUE) != 0) {
                // Example: a purple boost of 0.20 gives a reduction of 0.30, so the attacker deals
                // 70% damage. The 0.95 cap keeps at least 5% of the damage.
                float reduction = Math.min(0.95F, 0.10F + inkPrimaryBoost(level, attackerInk, now));
                event.setAmount(event.getAmount() * (1.0F - reduction));
            }
        }

        // From here on, only a player wearing Stars who hits a valid enemy gets bonuses, and never
        // while their own guardedHurt is running.
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasStars(player) || !PlayerControlledAllies.isValidEnemy(player, event.getEntity())) {
            return;
        }
        UUID uuid = player.m_20148_();
        if (INTERNAL_DAMAGE.contains(uuid)) {
            return;
        }
        BuffState buff = BUFFS.computeIfAbsent(uuid, ignored -> new BuffState());
        if (EgoSignetAmplification.isEnabledFor(player, ModItems.SIGNET_OF_STARS.get())) {
            // Pink ink is applied with an Integer.MAX_VALUE duration. onLivingTick re-applies it
            // later, so it stays on the target.
            event.getEntity().m_7292_(new MobEffectInstance(ModEffects.PINK_INK.get(), Integer.MAX_VALUE, 0, false, false, true));
            sendInk(event.getEntity(), ModEffects.PINK_INK.get());
        }
        if (buff.blackUntil >= now) {
            // Example: 3 black stacks multiply damage by 1.30.
            event.setAmount(event.getAmount() * (1.0F + 0.10F * buff.blackStacks));
        }

        // Counts how many of purple, green and orange are active, 0 to 3. Green also raises the
        // bonus for each color.
        int selfColors = (buff.purpleUntil >= now ? 1 : 0)
                + (buff.greenUntil >= now ? 1 : 0)
                + (buff.orangeUntil >= now ? 1 : 0);
        if (selfColors > 0) {
            float perColor = 0.15F;
            if (buff.greenUntil >= now) {
                perColor += Math.min(0.20F, countExtensionAugmentFamilies(player) * 0.05F);
            }
            // Example: purple and green active with 3 augment families. Per color is 0.15 + 0.15 =
            // 0.30, times 2 colors gives a ×1.60 multiplier.
            event.setAmount(event.getAmount() * (1.0F + selfColors * perColor));
        }

        // The remaining bonuses need the shining extension core.
        if (SignetUpgradeData.getExtensionCore(player, SignetUpgradeData.Signet.STARS) != SignetUpgradeData.ExtensionCore.STARS_SHINING) {
            return;
        }

        int fieldColors = fieldColorCount(player, now);
        if (fieldColors > 0) {
            // Example: the player's inked enemies within 64 show red and yellow, so the field
            // count is 2 and damage is ×1.20.
            event.setAmount(event.getAmount() * (1.0F + fieldColors * 0.10F));
        }

        // countSelectedCores tops out at 12, which would give 0.60, so the 0.40 cap applies from 8
        // cores up.
        float penetration = Math.min(0.40F, countSelectedCores(player) * 0.05F);
        event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(), penetration));

        // The pair bonuses need the hit target to be inked by this same player and to hold both
        // colors of the pair at once.
        if (targetInk != null && uuid.equals(targetInk.owner)) {
            int mask = targetInk.activeMask(now);
            if ((mask & (RED | BLUE)) == (RED | BLUE) && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_WILDFLOWER_SHINING)) {
                event.setAmount(event.getAmount() * 1.50F);
            }
            if ((mask & (RED | YELLOW)) == (RED | YELLOW) && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_FLAME_SHINING)) {
                event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(), 0.10F));
            }
            if ((mask & (BLUE | YELLOW)) == (BLUE | YELLOW)
                    && SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_LEAF_SHINING)
                    && now >= LEAF_SHINING_COOLDOWN.getOrDefault(uuid, 0L)) {
                LEAF_SHINING_COOLDOWN.put(uuid, now + 8L * 20L);
                // Runs through guardedHurt, so these area hits do not come back through the bonus
                // section and trigger this burst again. The 160-tick cooldown is set before the
                // damage is dealt.
                damageArea(player, event.getEntity(), 6.0D, baseAttack(player) * 3.0F);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // The ink entry is removed on every death, whether or not a spread follows.
        InkState dead = INKS.remove(event.getEntity().m_20148_());
        if (dead == null || dead.owner == null || !(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The owner is looked up only in the level where the death happened, so an owner in
        // another dimension causes no spread.
        Player player = level.m_46003_(dead.owner);
        if (player == null || !SignetUpgradeData.hasExtensionCoreSignet(player, SignetUpgradeData.Skill.STARS_WILDFLOWER_SHINING)) {
            return;
        }

        int mask = dead.activeMask(level.m_46467_());
        if (mask == 0) {
            return;
        }

        // The spread runs 20 ticks later at the death position, carrying every color that was
        // still active on the dead entity.
        PENDING_SPREADS.add(new PendingSpread(
                player.m_20148_(),
                level.m_46472_(),
                event.getEntity().m_20182_(),
                mask,
                level.m_46467_() + 20L
        ));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player tick, at the END phase and on the server only. Each player advances
        // only their own fracture and spreads.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }

        Player player = event.player;
        long now = player.m_9236_().m_46467_();
        tickFracture(player, now);
        tickPendingSpreads(player, now);
        // Cleanup runs on ticks where now is a multiple of 20.
        if (now % 20L == 0L) {
            cleanupPlayerState(player, now);
        }
    }

    /**
     * The fracture ends when the player is off a server level, has changed dimension, or now has
     * passed until. Because now == until still runs, the freeze covers until itself.
     */
    private static void tickFracture(Player player, long now) {
        FractureState fracture = FRACTURES.get(player.m_20148_());
        if (fracture == null) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)
                || !level.m_46472_().equals(fracture.dimension)
                || now > fracture.until) {
            FRACTURES.remove(player.m_20148_());
            return;
        }

        // Recapturing first means newly arrived enemies are frozen on the same tick they are
        // found.
        captureFractureTargets(player, level, fracture);
        Iterator<Map.Entry<UUID, Vec3>> iterator = fracture.positions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Vec3> entry = iterator.next();
            Entity entity = level.m_8791_(entry.getKey());
            if (!(entity instanceof LivingEntity target)
                    || !PlayerControlledAllies.isValidEnemy(player, target)
                    || PlayerControlledAllies.isSignetTimeStopExempt(entity, level.m_6907_())) {
                // Entries are dropped for enemies that are gone, no longer hostile, or now exempt.
                // A dropped enemy can be captured again on the next tick at its new position.
                iterator.remove();
                continue;
            }

            // Hold the target frozen at the position captured when the fracture began.
            Vec3 locked = entry.getValue();
            // Motion and f_19789_ are both zeroed before the position is set back, so the entity
            // has no velocity left to carry it off the locked point.
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0.0F;
            entity.m_6021_(locked.f_82479_, locked.f_82480_, locked.f_82481_);
        }
    }

    /**
     * Needs a server handle to find the spread's level. Spreads owned by other players, or not yet
     * due, are left in the list.
     */
    private static void tickPendingSpreads(Player player, long now) {
        if (player.m_20194_() == null) {
            return;
        }

        Iterator<PendingSpread> iterator = PENDING_SPREADS.iterator();
        while (iterator.hasNext()) {
            PendingSpread spread = iterator.next();
            if (!spread.owner.equals(player.m_20148_()) || now < spread.executeAt) {
                continue;
            }

            // The spread is removed before the checks below, so it runs at most once. A spread
            // whose level is missing, or whose owner no longer wears Stars, is simply discarded.
            iterator.remove();
            ServerLevel level = player.m_20194_().m_129880_(spread.dimension);
            if (level == null || !hasStars(player)) {
                continue;
            }

            // The duration is read when the spread runs, so a gray unlock gained in the meantime
            // already applies.
            long duration = inkDuration(player);
            AABB area = new AABB(spread.position, spread.position).m_82400_(8.0D);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area, entity -> PlayerControlledAllies.isValidEnemy(player, entity))) {
                // Colors are applied one after another. With a red and blue spread, red lands
                // first, so the blue call sees red as old and can start a harmony, subject to the
                // 20-tick harmony cooldown.
                if ((spread.colors & RED) != 0) {
                    applyInk(player, target, RED, now, duration);
                }
                if ((spread.colors & BLUE) != 0) {
                    applyInk(player, target, BLUE, now, duration);
                }
                if ((spread.colors & YELLOW) != 0) {
                    applyInk(player, target, YELLOW, now, duration);
                }
            }
        }
    }

    /**
     * INKS is pruned as a whole, whoever triggers the cleanup. An entry goes only when all three
     * colors and its defense reduction have passed. BUFFS is pruned only for this player, once all
     * four timers have passed.
     */
    private static void cleanupPlayerState(Player player, long now) {
        UUID playerId = player.m_20148_();
        INKS.entrySet().removeIf(entry -> entry.getValue().activeMask(now) == 0 && entry.getValue().defenseReductionUntil < now);
        BuffState buff = BUFFS.get(playerId);
        if (buff != null && buff.expired(now)) {
            BUFFS.remove(playerId);
        }
    }

    /**
     * Any value other than RED or BLUE maps to the yellow effect.
     */
    private static RegistryObject<MobEffect> effectFor(int color) {
        if (color == RED) {
            return ModEffects.STARS_RED_INK;
        }
        if (color == BLUE) {
            return ModEffects.STARS_BLUE_INK;
        }
        return ModEffects.STARS_YELLOW_INK;
    }

    private static void showInk(LivingEntity entity,
                                RegistryObject<MobEffect> effect,
                                long remaining,
                                int amplifier) {
        // The remaining time is clamped to the range 1 to Integer.MAX_VALUE before the cast to
        // int, so a zero or negative gap still gives a duration of 1 and a huge gap cannot wrap
        // around.
        entity.m_7292_(new MobEffectInstance(
                effect.get(),
                (int) Math.max(1L, Math.min(Integer.MAX_VALUE, remaining)),
                amplifier,
                false,
                false,
                true
        ));
        sendInk(entity, effect.get());
    }

    /**
     * The game sends an entity's effects only when a client starts tracking it, so each ink added
     * or removed goes to the tracking clients here, for the target ink overlay.
     */
    private static void sendInk(LivingEntity entity, MobEffect effect) {
        // If the entity still has the effect after the change, the current instance is sent as an
        // update. Otherwise a removal packet is sent.
        MobEffectInstance shown = entity.m_21124_(effect);
        PacketDistributor.TRACKING_ENTITY.with(() -> entity).send(shown != null
                ? new ClientboundUpdateMobEffectPacket(entity.m_19879_(), shown)
                : new ClientboundRemoveMobEffectPacket(entity.m_19879_(), effect));
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // The ink maps live only in memory, so an entity joining with an ink effect but no
        // matching timer (until 0), or with a timer that has passed, loses that effect.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }

        long now = entity.m_9236_().m_46467_();
        InkState ink = INKS.get(entity.m_20148_());
        // A missing entry reads as 0, so every color is treated as stale for an entity that has no
        // ink entry.
        removeStaleInk(entity, ModEffects.STARS_RED_INK, ink == null ? 0L : ink.redUntil, now);
        removeStaleInk(entity, ModEffects.STARS_BLUE_INK, ink == null ? 0L : ink.blueUntil, now);
        removeStaleInk(entity, ModEffects.STARS_YELLOW_INK, ink == null ? 0L : ink.yellowUntil, now);
        // Only players can carry the black, purple, green and orange self buffs, so only players
        // are checked for them.
        if (entity instanceof Player) {
            BuffState buff = BUFFS.get(entity.m_20148_());
            removeStaleInk(entity, ModEffects.STARS_BLACK_INK, buff == null ? 0L : buff.blackUntil, now);
            removeStaleInk(entity, ModEffects.STARS_PURPLE_INK, buff == null ? 0L : buff.purpleUntil, now);
            removeStaleInk(entity, ModEffects.STARS_GREEN_INK, buff == null ? 0L : buff.greenUntil, now);
            removeStaleInk(entity, ModEffects.STARS_ORANGE_INK, buff == null ? 0L : buff.orangeUntil, now);
        }
    }

    private static void removeStaleInk(LivingEntity entity,
                                       RegistryObject<MobEffect> effect,
                                       long until,
                                       long now) {
        // A timer of 0 means none was ever recorded for this entity.
        if (until == 0L || until < now) {
            // Only an ink that was there is sent, so joining entities without ink send nothing.
            if (entity.m_21195_(effect.get())) {
                sendInk(entity, effect.get());
            }
        }
    }

    /**
     * Runs every server tick for each living entity. It keeps pink ink topped up on non-players,
     * and it reconciles the shown ink effects with the stored timers.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        long now = entity.m_9236_().m_46467_();
        if (!(entity instanceof Player)) {
            MobEffectInstance pink = entity.m_21124_(ModEffects.PINK_INK.get());
            // When the value read from the current pink instance falls below 1,000,000, the effect
            // is re-applied at Integer.MAX_VALUE with the same level, so it never runs out.
            if (pink != null && pink.m_19557_() < 1000000) {
                entity.m_7292_(new MobEffectInstance(ModEffects.PINK_INK.get(), Integer.MAX_VALUE, pink.m_19564_(), false, false, true));
                sendInk(entity, ModEffects.PINK_INK.get());
            }
        }

        InkState ink = INKS.get(entity.m_20148_());
        if (ink != null) {
            syncInk(entity, ModEffects.STARS_RED_INK, ink.redUntil, now, 0);
            syncInk(entity, ModEffects.STARS_BLUE_INK, ink.blueUntil, now, 0);
            syncInk(entity, ModEffects.STARS_YELLOW_INK, ink.yellowUntil, now, 0);
        }

        if (entity instanceof Player) {
            BuffState buff = BUFFS.get(entity.m_20148_());
            if (buff != null) {
                // The amplifier is the number of stacks minus one. Math.max keeps it at 0 when
                // there are no stacks.
                syncInk(entity, ModEffects.STARS_BLACK_INK, buff.blackUntil, now, Math.max(0, buff.blackStacks - 1));
                syncInk(entity, ModEffects.STARS_PURPLE_INK, buff.purpleUntil, now, 0);
                syncInk(entity, ModEffects.STARS_GREEN_INK, buff.greenUntil, now, 0);
                syncInk(entity, ModEffects.STARS_ORANGE_INK, buff.orangeUntil, now, 0);
            }
        }
    }

    /**
     * Removes an effect whose timer is absent or expired. It re-shows the effect only when it is
     * missing or at the wrong amplifier. An effect already shown at the right amplifier is not
     * refreshed, so its shown duration keeps counting down on its own.
     */
    private static void syncInk(LivingEntity entity,
                                RegistryObject<MobEffect> effect,
                                long until,
                                long now,
                                int amplifier) {
        MobEffectInstance shown = entity.m_21124_(effect.get());
        if (until == 0L || until < now) {
            if (shown != null) {
                entity.m_21195_(effect.get());
                sendInk(entity, effect.get());
            }
            return;
        }

        if (shown == null || shown.m_19564_() != amplifier) {
            showInk(entity, effect, until - now, amplifier);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.m_20148_();
        // The player's own buff effects are removed before their BUFFS entry is dropped below.
        player.m_21195_(ModEffects.STARS_BLACK_INK.get());
        player.m_21195_(ModEffects.STARS_PURPLE_INK.get());
        player.m_21195_(ModEffects.STARS_GREEN_INK.get());
        player.m_21195_(ModEffects.STARS_ORANGE_INK.get());

        // Each entity that the leaving player inked is looked up in every server level. All three
        // color effects are removed from it, whatever colors it had.
        if (player.m_20194_() != null) {
            for (Map.Entry<UUID, InkState> entry : INKS.entrySet()) {
                if (!playerId.equals(entry.getValue().owner)) {
                    continue;
                }
                for (ServerLevel level : player.m_20194_().m_129785_()) {
                    Entity entity = level.m_8791_(entry.getKey());
                    if (entity instanceof LivingEntity living) {
                        living.m_21195_(ModEffects.STARS_RED_INK.get());
                        living.m_21195_(ModEffects.STARS_BLUE_INK.get());
                        living.m_21195_(ModEffects.STARS_YELLOW_INK.get());
                    }
                }
            }
        }

        // Entries whose ink owner is this player are dropped, including any defense reduction
        // stored on them. Entries owned by others stay, even if this player set their defense
        // reduction.
        INKS.entrySet().removeIf(entry -> playerId.equals(entry.getValue().owner));
        BUFFS.remove(playerId);
        WHITE_COOLDOWN.remove(playerId);
        LEAF_SHINING_COOLDOWN.remove(playerId);
        HARMONY_COOLDOWN.remove(playerId);
        WILDFLOWER_DIM_COOLDOWN.remove(playerId);
        LEAF_DIM_COOLDOWN.remove(playerId);
        FLAME_DIM_COOLDOWN.remove(playerId);
        FRACTURES.remove(playerId);
        PENDING_SPREADS.removeIf(spread -> spread.owner.equals(playerId));
        INTERNAL_DAMAGE.remove(playerId);
    }

    /**
     * Boosts only while the ink's owner is found in this level and has purple active. The boost is
     * 0.05 per augment family, capped at 0.40. Example: 3 families give 0.15, so red ink
     * multiplies by 1.25.
     */
    private static float inkPrimaryBoost(ServerLevel level, InkState ink, long now) {
        if (level == null || ink.owner == null) {
            return 0.0F;
        }
        Player owner = level.m_46003_(ink.owner);
        BuffState buff = BUFFS.get(ink.owner);
        if (owner == null || buff == null || buff.purpleUntil < now) {
            return 0.0F;
        }
        return Math.min(0.40F, countExtensionAugmentFamilies(owner) * 0.05F);
    }

    /**
     * ORs together the active masks of all valid enemies this player has inked within
     * FIELD_RADIUS, then counts the bits. It returns 3 as soon as all three colors are seen, and 0
     * off a server level.
     */
    private static int fieldColorCount(Player player, long now) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return 0;
        }

        int colors = 0;
        for (Map.Entry<UUID, InkState> entry : INKS.entrySet()) {
            InkState ink = entry.getValue();
            if (!player.m_20148_().equals(ink.owner)) {
                continue;
            }
            Entity entity = level.m_8791_(entry.getKey());
            if (!(entity instanceof LivingEntity living)
                    || !PlayerControlledAllies.isValidEnemy(player, living)
                    || living.m_20280_(player) > FIELD_RADIUS * FIELD_RADIUS) {
                continue;
            }
            colors |= ink.activeMask(now);
            if ((colors & (RED | BLUE | YELLOW)) == (RED | BLUE | YELLOW)) {
                return 3;
            }
        }
        return Integer.bitCount(colors & (RED | BLUE | YELLOW));
    }

    private static InkState stateFor(LivingEntity entity) {
        return INKS.computeIfAbsent(entity.m_20148_(), ignored -> new InkState());
    }

    private static float baseAttack(Player player) {
        // The attribute is floored at 1, so a player with a very low value still deals some
        // harmony and burst damage.
        return Math.max(1.0F, (float) player.m_21133_(Attributes.f_22281_));
    }

    private static void damageArea(Player player, LivingEntity center, double radius, float damage) {
        damageAreaExcept(player, center, radius, damage, null);
    }

    /**
     * Hits every valid enemy in a box made from the center's bounds and the radius, except the
     * entity whose UUID is excluded (none when null). The center itself is hit unless it is
     * excluded. Each hit goes through guardedHurt.
     */
    private static void damageAreaExcept(Player player,
                                         LivingEntity center,
                                         double radius,
                                         float damage,
                                         UUID excluded) {
        for (LivingEntity target : center.m_9236_().m_6443_(LivingEntity.class, center.m_20191_().m_82400_(radius), entity -> (excluded == null || !excluded.equals(entity.m_20148_()))
                && PlayerControlledAllies.isValidEnemy(player, entity))) {
            guardedHurt(player, target, damage);
        }
    }

    // Marks the player while dealing bonus damage so that it does not trigger further bonuses.
    private static void guardedHurt(Player player, LivingEntity target, float damage) {
        UUID uuid = player.m_20148_();
        // add returns false if the UUID is already held. That happens only during a nested call,
        // which is then skipped.
        if (!INTERNAL_DAMAGE.add(uuid)) {
            return;
        }
        try {
            PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), damage);
        } finally {
            INTERNAL_DAMAGE.remove(uuid);
        }
    }

    /**
     * Counts the eight named cores that are set, plus an extension core for each of REVERIE,
     * VICISSITUDE, STARS and INFINITY. The result is 0 to 12.
     */
    private static int countSelectedCores(Player player) {
        int count = 0;
        if (SignetUpgradeData.getDeliveranceCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getDisciplineCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getGoldCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getHelixCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getDecimationCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getBodhiCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getSetsuraCore(player) != null) {
            count++;
        }
        if (SignetUpgradeData.getDaybreakCore(player) != null) {
            count++;
        }
        for (SignetUpgradeData.Signet signet : new SignetUpgradeData.Signet[]{
                SignetUpgradeData.Signet.REVERIE,
                SignetUpgradeData.Signet.VICISSITUDE,
                SignetUpgradeData.Signet.STARS,
                SignetUpgradeData.Signet.INFINITY
        }) {
            if (SignetUpgradeData.getExtensionCore(player, signet) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts how many signets have at least one skill that the player owns through any of the nine
     * core-signet checks. A signet with several owned skills still counts once. The result is at
     * most the number of Signet values.
     */
    private static int countExtensionAugmentFamilies(Player player) {
        int count = 0;
        for (SignetUpgradeData.Signet signet : SignetUpgradeData.Signet.values()) {
            boolean found = false;
            for (SignetUpgradeData.Skill skill : SignetUpgradeData.Skill.values()) {
                if (skill.signet() != signet) {
                    continue;
                }
                if ((skill.isExtensionCoreSignet() && SignetUpgradeData.hasExtensionCoreSignet(player, skill))
                        || (skill.isDaybreakCoreSignet() && SignetUpgradeData.hasDaybreakCoreSignet(player, skill))
                        || (skill.isSetsuraCoreSignet() && SignetUpgradeData.hasSetsuraCoreSignet(player, skill))
                        || (skill.isBodhiCoreSignet() && SignetUpgradeData.hasBodhiCoreSignet(player, skill))
                        || (skill.isDecimationCoreSignet() && SignetUpgradeData.hasDecimationCoreSignet(player, skill))
                        || (skill.isHelixCoreSignet() && SignetUpgradeData.hasHelixCoreSignet(player, skill))
                        || (skill.isGoldCoreSignet() && SignetUpgradeData.hasGoldCoreSignet(player, skill))
                        || (skill.isDisciplineCoreSignet() && SignetUpgradeData.hasDisciplineCoreSignet(player, skill))
                        || (skill.isDeliveranceCoreSignet() && SignetUpgradeData.hasDeliveranceCoreSignet(player, skill))) {
                    found = true;
                    // The first owned skill is enough, so the scan moves on to the next signet.
                    break;
                }
            }
            if (found) {
                count++;
            }
        }
        return count;
    }

    /**
     * Per-entity ink record. A time of 0 means never set, and a color counts as active while its
     * time is at or after now.
     */
    private static final class InkState {
        /**
         * Owner of the color ink. The defense reduction keeps a separate owner, so another
         * player's reduction can sit on ink that this player owns.
         */
        private UUID owner;
        private UUID defenseReductionOwner;
        private long redUntil;
        private long blueUntil;
        private long yellowUntil;
        private float defenseReduction;
        private long defenseReductionUntil;

        /**
         * The checks are inclusive, so ink set to expire at tick T still counts on tick T itself.
         */
        private int activeMask(long now) {
            return (this.redUntil >= now ? RED : 0)
                    | (this.blueUntil >= now ? BLUE : 0)
                    | (this.yellowUntil >= now ? YELLOW : 0);
        }

        /**
         * Max means re-inking only extends a color and never shortens it. Unknown color values
         * change nothing.
         */
        private void set(int color, long until) {
            if (color == RED) {
                this.redUntil = Math.max(this.redUntil, until);
            }
            if (color == BLUE) {
                this.blueUntil = Math.max(this.blueUntil, until);
            }
            if (color == YELLOW) {
                this.yellowUntil = Math.max(this.yellowUntil, until);
            }
        }

        /**
         * Any color other than RED or BLUE reads the yellow timer.
         */
        private long until(int color) {
            if (color == RED) {
                return this.redUntil;
            }
            if (color == BLUE) {
                return this.blueUntil;
            }
            return this.yellowUntil;
        }
    }

    /**
     * Per-player self buffs. blackStacks is meaningful only while blackUntil has not passed.
     */
    private static final class BuffState {
        private int blackStacks;
        private long blackUntil;
        private long purpleUntil;
        private long greenUntil;
        private long orangeUntil;

        /**
         * True only once all four timers are before now. Cleanup uses it to drop the whole entry.
         */
        private boolean expired(long now) {
            return this.blackUntil < now && this.purpleUntil < now && this.greenUntil < now && this.orangeUntil < now;
        }
    }

    /**
     * One freeze: the dimension it was cast in, its end time, and each held enemy's locked
     * position.
     */
    private static final class FractureState {
        private final ResourceKey<Level> dimension;
        private final long until;
        private final Map<UUID, Vec3> positions = new HashMap<>();

        private FractureState(ResourceKey<Level> dimension, long until) {
            this.dimension = dimension;
            this.until = until;
        }
    }

    /**
     * A queued ink spread: the owner who runs it, where it happens, the color mask to apply, and
     * the earliest tick at which it may run.
     */
    private record PendingSpread(UUID owner, ResourceKey<Level> dimension, Vec3 position, int colors, long executeAt) {
    }
}
