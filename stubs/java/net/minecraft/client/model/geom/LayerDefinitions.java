// Plain stand-in for net.minecraft.client.model.geom.LayerDefinitions (Minecraft 1.20.1): every layer definition, the player's plus those mods register through EntityRenderersEvent.RegisterLayerDefinitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class LayerDefinitions {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> MOD_LAYERS = new LinkedHashMap<>();

    private LayerDefinitions() {
    }

    /** Keeps a mod's layer definition for the next createRoots (Forge's registerLayerDefinition); a later one replaces it. */
    public static synchronized void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        MOD_LAYERS.put(location, definition);
    }

    /** createRoots */
    public static synchronized Map<ModelLayerLocation, LayerDefinition> m_171110_() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        LayerDefinition innerArmor = LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32);
        LayerDefinition outerArmor = LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32);
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        roots.put(ModelLayers.f_171164_, innerArmor);
        roots.put(ModelLayers.f_171165_, outerArmor);
        roots.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, true), 64, 64));
        roots.put(ModelLayers.f_171167_, innerArmor);
        roots.put(ModelLayers.f_171168_, outerArmor);
        // Only the player and armor layers are built in here; Minecraft also defines every other
        // entity's layers.
        MOD_LAYERS.forEach((location, definition) -> roots.put(location, definition.get()));
        return roots;
    }
}
