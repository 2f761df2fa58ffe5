// Plain stand-in for net.minecraft.server.PlayerAdvancements (Minecraft 1.20.1): one player's advancement progress, kept in memory by the player list (rewards, announcements and Forge's advancement events are not run).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    /** award: grants one criterion; true when it was not granted before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return m_135996_(advancement).m_8196_(criterion);
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }
}
