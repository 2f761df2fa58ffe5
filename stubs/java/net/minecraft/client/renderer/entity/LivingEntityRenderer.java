// Plain stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft 1.20.1): poses the model from the entity, draws it with its texture, then each layer.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    /** getModel */
    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** The layers, in the order they draw (read-only). */
    public List<RenderLayer<T, M>> layers() {
        return List.copyOf(f_115291_);
    }

    /**
     * render: turns to the body's yaw, flips into model space (y down, 1/16 block per pixel
     * after the model's own scaling), poses the model from the look angles, draws it with the
     * render type for the texture, then lets each layer draw (not for spectators).
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        // These are always cleared here. Minecraft sets them from the entity's attack animation,
        // whether it is riding, and whether it is a baby.
        f_115290_.f_102608_ = 0.0F;
        f_115290_.f_102609_ = false;
        f_115290_.f_102610_ = false;
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        // This uses the body yaw with no interpolation, where Minecraft lerps the head's own
        // rotation, so a head turned apart from the body is not shown. The pitch below is not
        // lerped either.
        float headYaw = entity.m_146908_();
        float netHeadYaw = wrapDegrees(headYaw - bodyYaw);
        float headPitch = entity.m_146909_();
        float ageInTicks = m_6930_(entity, partialTick);
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Limbs never swing here. Minecraft takes these values from the entity's walk animation,
        // so walking mobs are drawn standing still.
        float limbSwing = 0.0F;
        float limbSwingAmount = 0.0F;
        f_115290_.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The body is always treated as visible and not glowing, so invisible entities are still
        // drawn in full.
        RenderType renderType = m_7225_(entity, true, false, false);
        if (renderType != null) {
            int overlay = m_115338_(entity, m_6931_(entity, partialTick));
            f_115290_.m_7695_(poseStack, buffers.m_6299_(renderType), packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) {
                layer.m_6494_(poseStack, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** getRenderType: the model's type for the texture when visible, else none. */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = m_5478_(entity);
        if (translucent) return RenderType.m_110467_(texture);
        return bodyVisible ? f_115290_.m_103119_(texture) : null;
    }

    /** getOverlayCoords: red tint while dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        // Only a dying entity is tinted red here. Minecraft also tints while hurtTime is above
        // zero, so a freshly hit entity shows no red flash in this stub.
        return OverlayTexture.m_118090_(whiteOverlayProgress, entity.f_20919_ > 0);
    }

    /** getWhiteOverlayProgress */
    protected float m_6931_(T entity, float partialTick) {
        return 0.0F;
    }

    /** getBob: age in ticks, for idle motion. */
    protected float m_6930_(T entity, float partialTick) {
        return entity.f_19797_ + partialTick;
    }

    /** setupRotations: faces the body's yaw; a dying entity tips over sideways. */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float bodyYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        if (entity.f_20919_ > 0) {
            float fall = (float) Math.min(1.0, Math.sqrt(Math.max(0.0F, (entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F)));
            poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(fall * 90.0F)));
        }
    }

    /** scale: a hook for renderers that scale their entity. */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }
}
