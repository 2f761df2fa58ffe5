// Plain stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1): a dropped item stack lying in the level; it despawns after its lifespan (the plain world gives it no physics).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Players never pick this up here, since there is no player-touch handling; in the game, touching
 * the drop moves its stack into the player's inventory.
 */
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    /** Forge: ticks until the item despawns. */
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A drop at a position with the game's small random throw. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    /**
     * Registers no synched data and keeps the stack in a plain field; the game's item entity keeps
     * it in synched data so clients see it.
     */
    @Override
    protected void m_8097_() {
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        item = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    /** setDefaultPickUpDelay: half a second. */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** setNoPickUpDelay */
    public void m_32061_() {
        pickupDelay = 0;
    }

    /** setNeverPickUp */
    public void m_32062_() {
        pickupDelay = INFINITE_PICKUP_DELAY;
    }

    /** hasPickUpDelay */
    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    /** getAge */
    public int m_32059_() {
        return age;
    }

    @Override
    public Component m_7755_() {
        Component custom = m_7770_();
        return custom != null ? custom : Component.m_237115_(item.m_41778_());
    }

    /**
     * Counts its age and pickup delay and, on the server every 40 ticks, merges with equal stacks nearby (the game merges every
     * 2 ticks while the drop moves; the plain world never moves it); an empty stack or one past its lifespan is discarded.
     */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (f_19797_ % 40 == 0 && !m_9236_().m_5776_() && isMergable()) mergeWithNeighbours();
        age++;
        // Discards at once; Forge first posts ItemExpireEvent, whose handlers can extend the
        // lifespan instead.
        if (!m_9236_().m_5776_() && age >= lifespan) m_146870_();
    }

    /** mergeWithNeighbours: tries each mergeable drop within half a block, until this one is used up. */
    private void mergeWithNeighbours() {
        for (ItemEntity other : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82400_(0.5D), entity -> entity != this && entity.isMergable())) {
            if (other.isMergable()) {
                tryToMerge(other);
                if (m_213877_()) break;
            }
        }
    }

    /** isMergable: alive, not kept from pickup for good, within its lifespan and not a full stack. */
    private boolean isMergable() {
        return m_6084_() && pickupDelay != INFINITE_PICKUP_DELAY && age < lifespan && item.m_41613_() < item.m_41741_();
    }

    /** tryToMerge: equal stacks that fit in one go into the larger one (into the other drop on a tie). */
    private void tryToMerge(ItemEntity other) {
        ItemStack stack = m_32055_();
        ItemStack otherStack = other.m_32055_();
        // Owners are not compared here; the game merges only drops with the same owner.
        if (!areMergable(stack, otherStack)) return;
        if (otherStack.m_41613_() < stack.m_41613_()) merge(this, stack, other, otherStack);
        else merge(other, otherStack, this, stack);
    }

    /** areMergable: the same item with the same tag, fitting in one stack. */
    private static boolean areMergable(ItemStack a, ItemStack b) {
        if (!b.m_150930_(a.m_41720_())) return false;
        if (b.m_41613_() + a.m_41613_() > b.m_41741_()) return false;
        if (b.m_41782_() != a.m_41782_()) return false;
        return !b.m_41782_() || b.m_41783_().equals(a.m_41783_());
    }

    /**
     * merge: moves the source's items onto the target, which keeps the longer pickup delay and the younger age; an emptied
     * source is discarded. The name and parameters are the game's, which the mod's mixin targets.
     */
    private static void merge(ItemEntity target, ItemStack targetStack, ItemEntity source, ItemStack sourceStack) {
        int moved = Math.min(Math.min(targetStack.m_41741_(), 64) - targetStack.m_41613_(), sourceStack.m_41613_());
        target.m_32045_(targetStack.m_255036_(targetStack.m_41613_() + moved));
        sourceStack.m_41774_(moved);
        target.pickupDelay = Math.max(target.pickupDelay, source.pickupDelay);
        target.age = Math.min(target.age, source.age);
        if (sourceStack.m_41619_()) source.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Age and pickup delay are written as int tags, and health, owner and thrower are left
        // out; the game writes short tags and saves those too.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
