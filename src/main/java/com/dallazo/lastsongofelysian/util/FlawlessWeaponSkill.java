/*
 * Drives the weapon's three actions on the server. switchMode rotates a mode stored on the stack.
 * useWeaponSkill and useUltimate spend weapon energy through FlawlessWeaponEnergy and damage the
 * enemies that enemiesAround finds. Every visible effect goes out as a FlawlessVisualPacket. The
 * ultimate is split across time: useUltimate records a PendingClose keyed by caster in a static
 * map, and the level-tick handler later removes due entries and runs closeUltimate. Bloom stacks
 * live on targets as a mob effect, so the skill writes them and the close reads them without any
 * shared field.
 */
package com.dallazo.lastsongofelysian.util;

import com.dallazo.lastsongofelysian.event.CorrosionCurseEvents;
import com.dallazo.lastsongofelysian.event.SignetEffects;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.registry.ModEffects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Flawless Benediction: Legacy's weapon keys. The weapon has three modes, each with its own
 * weapon skill; the Flawless mode's skill, Flawless Bloom, leaves bloom stacks on the enemies it
 * hits. The ultimate opens a domain around the caster and ends in its close, which hits every enemy
 * around once more for each bloom stack it carries.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessWeaponSkill {
    /**
     * The mode is kept on the weapon stack, as its ordinal. A stack with no tag is in the Weather
     * mode.
     */
    private static final String NBT_MODE = "FlawlessWeaponMode";
    /**
     * An absolute game tick at which the ultimate is usable again. It is kept on the player rather
     * than the stack, so switching to another weapon stack does not reset it.
     */
    private static final String NBT_ULTIMATE_COOLDOWN = "FlawlessUltimateCooldownUntil";

    private static final int MODE_VISUAL_DURATION = 40;

    /**
     * The skill has no cooldown: no other code names a Flawless skill cooldown key, so energy is
     * its only cost.
     */
    private static final int SKILL_ENERGY_COST = 30;
    private static final int SKILL_VISUAL_DURATION = 60;
    /**
     * The outer edge of the skill's glow rings, so the enemies hit are the ones under the visual.
     */
    private static final double SKILL_RADIUS = 3.5D;
    private static final float SKILL_DAMAGE = 500.0F;

    /**
     * Stacks are the FLAWLESS_BLOOM effect's amplifier plus one, so three stacks show amplifier 2.
     */
    private static final int MAX_BLOOM_STACKS = 3;
    /**
     * 200 ticks is 10 seconds.
     */
    private static final int BLOOM_DURATION = 200;

    private static final int ULTIMATE_ENERGY_COST = 150;
    /**
     * 6000 ticks is 5 minutes, as for the Eden Star's and Fenghuang Down's zeroth powers.
     */
    private static final int ULTIMATE_COOLDOWN = 6000;
    /**
     * 100 ticks, or 5 seconds, from cast to close. The same value is passed to SignetEffects and
     * used as the ultimate visual's length.
     */
    private static final int ULTIMATE_DURATION = 100;
    /**
     * The close's visual needs its 40-tick halo, 8-tick reveal and 12-tick fade, with the statue
     * held for 20 ticks in between.
     */
    private static final int ULTIMATE_CLOSE_DURATION = 80;
    /**
     * The outer edge of the close's ground ring.
     */
    private static final double ULTIMATE_RADIUS = 7.5D;
    private static final float ULTIMATE_DAMAGE = 5000.0F;

    /**
     * Ultimates waiting for their close, by caster. Held only in memory, so a server restart drops
     * a close that has not come yet.
     */
    private static final Map<UUID, PendingClose> PENDING_CLOSES = new HashMap<>();

    private FlawlessWeaponSkill() {
    }

    /**
     * Cycles Weather, Sun and Moon, then Flawless, and back to Weather. Switching costs nothing.
     */
    public static void switchMode(ServerPlayer player, ItemStack weapon) {
        // Example: from SUN_MOON (ordinal 1), (1 + 1) % 3 = 2 gives FLAWLESS. From FLAWLESS, (2 +
        // 1) % 3 = 0 wraps to WEATHER.
        Mode next = Mode.values()[(mode(weapon).ordinal() + 1) % Mode.values().length];
        // Writing through the tag getter creates a tag on an untagged stack, so the first switch
        // stores SUN_MOON there.
        weapon.m_41784_().m_128405_(NBT_MODE, next.ordinal());
        // The true flag puts the mode name on the action bar rather than in chat.
        player.m_5661_(Component.m_237115_(messageKey("mode." + next.key)), true);
        // Variant 0: the mode visual carries no count.
        send(player.m_284548_(), next.modeVisual, player, MODE_VISUAL_DURATION, 0);
    }

    /**
     * The current mode's skill. Every valid enemy within SKILL_RADIUS takes SKILL_DAMAGE; in the
     * Flawless mode each one that survives also gains a bloom stack.
     */
    public static void useWeaponSkill(ServerPlayer player, ItemStack weapon) {
        // Energy is taken before anything else, so a shortfall aborts with no signet hook, no
        // damage and no visual.
        if (!spendEnergy(player, weapon, SKILL_ENERGY_COST)) {
            return;
        }
        // Signet reactions fire once per successful use, even when no enemy is in range.
        SignetEffects.onWeaponSkillActivated(player);

        Mode mode = mode(weapon);
        ServerLevel level = player.m_284548_();
        // One damage source built from the caster is reused for every target.
        DamageSource source = player.m_269291_().m_269075_(player);
        // The Flawless Bloom visual shows the highest stack count it left, as diamonds over the
        // caster.
        int highestStacks = 0;
        for (LivingEntity target : enemiesAround(player, player.m_20182_(), SKILL_RADIUS)) {
            PlayerControlledAllies.hurt(player, target, source, SKILL_DAMAGE);
            // The alive check comes after the hit, so an enemy killed by this hit gets no stack
            // and does not raise the count.
            if (mode == Mode.FLAWLESS && target.m_6084_()) {
                highestStacks = Math.max(highestStacks, addBloomStack(level, target));
            }
        }
        // Example: if three enemies end at 1, 3 and 2 stacks, the bloom visual carries 3.
        send(level, mode.skillVisual, player, SKILL_VISUAL_DURATION, mode == Mode.FLAWLESS ? highestStacks : 0);
    }

    /**
     * Order matters as for the other weapons: the cooldown is checked first, then energy is spent,
     * and only then is the cooldown written, so a failed spend leaves the ultimate ready.
     */
    public static void useUltimate(ServerPlayer player, ItemStack weapon) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        CompoundTag data = data(player);
        long readyAt = data.m_128454_(NBT_ULTIMATE_COOLDOWN);
        // Example: 41 ticks left is 2.05 seconds, shown as 3.
        if (readyAt > now) {
            // Seconds are rounded up, so a single remaining tick still shows 1.
            int seconds = Mth.m_14165_((readyAt - now) / 20.0D);
            player.m_5661_(Component.m_237110_(messageKey("ultimate_cooldown"), seconds)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!spendEnergy(player, weapon, ULTIMATE_ENERGY_COST)) {
            return;
        }

        // Stored as an absolute tick, now plus 6000, so the check above needs no per-tick
        // countdown.
        data.m_128356_(NBT_ULTIMATE_COOLDOWN, now + ULTIMATE_COOLDOWN);
        // The curse and signet hooks run only after the cost is paid and the cooldown is set.
        CorrosionCurseEvents.onWeaponUltimate(player);
        SignetEffects.onWeaponUltimateActivated(player, ULTIMATE_DURATION);
        // A second ultimate before the first one's close replaces that close.
        PENDING_CLOSES.put(player.m_20148_(), new PendingClose(level.m_46472_(), now + ULTIMATE_DURATION));
        send(level, FlawlessVisualPacket.Type.ULTIMATE, player, ULTIMATE_DURATION, 0);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Each server level closes only the ultimates that were cast in it.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Entries are checked against this level's clock and dimension. Those cast elsewhere are
        // skipped and left for their own level's tick.
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, PendingClose>> iterator = PENDING_CLOSES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingClose> entry = iterator.next();
            PendingClose pending = entry.getValue();
            if (!pending.dimension.equals(level.m_46472_()) || now < pending.closeTick) {
                continue;
            }
            // Removed through the iterator before the close runs, so a due entry is handled only
            // once, even when its caster is gone.
            iterator.remove();
            // A caster who died or left the dimension before the close gets none.
            Entity caster = level.m_8791_(entry.getKey());
            if (caster instanceof ServerPlayer player && player.m_6084_()) {
                closeUltimate(level, player);
            }
        }
    }

    /**
     * Every valid enemy within ULTIMATE_RADIUS takes ULTIMATE_DAMAGE once, plus once more for each
     * bloom stack. For example, three stacks give 4 × 5000 = 20,000. The stacks are not used up;
     * they run out with their effect.
     */
    private static void closeUltimate(ServerLevel level, ServerPlayer player) {
        // The close visual is sent before any damage and is sent even when no enemy stands in
        // range.
        send(level, FlawlessVisualPacket.Type.ULTIMATE_CLOSE, player, ULTIMATE_CLOSE_DURATION, 0);
        DamageSource source = player.m_269291_().m_269075_(player);
        // Centred where FlawlessAnimationRenderer draws the close: 3.6 blocks behind the caster
        // along its body yaw.
        double yaw = Math.toRadians(player.f_20883_);
        // Example: at body yaw 0, sin is 0 and -cos is -1, so the center lies 3.6 blocks toward
        // negative Z.
        Vec3 center = player.m_20182_().m_82520_(Math.sin(yaw) * 3.6D, 0.0D, -Math.cos(yaw) * 3.6D);
        for (LivingEntity target : enemiesAround(player, center, ULTIMATE_RADIUS)) {
            // Stacks are read per target at this moment, so an enemy that never took Flawless
            // Bloom takes the base 5000.
            PlayerControlledAllies.hurt(player, target, source, ULTIMATE_DAMAGE * (1 + bloomStacks(target)));
        }
    }

    /**
     * Adds one stack, up to MAX_BLOOM_STACKS, and restarts the BLOOM_DURATION. Clients are told the
     * new count so the label and the diamonds show over the target.
     */
    private static int addBloomStack(ServerLevel level, LivingEntity target) {
        // Example: a target already at 3 stacks stays at min(3, 4) = 3, but its duration is still
        // refreshed.
        int stacks = Math.min(MAX_BLOOM_STACKS, bloomStacks(target) + 1);
        // The amplifier is stacks minus one, the inverse of the read in bloomStacks.
        target.m_7292_(new MobEffectInstance(ModEffects.FLAWLESS_BLOOM.get(), BLOOM_DURATION, stacks - 1));
        send(level, FlawlessVisualPacket.Type.BLOOM_STACK, target, BLOOM_DURATION, stacks);
        return stacks;
    }

    private static int bloomStacks(LivingEntity target) {
        MobEffectInstance instance = target.m_21124_(ModEffects.FLAWLESS_BLOOM.get());
        // The read is capped too, so any amplifier above 2 still counts as three stacks.
        return instance == null ? 0 : Math.min(MAX_BLOOM_STACKS, instance.m_19564_() + 1);
    }

    /**
     * On a shortfall nothing is spent and the player gets an action-bar message with the current
     * and required amounts.
     */
    private static boolean spendEnergy(ServerPlayer player, ItemStack weapon, int cost) {
        int energy = FlawlessWeaponEnergy.getEnergy(weapon);
        if (energy < cost) {
            player.m_5661_(Component.m_237110_(messageKey("energy"), energy, cost)
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // Goes through setEnergy, so GoldSignetSystem is told of the spend and the player's menus
        // resync.
        FlawlessWeaponEnergy.setEnergy(player, weapon, energy - cost);
        return true;
    }

    /**
     * The box gives a rough first pass; the squared distance then keeps a true sphere around the
     * center.
     */
    private static List<LivingEntity> enemiesAround(ServerPlayer player, Vec3 center, double radius) {
        // Example: at radius 3.5 the box is 7 blocks a side, but an entity at a box corner is
        // about 6.06 blocks out, with a squared distance of 36.75 against a limit of 12.25, so it
        // is dropped.
        return player.m_284548_().m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius),
                target -> PlayerControlledAllies.isValidEnemy(player, target)
                        && target.m_20238_(center) <= radius * radius);
    }

    /**
     * Visuals go to every player in the dimension, following the entity and falling back to where
     * it stood when sent.
     */
    private static void send(ServerLevel level, FlawlessVisualPacket.Type type, Entity entity, int duration, int variant) {
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new FlawlessVisualPacket(type, entity.m_19879_(), entity.m_20185_(), entity.m_20186_(),
                        entity.m_20189_(), duration, variant));
    }

    private static Mode mode(ItemStack weapon) {
        // A stack with no tag, or a tag without the key, reads 0. floorMod folds any stored value
        // into 0..2; for example, -1 becomes 2, FLAWLESS.
        int index = weapon.m_41782_() ? weapon.m_41783_().m_128451_(NBT_MODE) : 0;
        return Mode.values()[Math.floorMod(index, Mode.values().length)];
    }

    private static String messageKey(String name) {
        return "message.lastsongofelysian.flawless_benediction_legacy." + name;
    }

    /**
     * The cooldown sits in the persisted sub-tag, so it survives death. SetsunaSignetSystem clears
     * it there.
     */
    private static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        // 10 is the compound tag type.
        if (!root.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            // Created on first use, so every later call reads and writes the same kept compound.
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Declaration order is both the switch cycle and the stored ordinal. Reordering or inserting
     * constants changes what saved stacks mean.
     */
    private enum Mode {
        WEATHER("weather", FlawlessVisualPacket.Type.MODE_WEATHER, FlawlessVisualPacket.Type.WEATHER_SKILL),
        SUN_MOON("sun_moon", FlawlessVisualPacket.Type.MODE_SUN_MOON, FlawlessVisualPacket.Type.SUN_MOON_SKILL),
        FLAWLESS("flawless", FlawlessVisualPacket.Type.MODE_FLAWLESS, FlawlessVisualPacket.Type.FLAWLESS_BLOOM);

        private final String key;
        private final FlawlessVisualPacket.Type modeVisual;
        private final FlawlessVisualPacket.Type skillVisual;

        Mode(String key, FlawlessVisualPacket.Type modeVisual, FlawlessVisualPacket.Type skillVisual) {
            this.key = key;
            this.modeVisual = modeVisual;
            this.skillVisual = skillVisual;
        }
    }

    /**
     * The dimension the ultimate was cast in, and the absolute tick at which its close falls due.
     */
    private record PendingClose(ResourceKey<Level> dimension, long closeTick) {}
}
