// Plain stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1, with Forge's hooks): health from attributes, equipment, mob effects, damage (attack/hurt/damage events, armor, invulnerability frames), healing, death and drops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_COOLDOWN = damageTag("bypasses_cooldown");
    private static final TagKey<DamageType> BYPASSES_EFFECTS = damageTag("bypasses_effects");
    private static final TagKey<DamageType> BYPASSES_RESISTANCE = damageTag("bypasses_resistance");
    private static final TagKey<DamageType> IS_FIRE = damageTag("is_fire");
    private static final ResourceKey<DamageType> GENERIC_KILL = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("generic_kill"));

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The stacks whose attribute modifiers are applied, by slot (compared each tick with the equipment). */
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    /** lastHurt: the damage of the hit that started the current invulnerability frames. */
    private float lastHurt;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private boolean dead;
    private int hurtTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private List<ItemEntity> capturedDrops;
    /** deathTime: ticks since death; the entity is removed (KILLED) at 20. */
    public int f_20919_;
    /** yBodyRot, yBodyRotO: body yaw now and at the previous tick. */
    public float f_20883_;
    public float f_20884_;
    /** yHeadRot, yHeadRotO: head yaw now and at the previous tick. */
    public float f_20885_;
    public float f_20886_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
        f_20883_ = f_20884_ = m_146908_();
    }

    private static TagKey<DamageType> damageTag(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }

    /** createLivingAttributes: max health, knockback resistance, movement speed, armor and armor toughness. */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /**
     * Empty in this stub. In the game, defineSynchedData registers the living entity's synced
     * data, and health is kept there; here health is a plain field.
     */
    @Override
    protected void m_8097_() {
    }

    // Attributes and health.

    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute: null when the entity's type lacks the attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue: throws when the entity's type lacks the attribute, as the game does. */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public double m_21172_(Attribute attribute) {
        return attributes.m_22185_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to [0, max health]. */
    public void m_21153_(float value) {
        health = Mth.m_14036_(value, 0.0F, m_21233_());
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    /** getArmorValue: the armor attribute, floored. */
    public int m_21230_() {
        return attributes.m_22171_(Attributes.f_22284_) ? Mth.m_14107_(m_21133_(Attributes.f_22284_)) : 0;
    }

    /** isPickable: a living entity can be hit (by arrows, the crosshair) while it is not removed. */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** isAlive: not removed and health above 0. */
    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    // Equipment.

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /** getHandSlots */
    public Iterable<ItemStack> m_6167_() {
        return List.of(m_21205_(), m_21206_());
    }

    /** broadcastBreakEvent: the item-break effect of a slot is client-side only; the plain stand-in shows nothing. */
    public void m_21166_(EquipmentSlot slot) {
    }

    /**
     * This stub always gives the right arm. In the game, LivingEntity's getMainArm is abstract,
     * and mobs and players each keep their own main arm.
     */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** Applies the attribute modifiers of equipment that changed since the last tick (old stack's off, new stack's on). */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = appliedEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (ItemStack.m_41728_(before, now)) continue;
            for (Map.Entry<Attribute, List<AttributeModifier>> entry : before.m_41638_(slot).entrySet()) {
                AttributeInstance instance = m_21051_(entry.getKey());
                if (instance != null) for (AttributeModifier modifier : entry.getValue()) instance.m_22130_(modifier);
            }
            for (Map.Entry<Attribute, List<AttributeModifier>> entry : now.m_41638_(slot).entrySet()) {
                AttributeInstance instance = m_21051_(entry.getKey());
                if (instance == null) continue;
                for (AttributeModifier modifier : entry.getValue()) {
                    instance.m_22130_(modifier);
                    instance.m_22118_(modifier);
                }
            }
            appliedEquipment.put(slot, now.m_41777_());
        }
    }

    // Using items.

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    /** getUseItemRemainingTicks */
    public int m_21212_() {
        return useItemRemaining;
    }

    /** getTicksUsingItem */
    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    /** startUsingItem: the stack in that hand is held in use for its use duration (an empty hand uses nothing). */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No LivingEntityUseItemEvent.Start is posted here. Forge's startUsingItem posts it, and a
        // listener can cancel the use or change its duration.
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedHand = hand;
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** releaseUsingItem: lets go early (the item's releaseUsing gets the ticks left). */
    public void m_21253_() {
        if (!useItem.m_41619_()) useItem.m_41674_(m_9236_(), this, m_21212_());
        m_5810_();
    }

    /** completeUsingItem: the use ran out; the hand gets what the item's finishUsingItem returns. */
    protected void m_8095_() {
        // No LivingEntityUseItemEvent.Finish is posted here, and no eating or drinking effects
        // play. In Forge, a listener can replace the stack that finishUsingItem returns.
        if (!m_6117_()) return;
        InteractionHand hand = usedHand;
        if (useItem != m_21120_(hand)) {
            m_21253_();
            return;
        }
        ItemStack result = useItem.m_41671_(m_9236_(), this);
        if (result != useItem) m_21008_(hand, result);
        m_5810_();
    }

    /** Each tick: the item in use (still the same item in its hand) gets its use tick; at the end of its duration the use completes on the server. */
    private void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack inHand = m_21120_(usedHand);
        if (!ItemStack.m_41656_(inHand, useItem)) {
            m_5810_();
            return;
        }
        useItem = inHand;
        if (useItemRemaining > 0) useItem.m_41731_(m_9236_(), this, useItemRemaining);
        // This stub completes the use whenever the count reaches 0. The game skips completion for
        // items used on release (useOnRelease) and posts Forge's use tick event on each tick.
        if (--useItemRemaining == 0 && !m_9236_().m_5776_()) m_8095_();
    }

    // Mob effects.

    public boolean m_7301_(MobEffectInstance instance) {
        // This stub accepts every effect. The game refuses regeneration and poison for undead
        // mobs, and Forge's MobEffectEvent.Applicable can deny any effect.
        return true;
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** addEffect: a new effect is added; an existing one takes over a stronger or longer instance. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // No MobEffectEvent.Added is posted here, unlike Forge's addEffect.
        if (!m_7301_(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            onEffectAdded(instance);
            return true;
        }
        if (old.m_19558_(instance)) {
            onEffectUpdated(old);
            return true;
        }
        return false;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        // Forge first posts a cancellable MobEffectEvent.Remove. This stub removes the effect at
        // once.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    /** removeAllEffects: false on the client, as in the game. */
    public boolean m_21219_() {
        if (m_9236_().m_5776_()) return false;
        boolean any = !activeEffects.isEmpty();
        for (MobEffect effect : List.copyOf(activeEffects.keySet())) m_21195_(effect);
        return any;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    protected void onEffectAdded(MobEffectInstance instance) {
        if (!m_9236_().m_5776_()) instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
    }

    protected void onEffectUpdated(MobEffectInstance instance) {
        if (m_9236_().m_5776_()) return;
        instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!m_9236_().m_5776_()) instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
    }

    /** Ticks each effect (its own tick when it asks, then the countdown); an expired effect is removed on the server. */
    protected void tickEffects() {
        for (MobEffectInstance instance : activeEffects.values().toArray(MobEffectInstance[]::new)) {
            // An expired effect goes without the MobEffectEvent.Expired that Forge posts, and this
            // stub shows no effect particles.
            if (!instance.m_19552_(this, () -> onEffectUpdated(instance)) && !m_9236_().m_5776_() && activeEffects.remove(instance.m_19544_(), instance)) {
                onEffectRemoved(instance);
            }
        }
    }

    // Damage.

    /**
     * hurt: posts LivingAttackEvent (cancelled: no damage); then, on the server and while alive, deals the damage
     * (invulnerability frames: within the first 10 of 20 ticks after a hit only the part above that hit counts), knocks
     * back from the attacker, and dies at 0 health. True when the damage was dealt.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // This stub has no shield blocking, no helmet reduction for falling blocks and no extra
        // freezing damage, all of which the game applies.
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) return false;
        if (source.m_269533_(IS_FIRE) && m_21023_(MobEffects.f_19607_)) return false;
        boolean fullHit = true;
        if (f_19802_ > 10 && !source.m_269533_(BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) m_6703_(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        if (fullHit && attacker != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
            double dx = attacker.m_20185_() - m_20185_();
            double dz = attacker.m_20189_() - m_20189_();
            while (dx * dx + dz * dz < 1.0E-4) {
                dx = (Math.random() - Math.random()) * 0.01;
                dz = (Math.random() - Math.random()) * 0.01;
            }
            m_147240_(0.4, dx, dz);
        }
        // A lethal hit dies at once here. The game first tries a totem of undying held in either
        // hand.
        if (m_21224_()) m_6667_(source);
        lastDamageSource = source;
        lastDamageStamp = m_9236_().m_46467_();
        return true;
    }

    /**
     * actuallyHurt: LivingHurtEvent (amount settable; cancelled or 0 means no damage), armor, resistance, absorption,
     * then LivingDamageEvent (amount settable; cancelled means none) and the health change.
     */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        afterAbsorption = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (afterAbsorption != 0.0F) m_21153_(m_21223_() - afterAbsorption);
    }

    /** getDamageAfterArmorAbsorb: armor (and toughness) reduce the damage unless the type bypasses armor. */
    protected float m_21161_(DamageSource source, float amount) {
        // Worn armor loses no durability here. The game's version wears it down (hurtArmor) before
        // reducing the damage.
        if (source.m_269533_(DamageTypeTags.f_268490_)) return amount;
        double toughness = attributes.m_22171_(Attributes.f_22285_) ? m_21133_(Attributes.f_22285_) : 0.0;
        return CombatRules.m_19272_(amount, m_21230_(), (float) toughness);
    }

    /** getDamageAfterMagicAbsorb: resistance takes 20% per level (the plain stand-in has no protection enchantments). */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(BYPASSES_RESISTANCE)) {
            int reduction = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - reduction) / 25.0F, 0.0F);
        }
        return amount <= 0.0F ? 0.0F : amount;
    }

    /** knockback: pushed away from (x, z) by the strength, less the knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted here. In Forge, listeners can cancel the knockback or
        // change its strength and direction.
        if (attributes.m_22171_(Attributes.f_22278_)) strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    /** causeFallDamage: (distance - 3) * multiplier, rounded up, of the given source. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // The game takes Jump Boost (amplifier + 1) off the distance and posts Forge's
        // LivingFallEvent first. Neither happens here, and no landing sounds play.
        int damage = Mth.m_14167_((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** kill: generic_kill damage of the largest amount. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_269079_(GENERIC_KILL), Float.MAX_VALUE);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** The player that last hurt this entity within 100 ticks, or null. */
    public Player lastHurtByPlayer() {
        return lastHurtByPlayerTime > 0 ? lastHurtByPlayer : null;
    }

    /** getLastDamageSource: forgotten 40 ticks after the hit. */
    public DamageSource m_21225_() {
        if (lastDamageSource != null && m_9236_().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    /** The ticks left of the hurt animation (10 after a full hit). */
    public int hurtTime() {
        return hurtTime;
    }

    // Healing and death.

    /** heal: posts LivingHealEvent (amount settable; cancelled or 0 means none); the dead do not heal. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
        if (amount <= 0.0F) return;
        float current = m_21223_();
        if (current > 0.0F) m_21153_(current + amount);
    }

    /**
     * die: posts LivingDeathEvent (cancelled: the death does not happen; a listener that keeps the entity alive restores
     * its health); otherwise marks it dead and, on the server, drops its loot.
     */
    public void m_6667_(DamageSource source) {
        // Unlike the game, the killer gets no kill score here, and the entity takes no dying pose.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        if (!m_9236_().m_5776_()) dropAllDeathLoot(source);
    }

    /** Whether the entity has died (and was not saved from it). */
    public boolean isDead() {
        return dead;
    }

    /** Collects the drops as item entities, posts LivingDropsEvent, and adds the drops to the level unless cancelled. */
    protected void dropAllDeathLoot(DamageSource source) {
        // Only the equipment drops here, with looting fixed at 0. This stub has no loot table
        // drops, no experience and no check of the doMobLoot rule.
        List<ItemEntity> drops = new ArrayList<>();
        capturedDrops = drops;
        try {
            m_5907_();
        } finally {
            capturedDrops = null;
        }
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, lastHurtByPlayerTime > 0);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            for (ItemEntity drop : event.getDrops()) m_9236_().m_7967_(drop);
        }
    }

    /** dropEquipment: drops every held and worn stack and empties its slot (players override this with their inventory). */
    protected void m_5907_() {
        // LivingEntity's dropEquipment is empty in the game, where mobs drop their gear by
        // per-slot drop chances in dropCustomDeathLoot. This stub drops every non-empty slot
        // whole.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (stack.m_41619_()) continue;
            m_8061_(slot, ItemStack.f_41583_);
            spawnDrop(stack);
        }
    }

    /** A stack dropped at the entity's feet: captured while dying, else added to the level. */
    protected ItemEntity spawnDrop(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        drop.m_32060_();
        if (capturedDrops != null) capturedDrops.add(drop);
        else m_9236_().m_7967_(drop);
        return drop;
    }

    /** tickDeath: counts the death time; at 20 the server removes the entity (KILLED). */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // Ticking.

    /** tick: posts LivingTickEvent (cancelled: the whole tick is skipped), then the entity tick and the living step. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updatingUsingItem();
        if (!m_9236_().m_5776_()) detectEquipmentUpdates();
        m_8107_();
        // Body and head simply copy the entity's yaw here. In the game, the body turns gradually
        // toward where the entity moves or looks.
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
    }

    /** baseTick: the entity's base tick, then death, hurt time, the attacker memories and the effects. */
    @Override
    public void m_6075_() {
        // This stub deals no suffocation, drowning or world-border damage, unlike the game's
        // baseTick.
        super.m_6075_();
        if (m_21224_()) m_6153_();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
    }

    /**
     * aiStep: tiny motions stop, the server runs the AI (serverAiStep), then the entity travels. A player travels on
     * its own side only (the client moves the player), as in the game.
     */
    public void m_8107_() {
        Vec3 motion = m_20184_();
        double x = Math.abs(motion.f_82479_) < 0.003 ? 0.0 : motion.f_82479_;
        double y = Math.abs(motion.f_82480_) < 0.003 ? 0.0 : motion.f_82480_;
        double z = Math.abs(motion.f_82481_) < 0.003 ? 0.0 : motion.f_82481_;
        m_20334_(x, y, z);
        if (!m_9236_().m_5776_()) m_6140_();
        if (!(this instanceof Player) || m_9236_().m_5776_()) m_7023_(Vec3.f_82478_);
    }

    /** serverAiStep: the AI of the entity (mobs run their goals here). */
    protected void m_6140_() {
    }

    /**
     * travel: moves by the motion, then drag (air: 0.91 sideways, 0.98 up and down; on the ground 0.546 sideways). The
     * plain world has no ground to fall on, so there is no gravity.
     */
    public void m_7023_(Vec3 input) {
        // The input vector is ignored here. The game's travel speeds the entity along it by its
        // movement speed.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double friction = m_20096_() ? 0.6 * 0.91 : 0.91;
        m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98, motion.f_82481_ * friction);
    }

    // Saving.

    @Override
    public void m_7380_(CompoundTag tag) {
        // Active effects are not saved here, unlike the game. DeathTime and HurtTime are written
        // as ints, where the game writes shorts.
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128365_("Attributes", attributes.m_22180_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", Tag.TAG_LIST)) attributes.m_22168_(tag.m_128437_("Attributes", Tag.TAG_COMPOUND));
        if (tag.m_128425_("Health", Tag.TAG_ANY_NUMERIC)) m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128451_("DeathTime");
        hurtTime = tag.m_128451_("HurtTime");
    }
}
