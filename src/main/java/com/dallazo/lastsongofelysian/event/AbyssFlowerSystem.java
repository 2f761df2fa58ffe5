/*
 * Runs the server side of the abyss flower weapon: players start a chant for one of three powers,
 * the chant waits in CHANTS until a matching chat line releases it, and tick, death, logout and
 * dimension-change handlers drop it once it stops passing valid. While a chant is active, its
 * dimension's day time is held at the captured value and the shouldFreeze checks report entities,
 * blocks and chunks near its centre. Black-form hits add to a max-health loss kept in entity data,
 * which applyHealthLoss turns into one multiplicative attribute modifier on join, clone and
 * once-a-second ticks. Drops carry remains records that the zeroth power uses to bring entities
 * and players back. Mists and delayed detonations live in per-dimension lists that onLevelTick
 * advances and onServerStop clears.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.item.AbyssFlowerItem;
import com.dallazo.lastsongofelysian.network.AbyssFlowerStatePacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRemainsData;
import com.dallazo.lastsongofelysian.util.AbyssFlowerResurrectionLedger;
import com.dallazo.lastsongofelysian.util.AbyssFlowerRules;
import com.dallazo.lastsongofelysian.util.ElysianHeroExplosionProtection;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AbyssFlowerSystem {

    /**
     * Key of the mod's own damage type; witherSource resolves it against the level's registry each
     * time it builds a damage source.
     */
    public static final ResourceKey<DamageType> WITHER_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("lastsongofelysian", "black_abyss_wither"));

    /**
     * Fixed id, so applyHealthLoss can find, compare and replace the one modifier it owns instead
     * of adding a new one on every call.
     */
    private static final UUID HEALTH_MODIFIER = UUID.fromString("b58cfad6-b07a-49b1-ac60-6a1bb5cde8a7");
    /**
     * Total raw damage taken from black-form hits, stored as a double; onClone copies it and
     * onDrops records it as the remains' "Loss".
     */
    private static final String LOST_HEALTH = "AbyssFlowerLostMaxHealth";
    /**
     * Written on every revived entity so its later remains reuse the same Id; the ledger has
     * already marked that Id revived, so the same creature can't be brought back twice.
     */
    private static final String RESURRECTION_ID = "AbyssFlowerResurrectionId";
    /**
     * UUID of the player whose wither is on the entity; witherSource reads it to give the damage
     * an attacker, and healing removes it.
     */
    private static final String CASTER = "AbyssFlowerWitherCaster";
    /**
     * Counts black-form hits up to REQUIRED_HITS; the first power needs the full count and resets
     * it to 0 when released.
     */
    private static final String HITS = "AbyssFlowerBlackHits";
    /**
     * Per-stack random id that ties chants and mists to one exact weapon stack rather than to any
     * copy of the item.
     */
    private static final String WEAPON_TOKEN = "AbyssFlowerWeaponToken";

    /**
     * One chant per caster UUID; beginChant refuses while a key exists. It is held only in memory,
     * so a restart loses it, and onServerStop empties it.
     */
    private static final Map<UUID, Chant> CHANTS = new HashMap<>();
    /**
     * Keyed by dimension; each list is created on first use and removed by onLevelTick once it is
     * empty.
     */
    private static final Map<ResourceKey<Level>, List<Mist>> MISTS = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<Detonation>> DETONATIONS = new HashMap<>();

    private AbyssFlowerSystem() {
    }

    // Players keep their data in the persisted sub-tag so it survives death.
    private static CompoundTag permanentData(LivingEntity entity) {
        CompoundTag root = entity.getPersistentData();
        if (!(entity instanceof Player)) {
            return root;
        }
        // Type 10 is a compound; if the key is missing or holds another type, an empty compound is
        // stored first, so the child returned next is the one kept under the player's data.
        if (!root.m_128425_("PlayerPersisted", 10)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    /**
     * The stack gets a random token the first time it is asked for one, and later calls return the
     * same value; this is what lets valid and onDeath tell this stack apart from another flower.
     */
    private static UUID token(ItemStack weapon) {
        CompoundTag tag = weapon.m_41784_();
        if (!tag.m_128403_(WEAPON_TOKEN)) {
            tag.m_128362_(WEAPON_TOKEN, UUID.randomUUID());
        }
        return tag.m_128342_(WEAPON_TOKEN);
    }

    /**
     * One key per power, for example "AbyssFlowerCooldownFIRST"; onClone builds the same keys to
     * copy every cooldown.
     */
    private static String cooldownKey(AbyssFlowerRules.Power power) {
        return "AbyssFlowerCooldown" + power.name();
    }

    /**
     * The key is appended to the prefix, so "cooldown" resolves to
     * message.lastsongofelysian.abyss_flower.cooldown.
     */
    private static void message(Player player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(
                "message.lastsongofelysian.abyss_flower." + key, arguments), true);
    }

    /**
     * Checks run in order (cooldown, then energy, then hits for FIRST only), and only the first
     * failing one sends a message. The cooldown is stored as an absolute end tick: with an end of
     * 1000 at tick 961, remaining is 39 and (39 + 19) / 20 shows 2 seconds, while 1 tick left
     * still shows 1.
     */
    private static boolean ready(ServerPlayer player, ItemStack weapon, AbyssFlowerRules.Power power) {
        long remaining = permanentData(player).m_128454_(cooldownKey(power))
                - player.m_9236_().m_46467_();
        if (remaining > 0) {
            message(player, "cooldown", Component.m_237115_("tooltip.lastsongofelysian." +
                    "abyss_flower." + power.name().toLowerCase(Locale.ROOT)),
                    (remaining + 19) / 20);
            return false;
        }
        if (AbyssFlowerEnergy.get(weapon) < power.cost) {
            message(player, "energy", AbyssFlowerEnergy.get(weapon), power.cost);
            return false;
        }
        if (power == AbyssFlowerRules.Power.FIRST &&
                permanentData(player).m_128451_(HITS) < AbyssFlowerRules.REQUIRED_HITS) {
            message(player, "hits", permanentData(player).m_128451_(HITS), AbyssFlowerRules.REQUIRED_HITS);
            return false;
        }
        return true;
    }

    /**
     * Fails without a message when no flower is held or a chant is already running; ready is
     * checked again at release, because energy, cooldown or hits can change while the chant waits.
     */
    public static void beginChant(ServerPlayer player, AbyssFlowerRules.Power power) {
        ItemStack weapon = AbyssFlowerEnergy.findHeld(player);
        if (weapon.m_41619_() || CHANTS.containsKey(player.m_20148_()) || !ready(player, weapon, power)) {
            return;
        }
        // Only FIRST picks a target, within 16 blocks; the other powers store a null target.
        LivingEntity target = power == AbyssFlowerRules.Power.FIRST ? lookTarget(player, 16) : null;
        if (power == AbyssFlowerRules.Power.FIRST && (target == null || isCompanion(player, target))) {
            message(player, "target");
            return;
        }
        // Snapshots the stack's token and white state so valid can detect a swapped stack or a
        // switched form during the chant.
        Chant chant = new Chant(player, power, token(weapon), AbyssFlowerItem.isWhite(weapon),
                target == null ? null : target.m_20148_());
        CHANTS.put(player.m_20148_(), chant);
        sendState(player, chant, true);
    }

    /**
     * Sent to chant.dimension rather than the player's current one, so a cancel after a dimension
     * change reaches the clients that saw the chant start. Active packets carry the remaining
     * ticks, floored at 1, and inactive ones carry 0.
     */
    private static void sendState(ServerPlayer player, Chant chant, boolean active) {
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(() -> chant.dimension),
                new AbyssFlowerStatePacket(player.m_19879_(), chant.power, active,
                        chant.center.f_82479_, chant.center.f_82480_, chant.center.f_82481_,
                        active ? (int) Math.max(1, chant.endTick - player.m_9236_().m_46467_()) : 0));
    }

    /**
     * Removing an absent chant does nothing, so any handler can call this freely.
     */
    public static void cancelChant(ServerPlayer player) {
        Chant removed = CHANTS.remove(player.m_20148_());
        if (removed != null) {
            sendState(player, removed, false);
        }
    }

    /**
     * Runs first and cancels every chat line from a chanting player, so the chant words and wrong
     * attempts are both kept out of chat.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        Chant chant = CHANTS.get(player.m_20148_());
        if (chant == null) {
            return;
        }
        event.setCanceled(true);
        if (!valid(player, chant)) {
            cancelChant(player);
            return;
        }
        // A mismatch keeps the chant alive, so the player can try again until the timeout.
        if (!chant.power.matches(event.getRawText())) {
            message(player, "chant_mismatch");
            return;
        }
        ItemStack weapon = AbyssFlowerEnergy.findHeld(player);
        // The chant is removed before ready and the release run, so a failed check still ends the
        // chant and a release can't fire twice.
        cancelChant(player);
        if (!ready(player, weapon, chant.power)) {
            return;
        }
        switch (chant.power) {
            case ZEROTH -> releaseZeroth(player, weapon);
            case FIRST -> releaseFirst(player, weapon, chant.target);
            case SECOND -> releaseSecond(player, weapon);
        }
    }

    /**
     * The chant stays valid only in its start dimension, before endTick, and while the held stack
     * has the same token and the same white state.
     */
    private static boolean valid(ServerPlayer player, Chant chant) {
        ItemStack weapon = AbyssFlowerEnergy.findHeld(player);
        return player.m_6084_()
                && player.m_9236_().m_46472_().equals(chant.dimension)
                && player.m_9236_().m_46467_() < chant.endTick
                && !weapon.m_41619_()
                && token(weapon).equals(chant.weaponToken)
                && AbyssFlowerItem.isWhite(weapon) == chant.white;
    }

    /**
     * The cooldown is saved as an absolute tick, and only for powers with a positive cooldown;
     * only FIRST reports a weapon-skill use.
     */
    private static void spend(ServerPlayer player, ItemStack weapon, AbyssFlowerRules.Power power) {
        AbyssFlowerEnergy.set(player, weapon, AbyssFlowerEnergy.get(weapon) - power.cost);
        if (power.cooldown > 0) {
            permanentData(player).m_128356_(cooldownKey(power), player.m_9236_().m_46467_() + power.cooldown);
        }
        if (power == AbyssFlowerRules.Power.FIRST) {
            SignetEffects.onWeaponSkillActivated(player);
        }
    }

    /**
     * A cube with half-size 2.5 around the point; a centre of (10, 64, 10) spans 7.5 to 12.5 on x
     * and z and 61.5 to 66.5 on y.
     */
    private static AABB resurrectionArea(Vec3 center) {
        return new AABB(center.f_82479_ - 2.5D, center.f_82480_ - 2.5D, center.f_82481_ - 2.5D,
                center.f_82479_ + 2.5D, center.f_82480_ + 2.5D, center.f_82481_ + 2.5D);
    }

    /**
     * Spends first, then fills the health of every living entity in the cube, including the
     * caster, revives remains-bearing drops in the same cube, and adds half a percent-unit of
     * corruption to the caster.
     */
    private static void releaseZeroth(ServerPlayer player, ItemStack weapon) {
        spend(player, weapon, AbyssFlowerRules.Power.ZEROTH);
        ServerLevel level = player.m_284548_();
        AABB area = resurrectionArea(player.m_20182_());
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            entity.m_21153_(entity.m_21233_());
        }
        resurrectDrops(level, area);
        SignetEffects.addCorruptionByPercent(player, 0.5F);
        level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0D,
                player.m_20189_(), 150, 2.5D, 1.2D, 2.5D, 0.04D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1.8F, 1.3F);
    }

    /**
     * The target is checked again at release: it must resolve by UUID in the caster's level, be a
     * living entity, be within 16 blocks (256 is 16 squared) and not be a companion.
     */
    private static void releaseFirst(ServerPlayer player, ItemStack weapon, UUID targetId) {
        Entity found = targetId == null ? null : player.m_284548_().m_8791_(targetId);
        if (!(found instanceof LivingEntity target) || !target.m_6084_()
                || target.m_20280_(player) > 256.0D || isCompanion(player, target)) {
            message(player, "target");
            return;
        }
        // After spending, the hit count is reset and 30 energy is given back, so the net energy
        // cost is power.cost minus 30.
        spend(player, weapon, AbyssFlowerRules.Power.FIRST);
        permanentData(player).m_128405_(HITS, 0);
        AbyssFlowerEnergy.add(player, weapon, 30);
        // The caster tag must be written before the damage below, because witherSource reads it to
        // name the attacker.
        target.getPersistentData().m_128362_(CASTER, player.m_20148_());
        target.m_7292_(new MobEffectInstance(ModEffects.BLACK_ABYSS_WITHER.get(), AbyssFlowerRules.FIRST_DURATION, 39));
        Vec3 position = target.m_20182_();
        // Schedules an explosion 100 ticks later; onLevelTick moves it with the target and delays
        // it while frozen.
        DETONATIONS.computeIfAbsent(player.m_9236_().m_46472_(), key -> new ArrayList<>())
                .add(new Detonation(player.m_20148_(), targetId, position,
                        player.m_9236_().m_46467_() + 100));
        target.m_6469_(witherSource(target), AbyssFlowerRules.FIRST_DAMAGE);
        player.m_284548_().m_8767_(ParticleTypes.f_123745_, position.f_82479_, position.f_82480_ + 1.0D,
                position.f_82481_, 100, 1.0D, 1.5D, 1.0D, 0.1D);
    }

    /**
     * Candidates are taken from the inflated bounding box and then kept only within a true sphere
     * of radius CLEANSING_RADIUS.
     */
    private static void releaseSecond(ServerPlayer player, ItemStack weapon) {
        spend(player, weapon, AbyssFlowerRules.Power.SECOND);
        double radius = AbyssFlowerRules.CLEANSING_RADIUS;
        for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                target -> target.m_6084_() && target.m_20280_(player) <= radius * radius)) {
            if (entity instanceof Player corruptedPlayer) {
                SignetEffects.reduceCorruptionByPercent(corruptedPlayer, 0.2F);
            } else {
                CompoundTag data = entity.getPersistentData();
                // Type 99 accepts any numeric tag. The value drops by 2000 and stops at 0, so 5000
                // becomes 3000 and 1500 becomes 0; entities without the key are left alone.
                if (data.m_128425_("CorruptionEnergy", 99)) {
                    data.m_128350_("CorruptionEnergy", Math.max(0.0F,
                            data.m_128457_("CorruptionEnergy") - 2000.0F));
                }
            }
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0D,
                player.m_20189_(), 100, radius, 1.0D, radius, 0.03D);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 1.5F, 1.6F);
    }

    /**
     * Unavailable while chanting and uses its own cooldown key outside the Power cooldowns, which
     * onClone copies separately.
     */
    public static void releaseMist(ServerPlayer player) {
        if (CHANTS.containsKey(player.m_20148_())) {
            return;
        }
        ItemStack weapon = AbyssFlowerEnergy.findHeld(player);
        if (weapon.m_41619_()) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        long remaining = permanentData(player).m_128454_("AbyssFlowerMistCooldown") - now;
        if (remaining > 0) {
            message(player, "mist_cooldown", (remaining + 19) / 20);
            return;
        }
        // The cooldown is written before the mist is added, so a second call in the same tick sees
        // it and stops.
        permanentData(player).m_128356_("AbyssFlowerMistCooldown", now + AbyssFlowerRules.MIST_COOLDOWN);
        MISTS.computeIfAbsent(player.m_9236_().m_46472_(), key -> new ArrayList<>())
                .add(new Mist(player.m_20148_(), token(weapon), player.m_20182_(), now + AbyssFlowerRules.MIST_DURATION));
        SignetEffects.onWeaponSkillActivated(player);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12558_,
                SoundSource.PLAYERS, 1.0F, 0.7F);
    }

    /**
     * Looks 6 blocks ahead; the overload checks the same reach again as 36, which is 6 squared.
     */
    public static void healTarget(ServerPlayer player) {
        if (CHANTS.containsKey(player.m_20148_())) {
            return;
        }
        LivingEntity target = lookTarget(player, 6.0D);
        if (target == null) {
            message(player, "target");
            return;
        }
        healTarget(player, target);
    }

    // Heals the target at the cost of the caster's own health, never dropping the caster below 1.
    private static void healTarget(ServerPlayer player, LivingEntity target) {
        if (CHANTS.containsKey(player.m_20148_()) || !target.m_6084_() ||
                target.m_20280_(player) > 36.0D) {
            return;
        }
        // The wither and its caster tag are cleared even when the heal budget turns out to be
        // zero.
        target.m_21195_(ModEffects.BLACK_ABYSS_WITHER.get());
        target.getPersistentData().m_128473_(CASTER);
        float amount = AbyssFlowerRules.healingBudget(player.m_21223_(),
                target.m_21233_() - target.m_21223_());
        if (amount <= 0.0F) {
            return;
        }
        float before = target.m_21223_();
        target.m_5634_(amount);
        // Only the health actually gained counts, capped at the budget, and anything above before
        // + restored is cut back. With a budget of 4 and a target going from 12 to 16, the caster
        // pays 4.
        float restored = Math.max(0.0F, Math.min(amount, target.m_21223_() - before));
        if (target.m_21223_() > before + restored) {
            target.m_21153_(before + restored);
        }
        if (restored > 0.0F) {
            player.m_21153_(Math.max(1.0F, player.m_21223_() - restored));
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123750_, target.m_20185_(), target.m_20186_() + 1.0D,
                target.m_20189_(), 10, 0.4D, 0.6D, 0.4D, 0.0D);
    }

    /**
     * Cancels the position-specific entity click for flower holders with PASS, so the flower's
     * entity clicks are handled by onInteract.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getItemStack().m_150930_(ModItems.ABYSS_FLOWER.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.PASS);
        }
    }

    /**
     * Cancels the click on both sides. Sneaking runs the item's own m_7203_ use; white form heals
     * a living target; black form releases a mist whatever was clicked; white form on a non-living
     * target does nothing.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        ItemStack weapon = event.getItemStack();
        if (!weapon.m_150930_(ModItems.ABYSS_FLOWER.get())) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().m_5776_()));
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_6144_()) {
            weapon.m_41720_().m_7203_(player.m_9236_(), player, event.getHand());
        } else if (AbyssFlowerItem.isWhite(weapon)
                && event.getTarget() instanceof LivingEntity target) {
            healTarget(player, target);
        } else if (!AbyssFlowerItem.isWhite(weapon)) {
            releaseMist(player);
        }
    }

    /**
     * Casts from m_146892_ to the m_19907_ hit point and tests each candidate's box, grown by 0.3,
     * against that segment. The nearest hit wins, and distance starts at the segment's squared
     * length, so nothing past the hit point can be chosen.
     */
    private static LivingEntity lookTarget(ServerPlayer player, double reach) {
        Vec3 start = player.m_146892_();
        Vec3 end = player.m_19907_(reach, 0.0F, false).m_82450_();
        LivingEntity best = null;
        double distance = start.m_82557_(end);
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class,
                new AABB(start, end).m_82400_(1.0D),
                target -> target != player && target.m_6084_() && !target.m_5833_())) {
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            if (hit.isPresent() && start.m_82557_(hit.get()) <= distance) {
                distance = start.m_82557_(hit.get());
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Counts the caster itself, protected allies, ownable entities owned by the caster, the
     * caster's projectiles and corrosion mirrors marked friendly with this caster as owner; these
     * are spared by FIRST, mist pulses and the mist energy credit.
     */
    private static boolean isCompanion(Player caster, Entity entity) {
        if (entity == caster || PlayerControlledAllies.isProtectedEffectTarget(caster, entity)) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && caster.m_20148_().equals(ownable.m_21805_())) {
            return true;
        }
        if (entity instanceof Projectile projectile && projectile.m_19749_() == caster) {
            return true;
        }
        CompoundTag data = entity.getPersistentData();
        return data.m_128471_("LSECorrosionMirrorFriendly")
                && data.m_128403_("LSECorrosionMirrorOwner")
                && caster.m_20148_().equals(data.m_128342_("LSECorrosionMirrorOwner"));
    }

    /**
     * The cast needs a server level. If the caster UUID is absent or not found in this level, the
     * source has no attacking entity.
     */
    public static DamageSource witherSource(LivingEntity target) {
        ServerLevel level = (ServerLevel) target.m_9236_();
        CompoundTag data = target.getPersistentData();
        Entity caster = data.m_128403_(CASTER) ? level.m_8791_(data.m_128342_(CASTER)) : null;
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(WITHER_DAMAGE), caster);
    }

    /**
     * Lowest priority so it sees the amount after other handlers. It reacts only on the server, to
     * positive amounts of one vanilla damage type from a server player whose m_21205_ stack is a
     * black-form flower.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlackAttack(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F
                || !event.getSource().m_276093_(DamageTypes.f_268464_)
                || !(event.getSource().m_7640_() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack weapon = player.m_21205_();
        if (!weapon.m_150930_(ModItems.ABYSS_FLOWER.get()) || AbyssFlowerItem.isWhite(weapon)) {
            return;
        }
        // While chanting, black-form hits do no damage and add nothing to the loss, hits or
        // energy.
        if (CHANTS.containsKey(player.m_20148_())) {
            event.setAmount(0.0F);
            return;
        }
        LivingEntity target = event.getEntity();
        if (PlayerControlledAllies.isElysianHero(target)) {
            return;
        }
        double damage = event.getAmount();
        CompoundTag data = permanentData(target);
        // The whole damage amount is added to the permanent loss; health isn't clamped here, but
        // later once-a-second, join and clone calls clamp it.
        data.m_128347_(LOST_HEALTH, data.m_128459_(LOST_HEALTH) + damage);
        applyHealthLoss(target, false);
        // The hit counter stops at REQUIRED_HITS rather than growing past it.
        permanentData(player).m_128405_(HITS, Math.min(AbyssFlowerRules.REQUIRED_HITS,
                permanentData(player).m_128451_(HITS) + 1));
        AbyssFlowerEnergy.addFromAttack(player, weapon, 2);
    }

    private static void applyHealthLoss(LivingEntity entity) {
        applyHealthLoss(entity, true);
    }

    // Recomputes the multiplier so that the accumulated loss is taken from the max health without the modifier.
    private static void applyHealthLoss(LivingEntity entity, boolean clampHealth) {
        double loss = permanentData(entity).m_128459_(LOST_HEALTH);
        if (loss <= 0.0D) {
            return;
        }
        AttributeInstance attribute = entity.m_21051_(Attributes.f_22276_);
        if (attribute == null) {
            return;
        }
        AttributeModifier previous = attribute.m_22111_(HEALTH_MODIFIER);
        double factor = previous == null ? 1.0D : 1.0D + previous.m_22218_();
        double unrestricted = factor <= 0.0D ? attribute.m_22115_()
                : attribute.m_22135_() / factor;
        double amount = AbyssFlowerRules.remainingMaxHealth(unrestricted, loss)
                / Math.max(1.0D, unrestricted) - 1.0D;
        // The modifier is replaced only when the value moves by more than 1e-8, so the
        // once-a-second calls don't rebuild it when nothing changed.
        if (previous == null || Math.abs(previous.m_22218_() - amount) > 1.0E-8D) {
            attribute.m_22120_(HEALTH_MODIFIER);
            attribute.m_22125_(new AttributeModifier(HEALTH_MODIFIER,
                    "abyss_flower_irreversible_loss", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        if (clampHealth && entity.m_21223_() > entity.m_21233_()) {
            entity.m_21153_(entity.m_21233_());
        }
    }

    /**
     * Reapplies saved loss to living entities entering a server level and moves old-style remains
     * on item entities into the current format.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof LivingEntity entity) {
            applyHealthLoss(entity);
        }
        if (event.getEntity() instanceof ItemEntity item) {
            AbyssFlowerRemainsData.migrateLegacy(item);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Non-player entities are refreshed every 20 of their own ticks; players get the same
        // refresh in onPlayerTick.
        if (!entity.m_9236_().m_5776_() && !(entity instanceof Player) && entity.f_19797_ % 20 == 0) {
            applyHealthLoss(entity);
        }
    }

    /**
     * Copies loss, every power cooldown, the hit count and the mist cooldown from the old player
     * to the new one, then reapplies the modifier to the new entity.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = permanentData(event.getOriginal());
        CompoundTag data = permanentData(event.getEntity());
        if (old.m_128441_(LOST_HEALTH)) {
            data.m_128347_(LOST_HEALTH, old.m_128459_(LOST_HEALTH));
        }
        for (AbyssFlowerRules.Power power : AbyssFlowerRules.Power.values()) {
            String key = cooldownKey(power);
            if (old.m_128441_(key)) {
                data.m_128356_(key, old.m_128454_(key));
            }
        }
        if (old.m_128441_(HITS)) {
            data.m_128405_(HITS, old.m_128451_(HITS));
        }
        if (old.m_128441_("AbyssFlowerMistCooldown")) {
            data.m_128356_("AbyssFlowerMistCooldown", old.m_128454_("AbyssFlowerMistCooldown"));
        }
        applyHealthLoss(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || event.getDrops().isEmpty()) {
            return;
        }
        // Deaths from sources in this damage type tag leave no remains.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag saved = new CompoundTag();
        entity.m_20240_(saved);
        CompoundTag details = new CompoundTag();
        // Only these saved keys go into Details, so a revived entity keeps its name, looks,
        // ownership and mirror data but gets fresh values for everything else.
        for (String key : List.of("CustomName", "CustomNameVisible", "Attributes", "Age",
                "Variant", "Color", "Owner", "Tame", "Sitting", "CollarColor",
                "CatType", "RabbitType", "Type", "Size", "FoxType", "Sheared",
                "MirrorOwner", "MirrorFriendly", "MirrorExpire")) {
            if (saved.m_128441_(key)) {
                details.m_128365_(key, saved.m_128423_(key).m_6426_());
            }
        }
        CompoundTag remains = new CompoundTag();
        // Players get a new random Id on each death, so each death is revivable on its own. Others
        // reuse RESURRECTION_ID when set, otherwise their own UUID.
        remains.m_128362_("Id", entity instanceof Player ? UUID.randomUUID()
                : entity.getPersistentData().m_128403_(RESURRECTION_ID)
                ? entity.getPersistentData().m_128342_(RESURRECTION_ID)
                : entity.m_20148_());
        if (entity instanceof Player) {
            remains.m_128362_("Player", entity.m_20148_());
        }
        remains.m_128359_("Type", EntityType.m_20613_(entity.m_6095_()).toString());
        remains.m_128365_("Details", details);
        remains.m_128347_("Loss", permanentData(entity).m_128459_(LOST_HEALTH));
        // The same record goes on every non-empty drop, so any one of them can trigger the
        // revival; the ledger and consume stop a second one.
        for (ItemEntity drop : event.getDrops()) {
            if (!drop.m_32055_().m_41619_()) {
                AbyssFlowerRemainsData.attach(drop, remains);
            }
        }
    }

    /**
     * Each item entity revives at most one creature per cast, because only one item is taken from
     * its stack; three heads in one stack need three casts.
     */
    private static void resurrectDrops(ServerLevel level, AABB area) {
        AbyssFlowerResurrectionLedger ledger = AbyssFlowerResurrectionLedger.get(level);
        for (ItemEntity item : level.m_6443_(ItemEntity.class, area,
                entity -> entity.m_6084_() && !entity.m_32055_().m_41619_())) {
            ItemStack stack = item.m_32055_();
            CompoundTag remains = AbyssFlowerRemainsData.firstAvailable(item, ledger);
            // Drops whose remains are all used up are skipped instead of falling back to the plain
            // item mapping.
            if (remains == null && AbyssFlowerRemainsData.hasTrackedHistory(item)) {
                continue;
            }
            EntityType<?> type;
            UUID id;
            if (remains != null) {
                if (!remains.m_128403_("Id") || ledger.isRevived(remains.m_128342_("Id"))) {
                    continue;
                }
                id = remains.m_128342_("Id");
                ResourceLocation name = ResourceLocation.m_135820_(remains.m_128461_("Type"));
                type = name == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(name);
            } else {
                // Without remains the type comes from the item alone, and the item entity's own
                // UUID serves as the ledger Id.
                type = typeFromDrop(stack.m_41720_());
                id = item.m_20148_();
                if (ledger.isRevived(id)) {
                    continue;
                }
            }
            if (type == null) {
                continue;
            }
            // This type is the player branch: an online dead player is respawned through the
            // player list and moved to the drop instead of creating a new entity.
            if (type == EntityType.f_20532_) {
                ServerPlayer deadPlayer = playerFromRemains(level, stack, remains);
                if (deadPlayer == null || deadPlayer.m_6084_()) {
                    continue;
                }
                ServerPlayer revived = level.m_7654_().m_6846_().m_11236_(deadPlayer, false);
                // Points the connection at the new player instance before it is moved and its
                // state is reset.
                revived.f_8906_.f_9743_ = revived;
                revived.m_8999_(level, item.m_20185_(), item.m_20186_(), item.m_20189_(),
                        deadPlayer.m_146908_(), deadPlayer.m_146909_());
                revived.m_21153_(revived.m_21233_());
                revived.f_20919_ = 0;
                revived.m_20095_();
                revived.m_20301_(revived.m_6062_());
                revived.f_19802_ = 60;
                // The Id is marked and the item taken only after the respawn, so a skipped player
                // leaves the drop usable.
                ledger.markRevived(id);
                if (remains != null) {
                    AbyssFlowerRemainsData.consume(item, id);
                }
                stack.m_41774_(1);
                if (stack.m_41619_()) {
                    item.m_146870_();
                } else {
                    item.m_32045_(stack.m_41777_());
                }
                continue;
            }
            Entity created = type.m_20615_(level);
            if (!(created instanceof LivingEntity revived)) {
                continue;
            }
            CompoundTag details = remains == null ? new CompoundTag() : remains.m_128469_("Details").m_6426_();
            // UUID is dropped so the new entity keeps its own id and doesn't clash with the dead
            // one's.
            details.m_128473_("UUID");
            revived.m_20258_(details);
            revived.getPersistentData().m_128362_(RESURRECTION_ID, id);
            if (remains != null) {
                permanentData(revived).m_128347_(LOST_HEALTH, remains.m_128459_("Loss"));
                applyHealthLoss(revived);
            }
            revived.m_7678_(item.m_20185_(), item.m_20186_(), item.m_20189_(), item.m_146908_(), 0.0F);
            // Health is filled after the loss is applied, so it matches the reduced maximum.
            revived.m_21153_(revived.m_21233_());
            // Skips positions outside the world border or failing the m_45786_ space check; the
            // created entity is then left unused and the drop kept.
            if (!level.m_6857_().m_61935_(revived.m_20191_()) || !level.m_45786_(revived)) {
                continue;
            }
            if (revived instanceof Mob mob) {
                mob.m_21530_();
            }
            if (!level.m_7967_(revived)) {
                continue;
            }
            // The ledger is marked only after m_7967_ accepted the entity, so failed spawns can be
            // tried again.
            ledger.markRevived(id);
            if (remains != null) {
                AbyssFlowerRemainsData.consume(item, id);
            }
            stack.m_41774_(1);
            if (stack.m_41619_()) {
                item.m_146870_();
            } else {
                item.m_32045_(stack.m_41777_());
            }
        }
    }

    /**
     * Maps a fixed set of vanilla drop items to entity types for drops without remains and returns
     * null for anything else, which resurrectDrops skips. The first item maps to the type
     * resurrectDrops treats as a player.
     */
    private static EntityType<?> typeFromDrop(Item item) {
        if (item == Items.f_42680_) return EntityType.f_20532_;
        if (item == Items.f_42681_ || item == Items.f_42583_) return EntityType.f_20501_;
        if (item == Items.f_42678_ || item == Items.f_42500_) return EntityType.f_20524_;
        if (item == Items.f_42679_) return EntityType.f_20497_;
        if (item == Items.f_42682_ || item == Items.f_42403_) return EntityType.f_20558_;
        if (item == Items.f_260451_) return EntityType.f_20511_;
        if (item == Items.f_42683_) return EntityType.f_20565_;
        if (item == Items.f_42401_ || item == Items.f_42591_) return EntityType.f_20479_;
        if (item == Items.f_42584_) return EntityType.f_20566_;
        if (item == Items.f_42579_ || item == Items.f_42580_ || item == Items.f_42454_) return EntityType.f_20557_;
        if (item == Items.f_42485_ || item == Items.f_42486_) return EntityType.f_20510_;
        if (item == Items.f_42658_ || item == Items.f_42659_ || item == Items.f_41870_) return EntityType.f_20520_;
        if (item == Items.f_42581_ || item == Items.f_42582_ || item == Items.f_42402_) return EntityType.f_20555_;
        if (item == Items.f_42697_ || item == Items.f_42698_ || item == Items.f_42648_
                || item == Items.f_42649_) return EntityType.f_20517_;
        if (item == Items.f_42526_ || item == Items.f_42530_) return EntityType.f_20556_;
        if (item == Items.f_42527_ || item == Items.f_42531_) return EntityType.f_20519_;
        if (item == Items.f_42529_) return EntityType.f_20516_;
        if (item == Items.f_42528_) return EntityType.f_20489_;
        if (item == Items.f_42518_) return EntityType.f_20526_;
        if (item == Items.f_42542_) return EntityType.f_20468_;
        if (item == Items.f_42585_) return EntityType.f_20551_;
        if (item == Items.f_42586_) return EntityType.f_20453_;
        if (item == Items.f_42532_) return EntityType.f_20480_;
        if (item == Items.f_151056_) return EntityType.f_147034_;
        if (item == Items.f_42695_ || item == Items.f_42696_) return EntityType.f_20455_;
        if (item == Items.f_42748_) return EntityType.f_20521_;
        if (item == Items.f_42714_) return EntityType.f_20509_;
        return null;
    }

    /**
     * Prefers the UUID saved in remains. Otherwise it reads SkullOwner from the stack, either as a
     * plain name string (type 8) or as a compound with an Id or a Name. Only players found in the
     * server's player list are returned.
     */
    private static ServerPlayer playerFromRemains(ServerLevel level, ItemStack stack,
            CompoundTag remains) {
        if (remains != null && remains.m_128403_("Player")) {
            return level.m_7654_().m_6846_().m_11259_(remains.m_128342_("Player"));
        }
        if (!stack.m_41782_()) {
            return null;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag.m_128425_("SkullOwner", 8)) {
            return level.m_7654_().m_6846_().m_11255_(tag.m_128461_("SkullOwner"));
        }
        CompoundTag owner = tag.m_128469_("SkullOwner");
        return owner.m_128403_("Id") ? level.m_7654_().m_6846_().m_11259_(owner.m_128342_("Id"))
                : level.m_7654_().m_6846_().m_11255_(owner.m_128461_("Name"));
    }

    /**
     * A dead caster loses its chant. Then each active mist of a living caster within 5 blocks (25
     * squared) of the death credits that caster once, even when several of their mists overlap.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (entity instanceof ServerPlayer deadPlayer) {
            cancelChant(deadPlayer);
        }
        List<Mist> mists = MISTS.getOrDefault(level.m_46472_(), List.of());
        Set<UUID> credited = new HashSet<>();
        for (Mist mist : mists) {
            Entity found = level.m_8791_(mist.caster);
            if (!(found instanceof ServerPlayer caster) || level.m_46467_() >= mist.endTick
                    || mist.center.m_82557_(entity.m_20182_()) > 25.0D
                    || isCompanion(caster, entity) || !credited.add(caster.m_20148_())) {
                continue;
            }
            // Energy is added only while the caster still carries the same stack that cast the
            // mist, compared by token.
            ItemStack weapon = AbyssFlowerEnergy.find(caster);
            if (!weapon.m_41619_() && token(weapon).equals(mist.weaponToken)) {
                AbyssFlowerEnergy.add(caster, weapon, 3);
            }
        }
    }

    /**
     * True for entities within 32 blocks (1024 squared) of an active chant centre in the same
     * dimension, except the chant's own caster.
     */
    public static boolean shouldFreeze(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        for (Chant chant : CHANTS.values()) {
            if (chant.dimension.equals(level.m_46472_()) && chant.endTick > level.m_46467_()
                    && !chant.caster.equals(entity.m_20148_())
                    && chant.center.m_82557_(entity.m_20182_()) <= 1024.0D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same radius test on the block's centre, with no caster exception; the level tick uses it to
     * pause mists and detonations.
     */
    public static boolean shouldFreeze(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        for (Chant chant : CHANTS.values()) {
            if (chant.dimension.equals(level.m_46472_()) && chant.endTick > serverLevel.m_46467_()
                    && chant.center.m_82557_(Vec3.m_82512_(pos)) <= 1024.0D) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldFreezeChunk(ServerLevel level, LevelChunk chunk) {
        for (Chant chant : CHANTS.values()) {
            if (chant.dimension.equals(level.m_46472_()) && chant.endTick > level.m_46467_()) {
                double dx = chunk.m_7697_().m_151390_() - chant.center.f_82479_;
                double dz = chunk.m_7697_().m_151393_() - chant.center.f_82481_;
                // The distance from the chunk's middle block to its farthest block centre (8.5
                // blocks on each axis) is added to the 32-block radius, so chunks whose centre lies
                // outside, but which overlap the circle, even at a corner, still count.
                if (dx * dx + dz * dz <= Math.pow(AbyssFlowerRules.CHANT_RADIUS + 8.5D * Math.sqrt(2.0D), 2.0D)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % 20 == 0) {
            applyHealthLoss(player);
            boolean cleanedLegacyStack = false;
            // Removes the old remains tag from every inventory slot; if any slot changed, the
            // inventory is marked changed and both menus resend their contents.
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                cleanedLegacyStack |= AbyssFlowerRemainsData.removeLegacyTag(
                        player.m_150109_().m_8020_(slot));
            }
            if (cleanedLegacyStack) {
                player.m_150109_().m_6596_();
                player.f_36096_.m_38946_();
                player.f_36095_.m_38946_();
            }
        }
        // Checked every tick, so a timed-out chant ends here even if the player never types.
        Chant chant = CHANTS.get(player.m_20148_());
        if (chant != null && !valid(player, chant)) {
            cancelChant(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Chants are kept only while the caster is online.
        if (event.getEntity() instanceof ServerPlayer player) {
            cancelChant(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendActiveChants(player);
        }
    }

    /**
     * The player's own chant ends, with its cancel sent to the old dimension, then the player is
     * shown the chants active in the new one.
     */
    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancelChant(player);
            sendActiveChants(player);
        }
    }

    /**
     * Sends only to this player, and only for chants whose caster is online and in this player's
     * current dimension; remaining ticks use this player's level time.
     */
    private static void sendActiveChants(ServerPlayer player) {
        for (Chant chant : CHANTS.values()) {
            ServerPlayer caster = player.m_20194_().m_6846_().m_11259_(chant.caster);
            if (caster != null && chant.dimension.equals(player.m_9236_().m_46472_())) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new AbyssFlowerStatePacket(caster.m_19879_(), chant.power, true,
                                chant.center.f_82479_, chant.center.f_82480_, chant.center.f_82481_,
                                (int) Math.max(1, chant.endTick - player.m_9236_().m_46467_())));
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Holds the day time at the value captured when the first active chant in this dimension
        // started; break stops at that one.
        for (Chant chant : CHANTS.values()) {
            if (chant.dimension.equals(level.m_46472_()) && chant.endTick > level.m_46467_()) {
                level.m_8615_(chant.dayTime);
                break;
            }
        }
        long now = level.m_46467_();
        List<Mist> mists = MISTS.get(level.m_46472_());
        if (mists != null) {
            // Mists end once past endTick or when their caster can't be found in this level, so
            // leaving the dimension ends them.
            mists.removeIf(mist -> now > mist.endTick || level.m_8791_(mist.caster) == null);
            for (Mist mist : mists) {
                // Frozen mists are paused by pushing their timers forward.
                if (shouldFreeze(level, BlockPos.m_274446_(mist.center))
                        || FenghuangDownSystem.shouldFreeze(level, BlockPos.m_274446_(mist.center))) {
                    mist.endTick++;
                    mist.nextPulse++;
                    continue;
                }
                level.m_8767_(new DustParticleOptions(new Vector3f(0.03F, 0.015F, 0.05F), 2.0F),
                        mist.center.f_82479_, mist.center.f_82480_ + 1.0D, mist.center.f_82481_,
                        30, 3.5D, 1.0D, 3.5D, 0.0D);
                level.m_8767_(ParticleTypes.f_123765_, mist.center.f_82479_, mist.center.f_82480_ + 1.0D,
                        mist.center.f_82481_, 15, 3.0D, 1.0D, 3.0D, 0.03D);
                if (now < mist.nextPulse) {
                    continue;
                }
                // Pulses come every 20 ticks: a mist made at tick 1000 pulses at 1020, 1040 and so
                // on until endTick.
                mist.nextPulse += 20;
                Entity found = level.m_8791_(mist.caster);
                if (found instanceof ServerPlayer caster) {
                    for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                            new AABB(mist.center, mist.center).m_82400_(AbyssFlowerRules.MIST_RADIUS),
                            target -> target.m_6084_() && target.m_20238_(mist.center) <= Math.pow(AbyssFlowerRules.MIST_RADIUS, 2.0D)
                                    && !isCompanion(caster, target))) {
                        entity.getPersistentData().m_128362_(CASTER, caster.m_20148_());
                        // The wither lasts as long as the mist has left, at least 1 tick, with
                        // amplifier 0, and the caster tag is set before the damage so witherSource
                        // names the caster.
                        entity.m_7292_(new MobEffectInstance(ModEffects.BLACK_ABYSS_WITHER.get(),
                                Math.max(1, (int) (mist.endTick - now)), 0));
                        entity.m_6469_(witherSource(entity), AbyssFlowerRules.MIST_DAMAGE);
                    }
                }
            }
            if (mists.isEmpty()) {
                MISTS.remove(level.m_46472_());
            }
        }
        List<Detonation> detonations = DETONATIONS.get(level.m_46472_());
        if (detonations != null) {
            Iterator<Detonation> iterator = detonations.iterator();
            while (iterator.hasNext()) {
                Detonation detonation = iterator.next();
                // Follows the target while it can be found; otherwise the explosion stays at the
                // last known position.
                Entity target = level.m_8791_(detonation.target);
                if (target != null) {
                    detonation.position = target.m_20182_();
                }
                if (shouldFreeze(level, BlockPos.m_274446_(detonation.position))
                        || FenghuangDownSystem.shouldFreeze(level, BlockPos.m_274446_(detonation.position))) {
                    detonation.endTick++;
                    continue;
                }
                if (now < detonation.endTick) {
                    continue;
                }
                Entity caster = level.m_8791_(detonation.caster);
                // Explodes with strength 2 and ExplosionInteraction.NONE inside
                // ElysianHeroExplosionProtection.run; the caster may be null if it can't be found.
                ElysianHeroExplosionProtection.run(() -> level.m_254849_(caster, detonation.position.f_82479_,
                        detonation.position.f_82480_ + 0.5D, detonation.position.f_82481_, 2.0F,
                        Level.ExplosionInteraction.NONE));
                iterator.remove();
            }
            if (detonations.isEmpty()) {
                DETONATIONS.remove(level.m_46472_());
            }
        }
    }

    /**
     * Empties all three static stores so no chant, mist or detonation carries over into the next
     * server start.
     */
    @SubscribeEvent
    public static void onServerStop(ServerStoppedEvent event) {
        CHANTS.clear();
        MISTS.clear();
        DETONATIONS.clear();
    }

    /**
     * Snapshot taken when the chant starts; center sets the freeze radius and the packet position,
     * and dayTime is the value onLevelTick holds.
     */
    private static final class Chant {
        final UUID caster;
        final AbyssFlowerRules.Power power;
        final UUID weaponToken;
        final boolean white;
        final UUID target;
        final ResourceKey<Level> dimension;
        final Vec3 center;
        final long endTick;
        final long dayTime;

        Chant(ServerPlayer player, AbyssFlowerRules.Power power, UUID weaponToken,
                boolean white, UUID target) {
            this.caster = player.m_20148_();
            this.power = power;
            this.weaponToken = weaponToken;
            this.white = white;
            this.target = target;
            this.dimension = player.m_9236_().m_46472_();
            this.center = player.m_20182_();
            // The chant expires CHANT_TIMEOUT ticks after it starts, whether or not a chat line
            // arrives.
            this.endTick = player.m_9236_().m_46467_() + AbyssFlowerRules.CHANT_TIMEOUT;
            this.dayTime = player.m_9236_().m_46468_();
        }
    }

    /**
     * The timers stay mutable so onLevelTick can push them forward while the mist is frozen.
     */
    private static final class Mist {
        final UUID caster;
        final UUID weaponToken;
        final Vec3 center;
        long endTick;
        long nextPulse;

        Mist(UUID caster, UUID weaponToken, Vec3 center, long endTick) {
            this.caster = caster;
            this.weaponToken = weaponToken;
            this.center = center;
            this.endTick = endTick;
            // endTick - MIST_DURATION is the start tick, so the first pulse comes 20 ticks after
            // the mist is made.
            this.nextPulse = endTick - AbyssFlowerRules.MIST_DURATION + 20L;
        }
    }

    /**
     * The position stays mutable so it can follow the target; endTick moves forward one tick for
     * each frozen tick.
     */
    private static final class Detonation {
        final UUID caster;
        final UUID target;
        Vec3 position;
        long endTick;

        Detonation(UUID caster, UUID target, Vec3 position, long endTick) {
            this.caster = caster;
            this.target = target;
            this.position = position;
            this.endTick = endTick;
        }
    }
}
