/*
 * Runs the Skyfire greatsword's server-side combat rules through Forge event handlers and one
 * ability entry point. useZerothRatedPower checks a persisted cooldown and energy, burns a share
 * of the caster's health, and deals fire damage scaled by that health to enemies in a wide box. It
 * then sets off a ring of explosions around the caster. During that detonation the caster's UUID
 * sits in PROTECTED_CASTERS, which onExplosionDetonate reads to take the caster, their protected
 * targets and Elysian heroes out of each blast's victims. Basic hits with the greatsword and
 * health lost while holding it both feed weapon energy through SkyfireGreatswordEnergy.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.dimension.ElysianRealmBlockMutationGuard;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.PlayerControlledAllies;
import com.dallazo.lastsongofelysian.util.SignetUpgradeData;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkyfireGreatswordSystem {
    /**
     * Energy that consume must remove for the ability to fire; a failed consume returns before any
     * cooldown is written.
     */
    private static final int ENERGY_COST = 50;
    /**
     * Ability cooldown in game ticks; the cooldown message divides by 20, so 600 ticks show as 30
     * seconds.
     */
    private static final int COOLDOWN_TICKS = 600;
    /**
     * Share of the value from m_21233_ charged as the health cost; with 20 there, the cost is 19.
     */
    private static final float HEALTH_COST_RATIO = 0.95F;
    /**
     * Direct fire damage per point of health burned: burning 19 deals 57,000 to each enemy hit.
     */
    private static final float DAMAGE_PER_BURNED_HEALTH = 3_000.0F;
    private static final double EXPLOSION_SCALE = 5.0D;
    /**
     * Half-width of the damage box around the caster: 32 × 5 = 160 blocks in each direction.
     */
    private static final double DAMAGE_RADIUS = 32.0D * EXPLOSION_SCALE;
    /**
     * Base blast power, 24 × 5 = 120; the centre blast uses 84 and each ring blast a random 38.4
     * to 64.8.
     */
    private static final float EXPLOSION_POWER = 24.0F * (float) EXPLOSION_SCALE;
    /**
     * Number of ring blasts around the centre; also splits the circle into equal angle slots.
     */
    private static final int IRREGULAR_BLAST_COUNT = 7;
    /**
     * Key of the absolute game time at which the ability is ready again, kept inside the persisted
     * sub-tag.
     */
    private static final String NBT_COOLDOWN = "SkyfireGreatswordZerothCooldown";
    /**
     * UUIDs of casters whose own blasts are running; filled only for the span of
     * detonateIrregularly and read by onExplosionDetonate.
     */
    private static final Set<UUID> PROTECTED_CASTERS = new HashSet<>();

    private SkyfireGreatswordSystem() {
    }

    /**
     * True when SkyfireGreatswordEnergy.findHeld yields a stack that fails the m_41619_ check, the
     * same test the ability and the health-loss handler use.
     */
    public static boolean isHolding(Player player) {
        return !SkyfireGreatswordEnergy.findHeld(player).m_41619_();
    }

    /**
     * Order matters: cooldown and energy are checked before anything is spent, and the cooldown is
     * only written after energy is consumed, so a refused cast costs nothing.
     */
    public static void useZerothRatedPower(ServerPlayer caster) {
        ItemStack weapon = SkyfireGreatswordEnergy.findHeld(caster);
        if (weapon.m_41619_() || !(caster.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        long now = level.m_46467_();
        long readyAt = caster.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128454_(NBT_COOLDOWN);
        // Example: readyAt 45 ticks ahead gives 2.25, which Mth.m_14165_ turns into the whole
        // number of seconds shown in red.
        if (readyAt > now) {
            int seconds = Mth.m_14165_((readyAt - now) / 20.0D);
            caster.m_5661_(Component.m_237110_("message.lastsongofelysian.skyfire_greatsword.cooldown", seconds)
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!SkyfireGreatswordEnergy.consume(caster, weapon, ENERGY_COST)) {
            return;
        }

        // The cooldown lives in the persisted sub-tag, which Forge carries across respawn, like the
        // other weapons' cooldowns. The sub-tag is put back first so that it exists.
        caster.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, caster.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG));
        // Stores now + 600 ticks; the readyAt comparison above reads this value on the next cast.
        caster.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128356_(NBT_COOLDOWN, now + COOLDOWN_TICKS);
        CorrosionCurseEvents.onWeaponUltimate(caster);
        SignetEffects.onWeaponUltimateActivated(caster, 20);
        if (hasSignet(caster, ModItems.SIGNET_OF_DELIVERANCE.get())) {
            SignetEffects.activateDeliveranceUltimateBuffFromSkyfire(caster);
        }

        Vec3 center = caster.m_20182_();
        // Worked case: healthCost 19 against healthBefore 20 leaves 1 health and burns 19; against
        // healthBefore 15 the cast is fatal, burnedHealth is 15 and health is left untouched until
        // the end.
        float healthCost = caster.m_21233_() * HEALTH_COST_RATIO;
        float healthBefore = caster.m_21223_();
        float burnedHealth = Math.min(healthBefore, healthCost);
        boolean fatal = healthBefore <= healthCost;
        if (!fatal) {
            caster.m_21153_(healthBefore - healthCost);
        }

        // Energy from the health cost is added here directly, with the burned amount capped at the
        // health the caster actually had.
        SkyfireGreatswordEnergy.addFromHealthLoss(caster, weapon, burnedHealth);

        // Direct fire damage scales with the health burned; the caster is shielded from the blasts below.
        DamageSource fire = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(DamageTypes.f_268468_), caster);
        float directDamage = burnedHealth * DAMAGE_PER_BURNED_HEALTH;
        AABB area = new AABB(center, center).m_82400_(DAMAGE_RADIUS);
        // Each enemy inside the 160-block box that isValidEnemy accepts gets m_20254_(20) and is
        // hurt through PlayerControlledAllies.hurt with the same damage.
        level.m_6443_(LivingEntity.class, area,
                target -> PlayerControlledAllies.isValidEnemy(caster, target)).forEach(target -> {
            target.m_20254_(20);
            PlayerControlledAllies.hurt(caster, target, fire, directDamage);
        });
        spawnInferno(level, center);

        // The UUID must be in the set while the explosions run; the finally block removes it even
        // if a blast throws, so the caster never stays in the set.
        PROTECTED_CASTERS.add(caster.m_20148_());
        try {
            detonateIrregularly(level, caster, center);
        } finally {
            PROTECTED_CASTERS.remove(caster.m_20148_());
        }

        // A health cost that exceeds the remaining health is fatal.
        if (fatal && caster.m_6084_()) {
            caster.m_6074_();
        }
    }

    /**
     * Runs at HIGH priority only for positive hurts whose cause is a ServerPlayer and whose type
     * is DamageTypes.f_268464_, and only when the stack from m_21205_ is the Skyfire greatsword.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBasicAttack(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer caster)
                || !event.getSource().m_276093_(DamageTypes.f_268464_)
                || event.getAmount() <= 0.0F) {
            return;
        }
        ItemStack weapon = caster.m_21205_();
        if (!weapon.m_150930_(ModItems.SKYFIRE_GREATSWORD.get())) {
            return;
        }
        // Elysian heroes are neither ignited nor charge the greatsword.
        if (PlayerControlledAllies.isElysianHero(event.getEntity())) {
            return;
        }
        event.getEntity().m_20254_(5);

        // Decimation adds a scaled bonus to the greatsword's basic-attack damage.
        if (hasSignet(caster, ModItems.SIGNET_OF_DECIMATION.get())) {
            float multiplier = SignetEffects.getScaledSignetValue(
                    caster, SignetUpgradeData.Skill.DECIMATION_FIRE, 0.50F);
            // Example: a scaled value of 0.50 turns a 10-damage hit into 15.
            event.setAmount(event.getAmount() * (1.0F + multiplier));
        }

        // Adds 5 energy per qualifying hit; hits on Elysian heroes returned earlier and add
        // nothing.
        SkyfireGreatswordEnergy.addFromAttack(caster, weapon, 5);
    }

    /**
     * Uses LivingDamageEvent's amount, so any player holding the greatsword converts damage taken
     * into energy; zero or negative amounts are ignored.
     */
    @SubscribeEvent
    public static void onHealthLost(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }
        ItemStack weapon = SkyfireGreatswordEnergy.findHeld(player);
        if (!weapon.m_41619_()) {
            SkyfireGreatswordEnergy.addFromHealthLoss(player, weapon, event.getAmount());
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Filters this explosion's victim list only while some cast is detonating; with
        // PROTECTED_CASTERS empty every entity stays.
        event.getAffectedEntities().removeIf(entity -> {
            if (PROTECTED_CASTERS.isEmpty()) {
                return false;
            }
            // While any cast is detonating, Elysian heroes are spared from every explosion, not
            // only the caster's.
            if (PlayerControlledAllies.isElysianHero(entity)) {
                return true;
            }
            // An entity is spared if it is one of the casters, looked up by UUID through m_8791_,
            // or a protected effect target of any of them.
            for (UUID casterId : PROTECTED_CASTERS) {
                Entity source = level.m_8791_(casterId);
                if (source instanceof Player caster
                        && (entity == caster
                        || PlayerControlledAllies.isProtectedEffectTarget(caster, entity))) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Sends four particle bursts one or two blocks above center; it changes no entity or block
     * state.
     */
    private static void spawnInferno(ServerLevel level, Vec3 center) {
        level.m_8767_(ParticleTypes.f_123812_,
                center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 40, 40.0D, 25.0D, 40.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_,
                center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 1_200, 90.0D, 50.0D, 90.0D, 0.45D);
        level.m_8767_(ParticleTypes.f_123756_,
                center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 240, 70.0D, 40.0D, 70.0D, 0.8D);
        level.m_8767_(ParticleTypes.f_123755_,
                center.f_82479_, center.f_82480_ + 2.0D, center.f_82481_, 400, 80.0D, 45.0D, 80.0D, 0.25D);
    }

    /**
     * One central blast of power 84 comes first, then seven offset ones, each through m_255391_
     * with the caster, true and the interaction chosen below.
     */
    private static void detonateIrregularly(ServerLevel level, ServerPlayer caster, Vec3 center) {
        // Protected levels keep their terrain; elsewhere the blasts break blocks.
        Level.ExplosionInteraction interaction = ElysianRealmBlockMutationGuard.isProtectedLevel(level)
                ? Level.ExplosionInteraction.NONE
                : Level.ExplosionInteraction.BLOCK;
        level.m_255391_(caster, center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_,
                EXPLOSION_POWER * 0.7F, true, interaction);
        for (int i = 0; i < IRREGULAR_BLAST_COUNT; i++) {
            // Slot i sits at 2πi/7 radians plus a jitter of up to ±0.65 for draws between 0 and 1,
            // so blasts drift but stay spread around the circle.
            double angle = Math.PI * 2.0D * i / IRREGULAR_BLAST_COUNT
                    + (level.f_46441_.m_188500_() - 0.5D) * 1.3D;
            // For draws between 0 and 1: distance 14.4 to 50.4 blocks, height −19.2 to 8.4 against
            // the centre blast, power 38.4 to 64.8.
            double distance = EXPLOSION_POWER * (0.12D + level.f_46441_.m_188500_() * 0.30D);
            double height = EXPLOSION_POWER * (-0.16D + level.f_46441_.m_188500_() * 0.23D);
            float power = EXPLOSION_POWER * (0.32F + level.f_46441_.m_188501_() * 0.22F);
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;
            level.m_255391_(caster, x, center.f_82480_ + 0.5D + height, z,
                    power, true, interaction);
        }
    }

    /**
     * True when any Curios slot holds a stack of the given item.
     */
    private static boolean hasSignet(Player player, Item signet) {
        return CuriosApi.getCuriosHelper().findFirstCurio(player, stack -> stack.m_150930_(signet)).isPresent();
    }
}
