// Plain stand-in for net.minecraft.world.item.CrossbowItem (Minecraft 1.20.1): loaded by holding it in use, then fires the loaded arrow on the next use.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** isCharged */
    public static boolean m_40932_(ItemStack crossbow) {
        return crossbow.m_41783_() != null && crossbow.m_41783_().m_128471_("Charged");
    }

    /** setCharged */
    public static void m_40884_(ItemStack crossbow, boolean charged) {
        crossbow.m_41784_().m_128379_("Charged", charged);
    }

    /** getChargeDuration: 25 ticks, 5 fewer per level of Quick Charge. */
    public static int m_40939_(ItemStack crossbow) {
        int quickCharge = EnchantmentHelper.m_44843_(Enchantments.f_44960_, crossbow);
        return quickCharge == 0 ? 25 : 25 - 5 * quickCharge;
    }

    /** use: fires when loaded; otherwise starts loading if the player has arrows. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack crossbow = player.m_21120_(hand);
        if (m_40932_(crossbow)) {
            if (!level.m_5776_()) {
                // Always a plain arrow here; Minecraft fires the projectiles stored on loading,
                // which may be fireworks, tipped arrows, or three with Multishot.
                AbstractArrow arrow = ((ArrowItem) Items.f_42412_).m_6394_(level, new ItemStack(Items.f_42412_), player);
                arrow.m_36762_(true);
                arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.15F, 1.0F);
                crossbow.m_41622_(1, player, entity -> { });
                level.m_7967_(arrow);
            }
            m_40884_(crossbow, false);
            return InteractionResultHolder.m_19096_(crossbow);
        }
        if (ammoFor(player, crossbow).m_41619_()) return InteractionResultHolder.m_19100_(crossbow);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(crossbow);
    }

    /** releaseUsing: loads one arrow when held long enough. */
    @Override
    public void m_5551_(ItemStack crossbow, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player) || m_40932_(crossbow)) return;
        if (m_8105_(crossbow) - timeLeft < m_40939_(crossbow)) return;
        ItemStack ammo = ammoFor(player, crossbow);
        if (ammo.m_41619_()) return;
        // Ammo is spent even in creative mode here, and only the Charged flag records the load,
        // unlike Minecraft.
        ammo.m_41774_(1);
        if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        m_40884_(crossbow, true);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return m_40939_(stack) + 3;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }

    @Override
    public int m_6615_() {
        return 8;
    }
}
