// Plain stand-in for net.minecraft.world.scores.Scoreboard (Minecraft 1.20.1): the teams by name.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    /** getPlayerTeam: the team of that name, or null. */
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    /** addPlayerTeam */
    public PlayerTeam m_83492_(String name) {
        // An existing name returns that team here; the game throws IllegalArgumentException.
        return teams.computeIfAbsent(name, key -> new PlayerTeam(this, key));
    }

    /** getPlayerTeams */
    public Collection<PlayerTeam> m_83491_() {
        return teams.values();
    }
}
