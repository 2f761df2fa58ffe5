// Plain stand-in for net.minecraft.world.item.ProjectileWeaponItem (Minecraft 1.20.1): a weapon that shoots ammunition (arrows) taken from its user.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class ProjectileWeaponItem extends Item {
    /** ARROW_ONLY */
    public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_41720_() instanceof ArrowItem;

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** getSupportedHeldProjectiles: ammunition that counts when held in the other hand. */
    public Predicate<ItemStack> m_6442_() {
        return m_6437_();
    }

    /** getAllSupportedProjectiles: ammunition that counts anywhere in the inventory. */
    public abstract Predicate<ItemStack> m_6437_();

    /** getDefaultProjectileRange */
    public abstract int m_6615_();

    /** getHeldProjectile: the off-hand stack, else the main-hand stack, if it is ammunition; else empty. */
    public static ItemStack m_43010_(LivingEntity entity, Predicate<ItemStack> ammo) {
        if (ammo.test(entity.m_21120_(InteractionHand.OFF_HAND))) return entity.m_21120_(InteractionHand.OFF_HAND);
        if (ammo.test(entity.m_21120_(InteractionHand.MAIN_HAND))) return entity.m_21120_(InteractionHand.MAIN_HAND);
        return ItemStack.f_41583_;
    }

    /** The ammunition a player would shoot from weapon (what Player.getProjectile finds): held first, then the inventory; empty if none. */
    public static ItemStack ammoFor(Player player, ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem projectileWeapon)) return ItemStack.f_41583_;
        ItemStack held = m_43010_(player, projectileWeapon.m_6442_());
        if (!held.m_41619_()) return held;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (projectileWeapon.m_6437_().test(stack)) return stack;
        }
        // Minecraft's Player.getProjectile gives a new arrow at this point for a player in
        // creative mode; this stub gives an empty stack for every player.
        return ItemStack.f_41583_;
    }

    @Override
    public int m_6473_() {
        return 1;
    }
}
