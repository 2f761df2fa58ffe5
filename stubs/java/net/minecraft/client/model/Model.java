// Plain stand-in for net.minecraft.client.model.Model (Minecraft 1.20.1): something drawn into a vertex consumer, with the render type it wants for a texture.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    private final Function<ResourceLocation, RenderType> renderType;

    protected Model(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    /** renderType: the render type this model is drawn with for the texture. */
    public final RenderType m_103119_(ResourceLocation texture) {
        return renderType.apply(texture);
    }

    /** renderToBuffer */
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                                 float red, float green, float blue, float alpha);
}
