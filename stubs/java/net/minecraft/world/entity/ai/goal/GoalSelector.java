// Plain stand-in for net.minecraft.world.entity.ai.goal.GoalSelector (Minecraft 1.20.1): a mob's goals in order of priority; each tick it stops the running goals that cannot go on, starts the usable ones whose controls are free (taking them from goals of lower priority), then ticks the running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    /** addGoal: lower numbers come first; goals of equal priority keep the order they were added in. */
    public void m_25352_(int priority, Goal goal) {
        // The game keeps goals in a plain insertion-ordered set and never sorts them; there,
        // priority only decides which goal may take locked controls.
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
    }

    /** removeGoal */
    public void m_25363_(Goal goal) {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.m_26015_() == goal) {
                wrapped.m_8041_();
                goals.remove(wrapped);
            }
        }
        lockedFlags.values().removeIf(wrapped -> wrapped.m_26015_() == goal);
    }

    /** removeAllGoals */
    public void m_262460_(java.util.function.Predicate<Goal> filter) {
        for (WrappedGoal wrapped : List.copyOf(goals)) if (filter.test(wrapped.m_26015_())) m_25363_(wrapped.m_26015_());
    }

    /** tick */
    public void m_25373_() {
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_() && (usesDisabled(goal) || !goal.m_8045_())) goal.m_8041_();
        }
        lockedFlags.values().removeIf(goal -> !goal.m_7620_());
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_() || usesDisabled(goal) || !controlsFree(goal) || !goal.m_8036_()) continue;
            for (Goal.Flag flag : goal.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.m_8041_();
                lockedFlags.put(flag, goal);
            }
            goal.m_8056_();
        }
        for (WrappedGoal goal : goals) if (goal.m_7620_()) goal.m_8037_();
    }

    private boolean controlsFree(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.m_7620_() && !holder.m_26002_(goal)) return false;
        }
        return true;
    }

    private boolean usesDisabled(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) if (disabledFlags.contains(flag)) return true;
        return false;
    }

    /** getAvailableGoals */
    public java.util.Set<WrappedGoal> m_148105_() {
        // The game returns its live set; this returns a copy, so removing from it leaves the
        // selector unchanged.
        return new java.util.LinkedHashSet<>(goals);
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return goals.stream().filter(WrappedGoal::m_7620_);
    }

    /** disableControlFlag */
    public void m_25355_(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    /** enableControlFlag */
    public void m_25374_(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }
}
