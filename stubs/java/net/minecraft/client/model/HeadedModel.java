// Plain stand-in for net.minecraft.client.model.HeadedModel (Minecraft 1.20.1): a model with a head part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
    /** getHead */
    ModelPart m_5585_();
}
