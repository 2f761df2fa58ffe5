package com.dallazo.lastsongofelysian.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import org.joml.Matrix4f;

/**
 * Registered on the Forge bus for the client side only, so nothing in this class runs on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    private static final Color DEEP_PINK = new Color(1.0F, 0.16F, 0.58F);
    private static final Color PETAL_PINK = new Color(1.0F, 0.62F, 0.86F);
    private static final Color ICE_BLUE = new Color(0.38F, 0.82F, 1.0F);
    private static final Color CRYSTAL_WHITE = new Color(1.0F, 0.91F, 1.0F);
    private static final Color ELYSIA_VIOLET = new Color(0.78F, 0.46F, 1.0F);

    /**
     * Per-effect state. Both tick markers start at Long.MIN_VALUE so the first call with any real
     * game time never counts as "already handled this tick". trailPoints is changed in place by
     * recordTrailPoint.
     */
    private static final class Animation {
        private final FlawlessVisualPacket.Type type;
        private final int entityId;
        private final Vec3 fallback;
        private final long startTick;
        private final int duration;
        private final int variant;
        private final List<Vec3> trailPoints = new ArrayList<>();
        private long lastParticleTick = Long.MIN_VALUE;
        private long lastTrailTick = Long.MIN_VALUE;

        private Animation(FlawlessVisualPacket.Type type, int entityId, Vec3 fallback, long startTick,
                          int duration, int variant) {
            this.type = type;
            this.entityId = entityId;
            this.fallback = fallback;
            this.startTick = startTick;
            this.duration = duration;
            this.variant = variant;
        }
    }

    /**
     * RGB components in the 0..1 range. Alpha is not stored here; each vertex call passes its own.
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

    /**
     * Every radius and height scales linearly with growth. Alpha is boosted by 1.8 and capped at
     * 1: for example, 0.4 becomes 0.72 and 0.6 becomes 1.0. Each layer sits at a slightly higher y
     * (0.145 to 0.18) so the flat surfaces do not share one plane.
     */
    private static void drawDomainGlowSurfaces(PoseStack poseStack, VertexConsumer consumer,
                                               Vec3 center, double rotation, double growth,
                                               float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0D, 0.145D, 0.0D), 5.18D * growth,
                5.88D * growth, 96, rotation, DEEP_PINK, visibleAlpha * 0.24F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0D, 0.155D, 0.0D), 3.58D * growth,
                3.86D * growth, 80, -rotation * 1.8D, ICE_BLUE, visibleAlpha * 0.18F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0D, 0.165D, 0.0D), 1.34D * growth,
                2.24D * growth, 72, rotation * 2.4D, ELYSIA_VIOLET, visibleAlpha * 0.22F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0D, 0.172D, 0.0D), 0.72D * growth,
                5.05D * growth, 12, rotation, PETAL_PINK, ICE_BLUE, visibleAlpha * 0.18F);
        // Signets are spaced evenly at radius 5.55, inside the outer annulus (5.18 to 5.88). The
        // division sits inside the loop, so an empty list draws none and never divides by zero.
        for (int i = 0; i < DOMAIN_SIGNETS.size(); i++) {
            double angle = rotation + Math.PI * 2.0D * i / DOMAIN_SIGNETS.size();
            Vec3 signetCenter = center.m_82520_(
                    Math.cos(angle) * 5.55D * growth,
                    0.18D,
                    Math.sin(angle) * 5.55D * growth);
            glowPillar(poseStack, consumer, signetCenter, 0.34D * growth, 1.42D * growth,
                    i % 2 == 0 ? PETAL_PINK : ICE_BLUE, visibleAlpha * 0.28F);
        }
        glowPillar(poseStack, consumer, center.m_82520_(0.0D, 0.16D, 0.0D), 0.72D * growth,
                3.15D * growth, PETAL_PINK, visibleAlpha * 0.30F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0D, 0.18D, 0.0D), 0.44D * growth,
                3.78D * growth, ICE_BLUE, visibleAlpha * 0.22F);
    }

    /**
     * Splits the ring into segments quads. With zero segments nothing is drawn. Alternate quads
     * get 0.72 alpha, which gives a banded look. With an odd count, the first and last quads are
     * both at full alpha.
     */
    private static void glowAnnulus(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                    double innerRadius, double outerRadius, int segments, double phase,
                                    Color color, float alpha) {
        for (int i = 0; i < segments; i++) {
            double angleA = phase + Math.PI * 2.0D * i / segments;
            double angleB = phase + Math.PI * 2.0D * (i + 1) / segments;
            Vec3 innerA = center.m_82520_(Math.cos(angleA) * innerRadius, 0.0D,
                    Math.sin(angleA) * innerRadius);
            Vec3 outerA = center.m_82520_(Math.cos(angleA) * outerRadius, 0.0D,
                    Math.sin(angleA) * outerRadius);
            Vec3 outerB = center.m_82520_(Math.cos(angleB) * outerRadius, 0.0D,
                    Math.sin(angleB) * outerRadius);
            Vec3 innerB = center.m_82520_(Math.cos(angleB) * innerRadius, 0.0D,
                    Math.sin(angleB) * innerRadius);
            glowQuad(poseStack, consumer, innerA, outerA, outerB, innerB, color,
                    alpha * (i % 2 == 0 ? 1.0F : 0.72F));
        }
    }

    /**
     * Each petal spans ±0.105 rad at the inner radius and narrows to ±0.0504 rad at the outer
     * radius, with the outer edge raised 0.025. Colors alternate, so with an odd petal count the
     * last and first petals share a color.
     */
    private static void glowPetalFan(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                     double innerRadius, double outerRadius, int petals, double phase,
                                     Color first, Color second, float alpha) {
        for (int i = 0; i < petals; i++) {
            double angle = phase + Math.PI * 2.0D * i / petals;
            double halfWidth = 0.105D;
            Vec3 innerA = center.m_82520_(Math.cos(angle - halfWidth) * innerRadius, 0.0D,
                    Math.sin(angle - halfWidth) * innerRadius);
            Vec3 outerA = center.m_82520_(Math.cos(angle - halfWidth * 0.48D) * outerRadius, 0.025D,
                    Math.sin(angle - halfWidth * 0.48D) * outerRadius);
            Vec3 outerB = center.m_82520_(Math.cos(angle + halfWidth * 0.48D) * outerRadius, 0.025D,
                    Math.sin(angle + halfWidth * 0.48D) * outerRadius);
            Vec3 innerB = center.m_82520_(Math.cos(angle + halfWidth) * innerRadius, 0.0D,
                    Math.sin(angle + halfWidth) * innerRadius);
            glowQuad(poseStack, consumer, innerA, outerA, outerB, innerB,
                    i % 2 == 0 ? first : second, alpha);
        }
    }

    /**
     * Two crossed vertical quads, one in the X plane and one in the Z plane. Each tapers to 22% of
     * its base width at the top. Since the top corners are the third and fourth vertices, the
     * pillar also fades upward.
     */
    private static void glowPillar(PoseStack poseStack, VertexConsumer consumer, Vec3 base,
                                   double halfWidth, double height, Color color, float alpha) {
        Vec3 top = base.m_82520_(0.0D, height, 0.0D);
        glowQuad(poseStack, consumer, base.m_82520_(-halfWidth, 0.0D, 0.0D),
                base.m_82520_(halfWidth, 0.0D, 0.0D), top.m_82520_(halfWidth * 0.22D, 0.0D, 0.0D),
                top.m_82520_(-halfWidth * 0.22D, 0.0D, 0.0D), color, alpha);
        glowQuad(poseStack, consumer, base.m_82520_(0.0D, 0.0D, -halfWidth),
                base.m_82520_(0.0D, 0.0D, halfWidth), top.m_82520_(0.0D, 0.0D, halfWidth * 0.22D),
                top.m_82520_(0.0D, 0.0D, -halfWidth * 0.22D), color, alpha);
    }

    /**
     * Emits exactly four vertices per call, in the order given. The third and fourth vertices get
     * 42% of the alpha, so callers pass the edge that should fade as third and fourth. The pose
     * matrix is read once from the top of poseStack and used for all four vertices.
     */
    private static void glowQuad(PoseStack poseStack, VertexConsumer consumer, Vec3 first,
                                 Vec3 second, Vec3 third, Vec3 fourth, Color color, float alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        consumer.m_252986_(pose, (float) first.f_82479_, (float) first.f_82480_, (float) first.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha).m_5752_();
        consumer.m_252986_(pose, (float) second.f_82479_, (float) second.f_82480_, (float) second.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha).m_5752_();
        consumer.m_252986_(pose, (float) third.f_82479_, (float) third.f_82480_, (float) third.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha * 0.42F).m_5752_();
        consumer.m_252986_(pose, (float) fourth.f_82479_, (float) fourth.f_82480_, (float) fourth.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha * 0.42F).m_5752_();
    }

    /**
     * The layers turn at different rates and directions (0.82, -1.18, 0.52) so they never rotate
     * in lockstep.
     */
    private static void elysiaHaloStack(PoseStack poseStack, VertexConsumer consumer,
                                        Vec3 center, double radius, double phase, float alpha) {
        verticalRingCross(poseStack, consumer, center, radius * 0.86D, 82, phase * 0.82D,
                PETAL_PINK, ICE_BLUE, alpha * 0.44F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0D, 0.12D, 0.0D), radius * 0.62D, 70,
                -phase * 1.18D, ELYSIA_VIOLET, CRYSTAL_WHITE, alpha * 0.38F);
        infinityXZ(poseStack, consumer, center.m_82520_(0.0D, radius * 0.08D, 0.0D),
                radius * 0.76D, 88, phase * 0.52D, DEEP_PINK, ICE_BLUE, alpha * 0.48F);
    }

    /**
     * Records at most one point per game time: a repeat call with the same gameTime returns early.
     * The tick is marked before the distance check, so a point rejected as too close still uses up
     * that tick.
     */
    private static void recordTrailPoint(Animation animation, Vec3 point, long gameTime) {
        if (animation.lastTrailTick == gameTime) {
            return;
        }
        animation.lastTrailTick = gameTime;
        // Drops a point that lies almost on the last stored one, so a stationary target does not
        // fill the buffer with duplicates.
        if (!animation.trailPoints.isEmpty()
                && animation.trailPoints.get(animation.trailPoints.size() - 1).m_82557_(point) < 0.0004D) {
            return;
        }
        animation.trailPoints.add(point);
        // Keeps the newest 16 points for variant 1 and 12 otherwise, removing the oldest first.
        int maximum = animation.variant == 1 ? 16 : 12;
        while (animation.trailPoints.size() > maximum) {
            animation.trailPoints.remove(0);
        }
    }

    /**
     * Needs at least two recorded points to draw the ribbon. With zero or one point, only the head
     * ornaments at center are drawn. Segments with near-zero length are skipped.
     */
    private static void drawArrowTrail(PoseStack poseStack, VertexConsumer consumer, Animation animation,
                                       Vec3 center, double phase, float alpha) {
        List<Vec3> points = animation.trailPoints;
        double ribbonRadius = animation.variant == 1 ? 0.24D : 0.16D;
        for (int i = 1; i < points.size(); i++) {
            Vec3 from = points.get(i - 1);
            Vec3 to = points.get(i);
            Vec3 movement = to.m_82546_(from);
            if (movement.m_82556_() < 1.0E-6D) {
                continue;
            }
            Vec3 direction = movement.m_82541_();
            Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
            // The horizontal perpendicular vanishes when a segment runs straight up or down, so
            // the X axis is used instead of normalizing a zero vector.
            if (side.m_82556_() < 1.0E-6D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.m_82541_();
            }
            Vec3 vertical = direction.m_82537_(side).m_82541_();
            // The helix phase advances 1.05 rad per segment, and the far end uses wave + 1.05.
            // That matches the next segment's near end, so the two strands stay continuous across
            // segments.
            double wave = phase * 5.5D + i * 1.05D;
            Vec3 offsetFrom = side.m_82490_(Math.sin(wave) * ribbonRadius)
                    .m_82549_(vertical.m_82490_(Math.cos(wave) * ribbonRadius));
            Vec3 offsetTo = side.m_82490_(Math.sin(wave + 1.05D) * ribbonRadius)
                    .m_82549_(vertical.m_82490_(Math.cos(wave + 1.05D) * ribbonRadius));
            // Progress runs from 1/(n-1) up to 1, and alpha follows 0.16 + 0.84·p². For example,
            // with 12 points the oldest segment gets about 0.167 of alpha, a middle one (p = 0.5)
            // gets 0.37, and the newest gets full alpha.
            double progress = (double) i / Math.max(1, points.size() - 1);
            float ribbonAlpha = alpha * (float) (0.16D + progress * progress * 0.84D);
            line(poseStack, consumer, from.m_82549_(offsetFrom), to.m_82549_(offsetTo),
                    PETAL_PINK, ribbonAlpha);
            line(poseStack, consumer, from.m_82546_(offsetFrom), to.m_82546_(offsetTo),
                    ICE_BLUE, ribbonAlpha);
            line(poseStack, consumer, from, to, i % 2 == 0 ? CRYSTAL_WHITE : ELYSIA_VIOLET,
                    ribbonAlpha * 0.72F);
        }
        double scale = animation.variant == 1 ? 1.35D : 1.0D;
        verticalRingCross(poseStack, consumer, center, 0.28D * scale, 32, phase * 4.2D,
                PETAL_PINK, ICE_BLUE, alpha * 0.78F);
        heartVerticalCross(poseStack, consumer, center, 0.20D * scale, 30, -phase * 2.6D,
                CRYSTAL_WHITE, DEEP_PINK, alpha * 0.82F);
        diamondCross(poseStack, consumer, center, 0.22D * scale, phase * 5.0D,
                animation.variant == 1 ? ELYSIA_VIOLET : PETAL_PINK, alpha);
    }

    /**
     * Growth ramps linearly to full size: age 0 gives 0.2 and age 4 gives 1.0. After that, the
     * scale only pulses by ±5%. Variant 1 is 1.45 times larger and orbits 6 hearts instead of 4.
     */
    private static void drawArrowImpact(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                        int variant, double age, double phase, float alpha) {
        double growth = Math.min(1.0D, (age + 1.0D) / 5.0D);
        double scale = (variant == 1 ? 1.45D : 1.0D) * growth * (1.0D + Math.sin(age * 0.42D) * 0.05D);
        Vec3 bloomCenter = center.m_82520_(0.0D, 0.38D * scale, 0.0D);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0D, 0.03D, 0.0D), 1.42D * scale,
                phase * 2.3D, DEEP_PINK, ICE_BLUE, alpha * 0.76F);
        flowerVerticalCross(poseStack, consumer, bloomCenter, 1.24D * scale, 84, -phase * 1.7D,
                PETAL_PINK, CRYSTAL_WHITE, alpha * 0.86F);
        heartVerticalCross(poseStack, consumer, bloomCenter, 0.92D * scale, 70, phase * 0.72D,
                DEEP_PINK, ICE_BLUE, alpha * 0.82F);
        lightWings(poseStack, consumer, bloomCenter, 0.82D * scale, 1.02D * scale,
                phase * 1.6D, PETAL_PINK, ICE_BLUE, alpha * 0.58F);
        crystalStarburst(poseStack, consumer, bloomCenter, 1.56D * scale, phase * 2.1D,
                DEEP_PINK, CRYSTAL_WHITE, alpha * 0.78F);
        orbitingHearts(poseStack, consumer, bloomCenter, 1.08D * scale, 0.21D * scale,
                variant == 1 ? 6 : 4, -phase * 2.0D, PETAL_PINK, ICE_BLUE, alpha * 0.72F);
    }

    private static void crystalStarburst(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                         double radius, double phase, Color first, Color second,
                                         float alpha) {
        int rays = 12;
        for (int i = 0; i < rays; i++) {
            double angle = phase + Math.PI * 2.0D * i / rays;
            double vertical = Math.sin(angle * 2.0D + phase) * radius * 0.34D;
            // The inner point is exactly 0.22 of the outer offset on all three axes, so each ray
            // points straight out from center even when it is tilted vertically.
            Vec3 inner = center.m_82520_(Math.cos(angle) * radius * 0.22D, vertical * 0.22D,
                    Math.sin(angle) * radius * 0.22D);
            Vec3 outer = center.m_82520_(Math.cos(angle) * radius, vertical,
                    Math.sin(angle) * radius);
            Color color = i % 2 == 0 ? first : second;
            // Every third ray is drawn at full alpha and the rest at 0.68.
            line(poseStack, consumer, inner, outer, color, alpha * (i % 3 == 0 ? 1.0F : 0.68F));
            diamondCross(poseStack, consumer, outer, Math.max(0.05D, radius * 0.055D),
                    -phase * 2.4D + i, color, alpha * 0.82F);
        }
    }

    private static void orbitingHearts(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                       double radius, double heartSize, int count, double phase,
                                       Color first, Color second, float alpha) {
        for (int i = 0; i < count; i++) {
            // With count 0 the loop does not run. The vertical bob uses sin(2·angle), giving two
            // crests per revolution with an amplitude of 18% of the radius.
            double angle = phase + Math.PI * 2.0D * i / count;
            Vec3 heartCenter = center.m_82520_(Math.cos(angle) * radius,
                    Math.sin(angle * 2.0D) * radius * 0.18D,
                    Math.sin(angle) * radius);
            heartVerticalCross(poseStack, consumer, heartCenter, heartSize, 28,
                    -phase * 0.45D + i * 0.24D, i % 2 == 0 ? first : second,
                    i % 2 == 0 ? CRYSTAL_WHITE : first, alpha);
        }
    }

    private static void magicCircleXZ(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                      double radius, double phase, Color first, Color second,
                                      float alpha) {
        // Three rings are stacked 0.025 apart and turn in alternating directions. Twelve spokes
        // run from 58% to 96% of the radius, and a diamond sits on every other spoke (six in all).
        ringXZ(poseStack, consumer, center, radius, 96, phase, first, second, alpha);
        ringXZ(poseStack, consumer, center.m_82520_(0.0D, 0.025D, 0.0D), radius * 0.82D, 84,
                -phase * 1.35D, second, first, alpha * 0.82F);
        ringXZ(poseStack, consumer, center.m_82520_(0.0D, 0.05D, 0.0D), radius * 0.54D, 64,
                phase * 1.8D, first, second, alpha * 0.72F);
        for (int i = 0; i < 12; i++) {
            double angle = phase + Math.PI * 2.0D * i / 12.0D;
            Vec3 inner = center.m_82520_(Math.cos(angle) * radius * 0.58D, 0.04D,
                    Math.sin(angle) * radius * 0.58D);
            Vec3 outer = center.m_82520_(Math.cos(angle) * radius * 0.96D, 0.04D,
                    Math.sin(angle) * radius * 0.96D);
            line(poseStack, consumer, inner, outer, i % 2 == 0 ? first : second, alpha * 0.68F);
            if (i % 2 == 0) {
                diamondCross(poseStack, consumer, outer.m_82520_(0.0D, 0.06D, 0.0D),
                        Math.max(0.06D, radius * 0.055D), -phase * 2.0D + i,
                        i % 4 == 0 ? second : first, alpha * 0.78F);
            }
        }
    }

    private static void orbitingCrown(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                      double radius, double phase, Color first, Color second,
                                      float alpha) {
        ringXZ(poseStack, consumer, center, radius, 72, phase, first, second, alpha * 0.76F);
        ringXZ(poseStack, consumer, center.m_82520_(0.0D, 0.12D, 0.0D), radius * 0.72D, 60,
                -phase * 1.4D, second, first, alpha * 0.62F);
        Vec3 previous = null;
        int points = 8;
        // The loop runs to i == points inclusive, so the last vertex lands at angle 2π on top of
        // the first and closes the zigzag. Even points rise by 0.24 and odd points dip by 0.06.
        for (int i = 0; i <= points; i++) {
            double angle = phase + Math.PI * 2.0D * i / points;
            double wave = i % 2 == 0 ? 0.24D : -0.06D;
            Vec3 current = center.m_82520_(Math.cos(angle) * radius, wave,
                    Math.sin(angle) * radius);
            if (previous != null) {
                line(poseStack, consumer, previous, current, i % 2 == 0 ? first : second, alpha);
            }
            previous = current;
            // Skips the diamond at i == points because that position already got one at i == 0.
            if (i < points && i % 2 == 0) {
                diamondCross(poseStack, consumer, current, radius * 0.14D, phase * 2.0D + i,
                        i % 4 == 0 ? first : second, alpha * 0.88F);
            }
        }
    }

    private static void lightWings(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                   double width, double height, double phase, Color first,
                                   Color second, float alpha) {
        // Flutter (±8%) scales only the top, outer, lower and feather tip anchors. The root and
        // control points stay fixed, so the wing base does not move.
        double flutter = 1.0D + Math.sin(phase * 2.8D) * 0.08D;
        // Two planes times two sides gives four wings. The four outline curves go root, top,
        // outer, lower, then back to root, forming a closed loop.
        for (int axis = 0; axis < 2; axis++) {
            for (int side = -1; side <= 1; side += 2) {
                Vec3 root = wingPoint(center, axis, side * width * 0.12D, 0.0D);
                Vec3 top = wingPoint(center, axis, side * width * 0.74D * flutter, height * 0.92D);
                Vec3 outer = wingPoint(center, axis, side * width * 1.18D * flutter, height * 0.35D);
                Vec3 lower = wingPoint(center, axis, side * width * 0.72D * flutter, -height * 0.34D);
                cubicCurve(poseStack, consumer, root,
                        wingPoint(center, axis, side * width * 0.28D, height * 0.58D),
                        wingPoint(center, axis, side * width * 0.52D, height), top, first, alpha);
                cubicCurve(poseStack, consumer, top,
                        wingPoint(center, axis, side * width * 1.02D, height * 0.90D),
                        wingPoint(center, axis, side * width * 1.30D, height * 0.55D), outer,
                        second, alpha * 0.92F);
                cubicCurve(poseStack, consumer, outer,
                        wingPoint(center, axis, side * width * 1.15D, 0.02D),
                        wingPoint(center, axis, side * width * 0.86D, -height * 0.42D), lower,
                        first, alpha * 0.86F);
                cubicCurve(poseStack, consumer, lower,
                        wingPoint(center, axis, side * width * 0.42D, -height * 0.18D),
                        wingPoint(center, axis, side * width * 0.22D, -height * 0.05D), root,
                        second, alpha * 0.80F);
                for (int feather = 1; feather <= 4; feather++) {
                    // Feather progress runs 0.2 to 0.8. Tips move outward from 0.61 to 1.01 of the
                    // width and downward from 0.67 to 0.04 of the height.
                    double progress = feather / 5.0D;
                    Vec3 tip = wingPoint(center, axis,
                            side * width * (0.48D + progress * 0.66D) * flutter,
                            height * (0.88D - progress * 1.05D));
                    cubicCurve(poseStack, consumer, root,
                            wingPoint(center, axis, side * width * (0.22D + progress * 0.22D),
                                    height * (0.34D - progress * 0.08D)),
                            wingPoint(center, axis, side * width * (0.40D + progress * 0.52D),
                                    height * (0.72D - progress * 0.72D)), tip,
                            feather % 2 == 0 ? first : second, alpha * 0.54F);
                }
            }
        }
    }

    private static Vec3 wingPoint(Vec3 center, int axis, double horizontal, double vertical) {
        // Axis 0 places the horizontal offset on X; any other value places it on Z.
        return axis == 0 ? center.m_82520_(horizontal, vertical, 0.0D)
                : center.m_82520_(0.0D, vertical, horizontal);
    }

    // Draws a cubic Bezier curve as a chain of short line segments.
    private static void cubicCurve(PoseStack poseStack, VertexConsumer consumer, Vec3 start,
                                   Vec3 controlA, Vec3 controlB, Vec3 end, Color color, float alpha) {
        // Starting from start, and reaching t = 1 where inverse is 0, makes the chain begin
        // exactly at start and end exactly at end. That lets consecutive curves meet without gaps.
        Vec3 previous = start;
        // Always 18 segments regardless of curve length, so every curve costs 18 line calls.
        int segments = 18;
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            double inverse = 1.0D - t;
            Vec3 current = new Vec3(
                    inverse * inverse * inverse * start.f_82479_
                            + 3.0D * inverse * inverse * t * controlA.f_82479_
                            + 3.0D * inverse * t * t * controlB.f_82479_
                            + t * t * t * end.f_82479_,
                    inverse * inverse * inverse * start.f_82480_
                            + 3.0D * inverse * inverse * t * controlA.f_82480_
                            + 3.0D * inverse * t * t * controlB.f_82480_
                            + t * t * t * end.f_82480_,
                    inverse * inverse * inverse * start.f_82481_
                            + 3.0D * inverse * inverse * t * controlA.f_82481_
                            + 3.0D * inverse * t * t * controlB.f_82481_
                            + t * t * t * end.f_82481_);
            line(poseStack, consumer, previous, current, color, alpha);
            previous = current;
        }
    }
}
