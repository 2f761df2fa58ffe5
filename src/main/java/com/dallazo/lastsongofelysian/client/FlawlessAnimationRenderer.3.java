package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.registry.ModItems;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Registered only on the client distribution, on the Forge event bus, so this rendering code is
 * never loaded on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    /**
     * Every entry is drawn on each pass of drawSpecialEffectSurfaces, in list order.
     */
    private static final List<Animation> ANIMATIONS = new ArrayList<>();

    private static final Color DEEP_PINK = new Color(1.0F, 0.16F, 0.58F);
    private static final Color PETAL_PINK = new Color(1.0F, 0.62F, 0.86F);
    private static final Color ICE_BLUE = new Color(0.38F, 0.82F, 1.0F);
    private static final Color MOON_BLUE = new Color(0.32F, 0.52F, 1.0F);
    private static final Color SUN_GOLD = new Color(1.0F, 0.72F, 0.18F);
    private static final Color CRYSTAL_WHITE = new Color(1.0F, 0.91F, 1.0F);
    private static final Color ULTIMATE_BLACK_PURPLE = new Color(0.16F, 0.02F, 0.24F);
    private static final Color ULTIMATE_DEEP_PURPLE = new Color(0.42F, 0.08F, 0.62F);

    private static final ResourceLocation ULTIMATE_CLOSE_REFERENCE =
            new ResourceLocation("lastsongofelysian", "ultimate_close_goddess_embedded");

    private static ResourceLocation ultimateCloseReferenceTexture;
    private static boolean ultimateCloseReferenceLoadFailed;

    /**
     * Draws the glow layers and signet items for every active animation. Nothing is drawn while
     * minecraft.f_91073_ is null.
     */
    private static void drawSpecialEffectSurfaces(Minecraft minecraft, double now, float partialTick, PoseStack poseStack,
                                                  MultiBufferSource.BufferSource buffers) {
        if (minecraft.f_91073_ == null) return;
        for (Animation animation : ANIMATIONS) {
            // now is a double, so age can be fractional between ticks.
            double age = now - animation.startTick;
            Entity entity = minecraft.f_91073_.m_6815_(animation.entityId);
            Vec3 center = resolveAnimationCenter(animation, entity, partialTick);
            // Growth ramps over ten ticks and then holds. For example, age 0 gives 0.1, age 4
            // gives 0.5, and age 9 or later gives 1.0.
            double growth = Math.min(1.0, (age + 1) / 10.0);
            float alpha = animationAlpha(age, animation.duration);
            // At 0.014 rad per tick, the mode layers (rotation * 5.0) turn about 0.07 rad per
            // tick.
            double rotation = age * 0.014;
            VertexConsumer glowConsumer = buffers.m_6299_(RenderType.m_110502_());
            switch (animation.type) {
                case MODE_WEATHER -> drawModeGlowSurfaces(poseStack, glowConsumer, center, rotation * 5.0,
                        growth, alpha, ICE_BLUE, CRYSTAL_WHITE, 8);
                case MODE_SUN_MOON -> drawModeGlowSurfaces(poseStack, glowConsumer, center, rotation * 5.0,
                        growth, alpha, SUN_GOLD, MOON_BLUE, 10);
                case MODE_FLAWLESS -> drawModeGlowSurfaces(poseStack, glowConsumer, center, rotation * 5.0,
                        growth, alpha, PETAL_PINK, ICE_BLUE, 12);
                case WEATHER_SKILL -> drawWeatherSkillGlowSurfaces(poseStack, glowConsumer, center,
                        rotation * 3.0, growth, alpha);
                case SUN_MOON_SKILL -> drawSunMoonSkillGlowSurfaces(poseStack, glowConsumer, center,
                        rotation * 3.0, growth, alpha);
                case FLAWLESS_BLOOM -> drawFlawlessSkillGlowSurfaces(poseStack, glowConsumer, center,
                        rotation * 3.0, growth, alpha);
                case ULTIMATE -> {
                    double ringRadius = 5.55 * growth;
                    drawDomainGlowSurfaces(poseStack, glowConsumer, center, rotation, growth, alpha);
                    // Signets are spaced evenly at 2π/n around the ring. An empty list skips the
                    // loop, so the division never runs.
                    for (int i = 0; i < DOMAIN_SIGNETS.size(); i++) {
                        double angle = rotation + (Math.PI * 2.0 * i / DOMAIN_SIGNETS.size());
                        // Each signet's bob is offset by its index, so the ring does not rise and
                        // fall in unison.
                        double bob = Math.sin(age * 0.15 + i) * 0.035;
                        renderSignetItem(minecraft, poseStack, buffers, new ItemStack(DOMAIN_SIGNETS.get(i).get()),
                                center.m_82520_(Math.cos(angle) * ringRadius, 0.24 + bob, Math.sin(angle) * ringRadius),
                                angle, 1.78 * growth * Math.min(1.0F, alpha * 1.8F), i);
                    }
                    renderSignetItem(minecraft, poseStack, buffers, new ItemStack(ModItems.SIGNET_OF_EGO.get()),
                            center.m_82520_(0.0, 0.27, 0.0), -rotation * 1.75, 3.15 * growth * Math.min(1.0F, alpha * 1.8F), 1314);
                }
                case ULTIMATE_CLOSE -> {
                    // For the first 40 ticks only the vertical halo is drawn. continue ends this
                    // animation's drawing before the reveal layers below.
                    if (age < 40.0) {
                        double morph = Math.min(1.0, age / 40.0);
                        // The ring widens from 4.65 to 5.5 as morph goes from 0 to 1, for example
                        // 5.075 at age 20.
                        double ringRadius = 4.65 + morph * 0.85;
                        Vec3 haloCenter = center.m_82520_(0.0, 5.2, 0.0);
                        glowPillar(poseStack, glowConsumer, center.m_82520_(0.0, 0.15, 0.0), 1.15 + morph * 0.65,
                                11.0 + morph * 4.0, ULTIMATE_BLACK_PURPLE, Math.min(1.0F, alpha * 1.8F) * 0.24F);
                        for (int i = 0; i < DOMAIN_SIGNETS.size(); i++) {
                            double angle = rotation * 2.0 + (Math.PI * 2.0 * i / DOMAIN_SIGNETS.size());
                            renderVerticalSignetItem(minecraft, poseStack, buffers, new ItemStack(DOMAIN_SIGNETS.get(i).get()),
                                    haloCenter.m_82520_(Math.cos(angle) * ringRadius, Math.sin(angle) * ringRadius, 0.0),
                                    1.75 * Math.min(1.0F, alpha * 1.8F), 2000 + i);
                        }
                        renderVerticalSignetItem(minecraft, poseStack, buffers, new ItemStack(ModItems.SIGNET_OF_EGO.get()),
                                haloCenter, 4.1 * Math.min(1.0F, alpha * 1.8F), 520);
                        continue;
                    }
                    // Reveal grows over the 8 ticks after the halo phase, for example 0.5 at age
                    // 44, so every size here starts from zero.
                    double reveal = Math.min(1.0, (age - 40.0) / 8.0);
                    glowAnnulus(poseStack, glowConsumer, center.m_82520_(0.0, 0.16, 0.0), 5.8 * reveal, 7.35 * reveal, 128,
                            rotation * 2.0, ULTIMATE_DEEP_PURPLE, Math.min(1.0F, alpha * 1.8F) * 0.36F);
                    glowPetalFan(poseStack, glowConsumer, center.m_82520_(0.0, 0.18, 0.0), 1.15 * reveal, 7.0 * reveal, 16,
                            -rotation * 2.4, ULTIMATE_DEEP_PURPLE, ULTIMATE_BLACK_PURPLE, Math.min(1.0F, alpha * 1.8F) * 0.34F);
                    glowPillar(poseStack, glowConsumer, center.m_82520_(0.0, 0.16, 0.0), 2.8 * reveal, 16.5 * reveal,
                            ULTIMATE_BLACK_PURPLE, Math.min(1.0F, alpha * 1.8F) * 0.3F);
                    float statueYaw = resolveStatueYaw(entity, partialTick);
                    renderUltimateCloseReference(minecraft, poseStack, buffers,
                            center.m_82520_(0.0, 0.12, 0.0), 14 * reveal, Math.min(1.0F, alpha * 1.8F) * 0.92F, statueYaw);
                }
            }
        }
    }

    private static Vec3 resolveAnimationCenter(Animation animation, Entity entity, float partialTick) {
        // With no entity, the fallback point is used unchanged, including for ULTIMATE_CLOSE, so
        // no behind-and-up offset applies.
        if (entity == null) return animation.fallback;
        Vec3 position = entity.m_20318_(partialTick);
        if (animation.type != FlawlessVisualPacket.Type.ULTIMATE_CLOSE) {
            return position;
        }
        // Move the center behind the entity's facing and lift it slightly.
        float bodyYaw = resolveStatueYaw(entity, partialTick);
        double yaw = Math.toRadians(bodyYaw);
        // At yaw 0, forward is (0, 0, 1), so the center moves to z - 3.6 and up by 0.12.
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        return position.m_82546_(forward.m_82490_(3.6)).m_82520_(0.0, 0.12, 0.0);
    }

    /**
     * A LivingEntity gets a value weighted by partialTick from its two body fields. Other entities
     * use m_146908_, and a null entity gives 0 degrees.
     */
    private static float resolveStatueYaw(Entity entity, float partialTick) {
        if (entity instanceof LivingEntity living) {
            return Mth.m_14189_(partialTick, living.f_20884_, living.f_20883_);
        }
        return entity != null ? entity.m_146908_() : 0.0F;
    }

    /**
     * Unlike renderSignetItem, this applies no yaw or 90-degree tilt. The only rotation is the one
     * taken from minecraft.m_91290_().
     */
    private static void renderVerticalSignetItem(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                                 ItemStack stack, Vec3 position,
                                                 double scale, int seed) {
        // Near-zero scales are skipped rather than drawn as degenerate items.
        if (minecraft.f_91073_ == null || scale <= 0.001) return;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        poseStack.m_85841_((float) scale, (float) scale, (float) scale);
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, buffers, minecraft.f_91073_, seed);
        poseStack.m_85849_();
    }

    private static void renderSignetItem(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                         ItemStack stack, Vec3 position,
                                         double rotation, double scale, int seed) {
        if (minecraft.f_91073_ == null || scale <= 0.001) return;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        // The yaw uses negated rotation in degrees, and the fixed 90-degree turn about the second
        // axis is applied after it.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(-rotation)));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_85841_((float) scale, (float) scale, (float) scale);
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, buffers, minecraft.f_91073_, seed);
        poseStack.m_85849_();
    }

    /**
     * Builds the texture at most once. Success caches the location, and any failure sets a flag so
     * later calls return null without retrying.
     */
    private static ResourceLocation getUltimateCloseReferenceTexture(Minecraft minecraft) {
        if (ultimateCloseReferenceTexture != null) return ultimateCloseReferenceTexture;
        if (ultimateCloseReferenceLoadFailed) return null;
        try {
            StringBuilder encoded = new StringBuilder();
            // The chunks are joined before decoding because Base64 is decoded from the whole
            // string, not piece by piece.
            for (String chunk : ULTIMATE_CLOSE_REFERENCE_DATA) {
                encoded.append(chunk);
            }
            byte[] imageBytes = Base64.getDecoder().decode(encoded.toString());
            NativeImage image;
            try (ByteArrayInputStream input = new ByteArrayInputStream(imageBytes)) {
                image = NativeImage.m_85058_(input);
            }
            DynamicTexture texture = new DynamicTexture(image);
            minecraft.m_91097_().m_118495_(ULTIMATE_CLOSE_REFERENCE, texture);
            ultimateCloseReferenceTexture = ULTIMATE_CLOSE_REFERENCE;
            return ultimateCloseReferenceTexture;
        } catch (Exception exception) {
            ultimateCloseReferenceLoadFailed = true;
            return null;
        }
    }

    /**
     * Draws one textured quad standing on position, centered horizontally, with its height given
     * in blocks. It draws nothing when the texture cannot be loaded.
     */
    private static void renderUltimateCloseReference(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                                     Vec3 position, double height, float alpha, float worldYaw) {
        if (minecraft.f_91073_ == null || alpha <= 0.001F || height <= 0.001) return;
        ResourceLocation texture = getUltimateCloseReferenceTexture(minecraft);
        if (texture == null) return;
        // The width keeps a fixed 1.14 aspect ratio, for example height 14 gives width 15.96.
        double width = height * 1.14;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        // The quad is turned by 180 - worldYaw and then shifted 0.025 along its own z, so the
        // shift follows the statue's facing.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - worldYaw));
        poseStack.m_85837_(0.0, 0.0, 0.025);
        // Z scale stays at 1 because the quad is flat.
        poseStack.m_85841_((float) width, (float) height, 1.0F);

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Alpha becomes a 0 to 255 channel, clamped, for example 0.92 gives 234.
        int color = Math.max(0, Math.min(255, (int) (alpha * 255.0F)));

        // The top vertices use v = 0 and the bottom ones v = 1, so the image appears upright. The
        // vertices go round the quad's edge in order.
        consumer.m_252986_(pose, -0.5F, 1.0F, 0.0F).m_6122_(255, 255, 255, color).m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose, 0.5F, 1.0F, 0.0F).m_6122_(255, 255, 255, color).m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose, 0.5F, 0.0F, 0.0F).m_6122_(255, 255, 255, color).m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose, -0.5F, 0.0F, 0.0F).m_6122_(255, 255, 255, color).m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();

        poseStack.m_85849_();
    }

    /**
     * The flat layers sit at slightly different heights (0.12, 0.135 and 0.15) so they stay on
     * separate planes.
     */
    private static void drawModeGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double rotation,
                                             double growth, float alpha, Color first, Color second, int petals) {
        // Alpha is boosted by 1.8 and capped, so any input from about 0.56 up is fully visible.
        // For example, 0.5 gives 0.9.
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.135, 0.0), 0.34 * growth, 1.92 * growth, 64,
                rotation, first, visibleAlpha * 0.24F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.15, 0.0), 0.18 * growth, 1.82 * growth, petals,
                -rotation * 1.6, first, second, visibleAlpha * 0.30F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 0.34 * growth, 2.45 * growth,
                second, visibleAlpha * 0.28F);
        // Four satellite pillars, 90 degrees apart at radius 1.35 * growth. Their heights step
        // from 0.92 to 1.40 times growth, and their colors alternate.
        for (int i = 0; i < 4; i++) {
            double angle = rotation * 2.0 + i * Math.PI / 2.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 1.35 * growth, 0.15, Math.sin(angle) * 1.35 * growth),
                    0.14 * growth, (0.92 + i * 0.16) * growth,
                    i % 2 == 0 ? first : second, visibleAlpha * 0.22F);
        }
    }

    private static void drawWeatherSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                     double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.36 * growth, 3.42 * growth,
                88, rotation, ICE_BLUE, visibleAlpha * 0.24F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.16, 0.0), 0.36 * growth, 3.18 * growth, 10,
                -rotation * 1.4, ICE_BLUE, CRYSTAL_WHITE, visibleAlpha * 0.26F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 0.66 * growth, 4.85 * growth,
                ICE_BLUE, visibleAlpha * 0.26F);
        // Ten orbiting pillars with heights cycling 1.65, 2.13, 2.61, 3.09 times growth. Indices
        // 0, 3, 6 and 9 are pink.
        for (int i = 0; i < 10; i++) {
            double angle = rotation + Math.PI * 2.0 * i / 10.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 2.64 * growth, 0.15, Math.sin(angle) * 2.64 * growth),
                    0.19 * growth, (1.65 + (i % 4) * 0.48) * growth, i % 3 == 0 ? PETAL_PINK : ICE_BLUE,
                    visibleAlpha * 0.22F);
        }
    }

    private static void drawSunMoonSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                     double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.38 * growth, 3.42 * growth,
                88, rotation, SUN_GOLD, visibleAlpha * 0.24F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.158, 0.0), 1.18 * growth, 2.32 * growth,
                72, -rotation * 1.8, MOON_BLUE, visibleAlpha * 0.22F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.17, 0.0), 0.38 * growth, 3.18 * growth,
                10, rotation * 1.35, SUN_GOLD, MOON_BLUE, visibleAlpha * 0.25F);
        // The sun and moon use negated offsets, so they always sit on opposite sides of the
        // center, orbiting at twice the base rotation.
        Vec3 sun = center.m_82520_(Math.cos(rotation * 2.0) * 2.62 * growth, 0.15,
                Math.sin(rotation * 2.0) * 2.62 * growth);
        Vec3 moon = center.m_82520_(-Math.cos(rotation * 2.0) * 2.62 * growth, 0.15,
                -Math.sin(rotation * 2.0) * 2.62 * growth);
        glowPillar(poseStack, consumer, sun, 0.52 * growth, 4.3 * growth, SUN_GOLD, visibleAlpha * 0.28F);
        glowPillar(poseStack, consumer, moon, 0.52 * growth, 4.3 * growth, MOON_BLUE, visibleAlpha * 0.28F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.15, 0.0), 0.38 * growth, 3.65 * growth,
                CRYSTAL_WHITE, visibleAlpha * 0.18F);
    }

    private static void drawFlawlessSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                      double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.24 * growth, 3.55 * growth,
                96, rotation, DEEP_PINK, visibleAlpha * 0.26F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.165, 0.0), 0.28 * growth, 3.35 * growth,
                12, -rotation * 1.5, PETAL_PINK, ICE_BLUE, visibleAlpha * 0.30F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 0.72 * growth, 4.15 * growth,
                PETAL_PINK, visibleAlpha * 0.28F);
        // Eight pillars turning against the base rotation, with heights cycling 1.55, 2.07, 2.59
        // times growth and alternating colors.
        for (int i = 0; i < 8; i++) {
            double angle = -rotation + Math.PI * 2.0 * i / 8.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 2.48 * growth, 0.16, Math.sin(angle) * 2.48 * growth),
                    0.22 * growth, (1.55 + (i % 3) * 0.52) * growth, i % 2 == 0 ? PETAL_PINK : ICE_BLUE,
                    visibleAlpha * 0.24F);
        }
    }

    private static final class Animation {
        private final FlawlessVisualPacket.Type type;
        private final int entityId;
        /**
         * Used as the center whenever entityId does not resolve to an entity.
         */
        private final Vec3 fallback;
        private final long startTick;
        private final int duration;
        private final int variant;
        private final List<Vec3> trailPoints = new ArrayList<>();
        /**
         * Long.MIN_VALUE marks that no tick has been recorded yet.
         */
        private long lastParticleTick = Long.MIN_VALUE;
        private long lastTrailTick = Long.MIN_VALUE;

        private Animation(FlawlessVisualPacket.Type type, int entityId, Vec3 fallback, long startTick, int duration, int variant) {
            this.type = type;
            this.entityId = entityId;
            this.fallback = fallback;
            this.startTick = startTick;
            this.duration = duration;
            this.variant = variant;
        }
    }

    /**
     * RGB components in the 0 to 1 range. Alpha is passed separately to each draw call.
     */
    private static final class Color {
        private final float red;
        private final float green;
        private final float blue;

        private Color(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }
}
