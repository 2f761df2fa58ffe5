/*
 * Completes one of the mod's advancements for a player on the server. It looks the advancement up
 * by path and grants its outstanding criteria one at a time through the player's own advancement
 * tracker.
 */
package com.dallazo.lastsongofelysian.util;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ModAdvancements {
    private ModAdvancements() {
    }

    /**
     * Grants every remaining criterion of lastsongofelysian:<path>. Client players, an unknown id
     * and an advancement already done are skipped, so repeated calls change nothing.
     */
    public static void award(Player player, String path) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        Advancement advancement = serverPlayer.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("lastsongofelysian", path));
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
        if (progress.m_8193_()) {
            return;
        }
        // Only the criteria still outstanding are granted, one call each. Once the last one is
        // granted, the advancement counts as done.
        for (String criterion : progress.m_8219_()) {
            serverPlayer.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
