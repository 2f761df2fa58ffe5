/*
 * Runs three server-side abilities of a held weapon: a black hole dropped where the player aims, a
 * gravity prison that pins one targeted enemy in place, and a delayed rewind that restores blocks
 * and creatures around a point. Each cast first checks a cooldown kept in the player's persistent
 * NBT, then spends or adds weapon energy through EdenStarEnergy. Active prisons and pending
 * rewinds live in static maps that the end-of-tick level handler advances. The black hole entity
 * calls back into finishBlackHole, explodeBlackHoleVictim and hurtFromBlackHole, which mark the
 * caster or attacker in shared sets only for the length of a try block, so the explosion and
 * damage hooks can spare allies and recognise combo damage.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.dimension.ElysianRealmBlockMutationGuard;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;
import com.dallazo.lastsongofelysian.network.EdenStarVisualPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEntities;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * All state is static and shared by every level and player; it is touched from Forge event
 * handlers and ability calls on the server thread.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EdenStarSystem {
    private static final int ZEROTH_ENERGY_COST = 150;
    /**
     * Durations and cooldowns are in game ticks, so 6000 ticks is 300 seconds at 20 ticks per
     * second.
     */
    private static final int ZEROTH_COOLDOWN = 6000;
    private static final int BLACK_HOLE_DURATION = 600;

    private static final int FIRST_COOLDOWN = 300;
    private static final int FIRST_DURATION = 100;

    private static final int THIRD_ENERGY_COST = 300;
    private static final int THIRD_COOLDOWN = 12000;
    private static final int REWIND_DELAY = 100;
    private static final int REWIND_RADIUS = 6;
    /**
     * Number of extra explosions spaced evenly around the ring when a black hole collapses.
     */
    private static final int BLACK_HOLE_FINAL_RING_BURSTS = 16;

    private static final String NBT_ZEROTH_COOLDOWN = "EdenStarZerothCooldown";
    private static final String NBT_FIRST_COOLDOWN = "EdenStarFirstCooldown";
    private static final String NBT_THIRD_COOLDOWN = "EdenStarThirdCooldown";

    /**
     * Pending rewinds, grouped by dimension so each level's tick only walks its own list.
     */
    private static final Map<ResourceKey<Level>, List<SpaceRewind>> REWINDS = new HashMap<>();
    /**
     * Keyed by the prisoner's UUID, so a second prison on the same target replaces the first.
     */
    private static final Map<UUID, GravityPrison> GRAVITY_PRISONS = new HashMap<>();
    /**
     * Casters whose black hole explosion is going off right now; while this set is non-empty,
     * onExplosionDetonate strips heroes, casters and their protected targets from every explosion.
     */
    private static final Set<UUID> PROTECTED_CASTERS = new HashSet<>();
    /**
     * UUIDs of attackers whose damage is currently part of a black hole combo, read by
     * isBlackHoleComboDamage; entries are added and removed around a single explosion or hurt
     * call.
     */
    private static final Set<UUID> COMBO_IGNORED_DAMAGE_SOURCES = new HashSet<>();

    private EdenStarSystem() {}

    public static boolean isHolding(Player player) {
        return !EdenStarEnergy.findHeld(player).m_41619_();
    }

    public static void useZerothRatedPower(ServerPlayer player) {
        ItemStack weapon = EdenStarEnergy.findHeld(player);
        if (weapon.m_41619_()) return;
        long now = player.m_9236_().m_46467_();
        // The cooldown check comes before the energy spend, so a cast refused for cooldown costs
        // nothing; the cooldown is only set after energy is actually consumed.
        if (showCooldown(player, NBT_ZEROTH_COOLDOWN, now, "message.lastsongofelysian.eden_star.zeroth_cooldown")) return;
        if (!EdenStarEnergy.consume(player, weapon, ZEROTH_ENERGY_COST)) return;

        // Aims up to 64 blocks, then drops the point onto the first solid surface below it.
        Vec3 ground = groundBlackHoleTarget(player.m_284548_(), targetPoint(player, 64.0D));
        data(player).m_128356_(NBT_ZEROTH_COOLDOWN, now + ZEROTH_COOLDOWN);
        triggerUltimate(player);
        EdenBlackHoleEntity blackHole = new EdenBlackHoleEntity(ModEntities.EDEN_BLACK_HOLE.get(), player.m_284548_());
        // Raised 0.04 above the ground surface, while initialize receives the unraised ground
        // height.
        blackHole.m_7678_(ground.f_82479_, ground.f_82480_ + 0.04D, ground.f_82481_, player.m_146908_(), 0.0F);
        blackHole.initialize(player.m_20148_(), BLACK_HOLE_DURATION, ground.f_82480_);
        player.m_284548_().m_7967_(blackHole);
        player.m_284548_().m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 4.0F, 0.45F);
    }

    /**
     * Unlike the other abilities this one neither checks for a held weapon nor spends energy; a
     * successful cast adds 30 energy instead.
     */
    public static void useFirstRatedPower(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        if (showCooldown(player, NBT_FIRST_COOLDOWN, now, "message.lastsongofelysian.eden_star.first_cooldown")) return;
        LivingEntity target = targetEntity(player, 64.0D);
        // No valid enemy in the line of sight gives an action-bar message and leaves the cooldown
        // untouched.
        if (target == null) {
            player.m_5661_(Component.m_237115_("message.lastsongofelysian.eden_star.no_target")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        data(player).m_128356_(NBT_FIRST_COOLDOWN, now + FIRST_COOLDOWN);
        // Pins the target to where it stands now until FIRST_DURATION ticks later, in the caster's
        // dimension.
        GRAVITY_PRISONS.put(target.m_20148_(), new GravityPrison(player.m_9236_().m_46472_(), target.m_20182_(),
                now + FIRST_DURATION));
        EdenStarEnergy.add(player, EdenStarEnergy.findHeld(player), 30);
        // Every player in the caster's dimension gets the wave visual, carrying the target's
        // entity id, position and duration.
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(player.m_9236_()::m_46472_),
                new EdenStarVisualPacket(EdenStarVisualPacket.Effect.GRAVITY_WAVE,
                        target.m_19879_(), target.m_20185_(), target.m_20186_(), target.m_20189_(), FIRST_DURATION));
        player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.6F, 0.55F);
    }

    public static void useThirdRatedPower(ServerPlayer player) {
        ItemStack weapon = EdenStarEnergy.findHeld(player);
        if (weapon.m_41619_()) return;
        long now = player.m_9236_().m_46467_();
        if (showCooldown(player, NBT_THIRD_COOLDOWN, now, "message.lastsongofelysian.eden_star.third_cooldown")) return;
        if (!EdenStarEnergy.consume(player, weapon, THIRD_ENERGY_COST)) return;

        Vec3 center = targetPoint(player, 48.0D);
        // Blocks and creatures are captured now; restoreRewind puts them back REWIND_DELAY ticks
        // later, 5 seconds at 20 ticks per second.
        SpaceRewind rewind = captureRewind(player.m_284548_(), player.m_20148_(), center, now + REWIND_DELAY);
        REWINDS.computeIfAbsent(player.m_9236_().m_46472_(), ignored -> new ArrayList<>()).add(rewind);
        data(player).m_128356_(NBT_THIRD_COOLDOWN, now + THIRD_COOLDOWN);
        player.m_284548_().m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 180,
                6.0D, 6.0D, 6.0D, 0.02D);
        player.m_284548_().m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12376_,
                SoundSource.PLAYERS, 2.0F, 0.6F);
    }

    /**
     * Runs once per server level at the end of each tick; client levels and the start phase are
     * ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        tickGravityPrisons(level);
        tickRewinds(level);
    }

    /**
     * An imprisoned creature cannot land attacks, whatever the target.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && isSuppressed(attacker)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerInteract(PlayerInteractEvent event) {
        // Only cancelable interactions are cancelled, and only on the server side, for players
        // held in a gravity prison.
        if (event.getLevel().m_5776_() || !event.isCancelable() || !isSuppressed(event.getEntity())) return;
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (isSuppressed(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Entities removed here take no damage or knockback from this explosion; the check covers
        // explosions in any server level while a caster is marked.
        event.getAffectedEntities().removeIf(entity -> {
            // While any caster is marked, Elysian heroes are spared from every explosion, not only
            // those near the caster.
            if (!PROTECTED_CASTERS.isEmpty() && PlayerControlledAllies.isElysianHero(entity)) return true;

            for (UUID casterId : PROTECTED_CASTERS) {
                // Casters not loaded in this level are skipped.
                Entity casterEntity = level.m_8791_(casterId);
                if (!(casterEntity instanceof Player caster)) continue;
                if (entity == caster || PlayerControlledAllies.isProtectedEffectTarget(caster, entity)) return true;
            }
            return false;
        });
    }

    private static void tickGravityPrisons(ServerLevel level) {
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, GravityPrison>> iterator = GRAVITY_PRISONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, GravityPrison> entry = iterator.next();
            GravityPrison prison = entry.getValue();
            // Prisons belonging to other dimensions are left for that level's own tick.
            if (!prison.dimension.equals(level.m_46472_())) continue;

            Entity entity = level.m_8791_(entry.getKey());
            // A prison ends when its time runs out, when its target is dead, or when the target
            // cannot be found in this level, for example after it has unloaded.
            if (now >= prison.endTick || !(entity instanceof LivingEntity living) || !living.m_6084_()) {
                iterator.remove();
                continue;
            }

            // Each tick snaps the prisoner back to its captured position, clears its motion and
            // fall distance so it takes no fall damage, and stops a mob's pathfinding.
            living.m_6021_(prison.position.f_82479_, prison.position.f_82480_, prison.position.f_82481_);
            living.m_20256_(Vec3.f_82478_);
            living.f_19789_ = 0.0F;
            if (living instanceof Mob mob) {
                mob.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Called when a black hole ends; the caster may be offline or null, in which case the
     * explosions have no owning entity.
     */
    public static void finishBlackHole(ServerLevel level, UUID casterId, Vec3 center, double accretionDiskRadius) {
        ServerPlayer caster = casterId == null ? null : level.m_7654_().m_6846_().m_11259_(casterId);
        // The radius is at least 1. For radius 10 the burst count rounds up to 10 and is clamped
        // to 24, and the portal count 250 is clamped to 1200; for radius 100 they become 96 and
        // 2400.
        double radius = Math.max(1.0D, accretionDiskRadius);
        int burstCount = Mth.m_14045_(Mth.m_14165_(radius), 24, 96);
        int portalCount = Mth.m_14045_(Mth.m_14165_(radius * 25.0D), 1200, 2400);
        level.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_, burstCount,
                radius * 0.9D, radius * 0.30D, radius * 0.9D, 0.0D);
        level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, portalCount,
                radius * 0.9D, radius * 0.4D, radius * 0.9D, 1.0D);
        // The caster is marked before any explosion so onExplosionDetonate shields them and their
        // allies, and the damage counts as combo damage.
        if (casterId != null) PROTECTED_CASTERS.add(casterId);
        if (casterId != null) COMBO_IGNORED_DAMAGE_SOURCES.add(casterId);
        // Protected realm levels get explosions that break no blocks.
        Level.ExplosionInteraction interaction = ElysianRealmBlockMutationGuard.isProtectedLevel(level)
                ? Level.ExplosionInteraction.NONE
                : Level.ExplosionInteraction.BLOCK;
        try {
            // The main blast has power equal to the radius and sets no fires.
            level.m_255391_(caster, center.f_82479_, center.f_82480_, center.f_82481_, (float) radius,
                    false, interaction);

            // The ring sits at 70% of the radius. Blast power is at least 6, so radius 10 gives 6
            // and radius 30 gives 9.6.
            double blastRadius = radius * 0.70D;
            float blastPower = (float) Math.max(6.0D, radius * 0.32D);
            // A random starting angle rotates the whole ring, so successive black holes don't
            // place blasts at the same spots.
            double phase = level.m_213780_().m_188500_() * 6.2831855F;
            for (int i = 0; i < BLACK_HOLE_FINAL_RING_BURSTS; i++) {
                // Sixteen blasts 22.5 degrees apart, each lifted or lowered by up to 4% of the
                // radius along a wave that rises and falls twice per lap.
                double angle = phase + (6.2831855F * i / BLACK_HOLE_FINAL_RING_BURSTS);
                double x = center.f_82479_ + Math.cos(angle) * blastRadius;
                double y = center.f_82480_ + Math.sin(angle * 2.0D) * radius * 0.04D;
                double z = center.f_82481_ + Math.sin(angle) * blastRadius;
                level.m_8767_(ParticleTypes.f_123812_, x, y, z, 2,
                        blastPower * 0.20D, blastPower * 0.12D, blastPower * 0.20D, 0.0D);
                level.m_255391_(caster, x, y, z, blastPower, false, interaction);
            }
        } finally {
            if (casterId != null) COMBO_IGNORED_DAMAGE_SOURCES.remove(casterId);
            if (casterId != null) PROTECTED_CASTERS.remove(casterId);
        }
    }

    /**
     * The victim itself owns a small explosion at its mid-height that breaks no blocks; the victim
     * is marked as a combo source and the caster as protected only during that explosion.
     */
    public static void explodeBlackHoleVictim(ServerLevel level, UUID casterId, LivingEntity victim) {
        if (casterId != null) PROTECTED_CASTERS.add(casterId);
        COMBO_IGNORED_DAMAGE_SOURCES.add(victim.m_20148_());
        try {
            level.m_255391_(victim, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5D, victim.m_20189_(),
                    2.5F, false, Level.ExplosionInteraction.NONE);
        } finally {
            COMBO_IGNORED_DAMAGE_SOURCES.remove(victim.m_20148_());
            if (casterId != null) PROTECTED_CASTERS.remove(casterId);
        }
    }

    public static boolean hurtFromBlackHole(LivingEntity target, DamageSource source, float amount) {
        // Heroes are never hurt by the black hole.
        if (PlayerControlledAllies.isElysianHero(target)) return false;

        Entity attacker = source.m_7639_();
        if (attacker == null) {
            // Ownerless damage is applied directly and is not marked as combo damage.
            return target.m_6469_(source, amount);
        }
        // Player-owned damage skips targets that player protects.
        if (attacker instanceof Player player && PlayerControlledAllies.isProtectedEffectTarget(player, target)) {
            return false;
        }

        // The attacker is marked only while hurt runs, so damage handlers called during that call
        // can recognise it through isBlackHoleComboDamage.
        COMBO_IGNORED_DAMAGE_SOURCES.add(attacker.m_20148_());
        try {
            return target.m_6469_(source, amount);
        } finally {
            COMBO_IGNORED_DAMAGE_SOURCES.remove(attacker.m_20148_());
        }
    }

    public static boolean isBlackHoleComboDamage(DamageSource source) {
        Entity attacker = source.m_7639_();
        return attacker != null && COMBO_IGNORED_DAMAGE_SOURCES.contains(attacker.m_20148_());
    }

    /**
     * Each rewind whose restore tick has arrived is applied once and dropped; the dimension entry
     * is removed when its list empties.
     */
    private static void tickRewinds(ServerLevel level) {
        List<SpaceRewind> rewinds = REWINDS.get(level.m_46472_());
        if (rewinds == null) return;
        long now = level.m_46467_();
        Iterator<SpaceRewind> iterator = rewinds.iterator();
        while (iterator.hasNext()) {
            SpaceRewind rewind = iterator.next();
            if (now < rewind.restoreTick) continue;
            restoreRewind(level, rewind);
            iterator.remove();
        }
        if (rewinds.isEmpty()) REWINDS.remove(level.m_46472_());
    }

    private static SpaceRewind captureRewind(ServerLevel level, UUID caster, Vec3 center, long restoreTick) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        BlockPos origin = BlockPos.m_274446_(center);
        // Walks the cube around the centre but keeps only positions within a squared distance of
        // 36, a sphere of radius 6, skipping blocks that hold a block entity.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-REWIND_RADIUS, -REWIND_RADIUS, -REWIND_RADIUS),
                origin.m_7918_(REWIND_RADIUS, REWIND_RADIUS, REWIND_RADIUS))) {
            if (pos.m_123331_(origin) > REWIND_RADIUS * REWIND_RADIUS || level.m_7702_(pos) != null) continue;
            // The iterated position is copied to an immutable one before it is stored as a map
            // key.
            blocks.put(pos.m_7949_(), level.m_8055_(pos));
        }

        Map<UUID, EntityState> entities = new HashMap<>();
        // Creatures are gathered from a cube extending 6 blocks from the centre, wider than the
        // sphere used for blocks; dead ones, heroes and the caster are excluded.
        AABB area = new AABB(center, center).m_82400_(REWIND_RADIUS);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && !PlayerControlledAllies.isElysianHero(entity))) {
            if (living.m_20148_().equals(caster)) continue;
            entities.put(living.m_20148_(), new EntityState(living.m_20182_(), living.m_21223_()));
        }
        return new SpaceRewind(center, restoreTick, blocks, entities);
    }

    private static void restoreRewind(ServerLevel level, SpaceRewind rewind) {
        rewind.blocks.forEach((pos, state) -> {
            // A position that holds a block entity at restore time is left untouched; flag 3
            // updates neighbours and sends the change to clients.
            if (level.m_7702_(pos) == null) level.m_7731_(pos, state, 3);
        });
        rewind.entities.forEach((uuid, state) -> {
            Entity entity = level.m_8791_(uuid);
            // Only creatures still alive in this level and still not heroes are moved back.
            if (entity instanceof LivingEntity living && living.m_6084_() && !PlayerControlledAllies.isElysianHero(living)) {
                living.m_6021_(state.position.f_82479_, state.position.f_82480_, state.position.f_82481_);
                living.m_20256_(Vec3.f_82478_);
                // Health is clamped to the range from 1 up to current max health, so a recorded
                // 0.5 comes back as 1 and a recorded 30 with a max of 20 comes back as 20.
                living.m_21153_(Mth.m_14036_(state.health, 1.0F, living.m_21233_()));
            }
        });
        level.m_8767_(ParticleTypes.f_123747_, rewind.center.f_82479_, rewind.center.f_82480_, rewind.center.f_82481_,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123810_, rewind.center.f_82479_, rewind.center.f_82480_, rewind.center.f_82481_,
                300, 6.0D, 6.0D, 6.0D, 0.08D);
        level.m_5594_(null, BlockPos.m_274446_(rewind.center), SoundEvents.f_11859_,
                SoundSource.PLAYERS, 2.0F, 0.8F);
    }

    /**
     * True only while a prison for this entity exists, matches its current dimension and has not
     * reached its end tick; the tick loop removes stale prisons separately.
     */
    private static boolean isSuppressed(LivingEntity entity) {
        GravityPrison prison = GRAVITY_PRISONS.get(entity.m_20148_());
        return prison != null && prison.dimension == entity.m_9236_().m_46472_()
                && prison.endTick > entity.m_9236_().m_46467_();
    }

    private static LivingEntity targetEntity(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(range));
        // Searches a box from the player's hitbox stretched along the look vector and widened by 1
        // block, accepting only living entities the player may treat as enemies, within the given
        // range.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
                player.m_20191_().m_82369_(player.m_20154_().m_82490_(range)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity living && PlayerControlledAllies.isValidEnemy(player, living),
                range * range);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static Vec3 targetPoint(ServerPlayer player, double range) {
        HitResult hit = player.m_19907_(range, 1.0F, false);
        // When the ray hits nothing the point is placed half the range ahead of the eyes, so a
        // 64-block cast aims 32 blocks out.
        return hit.m_6662_() == HitResult.Type.MISS
                ? player.m_146892_().m_82549_(player.m_20154_().m_82490_(range * 0.5D))
                : hit.m_82450_();
    }

    /**
     * Scans down the target column from 2 blocks above the target, clamped to the build height,
     * for up to 128 blocks, and returns the top of the first block with a collision shape. A
     * target at y 70.3 starts at 72, and a bottom slab found at 68 gives 68.5.
     */
    private static Vec3 groundBlackHoleTarget(ServerLevel level, Vec3 target) {
        int x = Mth.m_14107_(target.f_82479_);
        int z = Mth.m_14107_(target.f_82481_);
        int minimumY = level.m_141937_();
        int maximumY = level.m_151558_() - 1;
        int startY = Mth.m_14045_(Mth.m_14107_(target.f_82480_) + 2, minimumY, maximumY);
        int endY = Math.max(minimumY, startY - 128);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, startY, z);

        for (int y = startY; y >= endY; y--) {
            cursor.m_142448_(y);
            BlockState state = level.m_8055_(cursor);
            VoxelShape collision = state.m_60812_(level, cursor);
            if (!collision.m_83281_()) {
                return new Vec3(target.f_82479_, y + collision.m_83297_(Direction.Axis.Y), target.f_82481_);
            }
        }

        // If the scan finds nothing solid, the motion-blocking heightmap that ignores leaves gives
        // the surface height instead.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new Vec3(target.f_82479_, surfaceY, target.f_82481_);
    }

    /**
     * Returns the nested PlayerPersisted compound, creating it when it is missing or is not a
     * compound tag, type 10.
     */
    private static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_("PlayerPersisted", 10)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    private static boolean showCooldown(ServerPlayer player, String key, long now, String messageKey) {
        // A missing key reads as 0, so an ability that was never used is always ready.
        long until = data(player).m_128454_(key);
        if (until <= now) return false;
        // Ticks left are shown as whole seconds rounded up, so 41 ticks remaining shows as 3.
        int seconds = Mth.m_14165_((until - now) / 20.0D);
        player.m_5661_(Component.m_237110_(messageKey, seconds).m_130940_(ChatFormatting.GRAY), true);
        return true;
    }

    /**
     * Notifies the curse and signet systems of an ultimate lasting as long as the black hole, and
     * grants the deliverance buff only when that signet is equipped in a curio slot.
     */
    private static void triggerUltimate(Player player) {
        CorrosionCurseEvents.onWeaponUltimate(player);
        SignetEffects.onWeaponUltimateActivated(player, BLACK_HOLE_DURATION);
        if (hasSignet(player, ModItems.SIGNET_OF_DELIVERANCE.get())) {
            SignetEffects.activateDeliveranceUltimateBuffFromEdenStar(player);
        }
    }

    private static boolean hasSignet(Player player, Item item) {
        return CuriosApi.getCuriosHelper().findFirstCurio(player, stack -> stack.m_150930_(item)).isPresent();
    }

    /**
     * Position is the prisoner's location at cast time; endTick is absolute game time.
     */
    private record GravityPrison(ResourceKey<Level> dimension, Vec3 position, long endTick) {}

    /**
     * Snapshot of block states and creature positions and health taken at cast time, applied once
     * restoreTick is reached.
     */
    private record SpaceRewind(Vec3 center, long restoreTick,
                               Map<BlockPos, BlockState> blocks, Map<UUID, EntityState> entities) {}

    private record EntityState(Vec3 position, float health) {}
}
