// Host-side helper of the stand-in (not a Minecraft class): a player right-clicking with the item in a hand, holding it in use and letting go, as the game does it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemUse {
    private ItemUse() {
    }

    /**
     * Right-click in the air: calls the item's use; the stack it returns goes into the hand. When
     * the use counted and the item is used over time, the player starts using it (if use did not
     * start it already). Each tick LivingEntity then calls onUseTick until the use runs out
     * (finishUsingItem) or release is called (releaseUsing).
     */
    public static InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Minecraft's server-side item use also gives PASS for a spectator or while the item is on
        // cooldown, and in creative mode it puts back the stack's count and damage after use; this
        // helper does none of these.
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(player.m_9236_(), player, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack || result.m_41613_() != count) player.m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        InteractionResult outcome = holder.m_19089_();
        if (outcome.m_19077_() && !player.m_6117_() && result.m_41779_() > 0 && player.m_21120_(hand) == result) player.m_6672_(hand);
        return outcome;
    }

    /** Lets go of the item in use (e.g. shoots a drawn bow). */
    public static void release(LivingEntity user) {
        user.m_21253_();
    }

    /** Right-click on a living entity with the item in a hand: the item's interactLivingEntity. */
    public static InteractionResult interact(Player player, LivingEntity target, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResult outcome = stack.m_41647_(player, target, hand);
        if (stack.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        return outcome;
    }
}
