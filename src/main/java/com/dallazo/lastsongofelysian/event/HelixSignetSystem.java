/*
 * Runs a worn signet's timed combat effects. A weapon-skill callback opens per-player damage
 * windows, starts a gradual energy refund, and fires either a cone strike or a delayed gravity
 * field, depending on the chosen core. A lowest-priority hurt listener reads those windows to
 * scale damage. The end-phase player tick pays out refunded energy, drives each field through its
 * explode, freeze, pull and pulse phases, and drops expired vulnerability marks. All state lives
 * in static maps keyed by player UUID, except vulnerability marks, which are keyed by target; it
 * is purged on logout or when the signet is no longer worn.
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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HelixSignetSystem {
    /**
     * Each window map stores the last value of now at which the effect still applies: readers test
     * until >= now, so a window set to now + 90 still counts at exactly now + 90.
     */
    private static final Map<UUID, Long> SPOON_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> COBWEB_UNTIL = new HashMap<>();
    /**
     * One pending refund per player. A new activation replaces any refund still in progress, and
     * the undelivered rest of the old one is dropped.
     */
    private static final Map<UUID, EnergyRestore> ENERGY_RESTORES = new HashMap<>();
    /**
     * Gate for the cone strike: it fires only when the stored value is at or below now, and each
     * firing pushes the gate 100 ahead.
     */
    private static final Map<UUID, Long> MAGIC_COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Running bonus fraction raised by each cone strike up to the scaled cap; only
     * resetCoreRuntime and clearPlayer lower it.
     */
    private static final Map<UUID, Float> MAGIC_DAMAGE_BONUS = new HashMap<>();
    private static final Map<UUID, Long> MAGIC_PENETRATION_UNTIL = new HashMap<>();
    /**
     * Keyed by the damaged entity, not the player; the owner field lets player cleanup find the
     * marks that player placed.
     */
    private static final Map<UUID, Vulnerability> MAGIC_VULNERABILITY = new HashMap<>();
    /**
     * At most one field per player: placing another replaces the previous one, including its
     * locked positions.
     */
    private static final Map<UUID, TypeFourField> TYPE_FOUR_FIELDS = new HashMap<>();
    /**
     * Holds players whose guardedDamage hits are in progress, so onLivingHurt skips the
     * attacker-side bonuses for those hits.
     */
    private static final Set<UUID> INTERNAL_DAMAGE = new HashSet<>();

    private HelixSignetSystem() {
    }

    /**
     * Called from outside this class on skill use, not through the event bus. With all three
     * secondary skills unlocked, one call opens 90-long damage windows, queues an energy refund
     * over the next 100, shortens several weapon cooldowns and then runs the core effect.
     */
    public static void onWeaponSkillActivated(Player player) {
        if (player == null || player.m_9236_().m_5776_() || !hasHelix(player)) {
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.HELIX);
        long now = player.m_9236_().m_46467_();
        UUID uuid = player.m_20148_();

        if (SignetUpgradeData.isHelixSecondarySkillUnlocked(player, SignetUpgradeData.Skill.HELIX_SPOON)) {
            SPOON_UNTIL.put(uuid, now + 90L);
        }
        if (SignetUpgradeData.isHelixSecondarySkillUnlocked(player, SignetUpgradeData.Skill.HELIX_COBWEB)) {
            COBWEB_UNTIL.put(uuid, now + 90L);
        }
        if (SignetUpgradeData.isHelixSecondarySkillUnlocked(player, SignetUpgradeData.Skill.HELIX_SNEER)) {
            // The base 12 is scaled by upgrade level and rounded; a scaled value of 12.4 gives a
            // total of 12 energy spread over the refund span.
            int total = Math.round(SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_SNEER, 12.0F));
            ENERGY_RESTORES.put(uuid, new EnergyRestore(now, now + 100L, total, 0));
            // A scaled value of 0.15 means each listed cooldown keeps 85% of its remaining time.
            reduceWeaponSkillCooldowns(player, SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_SNEER, 0.15F));
        }

        SignetUpgradeData.HelixCore core = SignetUpgradeData.getHelixCore(player);
        // The cone strike is limited to once per 100. The gravity field has no gate, so every
        // activation with that core replaces the player's field.
        if (core == SignetUpgradeData.HelixCore.REVERSED_SPIRAL
                && MAGIC_COOLDOWN_UNTIL.getOrDefault(uuid, 0L) <= now) {
            MAGIC_COOLDOWN_UNTIL.put(uuid, now + 100L);
            triggerSurpriseMagic(player, now);
        } else if (core == SignetUpgradeData.HelixCore.CONCLUSION_SPIRAL) {
            placeTypeFour(player, now);
        }
    }

    /**
     * Clears only core state: secondary windows and a running energy refund survive, unlike in
     * clearPlayer. Vulnerability marks this player placed on others are removed too.
     */
    public static void resetCoreRuntime(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        MAGIC_COOLDOWN_UNTIL.remove(id);
        MAGIC_DAMAGE_BONUS.remove(id);
        MAGIC_PENETRATION_UNTIL.remove(id);
        TYPE_FOUR_FIELDS.remove(id);
        MAGIC_VULNERABILITY.entrySet().removeIf(entry -> id.equals(entry.getValue().owner()));
    }

    /**
     * Lowest priority, so the multipliers act on the amount left by listeners of higher priority.
     * Target-side marks apply to damage from any source; the attacker bonuses below apply only
     * when a signet wearer caused it. Each step multiplies the current amount, so 10 damage on a
     * marked target (0.25) during a cobweb window (0.10) becomes 10 × 1.25 × 1.1 = 13.75.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)
                || PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        long now = event.getEntity().m_9236_().m_46467_();
        Vulnerability vulnerability = MAGIC_VULNERABILITY.get(event.getEntity().m_20148_());
        // A mark past its until is dropped here on first touch, besides the sweep in onPlayerTick.
        if (vulnerability != null) {
            if (vulnerability.until >= now) {
                event.setAmount(event.getAmount() * (1.0F + vulnerability.amount));
            } else {
                MAGIC_VULNERABILITY.remove(event.getEntity().m_20148_());
            }
        }
        applyTypeFourVulnerability(event, now);

        // Hits from guardedDamage still take the target-side multipliers above but skip these
        // attacker bonuses, so cone and field hits are not boosted by skill windows or core
        // signets.
        if (!(event.getSource().m_7639_() instanceof Player player) || !hasHelix(player) || INTERNAL_DAMAGE.contains(player.m_20148_())) {
            return;
        }
        UUID uuid = player.m_20148_();
        if (COBWEB_UNTIL.getOrDefault(uuid, 0L) >= now
                && SignetUpgradeData.isHelixSecondarySkillUnlocked(player, SignetUpgradeData.Skill.HELIX_COBWEB)) {
            event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_COBWEB, 0.10F)));
        }
        // Applies only when the direct source entity is an arrow, so melee hits during the window
        // are unchanged.
        if (SPOON_UNTIL.getOrDefault(uuid, 0L) >= now
                && event.getSource().m_7640_() instanceof AbstractArrow
                && SignetUpgradeData.isHelixSecondarySkillUnlocked(player, SignetUpgradeData.Skill.HELIX_SPOON)) {
            event.setAmount(event.getAmount() * (1.0F + SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_SPOON, 0.20F)));
        }
        if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_DOOR)) {
            event.setAmount(event.getAmount() * (1.0F
                    + SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_REVERSED_DOOR, 0.30F)));
        }
        // Armor penetration runs after the multipliers, so it works on the already scaled amount.
        if (MAGIC_PENETRATION_UNTIL.getOrDefault(uuid, 0L) >= now
                && SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_HALL)) {
            event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(),
                    SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_REVERSED_HALL, 0.10F)));
        }
        // This penetration lasts only through the field's freeze span; fractureEnd stays 0 until
        // the explosion sets it, so an unexploded field never qualifies.
        TypeFourField field = TYPE_FOUR_FIELDS.get(uuid);
        if (field != null && field.fractureEnd >= now
                && SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_CONCLUSION_PRISON)) {
            event.setAmount(SignetEffects.applyArmorPenetration(event.getEntity(), event.getSource(), event.getAmount(),
                    SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_CONCLUSION_PRISON, 0.10F)));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work is done once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        UUID uuid = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        if (!hasHelix(player)) {
            // Taking the signet off drops every window, refund and field at once.
            clearPlayer(uuid);
            return;
        }
        SignetUpgradeData.synchronizeOwnedLevels(player, SignetUpgradeData.Signet.HELIX);
        tickEnergyRestore(player, now);
        tickTypeFour(player, now);
        // Sweeps expired marks from all targets, once per player tick of every wearer.
        MAGIC_VULNERABILITY.entrySet().removeIf(entry -> entry.getValue().until < now);
    }

    /**
     * Hits every valid target in a box reaching 12 out from the player, if it lies in front: the
     * dot product of look and the direction to the target must be at least 0.25, about 75.5
     * degrees. With attack 10, a scaled hall value of 0.35 and one truth step of 0.06, damage is
     * 10 × 2 × 1.35 × 1.06 = 28.62, dealt up to 3 times.
     */
    private static void triggerSurpriseMagic(Player player, long now) {
        Vec3 look = player.m_20154_().m_82541_();
        AABB area = player.m_20191_().m_82400_(12.0D);
        float attack = (float) player.m_21133_(Attributes.f_22281_);
        float slashMultiplier = 2.0F;
        if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_HALL)) {
            // Costs 5 energy from the held weapon even if it holds less; the stored value is
            // clamped to 0 and the strike still fires.
            consumeHeldEnergy(player, 5);
            slashMultiplier *= 1.0F + SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.HELIX_REVERSED_HALL, 0.35F);
            MAGIC_PENETRATION_UNTIL.put(player.m_20148_(), now + 120L);
        }
        float cumulative = MAGIC_DAMAGE_BONUS.getOrDefault(player.m_20148_(), 0.0F);
        if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_TRUTH)) {
            float step = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_REVERSED_TRUTH, 0.06F);
            float cap = SignetEffects.getScaledSignetValue(player, SignetUpgradeData.Skill.HELIX_REVERSED_TRUTH, 0.30F);
            // Each strike adds one step until the cap: with 0.06 and 0.30 the bonus reaches its
            // cap on the fifth strike.
            cumulative = Math.min(cap, cumulative + step);
            MAGIC_DAMAGE_BONUS.put(player.m_20148_(), cumulative);
        }
        float damage = attack * slashMultiplier * (1.0F + cumulative);

        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, area,
                candidate -> validTarget(player, candidate))) {
            Vec3 direction = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            if (look.m_82526_(direction) < 0.25D) {
                continue;
            }
            guardedDamage(player, target, damage, 3);
            // Overwrites any earlier mark on the target, so the newest owner and a fresh 160 span
            // win.
            MAGIC_VULNERABILITY.put(target.m_20148_(), new Vulnerability(player.m_20148_(), 0.25F, now + 160L));
            if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_DOOR)) {
                float bladeDamage = attack * SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.HELIX_REVERSED_DOOR, 0.20F);
                guardedDamage(player, target, bladeDamage, 2);
            }
            if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_REVERSED_TRUTH)) {
                // Armor wear uses the per-hit strike damage, not the total of its three hits:
                // 28.62 with multiplier 1.0 gives 7.155 before rounding by m_14167_ and the floor
                // of 1.
                damageArmor(target, damage, SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.HELIX_REVERSED_TRUTH, 1.0F));
            }
            if (player.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D,
                        target.m_20189_(), 8, 0.5D, 0.6D, 0.5D, 0.0D);
            }
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1.2F, 0.75F);
    }

    /**
     * Aims 7 along the horizontal part of the look vector without normalizing it, so looking
     * steeply up or down places the field closer. The column's heightmap value sets y, and the
     * field explodes 20 after placement.
     */
    private static void placeTypeFour(Player player, long now) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 look = player.m_20154_();
        Vec3 target = player.m_20182_().m_82520_(look.f_82479_ * 7.0D, 0.0D, look.f_82481_ * 7.0D);
        int x = Mth.m_14107_(target.f_82479_);
        int z = Mth.m_14107_(target.f_82481_);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        Vec3 center = new Vec3(x + 0.5D, y + 0.15D, z + 0.5D);
        TYPE_FOUR_FIELDS.put(player.m_20148_(), new TypeFourField(level.m_46472_(), center, now + 20L));
    }

    /**
     * Drives one field through its phases. Before the explosion it only shows particles and waits
     * for explodeTick. Afterwards, until fieldEnd, it freezes entities during the fracture span,
     * pulls valid targets toward the center and pulses damage. Leaving the field's dimension
     * discards it.
     */
    private static void tickTypeFour(Player player, long now) {
        TypeFourField field = TYPE_FOUR_FIELDS.get(player.m_20148_());
        if (field == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || !level.m_46472_().equals(field.dimension)) {
            TYPE_FOUR_FIELDS.remove(player.m_20148_());
            return;
        }
        if (!field.exploded) {
            level.m_8767_(ParticleTypes.f_175830_, field.center.f_82479_, field.center.f_82480_ + 0.5D, field.center.f_82481_,
                    5, 0.35D, 0.5D, 0.35D, 0.02D);
            if (now >= field.explodeTick) {
                explodeTypeFour(player, field, now);
            }
            return;
        }
        if (now > field.fieldEnd) {
            TYPE_FOUR_FIELDS.remove(player.m_20148_());
            return;
        }
        if (now <= field.fractureEnd) {
            freezeLoadedEntities(player, field);
        }
        double radius = SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_CONCLUSION_POINTER)
                ? 12.0D : 8.0D;
        // The larger radius also pulls harder.
        double force = radius > 8.0D ? 0.34D : 0.20D;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(field.center, field.center).m_82400_(radius), candidate -> validTarget(player, candidate))) {
            Vec3 pull = field.center.m_82546_(target.m_20182_());
            if (pull.m_82556_() > 0.01D) {
                // Keeps 35% of the current velocity and adds a push of size force toward the
                // center.
                target.m_20256_(target.m_20184_().m_82490_(0.35D).m_82549_(pull.m_82541_().m_82490_(force)));
                target.f_19864_ = true;
            }
        }
        // Pulses on absolute multiples of 20, not counted from the explosion: the first pulse
        // comes 1 to 20 after it, and the 120 span always holds exactly 6 pulses.
        if (now % 20L == 0L) {
            damageGravityField(player, field, radius);
        }
        level.m_8767_(ParticleTypes.f_123789_, field.center.f_82479_, field.center.f_82480_ + 0.35D, field.center.f_82481_,
                22, radius * 0.35D, 0.35D, radius * 0.35D, 0.03D);
    }

    /**
     * Starts the post-explosion phase: one 100-damage hit to valid targets within 5, a freeze span
     * of 30 plus the rounded scaled prison bonus, and a field life of 120. With a scaled bonus of
     * 40 the freeze lasts until now + 70. The ServerLevel cast relies on tickTypeFour having
     * checked the level.
     */
    private static void explodeTypeFour(Player player, TypeFourField field, long now) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        field.exploded = true;
        int fracture = 30;
        if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_CONCLUSION_PRISON)) {
            fracture += Math.round(SignetEffects.getScaledSignetValue(player,
                    SignetUpgradeData.Skill.HELIX_CONCLUSION_PRISON, 40.0F));
        }
        field.fractureEnd = now + fracture;
        field.fieldEnd = now + 120L;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(field.center, field.center).m_82400_(5.0D), candidate -> validTarget(player, candidate))) {
            guardedDamage(player, target, 100.0F, 1);
        }
        level.m_8767_(ParticleTypes.f_123812_, field.center.f_82479_, field.center.f_82480_ + 0.5D, field.center.f_82481_,
                2, 0.4D, 0.4D, 0.4D, 0.0D);
        level.m_5594_(null, BlockPos.m_274446_(field.center), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 1.7F, 0.75F);
    }

    /**
     * For each entity from m_8583_ that passes the first check, the first position seen during
     * this field is stored and reapplied every tick with velocity zeroed, holding it in place.
     * Entities failing that check lose their stored position; if they later pass again they are
     * locked afresh where they stand.
     */
    private static void freezeLoadedEntities(Player player, TypeFourField field) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (Entity entity : level.m_8583_()) {
            if (entity.m_213877_() || PlayerControlledAllies.isSignetTimeStopExempt(entity, level.m_6907_())) {
                field.frozenPositions.remove(entity.m_20148_());
                continue;
            }
            Vec3 locked = field.frozenPositions.computeIfAbsent(entity.m_20148_(), ignored -> entity.m_20182_());
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0.0F;
            entity.m_6021_(locked.f_82479_, locked.f_82480_, locked.f_82481_);
        }
    }

    /**
     * Each pulse hits every valid target once for twice attack, plus a hit of attack times the
     * scaled pointer value when that signet is owned; with attack 10 and a scaled 2.0 that is 20
     * and 20.
     */
    private static void damageGravityField(Player player, TypeFourField field, double radius) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        float attack = (float) player.m_21133_(Attributes.f_22281_);
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(field.center, field.center).m_82400_(radius), candidate -> validTarget(player, candidate))) {
            guardedDamage(player, target, attack * 2.0F, 1);
            if (SignetUpgradeData.hasHelixCoreSignet(player, SignetUpgradeData.Skill.HELIX_CONCLUSION_POINTER)) {
                guardedDamage(player, target, attack * SignetEffects.getScaledSignetValue(player,
                        SignetUpgradeData.Skill.HELIX_CONCLUSION_POINTER, 2.0F), 1);
            }
        }
    }

    /**
     * Checks every exploded, live field in the damaged entity's dimension, whoever owns it. Each
     * one whose owner is found by m_46003_, has the origin signet, and counts the entity as an
     * enemy within its radius multiplies the damage, so overlapping fields compound. A scaled 0.15
     * plus 0.05 during the freeze turns 10 into 12.
     */
    private static void applyTypeFourVulnerability(LivingHurtEvent event, long now) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (Map.Entry<UUID, TypeFourField> entry : TYPE_FOUR_FIELDS.entrySet()) {
            TypeFourField field = entry.getValue();
            if (!field.exploded || field.fieldEnd < now || !field.dimension.equals(level.m_46472_())) {
                continue;
            }
            Player owner = level.m_46003_(entry.getKey());
            if (owner == null || !validTarget(owner, event.getEntity())
                    || !SignetUpgradeData.hasHelixCoreSignet(owner, SignetUpgradeData.Skill.HELIX_CONCLUSION_ORIGIN)) {
                continue;
            }
            double radius = SignetUpgradeData.hasHelixCoreSignet(owner,
                    SignetUpgradeData.Skill.HELIX_CONCLUSION_POINTER) ? 12.0D : 8.0D;
            // Compares squared distances, so the radius 12 is tested as 144.
            if (event.getEntity().m_20182_().m_82557_(field.center) > radius * radius) {
                continue;
            }
            float bonus = SignetEffects.getScaledSignetValue(owner, SignetUpgradeData.Skill.HELIX_CONCLUSION_ORIGIN, 0.15F);
            if (field.fractureEnd >= now) {
                bonus += SignetEffects.getScaledSignetValue(owner, SignetUpgradeData.Skill.HELIX_CONCLUSION_ORIGIN, 0.05F);
            }
            event.setAmount(event.getAmount() * (1.0F + bonus));
        }
    }

    /**
     * Pays out energy linearly: expected is the share of total due after elapsed out of 100,
     * clamped to 0..100, and only the difference from delivered is added. With total 12, elapsed
     * 50 gives 6. If no rated weapon is held, addHeldEnergy does nothing but delivered still
     * advances, so that share is lost.
     */
    private static void tickEnergyRestore(Player player, long now) {
        EnergyRestore restore = ENERGY_RESTORES.get(player.m_20148_());
        if (restore == null) {
            return;
        }
        long elapsed = Math.max(0L, Math.min(100L, now - restore.startTick));
        int expected = Math.round(restore.total * elapsed / 100.0F);
        if (expected > restore.delivered) {
            addHeldEnergy(player, expected - restore.delivered);
            restore.delivered = expected;
        }
        if (now >= restore.endTick) {
            ENERGY_RESTORES.remove(player.m_20148_());
        }
    }

    private static void reduceWeaponSkillCooldowns(Player player, float fraction) {
        CompoundTag root = player.getPersistentData();
        // 10 is the NBT compound tag type
        if (!root.m_128425_("PlayerPersisted", 10)) {
            return;
        }
        CompoundTag data = root.m_128469_("PlayerPersisted");
        long now = player.m_9236_().m_46467_();
        String[] keys = {
                "AbyssFlowerCooldownFIRST", "AbyssFlowerCooldownSECOND", "AbyssFlowerMistCooldown",
                "FenghuangDownFirstCooldown", "FenghuangDownSecondCooldown",
                "EdenStarFirstCooldown", "EdenStarThirdCooldown"
        };
        // The cut is clamped to 0..0.90, so a cooldown always keeps at least 10% of what remains,
        // and never less than 1.
        float reduction = Mth.m_14036_(fraction, 0.0F, 0.90F);
        for (String key : keys) {
            long until = data.m_128454_(key);
            if (until > now) {
                // Only deadlines still after now are rewritten; with 200 remaining and a fraction
                // of 0.15 the new deadline is now + 170.
                data.m_128356_(key, now + Math.max(1L, Math.round((until - now) * (1.0F - reduction))));
            }
        }
    }

    /**
     * Adds the player to INTERNAL_DAMAGE only if absent and removes it only if this call added it,
     * so a nested call cannot clear an outer call's guard; the finally block clears it even when a
     * hit throws.
     */
    private static void guardedDamage(Player player, LivingEntity target, float damage, int hits) {
        UUID uuid = player.m_20148_();
        boolean added = INTERNAL_DAMAGE.add(uuid);
        try {
            DamageSource source = player.m_269291_().m_269075_(player);
            // One source is reused for every hit, and the loop stops once target.m_6084_() turns
            // false. The hurt cooldown is cleared before each hit, so every hit lands.
            for (int i = 0; i < hits && target.m_6084_(); i++) {
                target.f_19802_ = 0;
                PlayerControlledAllies.hurt(player, target, source, damage);
            }
        } finally {
            if (added) {
                INTERNAL_DAMAGE.remove(uuid);
            }
        }
    }

    private static void damageArmor(LivingEntity target, float damage, float extraMultiplier) {
        // Wear per piece is damage / 4 times extraMultiplier, passed through m_14167_ with a floor
        // of 1, and applied to each of the four armor slots that qualifies.
        int durability = Math.max(1, Mth.m_14167_((damage / 4.0F) * extraMultiplier));
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = target.m_6844_(slot);
            if (!armor.m_41619_() && armor.m_41763_()) {
                armor.m_41622_(durability, target, ignored -> {});
            }
        }
    }

    private static boolean validTarget(Player player, LivingEntity target) {
        return PlayerControlledAllies.isValidEnemy(player, target);
    }

    /**
     * True when any curio slot holds the signet item; every handler here uses it as the on switch.
     */
    private static boolean hasHelix(Player player) {
        return CuriosApi.getCuriosHelper().findFirstCurio(player,
                stack -> stack.m_150930_(ModItems.SIGNET_OF_HELIX.get())).isPresent();
    }

    /**
     * Reads energy from whichever weapon heldWeapon picks; 0 when neither hand holds one of the
     * five rated weapons.
     */
    private static int heldEnergy(Player player) {
        ItemStack stack = heldWeapon(player);
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            return FlawlessWeaponEnergy.getEnergy(stack);
        }
        if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            return AbyssFlowerEnergy.get(stack);
        }
        if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            return EdenStarEnergy.get(stack);
        }
        if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return SkyfireGreatswordEnergy.get(stack);
        }
        if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            return FenghuangDownEnergy.getEnergy(stack);
        }
        return 0;
    }

    /**
     * The main hand wins when both hands hold rated weapons; the empty stack is returned when
     * neither does.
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
     * Routes to the matching weapon's energy helper; a non-positive amount or no rated weapon does
     * nothing.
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
     * Reads and writes through the same heldWeapon choice, so the weapon drained is the one whose
     * energy was read; the result never drops below 0.
     */
    private static void consumeHeldEnergy(Player player, int amount) {
        ItemStack stack = heldWeapon(player);
        int next = Math.max(0, heldEnergy(player) - amount);
        if (stack.m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            FlawlessWeaponEnergy.setEnergy(player, stack, next);
        } else if (stack.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            AbyssFlowerEnergy.set(player, stack, next);
        } else if (stack.m_150930_(ModItems.EDEN_STAR.get())) {
            EdenStarEnergy.set(player, stack, next);
        } else if (stack.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            SkyfireGreatswordEnergy.set(player, stack, next);
        } else if (stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
            FenghuangDownEnergy.setEnergy(player, stack, next);
        }
    }

    /**
     * Logout drops all per-player state so the static maps do not keep offline players.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayer(event.getEntity().m_20148_());
    }

    /**
     * Unlike resetCoreRuntime, this also ends the windows and the refund. Marks placed on this
     * player by others stay until they expire.
     */
    private static void clearPlayer(UUID uuid) {
        SPOON_UNTIL.remove(uuid);
        COBWEB_UNTIL.remove(uuid);
        ENERGY_RESTORES.remove(uuid);
        MAGIC_COOLDOWN_UNTIL.remove(uuid);
        MAGIC_DAMAGE_BONUS.remove(uuid);
        MAGIC_PENETRATION_UNTIL.remove(uuid);
        TYPE_FOUR_FIELDS.remove(uuid);
        MAGIC_VULNERABILITY.entrySet().removeIf(entry -> uuid.equals(entry.getValue().owner()));
    }

    /**
     * delivered is the only mutable field, raised by tickEnergyRestore as energy is paid out.
     */
    private static final class EnergyRestore {
        private final long startTick;
        private final long endTick;
        private final int total;
        private int delivered;

        private EnergyRestore(long startTick, long endTick, int total, int delivered) {
            this.startTick = startTick;
            this.endTick = endTick;
            this.total = total;
            this.delivered = delivered;
        }
    }

    /**
     * amount is a fraction added to 1 to form a damage multiplier; until is inclusive.
     */
    private record Vulnerability(UUID owner, float amount, long until) {
    }

    /**
     * exploded, fractureEnd and fieldEnd stay false and 0 until explodeTypeFour sets them.
     * frozenPositions holds locked spots for the freeze phase and lasts as long as the field.
     */
    private static final class TypeFourField {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long explodeTick;
        private final Map<UUID, Vec3> frozenPositions = new HashMap<>();
        private boolean exploded;
        private long fractureEnd;
        private long fieldEnd;

        private TypeFourField(ResourceKey<Level> dimension, Vec3 center, long explodeTick) {
            this.dimension = dimension;
            this.center = center;
            this.explodeTick = explodeTick;
        }
    }
}
