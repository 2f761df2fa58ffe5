// Plain stand-in for net.minecraft.client.model.geom.builders.MeshDefinition (Minecraft 1.20.1): a model's root part definition.
package net.minecraft.client.model.geom.builders;

import java.util.List;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.f_171404_);

    /** getRoot */
    public PartDefinition m_171576_() {
        return root;
    }
}
