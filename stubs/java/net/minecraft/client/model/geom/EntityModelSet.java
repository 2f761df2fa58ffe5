// Plain stand-in for net.minecraft.client.model.geom.EntityModelSet (Minecraft 1.20.1): the baked layer definitions; bakeLayer builds a fresh part tree each call.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.m_171564_();
    }

    /** Loads the layer definitions again (vanilla ones plus those registered by mods), as a resource reload does. */
    public void reload() {
        roots = Collections.unmodifiableMap(new LinkedHashMap<>(LayerDefinitions.m_171110_()));
    }

    /** The known layers (read-only). */
    public Map<ModelLayerLocation, LayerDefinition> roots() {
        return roots;
    }
}
