package com.dallazo.lastsongofelysian.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.registry.ModItems;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    /**
     * Holds the live animations. start keeps at most one entry per entity and type. An impact also
     * removes that entity's trail, and a close also removes its ultimate.
     */
    private static final List<Animation> ANIMATIONS = new ArrayList<>();
    private static boolean compactUltimateLines;
    private static final Color DEEP_PINK = new Color(1.0F, 0.16F, 0.58F);
    private static final Color PETAL_PINK = new Color(1.0F, 0.62F, 0.86F);
    private static final Color ICE_BLUE = new Color(0.38F, 0.82F, 1.0F);
    private static final Color MOON_BLUE = new Color(0.32F, 0.52F, 1.0F);
    private static final Color SUN_GOLD = new Color(1.0F, 0.72F, 0.18F);
    private static final Color CRYSTAL_WHITE = new Color(1.0F, 0.91F, 1.0F);
    private static final Color ELYSIA_VIOLET = new Color(0.78F, 0.46F, 1.0F);

    /**
     * Holds one running visual. Its start tick and duration are in world ticks, and the variant is
     * passed only to bloom and impact drawing.
     */
    private static final class Animation {
        private final FlawlessVisualPacket.Type type;
        private final int entityId;
        private final Vec3 fallback;
        private final long startTick;
        private final int duration;
        private final int variant;
        private final List<Vec3> trailPoints = new ArrayList<>();
        /**
         * Long.MIN_VALUE means "no tick recorded yet", so any real world tick compares as
         * different.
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
     * This class has only static members and is not meant to be instantiated.
     */
    private FlawlessAnimationRenderer() {}

    public static void start(FlawlessVisualPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // A new visual replaces the same kind on the entity; impacts replace trails, closes replace ultimates.
        ANIMATIONS.removeIf(animation -> animation.entityId == packet.entityId()
                && (animation.type == packet.type()
                || (packet.type() == FlawlessVisualPacket.Type.ARROW_IMPACT && animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL)
                || (packet.type() == FlawlessVisualPacket.Type.ULTIMATE_CLOSE && animation.type == FlawlessVisualPacket.Type.ULTIMATE)));
        // The duration is clamped to at least 1, so a packet duration of 0 or less still gives an
        // entry that lasts one tick.
        ANIMATIONS.add(new Animation(
                packet.type(),
                packet.entityId(),
                new Vec3(packet.x(), packet.y(), packet.z()),
                minecraft.f_91073_.m_46467_(),
                Math.max(1, packet.duration()),
                packet.variant()
        ));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires once per render stage, so without the filter everything here would be
        // drawn and its particles spawned several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Clearing the list here means animations never outlive the level or player they were
        // started in.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            ANIMATIONS.clear();
            return;
        }

        float partialTick = event.getPartialTick();
        // Drawing uses fractional time for smooth motion. Particles and trail points below take
        // the whole world tick instead.
        double now = minecraft.f_91073_.m_46467_() + partialTick;
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        RenderType renderType = RenderType.m_110504_();
        VertexConsumer consumer = buffers.m_6299_(renderType);

        // The world is shifted by the negated camera position, so the shapes can take world
        // coordinates directly. The pop near the end of this method must stay paired with this
        // push.
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        drawHeldAnimation(minecraft.f_91074_, now, partialTick, poseStack, consumer);
        spawnHeldParticles(minecraft, minecraft.f_91074_, minecraft.f_91073_.m_46467_());

        Iterator<Animation> iterator = ANIMATIONS.iterator();
        while (iterator.hasNext()) {
            Animation animation = iterator.next();
            double age = now - animation.startTick;
            // Age counts the partial tick, so an entry is removed on the first frame its
            // fractional age reaches its duration. It is removed before any drawing, so it never
            // draws at full age.
            if (age >= animation.duration) {
                iterator.remove();
                continue;
            }

            Entity entity = minecraft.f_91073_.m_6815_(animation.entityId);
            // An arrow trail whose entity can't be found is not drawn. It stays in the list for
            // its first 5 ticks of age and is dropped after that, even if its duration is longer.
            if (animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL && entity == null) {
                if (age > 5.0) {
                    iterator.remove();
                }
                continue;
            }
            Vec3 center = resolveAnimationCenter(animation, entity, partialTick);
            if (animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL) {
                recordTrailPoint(animation, center, minecraft.f_91073_.m_46467_());
            }

            float alpha = animationAlpha(age, animation.duration);
            drawAnimation(animation, center, age, alpha, poseStack, consumer);
            spawnAnimationParticles(minecraft, animation, center, minecraft.f_91073_.m_46467_(), age);
        }

        // The line batch is ended first, then the surfaces are drawn under the same shifted pose,
        // and only after that is the pose popped and the rest flushed. Moving the pop earlier
        // would draw the surfaces at the wrong offset.
        buffers.m_109912_(renderType);
        drawSpecialEffectSurfaces(minecraft, now, partialTick, poseStack, buffers);
        poseStack.m_85849_();
        buffers.m_109911_();
    }

    private static void drawHeldAnimation(Player player, double time, float partialTick, PoseStack poseStack, VertexConsumer consumer) {
        // Nothing is drawn unless the item check against FLAWLESS_BENEDICTION_LEGACY passes. This
        // does not depend on the animation list.
        if (!player.m_21205_().m_150930_((Item) ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            return;
        }
        Vec3 center = player.m_20318_(partialTick);
        double phase = time * 0.10;
        // The pulse swings between 0.94 and 1.06, so the 0.92 ring's radius ranges from about
        // 0.865 to 0.975.
        double pulse = 1.0 + Math.sin(time * 0.18) * 0.06;
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.06, 0.0), 0.92 * pulse, 40, phase, PETAL_PINK, ICE_BLUE, 0.52F);
        if (player.m_6117_()) {
            magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 1.48 * pulse, phase, DEEP_PINK, ICE_BLUE, 0.52F);
            flowerXZ(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 1.22 * pulse, 60, -phase * 1.35, DEEP_PINK, ICE_BLUE, 0.66F);
            ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 1.48 * pulse, 52, phase * 1.8, ICE_BLUE, PETAL_PINK, 0.52F);
        }
    }

    private static void drawAnimation(Animation animation, Vec3 center, double age, float alpha, PoseStack poseStack, VertexConsumer consumer) {
        double phase = age * 0.10;
        // Growth starts at 0.1 and rises linearly until it is capped at 1: age 0 gives 0.1, age 4
        // gives 0.5, and age 9 or later gives 1.0. It scales every radius and height passed in
        // below.
        double growth = Math.min(1.0, (age + 1.0) / 10.0);
        switch (animation.type) {
            case MODE_WEATHER -> drawWeatherMode(poseStack, consumer, center, phase, growth, alpha);
            case MODE_SUN_MOON -> drawSunMoonMode(poseStack, consumer, center, phase, growth, alpha);
            case MODE_FLAWLESS -> drawFlawlessMode(poseStack, consumer, center, phase, growth, alpha);
            case WEATHER_SKILL -> drawWeather(poseStack, consumer, center, phase, growth, alpha);
            case SUN_MOON_SKILL -> drawSunMoon(poseStack, consumer, center, phase, growth, alpha);
            case BLOOM_STACK -> drawBloomStack(poseStack, consumer, center, animation.variant, phase, growth, alpha);
            case FLAWLESS_BLOOM -> drawFlawlessBloom(poseStack, consumer, center, animation.variant, phase, growth, alpha);
            case ULTIMATE -> {
                // The flag is true only while the two ultimate draws run and is set back to false
                // after them, so every other animation drawn later in the same pass sees false.
                compactUltimateLines = true;
                drawUltimate(poseStack, consumer, center, phase, growth, alpha);
                compactUltimateLines = false;
            }
            case ULTIMATE_CLOSE -> {
                compactUltimateLines = true;
                drawUltimateClose(poseStack, consumer, center, age, phase, alpha);
                compactUltimateLines = false;
            }
            case ARROW_TRAIL -> drawArrowTrail(poseStack, consumer, animation, center, phase, alpha);
            case ARROW_IMPACT -> drawArrowImpact(poseStack, consumer, center, animation.variant, age, phase, alpha);
            // Types with no case here draw nothing, but their particles are still handled by the
            // loop.
            default -> {
            }
        }
    }

    /**
     * This is the shared base layer for the three mode visuals. The callers pass only colors and
     * then add their own layers on top.
     */
    private static void drawMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, Color first, Color second, float alpha) {
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 1.55 * growth, 54, phase * 2.2, first, second, alpha);
        flowerXZ(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 1.35 * growth, 72, -phase, first, second, alpha * 0.92F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 1.05, 0.0), 0.95 * growth, 48, phase, first, second, alpha * 0.72F);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 1.62 * growth, -phase * 1.35, first, second, alpha * 0.64F);
        orbitingCrown(poseStack, consumer, center.m_82520_(0.0, 2.28, 0.0), 0.72 * growth, phase * 1.8, first, second, alpha * 0.78F);
    }

    private static void drawWeatherMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, ICE_BLUE, PETAL_PINK, alpha);
        helix(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 0.68 * growth, 2.28 * growth, 64, phase * 3.4, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.78F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.92, 0.0), 1.04 * growth, 1.42 * growth, phase * 1.80, ICE_BLUE, PETAL_PINK, alpha * 0.72F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 1.06, 0.0), 1.72 * growth, -phase * 2.20, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.86F);
        weatherCurtain(poseStack, consumer, center, 1.42 * growth, 2.45 * growth, phase, alpha * 0.76F);
    }

    private static void drawSunMoonMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, SUN_GOLD, MOON_BLUE, alpha);
        infinityXZ(poseStack, consumer, center.m_82520_(0.0, 0.78, 0.0), 1.72 * growth, 72, -phase * 1.60, SUN_GOLD, MOON_BLUE, alpha * 0.82F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.48 * growth, 64, phase * 2.10, SUN_GOLD, MOON_BLUE, alpha * 0.74F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.88, 0.0), 1.18 * growth, 1.58 * growth, -phase * 1.35, SUN_GOLD, MOON_BLUE, alpha * 0.70F);
        sunMoonOrbs(poseStack, consumer, center.m_82520_(0.0, 1.28, 0.0), 1.46 * growth, phase * 2.40, growth, alpha);
    }

    private static void drawFlawlessMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, DEEP_PINK, ICE_BLUE, alpha);
        flowerVerticalCross(poseStack, consumer, center.m_82520_(0.0, 1.02, 0.0), 1.58 * growth, 82, phase * 1.70, DEEP_PINK, ICE_BLUE, alpha * 0.82F);
        heartVerticalCross(poseStack, consumer, center.m_82520_(0.0, 1.02, 0.0), 1.34 * growth, 76, -phase * 0.42, PETAL_PINK, CRYSTAL_WHITE, alpha * 0.88F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.92, 0.0), 1.20 * growth, 1.64 * growth, phase * 1.55, PETAL_PINK, ICE_BLUE, alpha * 0.76F);
        orbitingHearts(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.62 * growth, 0.25 * growth, 6, phase * 2.0, DEEP_PINK, ICE_BLUE, alpha * 0.86F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.92 * growth, -phase * 2.40, DEEP_PINK, CRYSTAL_WHITE, alpha * 0.82F);
    }

    private static void weatherCurtain(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, double height, double phase, float alpha) {
        for (int i = 0; i < 14; i++) {
            // The 14 strands are spaced evenly by 2π/14 around the circle and rotate at 1.6 times
            // the phase.
            double angle = phase * 1.6 + 6.283185307179586 * i / 14.0;
            // Strand heights cycle through 0.48, 0.62, 0.76 and 0.90 of the height as i goes
            // through i % 4.
            double startHeight = height * (0.48 + (i % 4) * 0.14);
            Vec3 start = center.m_82520_(Math.cos(angle) * radius, startHeight, Math.sin(angle) * radius);
            // Each strand drops 0.72 and leans 0.18 along the tangent of its angle.
            Vec3 end = start.m_82520_(-Math.sin(angle) * 0.18, -0.72, Math.cos(angle) * 0.18);
            // Every third strand (i = 0, 3, 6, 9, 12) is pink, so 5 of the 14 strands are pink and
            // 9 are blue.
            line(poseStack, consumer, start, end, i % 3 == 0 ? PETAL_PINK : ICE_BLUE, alpha);
        }
    }

    private static void sunMoonOrbs(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, double phase, double growth, float alpha) {
        // The moon's offset is the exact negation of the sun's, so the two always sit opposite
        // each other across the center and the joining line passes through it. Their vertical bob
        // is ±0.36 at half the orbit speed.
        Vec3 sun = center.m_82520_(Math.cos(phase) * radius, Math.sin(phase * 0.5) * 0.36, Math.sin(phase) * radius);
        Vec3 moon = center.m_82520_(-Math.cos(phase) * radius, -Math.sin(phase * 0.5) * 0.36, -Math.sin(phase) * radius);
        orbitingCrown(poseStack, consumer, sun, 0.42 * growth, phase * 2.0, SUN_GOLD, CRYSTAL_WHITE, alpha * 0.92F);
        orbitingCrown(poseStack, consumer, moon, 0.42 * growth, -phase * 2.0, MOON_BLUE, ICE_BLUE, alpha * 0.92F);
        line(poseStack, consumer, sun, moon, ELYSIA_VIOLET, alpha * 0.62F);
    }

    private static void drawWeather(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 3.10 * growth, 80, phase, ICE_BLUE, PETAL_PINK, alpha * 0.72F);
        flowerXZ(poseStack, consumer, center.m_82520_(0.0, 4.25, 0.0), 2.65 * growth, 108, -phase * 0.45, ICE_BLUE, PETAL_PINK, alpha * 0.86F);
        helix(poseStack, consumer, center.m_82520_(0.0, 0.05, 0.0), 1.35 * growth, 4.50, 90, phase * 2.0, ICE_BLUE, PETAL_PINK, alpha * 0.78F);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 3.25 * growth, -phase * 0.80, ICE_BLUE, PETAL_PINK, alpha * 0.62F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 1.15, 0.0), 1.85 * growth, 2.65 * growth, phase, ICE_BLUE, PETAL_PINK, alpha * 0.66F);
        orbitingCrown(poseStack, consumer, center.m_82520_(0.0, 4.35, 0.0), 1.18 * growth, -phase * 1.4, ICE_BLUE, PETAL_PINK, alpha * 0.82F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 2.25, 0.0), 3.25 * growth, 112, phase * 0.62, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.72F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 2.35, 0.0), 3.48 * growth, -phase * 1.15, ICE_BLUE, PETAL_PINK, alpha * 0.82F);
        weatherCurtain(poseStack, consumer, center, 2.62 * growth, 4.75 * growth, phase * 0.72, alpha * 0.78F);
    }

    private static void drawSunMoon(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 2.20, 0.0), 3.10 * growth, 96, phase, SUN_GOLD, MOON_BLUE, alpha * 0.84F);
        infinityXZ(poseStack, consumer, center.m_82520_(0.0, 1.20, 0.0), 3.30 * growth, 96, -phase, SUN_GOLD, ICE_BLUE, alpha * 0.76F);
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 2.80 * growth, 72, phase * 1.6, SUN_GOLD, MOON_BLUE, alpha * 0.68F);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 3.05 * growth, -phase * 1.25, SUN_GOLD, MOON_BLUE, alpha * 0.62F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 1.10, 0.0), 2.05 * growth, 2.95 * growth, phase * 0.75, SUN_GOLD, MOON_BLUE, alpha * 0.68F);
        orbitingCrown(poseStack, consumer, center.m_82520_(0.0, 4.10, 0.0), 1.34 * growth, phase * 1.55, SUN_GOLD, MOON_BLUE, alpha * 0.86F);
        helix(poseStack, consumer, center.m_82520_(0.0, 0.05, 0.0), 1.62 * growth, 4.45 * growth, 104, phase * 1.55, SUN_GOLD, MOON_BLUE, alpha * 0.76F);
        sunMoonOrbs(poseStack, consumer, center.m_82520_(0.0, 2.18, 0.0), 2.88 * growth, phase * 1.42, growth, alpha);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 2.20, 0.0), 3.72 * growth, -phase * 0.82, SUN_GOLD, MOON_BLUE, alpha * 0.82F);
    }

    private static void drawBloomStack(PoseStack poseStack, VertexConsumer consumer, Vec3 center, int stacks, double phase, double growth, float alpha) {
        // The stack count is clamped to the range 1 to 3, so 0 or a negative value still draws one
        // diamond. Each extra diamond sits 0.42 higher and is 0.025 wider.
        int count = Math.max(1, Math.min(3, stacks));
        for (int i = 0; i < count; i++) {
            diamondCross(poseStack, consumer, center.m_82520_(0.0, 2.25 + i * 0.42, 0.0), (0.22 + i * 0.025) * growth, phase + i * 0.5, i % 2 == 0 ? PETAL_PINK : ICE_BLUE, alpha);
        }
    }

}
