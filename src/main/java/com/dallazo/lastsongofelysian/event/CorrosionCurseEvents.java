/*
 * Offers a single static hook that the weapon ultimates call with the acting player, ahead of the
 * signet hooks; the class holds no state and cannot be instantiated.
 */
package com.dallazo.lastsongofelysian.event;

import net.minecraft.world.entity.player.Player;

/**
 * The corrosion curse's hook for weapon ultimates. Both ultimates call it before the signet hooks
 * (EdenStarSystem.triggerUltimate, SkyfireGreatswordSystem.useZerothRatedPower).
 */
public final class CorrosionCurseEvents {
    private CorrosionCurseEvents() {
    }

    /**
     * Nothing in the mod gives a player the curse or says what an ultimate does to it: the
     * corrosion mirror only knows its owner and whether it is friendly, and the projection toggle
     * is the player's own. So an ultimate changes nothing here; the cost of an ultimate is paid
     * through SignetEffects.onWeaponUltimateActivated, which the callers invoke next.
     */
    public static void onWeaponUltimate(Player player) {
    }
}
