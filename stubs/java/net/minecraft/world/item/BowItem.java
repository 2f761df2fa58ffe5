// Plain stand-in for net.minecraft.world.item.BowItem (Minecraft 1.20.1): drawn while held in use, shoots an arrow on release with power from the draw time.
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

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** releaseUsing: shoots when drawn long enough (power at least 0.1), using up one arrow unless Infinity applies. */
    @Override
    public void m_5551_(ItemStack bow, Level level, LivingEntity user, int timeLeft) {
        // Creative mode is not checked here, unlike Minecraft, where a creative player shoots
        // without spending arrows.
        if (!(user instanceof Player player)) return;
        boolean infinity = EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
        ItemStack ammo = ammoFor(player, bow);
        if (ammo.m_41619_() && !infinity) return;
        if (ammo.m_41619_()) ammo = new ItemStack(Items.f_42412_);
        float power = m_40661_(m_8105_(bow) - timeLeft);
        if (power < 0.1F) return;
        boolean free = infinity && ammo.m_41720_() instanceof ArrowItem arrowItem && arrowItem.isInfinite(ammo, bow, player);
        if (!level.m_5776_()) {
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem item ? item : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = customArrow(arrowItem.m_6394_(level, ammo, player));
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.m_36762_(true);
            int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
            if (powerLevel > 0) arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
            // Punch is ignored here; Minecraft also sets the arrow's knockback from its level.
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0) arrow.m_20254_(100);
            // The break callback does nothing here; Minecraft's broadcasts the break event for the
            // used hand.
            bow.m_41622_(1, player, entity -> { });
            if (free) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            level.m_7967_(arrow);
        }
        if (!free) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
    }

    /** customArrow (Forge): lets a bow change or replace the arrow it is about to shoot, before it is aimed; unchanged here. */
    public AbstractArrow customArrow(AbstractArrow arrow) {
        return arrow;
    }

    /** getPowerForTime: 0..1 from the ticks drawn; full power after 20 ticks. */
    public static float m_40661_(int ticks) {
        float seconds = ticks / 20.0F;
        float power = (seconds * seconds + seconds * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    /** use: starts drawing when the player has arrows (or Infinity); fails otherwise. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        boolean hasAmmo = !ammoFor(player, bow).m_41619_();
        // Here Infinity alone lets drawing start; in Minecraft a non-creative player needs at
        // least one arrow even with Infinity.
        if (!hasAmmo && EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) <= 0) return InteractionResultHolder.m_19100_(bow);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }

    @Override
    public int m_6615_() {
        return 15;
    }
}
