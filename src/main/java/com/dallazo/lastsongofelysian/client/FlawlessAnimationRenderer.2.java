package com.dallazo.lastsongofelysian.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    private static final Color DEEP_PINK = new Color(1.00F, 0.16F, 0.58F);
    private static final Color PETAL_PINK = new Color(1.00F, 0.62F, 0.86F);
    private static final Color ICE_BLUE = new Color(0.38F, 0.82F, 1.00F);
    private static final Color CRYSTAL_WHITE = new Color(1.00F, 0.91F, 1.00F);
    private static final Color ELYSIA_VIOLET = new Color(0.78F, 0.46F, 1.00F);

    private static void drawFlawlessBloom(PoseStack poseStack, VertexConsumer buffer, Vec3 center, int particles, double time, double region, float alpha) {
        // This keeps the beat within ±6%. With region 1, pulse swings between about 2.30 and 2.60.
        double beatPulse = 1.0D + Math.sin(time * 3.20D) * 0.060D;
        double pulse = 2.45D * region * beatPulse;

        Vec3 flowerCenter = center.m_82520_(0.0D, 1.15D, 0.0D);
        flowerVerticalCross(poseStack, buffer, flowerCenter, pulse, 108, time, DEEP_PINK, ICE_BLUE, alpha * 0.88F);
        flowerVerticalCross(poseStack, buffer, flowerCenter, pulse * 0.72D, 90, -time * 1.35D, PETAL_PINK, ICE_BLUE, alpha * 0.72F);

        heartVerticalCross(poseStack, buffer, flowerCenter.m_82520_(0.0D, -0.18D, 0.0D), pulse * 0.86D, 84, time * 0.25D, PETAL_PINK, ICE_BLUE, alpha * 0.78F);

        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.08D, 0.0D), pulse * 1.28D, 88, time * 2.0D, ICE_BLUE, DEEP_PINK, alpha * 0.66F);
        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.14D, 0.0D), pulse * 0.92D, 72, -time * 2.5D, PETAL_PINK, ICE_BLUE, alpha * 0.58F);
        magicCircleXZ(poseStack, buffer, center.m_82520_(0.0D, 0.10D, 0.0D), pulse * 1.34D, -time * 1.15D, DEEP_PINK, ICE_BLUE, alpha * 0.72F);
        flowerXZ(poseStack, buffer, center.m_82520_(0.0D, 0.18D, 0.0D), pulse * 1.16D, 126, time * 0.72D, CRYSTAL_WHITE, PETAL_PINK, alpha * 0.48F);

        lightWings(poseStack, buffer, flowerCenter, pulse * 0.95D, pulse * 1.18D, time, PETAL_PINK, ICE_BLUE, alpha * 0.76F);
        orbitingCrown(poseStack, buffer, center.m_82520_(0.0D, 3.75D, 0.0D), pulse * 0.48D, -time * 1.70D, DEEP_PINK, ICE_BLUE, alpha * 0.88F);
        crystalStarburst(poseStack, buffer, flowerCenter, pulse * 1.12D, time * 1.35D, DEEP_PINK, CRYSTAL_WHITE, alpha * 0.72F);
        orbitingHearts(poseStack, buffer, flowerCenter.m_82520_(0.0D, 0.22D, 0.0D), pulse * 0.86D, pulse * 0.17D, 6, -time * 1.05D, PETAL_PINK, ICE_BLUE, alpha * 0.74F);
        elysiaHaloStack(poseStack, buffer, flowerCenter, pulse, time, alpha);

        // The particle stack is drawn after all the outlines.
        drawBloomStack(poseStack, buffer, center, particles, time, region, alpha);
    }

    private static void drawUltimate(PoseStack poseStack, VertexConsumer buffer, Vec3 center, double time, double region, float alpha) {
        double domain = 2.30D * region;
        double major = 6.40D * region;
        double veil = 5.55D * region;
        double crown = 2.15D * region;

        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.06D, 0.0D), domain, 64, time, DEEP_PINK, ICE_BLUE, alpha * 0.58F);
        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.10D, 0.0D), major, 112, time * 0.45D, DEEP_PINK, ICE_BLUE, alpha * 0.62F);
        magicCircleXZ(poseStack, buffer, center.m_82520_(0.0D, 0.14D, 0.0D), 6.55D * region, -time * 0.62D, DEEP_PINK, ICE_BLUE, alpha * 0.58F);

        lightWings(poseStack, buffer, center.m_82520_(0.0D, 1.65D, 0.0D), 4.25D * region, 5.25D * region, time * 0.55D, PETAL_PINK, ICE_BLUE, alpha * 0.56F);
        orbitingCrown(poseStack, buffer, center.m_82520_(0.0D, 6.15D, 0.0D), crown, time, DEEP_PINK, ICE_BLUE, alpha * 0.72F);
        // The signet frames orbit at the veil radius, slowed to 0.14 of the base time.
        drawSignetFrames(poseStack, buffer, center, veil, time * 0.14D, region, alpha);
        drawEgoCore(poseStack, buffer, center, time, region, alpha);
    }

    private static void drawUltimateClose(PoseStack poseStack, VertexConsumer buffer, Vec3 center, double frame, double time, float alpha) {
        // For the first 40 frames the halo approaches. approach goes from 0 to 1, so at frame 20
        // it is 0.5, which puts the crown at height 5.5 with radius 2.225.
        if (frame < 40.0D) {
            double approach = Math.min(1.0D, frame / 40.0D);
            double breath = 1.0D + Math.sin(frame * 0.42D) * 0.050D;
            Vec3 halo = center.m_82520_(0.0D, 5.20D, 0.0D);
            verticalRingCross(poseStack, buffer, halo, (4.80D + approach * 1.40D) * breath, 144, -time * 1.30D, DEEP_PINK, ICE_BLUE, alpha * 0.92F);
            flowerVerticalCross(poseStack, buffer, halo, (4.15D + approach * 1.10D) * breath, 144, time * 1.80D, PETAL_PINK, ELYSIA_VIOLET, alpha * 0.82F);
            ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.08D, 0.0D), 2.20D + approach * 1.30D, 72, time, DEEP_PINK, ICE_BLUE, alpha * 0.42F);
            // The crown's alpha tracks approach, so it fades in from invisible at frame 0.
            orbitingCrown(poseStack, buffer, center.m_82520_(0.0D, 2.0D + approach * 7.0D, 0.0D), 1.15D + approach * 2.15D, time * 1.80D, DEEP_PINK, CRYSTAL_WHITE, alpha * (float)approach);
            return;
        }

        // After frame 40 the reveal scale grows over 8 frames, for example 0.5 at frame 44. At
        // frame 40 it is 0, so every shape starts collapsed to a point.
        double reveal = Math.min(1.0D, (frame - 40.0D) / 8.0D);
        double breath = 1.0D + Math.sin(frame * 0.28D) * 0.025D;
        magicCircleXZ(poseStack, buffer, center.m_82520_(0.0D, 0.10D, 0.0D), 7.25D * breath * reveal, -time * 1.15D, DEEP_PINK, ICE_BLUE, alpha * 0.90F);
        flowerXZ(poseStack, buffer, center.m_82520_(0.0D, 0.14D, 0.0D), 6.75D * breath * reveal, 144, time * 1.60D, PETAL_PINK, ELYSIA_VIOLET, alpha * 0.82F);
        verticalRingCross(poseStack, buffer, center.m_82520_(0.0D, 11.0D * reveal, 0.0D), 8.60D * reveal, 176, time * 0.32D, PETAL_PINK, ICE_BLUE, alpha * 0.58F);
    }

    private static void drawGiantGoddess(PoseStack poseStack, VertexConsumer buffer, Vec3 center, double time, double reveal, float alpha) {
        Vec3 frontAxis = new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 sideAxis = new Vec3(0.0D, 0.0D, 1.0D);
        drawGoddessPlane(poseStack, buffer, center, frontAxis, time, reveal, alpha);
        // The second plane is offset a quarter turn in phase and drawn fainter, so the two crossed
        // figures do not rotate in step.
        drawGoddessPlane(poseStack, buffer, center, sideAxis, time + Math.PI / 2.0D, reveal, alpha * 0.72F);
    }

    private static void drawGoddessPlane(PoseStack poseStack, VertexConsumer buffer, Vec3 center, Vec3 axis, double time, double reveal, float alpha) {
        Vec3 crown = center.m_82520_(0.0D, 10.50D * reveal, 0.0D);
        ringVerticalPlane(poseStack, buffer, crown, axis, 6.65D * reveal, 160, time * 0.12D, PETAL_PINK, ICE_BLUE, alpha * 0.72F);
        ringVerticalPlane(poseStack, buffer, crown, axis, 5.55D * reveal, 144, -time * 0.18D, ELYSIA_VIOLET, CRYSTAL_WHITE, alpha * 0.62F);

        for (int line = 0; line < 28; line++) {
            double angle = time * 0.08D + (Math.PI * 2.0D * line) / 28.0D;
            double radiusUpper = 6.75D * reveal;
            double radiusLower = (line % 2 == 0 ? 8.15D : 7.55D) * reveal;
            Vec3 from = planePoint(crown, axis, Math.cos(angle) * radiusUpper, Math.sin(angle) * radiusUpper);
            Vec3 to = planePoint(crown, axis, Math.cos(angle) * radiusLower, Math.sin(angle) * radiusLower);
            // Multiples of 3 win first, so the pattern starts with white, blue, pink, white for
            // lines 0 to 3.
            line(poseStack, buffer, from, to, line % 3 == 0 ? CRYSTAL_WHITE : line % 2 == 0 ? PETAL_PINK : ICE_BLUE, alpha * 0.64F);
        }

        Vec3 head = center.m_82520_(0.0D, 10.25D * reveal, 0.0D);
        ringVerticalPlane(poseStack, buffer, head, axis, 1.12D * reveal, 72, time * 0.25D, CRYSTAL_WHITE, PETAL_PINK, alpha * 0.92F);

        // Spikes start at radius 1.42, outside the head ring of 1.12, and alternate long and
        // short.
        for (int spike = 0; spike < 18; spike++) {
            double spikeAngle = (Math.PI * 2.0D * spike) / 18.0D;
            double spikeLength = spike % 2 == 0 ? 2.75D : 2.20D;
            Vec3 base = planePoint(head, axis, Math.cos(spikeAngle) * 1.42D * reveal, Math.sin(spikeAngle) * 1.42D * reveal);
            Vec3 tip = planePoint(head, axis, Math.cos(spikeAngle) * spikeLength * reveal, Math.sin(spikeAngle) * spikeLength * reveal);
            line(poseStack, buffer, base, tip, spike % 2 == 0 ? CRYSTAL_WHITE : PETAL_PINK, alpha * 0.72F);
        }

        Vec3 leftShoulder = planePoint(center, axis, -2.05D * reveal, 8.65D * reveal);
        Vec3 rightShoulder = planePoint(center, axis, 2.05D * reveal, 8.65D * reveal);
        Vec3 leftWaist = planePoint(center, axis, -1.05D * reveal, 6.15D * reveal);
        Vec3 rightWaist = planePoint(center, axis, 1.05D * reveal, 6.15D * reveal);
        // The hem height is a fixed 0.35, not scaled by reveal, so the skirt stays at ground level
        // while the rest of the figure grows upward from it.
        Vec3 leftHem = planePoint(center, axis, -6.85D * reveal, 0.35D);
        Vec3 rightHem = planePoint(center, axis, 6.85D * reveal, 0.35D);

        line(poseStack, buffer, leftShoulder, leftWaist, PETAL_PINK, alpha * 0.92F);
        line(poseStack, buffer, rightShoulder, rightWaist, ICE_BLUE, alpha * 0.92F);
        line(poseStack, buffer, leftWaist, leftHem, PETAL_PINK, alpha * 0.94F);
        line(poseStack, buffer, rightWaist, rightHem, ICE_BLUE, alpha * 0.94F);
        line(poseStack, buffer, leftHem, rightHem, ELYSIA_VIOLET, alpha * 0.82F);

        // The bound is inclusive, giving 13 strands with nx from 0 to 1. Tops span the waist width
        // (±1.05) and bottoms span ±6.65, just inside the hem at ±6.85. For example, lace 6 gives
        // nx 0.5 and a vertical strand at 0.
        for (int lace = 0; lace <= 12; lace++) {
            double nx = lace / 12.0D;
            double upper = -1.05D + 2.10D * nx;
            double lower = -6.65D + 13.30D * nx;
            Vec3 from = planePoint(center, axis, upper * reveal, 6.10D * reveal);
            // The fixed 0.42 keeps strand ends just above the hem line at 0.35 at every reveal.
            Vec3 to = planePoint(center, axis, lower * reveal, 0.42D);
            line(poseStack, buffer, from, to, lace % 2 == 0 ? PETAL_PINK : ICE_BLUE, alpha * 0.46F);
        }

        Vec3 chest = planePoint(center, axis, 0.0D, 7.55D * reveal);
        Vec3 leftHand = planePoint(center, axis, 0.45D * reveal, 8.05D * reveal);
        Vec3 rightHand = planePoint(center, axis, -0.35D * reveal, 9.25D * reveal);
        line(poseStack, buffer, leftShoulder, chest, PETAL_PINK, alpha * 0.88F);
        line(poseStack, buffer, chest, leftHand, CRYSTAL_WHITE, alpha * 0.88F);
        line(poseStack, buffer, rightShoulder, chest, ICE_BLUE, alpha * 0.88F);
        line(poseStack, buffer, chest, rightHand, CRYSTAL_WHITE, alpha * 0.88F);
        line(poseStack, buffer, rightHand, planePoint(center, axis, -0.05D * reveal, 10.0D * reveal), PETAL_PINK, alpha * 0.82F);

        line(poseStack, buffer, planePoint(center, axis, -0.82D * reveal, 9.55D * reveal), planePoint(center, axis, -3.65D * reveal, 5.35D * reveal), PETAL_PINK, alpha * 0.76F);
        line(poseStack, buffer, planePoint(center, axis, 0.82D * reveal, 9.55D * reveal), planePoint(center, axis, 3.65D * reveal, 5.35D * reveal), ICE_BLUE, alpha * 0.76F);
        line(poseStack, buffer, leftShoulder, planePoint(center, axis, -6.15D * reveal, 3.75D * reveal), ELYSIA_VIOLET, alpha * 0.68F);
        line(poseStack, buffer, rightShoulder, planePoint(center, axis, 6.15D * reveal, 3.75D * reveal), PETAL_PINK, alpha * 0.68F);
    }

    private static void ringVerticalPlane(PoseStack poseStack, VertexConsumer buffer, Vec3 center, Vec3 axis, double radius, int segments, double time, Color first, Color second, float alpha) {
        Vec3 previous = null;
        // The loop runs to segments inclusive, so the last point lands at time + 2π, back on the
        // first point, and closes the ring with exactly segments lines. segments must be positive,
        // since it is a divisor here and in the colour blend.
        for (int i = 0; i <= segments; i++) {
            double angle = time + (Math.PI * 2.0D * i) / segments;
            Vec3 next = planePoint(center, axis, Math.cos(angle) * radius, Math.sin(angle) * radius);
            // The first point only seeds previous. The blend factor then runs from 1/segments up
            // to 1.
            if (previous != null) {
                line(poseStack, buffer, previous, next, mix(first, second, (float)i / (float)segments), alpha);
            }
            previous = next;
        }
    }

    // Offsets the center along the horizontal axis of a vertical plane and straight up by y.
    private static Vec3 planePoint(Vec3 center, Vec3 axis, double horizontal, double y) {
        // Only the first and third components of axis are read, so its vertical component is
        // ignored. Radii stay true to scale only when axis is a horizontal unit vector, such as
        // the two used by drawGiantGoddess.
        return center.m_82520_(axis.f_82479_ * horizontal, y, axis.f_82481_ * horizontal);
    }

    private static void drawSignetFrames(PoseStack poseStack, VertexConsumer buffer, Vec3 focus, double orbitRadius, double time, double growth, float alpha) {
        // Only the size of DOMAIN_SIGNETS is read, to space the frames evenly around the orbit. If
        // it is empty, no frames are drawn.
        for (int index = 0; index < DOMAIN_SIGNETS.size(); index++) {
            double angle = time + (Math.PI * 2.0D * index) / DOMAIN_SIGNETS.size();
            double orbitY = 0.20D;
            Vec3 frameCenter = focus.m_82520_(Math.cos(angle) * orbitRadius, orbitY, Math.sin(angle) * orbitRadius);

            // growth scales the frame size separately from the orbit radius. drawUltimate passes
            // region for growth and veil for the orbit radius.
            ringXZ(poseStack, buffer, frameCenter, 0.68D * growth, 34, -time * 2.0D + index * 0.20D, index % 2 == 0 ? PETAL_PINK : ICE_BLUE, CRYSTAL_WHITE, alpha * 0.88F);
            diamondCross(poseStack, buffer, frameCenter.m_82520_(0.0D, 0.20D, 0.0D), 0.16D * growth, time * 3.20D + index, index % 3 == 0 ? CRYSTAL_WHITE : PETAL_PINK, alpha * 0.92F);

            // The connector starts at 82% of the orbit radius and runs outward to each frame.
            Vec3 inner = focus.m_82520_(Math.cos(angle) * orbitRadius * 0.82D, 0.18D, Math.sin(angle) * orbitRadius * 0.82D);
            line(poseStack, buffer, inner, frameCenter, index % 2 == 0 ? DEEP_PINK : ICE_BLUE, alpha * 0.42F);
        }
    }

    private static void drawEgoCore(PoseStack poseStack, VertexConsumer buffer, Vec3 focus, double time, double region, float alpha) {
        // This pulse swings ±7%, slightly more than the ±6% beat in drawFlawlessBloom, and scales
        // every layer of the core together.
        double pulse = 1.0D + Math.sin(time * 3.20D) * 0.070D;
        magicCircleXZ(poseStack, buffer, focus.m_82520_(0.0D, 0.17D, 0.0D), 2.05D * region * pulse, -time * 0.72D, CRYSTAL_WHITE, DEEP_PINK, alpha * 0.82F);
        flowerXZ(poseStack, buffer, focus.m_82520_(0.0D, 0.205D, 0.0D), 1.62D * region * pulse, 108, time * 0.92D, PETAL_PINK, ICE_BLUE, alpha * 0.86F);
        heartVerticalCross(poseStack, buffer, focus.m_82520_(0.0D, 0.72D, 0.0D), 1.04D * region * pulse, 82, time * 0.18D, DEEP_PINK, CRYSTAL_WHITE, alpha * 0.72F);
        orbitingCrown(poseStack, buffer, focus.m_82520_(0.0D, 1.78D, 0.0D), 0.76D * region * pulse, -time * 1.45D, PETAL_PINK, ICE_BLUE, alpha * 0.82F);
    }

    /**
     * This is an immutable RGB triple. The components used in this file lie between 0 and 1.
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
