// Plain stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft 1.20.1): the server's advancements, loaded from every data/(namespace)/advancements/(path).json on the classpath.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.ClasspathData;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (ResourceLocation id : ClasspathData.list("advancements")) {
            advancements.put(id, Advancement.fromJson(id, ClasspathData.read("advancements", id)));
        }
    }

    /** getAdvancement: null when there is none of that id. */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
