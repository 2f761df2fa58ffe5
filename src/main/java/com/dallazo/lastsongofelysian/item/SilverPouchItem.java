/*
 * Reads a long silver balance from a stack's tag and, when the item is used on the client, opens a
 * screen that shows it. getBalance is the one read path; the use method calls it and hands the
 * result to ClientScreenHooks through DistExecutor.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.client.ClientScreenHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Holds a silver balance in its tag. Using it opens the pouch screen with that balance.
 */
public class SilverPouchItem extends Item {
    /**
     * Key of the long balance in the stack's tag. getBalance reads a long under this key, so any
     * code that stores a balance must use this key and a long value.
     */
    public static final String NBT_BALANCE = "SilverPouchBalance";

    public SilverPouchItem(Properties properties) {
        super(properties);
    }

    /**
     * A stack with no tag, or no balance in it, holds 0.
     */
    public static long getBalance(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128454_(NBT_BALANCE) : 0L;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The screen opens only on the client, so a dedicated server never loads
        // ClientScreenHooks.
        if (level.m_5776_()) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientScreenHooks.openSilverPouchScreen(getBalance(stack)));
        }
        // Returns success on the client and consume on the server, and the stack is handed back
        // unchanged either way.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
