// Plain stand-in for net.minecraft.world.scores.Team (Minecraft 1.20.1): a scoreboard team entities can be on.
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.world.entity.Entity;

public abstract class Team {
    /** isAlliedTo: the same team. */
    public boolean m_83536_(Team other) {
        return other != null && this == other;
    }

    /** getName */
    public abstract String m_5758_();

    /** getPlayers: the scoreboard names of the members. */
    public abstract Collection<String> m_6809_();

    /** isAllowFriendlyFire */
    public abstract boolean m_6260_();

    /** Records that the entity joined (the stand-in's part of the scoreboard). */
    public abstract void join(Entity entity);

    /** Records that the entity left. */
    public abstract void leave(Entity entity);
}
