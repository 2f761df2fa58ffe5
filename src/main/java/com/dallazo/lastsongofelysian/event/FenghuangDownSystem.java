/*
 * Runs the server side of three item powers, with deadlines kept as absolute game ticks. The
 * zeroth power stores up to ten feather markers in the player's persisted NBT, and onPlayerDeath
 * spends the oldest one to cancel a death and move the player to it. The first power clears the
 * rest of the inventory to scale a flame cone, pins the entities it hits in place through their
 * own persistent data, and queues a sword barrage that onLevelTick drains. The second power adds a
 * domain to a static per-dimension list that shouldFreeze, the damage and kill handlers and the
 * day-time hold all read. The two static maps live only in memory and are pruned lazily as entries
 * expire or run out.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.network.FenghuangDownVisualPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FenghuangDownEnergy;
import com.dallazo.lastsongofelysian.util.ModText;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every field and handler is static, so the domain and barrage lists are shared by all players on
 * the server and are keyed only by dimension.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FenghuangDownSystem {
    /**
     * At 20 ticks per second, 100 ticks is five seconds. It is also the first power's duration and
     * the length sent in both visual packets.
     */
    public static final int DOMAIN_DURATION = 100;
    /**
     * Distance checks compare squared distances against this squared, which is 1024.
     */
    public static final double DOMAIN_RADIUS = 32.0;

    private static final int MAX_FEATHERS = 10;
    /**
     * Cooldowns are in ticks: 6000, 4800 and 2400, which are 300, 240 and 120 seconds.
     */
    private static final int ZEROTH_POWER_COOLDOWN = 20 * 300;
    private static final int FIRST_POWER_COOLDOWN = 20 * 240;
    private static final int SECOND_POWER_COOLDOWN = 20 * 120;
    private static final int FIRST_POWER_DURATION = DOMAIN_DURATION;
    /**
     * 300 swords at 3 per tick take exactly 100 ticks, matching FIRST_POWER_DURATION.
     */
    private static final int FIRST_POWER_SWORD_COUNT = 300;
    private static final int FIRST_POWER_SWORDS_PER_TICK = 3;
    private static final float FIRST_POWER_SWORD_DAMAGE = 50.0F;
    private static final double FIRST_POWER_RANGE = 36.0;
    private static final int COCOON_SEVER_DURATION = 20 * 60;
    /**
     * Used both as the slowness effect length and as the offset for the NBT deadline, so the two
     * end together.
     */
    private static final int IMMOBILIZE_DURATION = 300;

    /**
     * The feather, cooldown and severed keys live under the player's persisted sub-tag from
     * getData. The immobilize keys sit directly on any entity's persistent data.
     */
    private static final String NBT_FEATHERS = "FenghuangDownFeathers";
    private static final String NBT_ZEROTH_COOLDOWN = "FenghuangDownZerothCooldown";
    private static final String NBT_FIRST_COOLDOWN = "FenghuangDownFirstCooldown";
    private static final String NBT_SECOND_COOLDOWN = "FenghuangDownSecondCooldown";
    private static final String NBT_COCOON_SEVERED_UNTIL = "FenghuangDownCocoonSeveredUntil";
    private static final String NBT_IMMOBILIZED_UNTIL = "FenghuangDownImmobilizedUntil";
    private static final String NBT_IMMOBILIZED_X = "FenghuangDownImmobilizedX";
    private static final String NBT_IMMOBILIZED_Y = "FenghuangDownImmobilizedY";
    private static final String NBT_IMMOBILIZED_Z = "FenghuangDownImmobilizedZ";

    /**
     * Lists are created on first use by computeIfAbsent. The map entry is removed once pruning
     * leaves the list empty.
     */
    private static final Map<ResourceKey<Level>, List<TimeStopDomain>> TIME_STOP_DOMAINS = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<FirstPowerBarrage>> FIRST_POWER_BARRAGES = new HashMap<>();

    private FenghuangDownSystem() {
    }

    /**
     * A match on either of the two checked stacks is enough.
     */
    public static boolean isHoldingFenghuangDown(Player player) {
        return player.m_21205_().m_150930_(ModItems.FENGHUANG_DOWN.get())
                || player.m_21206_().m_150930_(ModItems.FENGHUANG_DOWN.get());
    }

    /**
     * Scans every slot index, so the death rescue works even when the item is not in hand.
     */
    private static boolean hasFenghuangDown(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.FENGHUANG_DOWN.get())) {
                return true;
            }
        }
        return false;
    }

    public static void useZerothRatedPower(ServerPlayer player) {
        // A miss or a non-block hit within 96 blocks returns before any cooldown or energy is
        // touched.
        HitResult result = player.m_19907_(96.0D, 1.0F, false);
        if (!(result instanceof BlockHitResult blockHitResult) || result.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        // Offsetting by the hit face puts the marker in the block space in front of the struck
        // face rather than inside the block.
        BlockPos targetPos = blockHitResult.m_82425_().m_121945_(blockHitResult.m_82434_());
        Vec3 target = findSafeTarget(player, targetPos);
        CompoundTag data = getData(player);
        long now = player.m_9236_().m_46467_();

        // The cooldown is checked before energy, so a blocked attempt costs nothing. The cooldown
        // is written only after energy is paid, so a failed payment does not start it.
        if (showCooldown(player, data, NBT_ZEROTH_COOLDOWN, now, "第零额定功率")) {
            return;
        }

        ItemStack fenghuangDown = FenghuangDownEnergy.findHeld(player);
        if (!FenghuangDownEnergy.consumeEnergy(player, fenghuangDown, 100)) {
            return;
        }

        data.m_128356_(NBT_ZEROTH_COOLDOWN, now + ZEROTH_POWER_COOLDOWN);

        // Dropping from index 0 removes the oldest markers. A full list of 10 shrinks to 9, and
        // the add brings it back to 10.
        ListTag feathers = data.m_128437_(NBT_FEATHERS, 10);
        while (feathers.size() >= MAX_FEATHERS) {
            feathers.remove(0);
        }
        CompoundTag feather = new CompoundTag();
        // The dimension is stored as its id string. onPlayerTick compares it as text, and
        // onPlayerDeath parses it back into a level key.
        feather.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        feather.m_128347_("X", target.f_82479_);
        feather.m_128347_("Y", target.f_82480_);
        feather.m_128347_("Z", target.f_82481_);
        // The facing at placement is restored when the feather is used.
        feather.m_128350_("Yaw", player.m_146908_());
        feather.m_128350_("Pitch", player.m_146909_());
        feathers.add(feather);
        // Putting the list back makes sure it is stored even when the read returned a new list for
        // a missing key.
        data.m_128365_(NBT_FEATHERS, feathers);
        sendFeatherVisual(player, target, 40);

        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123810_, target.f_82479_, target.f_82480_ + 0.9D, target.f_82481_,
                28, 0.22D, 0.45D, 0.22D, 0.018D);
        level.m_8767_(ParticleTypes.f_123744_, target.f_82479_, target.f_82480_ + 0.7D, target.f_82481_,
                10, 0.12D, 0.25D, 0.12D, 0.006D);
        level.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_,
                SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    /**
     * Unlike the zeroth power, this one costs no energy and grants 30. The cooldown is set before
     * any effect runs.
     */
    public static void useFirstRatedPower(ServerPlayer player) {
        CompoundTag data = getData(player);
        long now = player.m_9236_().m_46467_();
        if (showCooldown(player, data, NBT_FIRST_COOLDOWN, now, "第一额定功率")) {
            return;
        }

        data.m_128356_(NBT_FIRST_COOLDOWN, now + FIRST_POWER_COOLDOWN);
        triggerWeaponSkill(player);

        Inventory inventory = player.m_150109_();
        int burnedItems = 0;
        // Every non-empty stack other than the item itself is cleared, and each adds its count to
        // the tally.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && !stack.m_150930_(ModItems.FENGHUANG_DOWN.get())) {
                burnedItems += stack.m_41613_();
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
        inventory.m_6596_();

        // For example, burning 64 + 32 items gives 2000 + 96 × 10 = 2960 damage.
        float flameDamage = 2000.0F + burnedItems * 10.0F;
        FenghuangDownEnergy.addEnergy(player, FenghuangDownEnergy.find(player), 30);

        // isCocoonConnectionSevered reads this deadline, which is 1200 ticks from now.
        data.m_128356_(NBT_COCOON_SEVERED_UNTIL, now + COCOON_SEVER_DURATION);

        ServerLevel level = player.m_284548_();
        releaseFlameWave(level, player, flameDamage);
        // The extra tick on the end deadline lets all 100 firing ticks pass the `now >= endTick`
        // check. The barrage holds the caster's UUID, so tickFirstPowerBarrages looks the player
        // up again on every tick.
        FIRST_POWER_BARRAGES.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>())
                .add(new FirstPowerBarrage(player.m_20148_(), now + FIRST_POWER_DURATION + 1L, FIRST_POWER_SWORD_COUNT));
        // Sent to every player in the caster's dimension, not only to the caster.
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new FenghuangDownVisualPacket(FenghuangDownVisualPacket.Effect.FIRST_POWER_BARRAGE,
                        player.m_19879_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), FIRST_POWER_DURATION));

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11892_,
                SoundSource.PLAYERS, 2.5F, 0.55F);
    }

    /**
     * Like the first power, this costs no energy.
     */
    public static void useSecondRatedPower(ServerPlayer player) {
        CompoundTag data = getData(player);
        long now = player.m_9236_().m_46467_();
        if (showCooldown(player, data, NBT_SECOND_COOLDOWN, now, "第二额定功率")) {
            return;
        }

        data.m_128356_(NBT_SECOND_COOLDOWN, now + SECOND_POWER_COOLDOWN);
        triggerWeaponSkill(player);

        Vec3 center = player.m_20182_();
        // The centre and the day time are captured once, so the domain stays where it was cast
        // even if the caster moves.
        TimeStopDomain domain = new TimeStopDomain(
                player.m_20148_(),
                center,
                now + DOMAIN_DURATION,
                player.m_9236_().m_46468_()
        );
        TIME_STOP_DOMAINS.computeIfAbsent(player.m_9236_().m_46472_(), key -> new ArrayList<>()).add(domain);
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(player.m_9236_()::m_46472_),
                new FenghuangDownVisualPacket(FenghuangDownVisualPacket.Effect.MIND_DOMAIN,
                        player.m_19879_(), center.f_82479_, center.f_82480_, center.f_82481_, DOMAIN_DURATION));

        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1.4F, 1.7F);
    }

    /**
     * A null player, or a missing key that reads as 0, gives false.
     */
    public static boolean isCocoonConnectionSevered(Player player) {
        return player != null && player.m_9236_().m_46467_() < getData(player).m_128454_(NBT_COCOON_SEVERED_UNTIL);
    }

    /**
     * The caster of a domain is never frozen by their own domain. Entities in other domains' range
     * still are. Non-server levels always return false.
     */
    public static boolean shouldFreeze(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        for (TimeStopDomain domain : activeDomains(level)) {
            // Every active domain in the level is checked, and any one within radius is enough.
            if (!domain.caster.equals(entity.m_20148_()) && domain.center.m_82557_(entity.m_20182_()) <= DOMAIN_RADIUS * DOMAIN_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Block positions have no caster exemption and are measured from the block's centre.
     */
    public static boolean shouldFreeze(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        Vec3 center = Vec3.m_82512_(pos);
        for (TimeStopDomain domain : activeDomains(serverLevel)) {
            if (domain.center.m_82557_(center) <= DOMAIN_RADIUS * DOMAIN_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only X and Z are compared, so a domain affects whole columns of chunks regardless of height.
     * The padded radius is about 32 + 12.02 = 44.02 blocks.
     */
    public static boolean shouldFreezeChunk(ServerLevel level, LevelChunk chunk) {
        double chunkX = chunk.m_7697_().m_151390_();
        double chunkZ = chunk.m_7697_().m_151393_();
        // The domain radius is padded by the distance from the chunk's middle block to its
        // farthest block centre (8.5 blocks on each axis), so a chunk the domain reaches only at a
        // corner still counts.
        double radius = DOMAIN_RADIUS + 8.5D * Math.sqrt(2.0D);
        for (TimeStopDomain domain : activeDomains(level)) {
            double dx = domain.center.f_82479_ - chunkX;
            double dz = domain.center.f_82481_ - chunkZ;
            if (dx * dx + dz * dz <= radius * radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the target block and up to three blocks above it. Each try shifts the player's current
     * box so that its bottom centre sits on that block's centre, and the first try the level check
     * accepts is returned. If none is accepted, it falls back to one block above the initial
     * position without checking.
     */
    private static Vec3 findSafeTarget(ServerPlayer player, BlockPos initial) {
        AABB original = player.m_20191_();

        for (int dy = 0; dy <= 3; dy++) {
            BlockPos pos = initial.m_6630_(dy);
            double x = pos.m_123341_() + 0.5D;
            double y = pos.m_123342_();
            double z = pos.m_123343_() + 0.5D;

            AABB moved = original.m_82386_(x - player.m_20185_(), y - player.m_20186_(), z - player.m_20189_());
            if (player.m_9236_().m_45756_(player, moved)) {
                return new Vec3(x, y, z);
            }
        }

        return new Vec3(initial.m_123341_() + 0.5D, initial.m_123342_() + 1.0D, initial.m_123343_() + 0.5D);
    }

    /**
     * Records the entity's current position so onLivingTick can hold it there until the deadline.
     * It also adds a 300-tick effect at amplifier 255 with hidden flags and zeroes the velocity.
     */
    private static void immobilize(LivingEntity entity, long until) {
        CompoundTag data = entity.getPersistentData();
        data.m_128356_(NBT_IMMOBILIZED_UNTIL, until);
        data.m_128347_(NBT_IMMOBILIZED_X, entity.m_20185_());
        data.m_128347_(NBT_IMMOBILIZED_Y, entity.m_20186_());
        data.m_128347_(NBT_IMMOBILIZED_Z, entity.m_20189_());
        entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, IMMOBILIZE_DURATION, 255, false, false, false));
        entity.m_20256_(Vec3.f_82478_);
    }

    /**
     * A missing key reads as 0, so entities never immobilized return false.
     */
    private static boolean isImmobilized(LivingEntity entity) {
        return entity.m_9236_().m_46467_() < entity.getPersistentData().m_128454_(NBT_IMMOBILIZED_UNTIL);
    }

    /**
     * Pruning happens on every query. A domain with endTick T counts for ticks below T, so a cast
     * at tick 1000 lasts through tick 1099. The live list from the map is returned, not a copy.
     */
    private static List<TimeStopDomain> activeDomains(ServerLevel level) {
        List<TimeStopDomain> domains = TIME_STOP_DOMAINS.get(level.m_46472_());
        if (domains == null) {
            return List.of();
        }

        domains.removeIf(domain -> domain.endTick <= level.m_46467_());
        if (domains.isEmpty()) {
            TIME_STOP_DOMAINS.remove(level.m_46472_());
            return List.of();
        }
        return domains;
    }

    /**
     * Creates the persisted compound on first use, and also replaces it if that key holds some
     * other tag type.
     */
    private static CompoundTag getData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            persistent.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return persistent.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Returns true and shows the time left while now is before the stored deadline. Adding 19
     * before dividing rounds up: 21 ticks left gives 40 / 20 = 2 seconds, and 1 tick left gives 1
     * second.
     */
    private static boolean showCooldown(ServerPlayer player, CompoundTag data, String key, long now, String powerName) {
        long cooldownUntil = data.m_128454_(key);
        if (now >= cooldownUntil) {
            return false;
        }

        long seconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
        player.m_5661_(ModText.literal(powerName + "冷却中：" + seconds + "秒").m_130940_(ChatFormatting.GRAY), true);
        return true;
    }

    /**
     * Goes only to this player, not to the whole dimension.
     */
    private static void sendFeatherVisual(ServerPlayer player, Vec3 position, int duration) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FenghuangDownVisualPacket(FenghuangDownVisualPacket.Effect.FEATHER,
                        player.m_19879_(), position.f_82479_, position.f_82480_, position.f_82481_, duration));
    }

    private static void triggerWeaponSkill(Player player) {
        SignetEffects.onWeaponSkillActivated(player);
    }

    /**
     * This only asks whether the player owns any active domain in their level. Callers that use it
     * do not check where the victim stands.
     */
    private static boolean isDomainCaster(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        for (TimeStopDomain domain : activeDomains(level)) {
            if (domain.caster.equals(player.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isDomainCaster, this requires the target to be in the same level and within radius of
     * one of the player's own domains.
     */
    private static boolean isInsideOwnedDomain(Player player, Entity target) {
        if (!(player.m_9236_() instanceof ServerLevel level) || target.m_9236_() != level) {
            return false;
        }
        for (TimeStopDomain domain : activeDomains(level)) {
            if (domain.caster.equals(player.m_20148_()) && domain.center.m_82557_(target.m_20182_()) <= DOMAIN_RADIUS * DOMAIN_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates come from a box 32 blocks around the player and are limited to the enemies that
     * PlayerControlledAllies accepts. All survivors share a single immobilize deadline.
     */
    private static void releaseFlameWave(ServerLevel level, ServerPlayer player, float damage) {
        Vec3 origin = player.m_146892_();
        Vec3 forward = player.m_20154_().m_82541_();
        DamageSource flameDamage = new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268468_), player);
        long immobilizedUntil = level.m_46467_() + IMMOBILIZE_DURATION;

        level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(32.0D),
                        target -> PlayerControlledAllies.isValidEnemy(player, target))
                .forEach(target -> {
                    // Only hit targets inside a cone widening in front of the player
                    Vec3 offset = target.m_20191_().m_82399_().m_82546_(origin);
                    // The dot product with the unit look vector gives the forward distance.
                    // Targets behind the player or more than 30 blocks ahead are skipped.
                    double distance = offset.m_82526_(forward);
                    if (distance <= 0.0D || distance > 30.0D) {
                        return;
                    }

                    // The squared sideways offset follows from Pythagoras, and it is clamped at 0
                    // to absorb rounding. At 10 blocks ahead the cone radius is 6.5, so up to
                    // 42.25 squared is allowed.
                    double lateralSquared = Math.max(0.0D, offset.m_82556_() - distance * distance);
                    double coneRadius = 2.0D + distance * 0.45D;
                    if (lateralSquared > coneRadius * coneRadius) {
                        return;
                    }

                    target.m_20254_(15);
                    PlayerControlledAllies.hurt(player, target, flameDamage, damage);
                    // Only targets still alive after the hit are pinned.
                    if (target.m_6084_()) {
                        immobilize(target, immobilizedUntil);
                    }
                });

        // The particle burst is centred 2 blocks ahead of the eye position along the look vector.
        Vec3 ignition = origin.m_82549_(forward.m_82490_(2.0D));
        level.m_8767_(ParticleTypes.f_123744_, ignition.f_82479_, ignition.f_82480_, ignition.f_82481_,
                70, 1.20D, 0.85D, 1.20D, 0.13D);
        level.m_8767_(ParticleTypes.f_123756_, ignition.f_82479_, ignition.f_82480_, ignition.f_82481_,
                24, 0.80D, 0.55D, 0.80D, 0.045D);
        level.m_8767_(ParticleTypes.f_123810_, ignition.f_82479_, ignition.f_82480_, ignition.f_82481_,
                18, 0.45D, 0.35D, 0.45D, 0.075D);
    }

    /**
     * Runs once per server level tick. A barrage is dropped when its caster is offline, in another
     * dimension, past endTick or out of swords. Otherwise it fires up to three swords and stays.
     */
    private static void tickFirstPowerBarrages(ServerLevel level) {
        List<FirstPowerBarrage> barrages = FIRST_POWER_BARRAGES.get(level.m_46472_());
        if (barrages == null) {
            return;
        }

        long now = level.m_46467_();
        barrages.removeIf(barrage -> {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(barrage.caster);
            if (player == null || player.m_9236_() != level || now >= barrage.endTick || barrage.remainingSwords <= 0) {
                return true;
            }

            // Math.min stops the last tick from firing more swords than remain.
            int count = Math.min(FIRST_POWER_SWORDS_PER_TICK, barrage.remainingSwords);
            for (int i = 0; i < count; i++) {
                launchXuanyuanSword(level, player);
            }
            barrage.remainingSwords -= count;
            return false;
        });

        // Removing the empty entry lets later ticks return early at the null check.
        if (barrages.isEmpty()) {
            FIRST_POWER_BARRAGES.remove(level.m_46472_());
        }
    }

    /**
     * Builds a right and up frame from the look vector. Each sword starts from a random point on a
     * plane 3 blocks behind the player and 1.4 above their position, then travels 36 blocks along
     * the look direction.
     */
    private static void launchXuanyuanSword(ServerLevel level, ServerPlayer player) {
        Vec3 forward = player.m_20154_().m_82541_();
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // Looking straight up or down makes the cross product with world-up almost zero, so world
        // X is used instead to avoid normalising a zero vector.
        if (right.m_82556_() < 0.00001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(forward).m_82541_();
        Vec3 origin = player.m_20182_().m_82520_(0.0D, 1.4D, 0.0D)
                .m_82546_(forward.m_82490_(3.0D))
                .m_82549_(right.m_82490_((level.f_46441_.m_188500_() - 0.5D) * 7.0D))
                .m_82549_(up.m_82490_(level.f_46441_.m_188500_() * 4.5D - 0.5D));
        Vec3 end = origin.m_82549_(forward.m_82490_(FIRST_POWER_RANGE));
        // Each sword hurts at most one entity, the nearest one along its path.
        LivingEntity target = findSwordTarget(level, player, origin, end);
        if (target != null) {
            PlayerControlledAllies.hurt(player, target, player.m_269291_().m_269075_(player), FIRST_POWER_SWORD_DAMAGE);
        }
    }

    /**
     * Each candidate's box is grown by 0.6 and clipped against the segment, and the hit with the
     * smallest squared distance from the origin wins. The search box is grown by 1.5 so entities
     * near the segment are included. Because the limit starts at the full segment length and the
     * test is strict, a hit exactly at the end is not taken.
     */
    private static LivingEntity findSwordTarget(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 end) {
        LivingEntity closest = null;
        double closestDistance = origin.m_82557_(end);
        AABB searchArea = new AABB(origin, end).m_82400_(1.5D);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, searchArea,
                target -> PlayerControlledAllies.isValidEnemy(player, target))) {
            Vec3 hit = target.m_20191_().m_82400_(0.6D).m_82371_(origin, end).orElse(null);
            if (hit == null) {
                continue;
            }
            double distance = origin.m_82557_(hit);
            if (distance < closestDistance) {
                closest = target;
                closestDistance = distance;
            }
        }

        return closest;
    }

    /**
     * Highest priority lets the rescue cancel the death before other handlers see it. Damage
     * sources carrying the checked damage-type tag skip it. Only the oldest feather, at index 0,
     * is used.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !hasFenghuangDown(player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }

        CompoundTag data = getData(player);
        ListTag feathers = data.m_128437_(NBT_FEATHERS, 10);
        if (feathers.isEmpty()) {
            return;
        }

        CompoundTag feather = feathers.m_128728_(0);
        ResourceLocation dimensionId = ResourceLocation.m_135820_(feather.m_128461_("Dimension"));
        // A feather whose dimension id cannot be parsed is discarded and the death goes ahead.
        if (dimensionId == null) {
            feathers.remove(0);
            data.m_128365_(NBT_FEATHERS, feathers);
            return;
        }

        ServerLevel targetLevel = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimensionId));
        // If that level is not available, the feather is kept and the death goes ahead.
        if (targetLevel == null) {
            return;
        }

        // The feather is removed and written back before the death is cancelled, so each feather
        // saves at most one death.
        feathers.remove(0);
        data.m_128365_(NBT_FEATHERS, feathers);

        // The death is cancelled and the player's fields are reset before the move, so the player
        // arrives restored.
        event.setCanceled(true);
        player.f_20919_ = 0;
        player.m_21153_(player.m_21233_());
        player.m_7911_(0.0F);
        player.m_20095_();
        player.m_20301_(player.m_6062_());
        player.f_19802_ = 60;
        player.m_264318_(targetLevel, feather.m_128459_("X"), feather.m_128459_("Y"), feather.m_128459_("Z"),
                Set.of(), feather.m_128457_("Yaw"), feather.m_128457_("Pitch"));

        // The effects play at the player's position after the move, in the target level.
        targetLevel.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                80, 0.6D, 1.0D, 0.6D, 0.035D);
        targetLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                SoundSource.PLAYERS, 1.0F, 1.15F);
    }

    /**
     * Any death credited to a player who owns an active domain gives 5 energy, wherever the victim
     * was. It does nothing if the player has no copy of the item.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDomainKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || !isDomainCaster(player)) {
            return;
        }

        ItemStack fenghuangDown = FenghuangDownEnergy.find(player);
        if (!fenghuangDown.m_41619_()) {
            FenghuangDownEnergy.addEnergy(player, fenghuangDown, 5);
        }
    }

    /**
     * While the attacker owns an active domain, their damage to anyone except themselves and
     * heroes is doubled, wherever the victim is. Lowest priority applies the doubling after other
     * handlers have changed the amount, so 7 becomes 14.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDomainDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getEntity() == player
                || PlayerControlledAllies.isElysianHero(event.getEntity())
                || !isDomainCaster(player)) {
            return;
        }

        event.setAmount(event.getAmount() * 2.0F);
        player.m_284548_().m_8767_(ParticleTypes.f_123766_,
                event.getEntity().m_20185_(), event.getEntity().m_20186_() + event.getEntity().m_20206_() * 0.5D, event.getEntity().m_20189_(),
                5, 0.35D, 0.45D, 0.35D, 0.0D);
    }

    /**
     * Runs on the server at the end of every tenth player tick. Each visual lasts 30 ticks, longer
     * than the 10-tick gap, so the markers overlap and stay visible.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER
                || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 10 != 0) {
            return;
        }

        ListTag feathers = getData(player).m_128437_(NBT_FEATHERS, 10);
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        // Only feathers in the player's current dimension are shown.
        for (int i = 0; i < feathers.size(); i++) {
            CompoundTag feather = feathers.m_128728_(i);
            if (!dimension.equals(feather.m_128461_("Dimension"))) {
                continue;
            }

            Vec3 position = new Vec3(feather.m_128459_("X"), feather.m_128459_("Y"), feather.m_128459_("Z"));
            sendFeatherVisual(player, position, 30);
            player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                    feather.m_128459_("X"), feather.m_128459_("Y") + 0.85D, feather.m_128459_("Z"),
                    1, 0.08D, 0.20D, 0.08D, 0.005D);
        }
    }

    /**
     * Server side only. Once the deadline passes, all four keys are removed the first time the
     * check runs. Until then, the entity is moved back to its stored position every tick and its
     * velocity is zeroed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!isImmobilized(entity)) {
            if (data.m_128441_(NBT_IMMOBILIZED_UNTIL)) {
                data.m_128473_(NBT_IMMOBILIZED_UNTIL);
                data.m_128473_(NBT_IMMOBILIZED_X);
                data.m_128473_(NBT_IMMOBILIZED_Y);
                data.m_128473_(NBT_IMMOBILIZED_Z);
            }
            return;
        }

        entity.m_6021_(
                data.m_128459_(NBT_IMMOBILIZED_X),
                data.m_128459_(NBT_IMMOBILIZED_Y),
                data.m_128459_(NBT_IMMOBILIZED_Z)
        );
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19789_ = 0.0F;
    }

    /**
     * Highest priority runs this before other attack handlers. Targets inside a domain owned by
     * the attacker have f_19802_ cleared, and any attack by an immobilized attacker is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getSource().m_7639_() instanceof Player player && event.getEntity() != player
                && isInsideOwnedDomain(player, event.getEntity())) {
            event.getEntity().f_19802_ = 0;
        }

        if (event.getSource().m_7639_() instanceof LivingEntity attacker && isImmobilized(attacker)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs at the end of each server level tick. Barrages fire first, then domains are pruned.
     * While any domain is active, the first one in the list writes its saved day time back each
     * tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        tickFirstPowerBarrages(level);

        List<TimeStopDomain> domains = activeDomains(level);
        if (!domains.isEmpty()) {
            level.m_8615_(domains.get(0).frozenDayTime);
        }
    }

    /**
     * Immutable. Its end tick and saved day time are fixed when the domain is cast.
     */
    private record TimeStopDomain(UUID caster, Vec3 center, long endTick, long frozenDayTime) {
    }

    /**
     * Only remainingSwords changes after creation, and it is decremented in place by
     * tickFirstPowerBarrages.
     */
    private static final class FirstPowerBarrage {
        private final UUID caster;
        private final long endTick;
        private int remainingSwords;

        private FirstPowerBarrage(UUID caster, long endTick, int remainingSwords) {
            this.caster = caster;
            this.endTick = endTick;
            this.remainingSwords = remainingSwords;
        }
    }
}
