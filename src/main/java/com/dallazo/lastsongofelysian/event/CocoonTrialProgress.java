/*
 * Counts a player's completed trials in a persisted NBT integer. isUnlocked gates recording, and
 * recordHighestEnchant raises the count by one until it reaches TRIAL_COUNT. persisted makes sure
 * the sub-tag exists before any read or write.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The finality trials of the Cocoon of Finality. They open while the cocoon is worn in a curio
 * slot; each successful third (top) enchant option taken while they are open completes one trial,
 * up to 12. The count lives in the PlayerPersisted sub-tag, so it survives death.
 */
public final class CocoonTrialProgress {
    /**
     * Package-visible so that other code in this package can compare against the cap.
     */
    static final int TRIAL_COUNT = 12;

    private static final String NBT_COMPLETED = "LSECocoonTrialsCompleted";

    private CocoonTrialProgress() {
    }

    /**
     * Once a trial is completed the trials stay open, even with the cocoon taken off.
     */
    public static boolean isUnlocked(Player player) {
        return completedCount(player) > 0 || CuriosApi.getCuriosHelper()
                .findFirstCurio(player, stack -> stack.m_150930_(ModItems.COCOON_OF_FINALITY.get()))
                .isPresent();
    }

    public static int completedCount(Player player) {
        // A player who never completed a trial reads 0, since a missing key reads as 0.
        return persisted(player).m_128451_(NBT_COMPLETED);
    }

    /**
     * Called after a successful third-option enchant. Nothing counts before the trials open, and
     * the count stops at 12.
     */
    public static void recordHighestEnchant(Player player) {
        if (!isUnlocked(player)) {
            return;
        }
        int completed = completedCount(player);
        if (completed < TRIAL_COUNT) {
            // For example 11 becomes 12, and at 12 nothing is written, so repeated enchants never
            // pass the cap.
            persisted(player).m_128405_(NBT_COMPLETED, completed + 1);
        }
    }

    /**
     * Creates the sub-tag on first use, so callers always get a writable tag.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }
}
