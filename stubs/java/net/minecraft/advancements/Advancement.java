// Plain stand-in for net.minecraft.advancements.Advancement (Minecraft 1.20.1): an advancement read from a data pack, with its criteria and requirements (its display, parent and rewards are not read).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, List<String> criteria, String[][] requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements;
    }

    /**
     * Reads data/(namespace)/advancements/(path).json: the names of "criteria" (at least one), and "requirements"; without
     * "requirements" every criterion is needed (each its own group), as the game's default.
     */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("criteria") || json.getAsJsonObject("criteria").size() == 0) {
            // The game reports empty criteria as a JSON syntax error, not an
            // IllegalStateException.
            throw new IllegalStateException("Advancement " + id + " has no criteria");
        }
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        String[][] requirements;
        if (json.has("requirements")) {
            // Names in the groups are not checked against the criteria here; the game rejects a
            // name that is not a criterion, and a criterion that no group names.
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                int j = 0;
                for (JsonElement name : group) requirements[i][j++] = name.getAsString();
            }
        } else {
            requirements = new String[criteria.size()][];
            for (int i = 0; i < criteria.size(); i++) requirements[i] = new String[] {criteria.get(i)};
        }
        return new Advancement(id, criteria, requirements);
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** The criterion names (the game's getCriteria keys). */
    public List<String> criteria() {
        return criteria;
    }

    /** getRequirements: each group needs one of its criteria done. */
    public String[][] requirements() {
        return requirements;
    }
}
