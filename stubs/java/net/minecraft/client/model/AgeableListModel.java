// Plain stand-in for net.minecraft.client.model.AgeableListModel (Minecraft 1.20.1): a model drawn as a list of head parts then body parts (always at adult size here).
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected AgeableListModel() {
        super();
    }

    protected AgeableListModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Head and body parts are always drawn at full size here, even when young is set;
        // Minecraft scales a young model's head and body down.
        for (ModelPart part : m_5607_()) part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        for (ModelPart part : m_5608_()) part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** headParts */
    protected abstract Iterable<ModelPart> m_5607_();

    /** bodyParts */
    protected abstract Iterable<ModelPart> m_5608_();
}
