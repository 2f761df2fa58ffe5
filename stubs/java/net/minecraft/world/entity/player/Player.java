// Plain stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.20.1): a named living entity with an inventory (its hands and armor are inventory slots), its menus, attacking, interacting with entities (posting Forge's PlayerInteractEvents), and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Player extends LivingEntity {
    /** Forge: the sub-tag of the persistent data that is copied to the new player on respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final String name;
    private final Inventory inventory = new Inventory(this);
    /** inventoryMenu: the player's own inventory menu. */
    public final InventoryMenu f_36095_;
    /** containerMenu: the open menu (the inventory menu when none is open). */
    public AbstractContainerMenu f_36096_;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress: toward the next level, 0..1. */
    public float f_36080_;
    /** Messages shown to this player, newest last; overlay messages are the action bar. */
    public final List<ShownMessage> shownMessages = new ArrayList<>();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.uuid = uuid;
        this.name = name;
        this.f_36095_ = new InventoryMenu(inventory, !level.m_5776_(), this);
        this.f_36096_ = f_36095_;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public String m_6302_() {
        return name;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage: recorded in shownMessages (overlay = the action bar). */
    public void m_5661_(Component message, boolean overlay) {
        shownMessages.add(new ShownMessage(message, overlay));
    }

    /** sendSystemMessage: a chat line. */
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** getEyeHeight: 1.62 standing, 1.27 crouching. */
    @Override
    public float m_20192_() {
        // Swimming, elytra flight and riptide spinning do not change it here; the game's player
        // uses 0.4 for those poses.
        return m_6047_() ? 1.27F : 1.62F;
    }

    @Override
    public HumanoidArm m_5737_() {
        return mainArm;
    }

    /** setMainArm */
    public void m_36163_(HumanoidArm arm) {
        mainArm = arm;
    }

    /** isCreative */
    public boolean m_7500_() {
        // Always false here; the game's Player leaves this abstract for its server and client
        // players, which read the game mode.
        return false;
    }

    @Override
    public boolean m_6087_() {
        return !m_5833_();
    }

    @Override
    public boolean m_6094_() {
        return !m_5833_();
    }

    /** giveExperienceLevels: never below 0. */
    public void m_6749_(int levels) {
        // Here progress and total are also cleared when the result is exactly 0; the game clears
        // them only when the sum goes below 0.
        f_36078_ = Math.max(0, f_36078_ + levels);
        if (f_36078_ == 0) {
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** onEnchantmentPerformed: enchanting costs that many levels. */
    public void m_7408_(ItemStack stack, int levels) {
        // The same reset at exactly 0 applies; the game's version also rerolls the enchantment
        // seed, which this stub does not keep.
        f_36078_ = Math.max(0, f_36078_ - levels);
        if (f_36078_ == 0) {
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    // The hands and the armor are the inventory's slots.

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack value = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, value);
            case OFFHAND -> inventory.f_35976_.set(0, value);
            default -> inventory.f_35975_.set(slot.m_20749_(), value);
        }
    }

    /** dropEquipment: on death the whole inventory drops and is emptied. */
    @Override
    protected void m_5907_() {
        // Ignores the keepInventory game rule and the curse of vanishing, which the game's player
        // checks before dropping everything.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8016_(i);
            if (!stack.m_41619_()) spawnDrop(stack);
        }
    }

    // Attacking and interacting.

    /**
     * attack: hits the entity with the attack damage attribute as player_attack damage; a hit living target is what the
     * held item's hurtEnemy sees.
     */
    public void m_5706_(Entity target) {
        // No AttackEntityEvent is posted, and there is no cooldown scaling, critical hit, sweep,
        // knockback or enchantment damage, all of which the game's attack applies.
        if (m_5833_() || !target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0.0F) return;
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living) {
            m_21335_(target);
            ItemStack weapon = m_21205_();
            if (!weapon.m_41619_()) weapon.m_41640_(living, this);
        }
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) lastHurtMob = living;
    }

    private LivingEntity lastHurtMob;

    /** getLastHurtMob */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /**
     * interactOn: posts PlayerInteractEvent.EntityInteract (cancelled: its cancellation result); otherwise the entity's
     * interact, and when that does not take the click, the held item's interactLivingEntity on a living target.
     */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        // A spectator gets PASS here; the game's player first opens the entity's menu when the
        // entity is a menu provider.
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) return result;
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            InteractionResult used = stack.m_41647_(this, living, hand);
            if (used.m_19077_()) {
                if (stack.m_41619_()) m_21008_(hand, ItemStack.f_41583_);
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * A right-click on an entity, as the game's connection handles it: posts PlayerInteractEvent.EntityInteractSpecific
     * for the point (cancelled: its cancellation result), then the entity's interactAt; if that does not take the click,
     * interactOn.
     */
    public InteractionResult interactWith(Entity entity, InteractionHand hand, Vec3 hitLocation) {
        Vec3 offset = hitLocation.m_82546_(entity.m_20182_());
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(this, hand, entity, offset);
        if (MinecraftForge.EVENT_BUS.post(specific)) return specific.getCancellationResult();
        InteractionResult result = entity.m_7111_(this, offset, hand);
        if (result.m_19077_()) return result;
        return m_36157_(entity, hand);
    }

    /** A right-click on an entity at the middle of its box. */
    public InteractionResult interactWith(Entity entity, InteractionHand hand) {
        return interactWith(entity, hand, entity.m_20191_().m_82399_());
    }

    // Ticking and saving.

    @Override
    public void m_8119_() {
        LogicalSide side = m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this, side));
        super.m_8119_();
        // Only swaps the menu back; the game's player calls closeContainer first, so the closed
        // menu's removal handling runs.
        if (!m_9236_().m_5776_() && f_36096_ != null && !f_36096_.m_6875_(this)) f_36096_ = f_36095_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this, side));
    }

    /** aiStep: the living step, then the inventory's tick. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        inventory.m_36068_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
    }

    public record ShownMessage(Component message, boolean overlay) {
    }
}
