// Plain stand-in for net.minecraft.world.entity.ai.goal.Goal (Minecraft 1.20.1): one thing a mob may do, with the controls (flags) it needs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: whether the goal should start. */
    public abstract boolean m_8036_();

    /** canContinueToUse: whether a running goal goes on; by default as long as it could start. */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** isInterruptable: whether a goal of higher priority may take its controls. */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return flags;
    }

    /** adjustedTickDelay: the goals run every tick here, so a delay stays as it is. */
    protected int m_183277_(int ticks) {
        // The game halves the delay, rounding up, unless m_183429_ is true, because its selector
        // runs goals only every other tick.
        return ticks;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
