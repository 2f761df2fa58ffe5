// Plain stand-in for net.minecraft.client.renderer.entity.ItemRenderer (Minecraft 1.20.1): records each item drawn and draws it as one flat textured quad.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ItemRenderer {
    private final TextureManager textureManager;
    /** Every item drawn, in order (empty stacks are not drawn and not recorded). */
    public final List<Rendered> rendered = new ArrayList<>();

    public ItemRenderer(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /** renderStatic(stack, context, light, overlay, poseStack, buffers, level, seed) */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
        render(null, stack, context, false, packedLight, packedOverlay, poseStack, buffers, level, seed);
    }

    /** renderStatic(entity, stack, context, leftHand, poseStack, buffers, level, light, overlay, seed) */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int packedLight, int packedOverlay, int seed) {
        render(entity, stack, context, leftHand, packedLight, packedOverlay, poseStack, buffers, level, seed);
    }

    /**
     * The item as a 1x1 quad centred on the pose's origin in its x-y plane, facing +z, with the
     * item's texture {namespace}:textures/item/{path}.png under itemEntityTranslucentCull.
     */
    private void render(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, int packedLight,
                        int packedOverlay, PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation texture = itemTexture(stack);
        // The display context and leftHand only go into the record. Unlike Minecraft, no
        // per-context display transform or left-hand mirroring is applied to the pose.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        rendered.add(new Rendered(stack, context, leftHand, packedLight, packedOverlay, new Matrix4f(pose), entity, level, seed, texture));
        // Minecraft takes the render type from the item's baked model and draws from the block
        // atlas, not from one texture per item, so this type differs from what the game asks for.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110467_(texture));
        float[][] corners = {{-0.5F, -0.5F, 0.0F, 1.0F}, {0.5F, -0.5F, 1.0F, 1.0F}, {0.5F, 0.5F, 1.0F, 0.0F}, {-0.5F, 0.5F, 0.0F, 0.0F}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0], corner[1], 0.0F).m_6122_(255, 255, 255, 255).m_7421_(corner[2], corner[3])
                    .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        }
    }

    /** The texture an item is drawn with: {namespace}:textures/item/{path}.png of its registry name. */
    public static ResourceLocation itemTexture(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? new ResourceLocation("minecraft", "textures/item/missingno.png")
                : new ResourceLocation(key.m_135827_(), "textures/item/" + key.m_135815_() + ".png");
    }

    /** One drawn item: pose is a copy of the position matrix at the call; entity is null for renderStatic without one. */
    public record Rendered(ItemStack stack, ItemDisplayContext context, boolean leftHand, int packedLight, int packedOverlay,
                           Matrix4f pose, LivingEntity entity, Level level, int seed, ResourceLocation texture) {
    }
}
