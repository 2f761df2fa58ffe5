// Plain stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1): a dropped item stack lying in the level; it despawns after its lifespan (the plain world gives it no physics).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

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

    /** Counts its age and pickup delay; an empty stack or one past its lifespan is discarded. */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        age++;
        if (!m_9236_().m_5776_() && age >= lifespan) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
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
