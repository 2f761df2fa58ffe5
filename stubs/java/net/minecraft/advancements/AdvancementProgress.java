// Plain stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft 1.20.1): one player's granted criteria of one advancement.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    /**
     * The game also keeps the time each criterion was granted; this stub keeps only the names.
     */
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** isDone: every requirement group has a granted criterion (never with no requirements). */
    public boolean m_8193_() {
        String[][] requirements = advancement.requirements();
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String criterion : group) any |= completed.contains(criterion);
            if (!any) return false;
        }
        return true;
    }

    /** grantProgress: false when there is no such criterion or it is already granted. */
    public boolean m_8196_(String criterion) {
        return advancement.criteria().contains(criterion) && completed.add(criterion);
    }

    /** getRemainingCriteria: a new list each call. */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : advancement.criteria()) if (!completed.contains(criterion)) remaining.add(criterion);
        return remaining;
    }

    /** getCompletedCriteria */
    public Iterable<String> m_8220_() {
        return List.copyOf(completed);
    }
}
