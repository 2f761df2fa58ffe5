// Plain stand-in for net.minecraft.world.scores.PlayerTeam (Minecraft 1.20.1): a named team; Entity.setTeam puts an entity on it.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        // The scoreboard argument is dropped here; the game's team keeps it and reports its
        // changes to it.
        this.name = name;
    }

    /** A team with no scoreboard of its own. */
    public PlayerTeam(String name) {
        this(null, name);
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    @Override
    public boolean m_6260_() {
        return allowFriendlyFire;
    }

    /** setAllowFriendlyFire */
    public void m_83355_(boolean allow) {
        allowFriendlyFire = allow;
    }

    @Override
    public void join(Entity entity) {
        players.add(entity instanceof Player player ? player.getScoreboardName() : entity.m_20149_());
    }

    @Override
    public void leave(Entity entity) {
        players.remove(entity instanceof Player player ? player.getScoreboardName() : entity.m_20149_());
    }
}
