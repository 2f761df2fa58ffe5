/*
 * Client-side renderer that turns FlawlessVisualPacket messages into timed 3D visuals around
 * entities, plus a standing effect around the local player while a particular item is held. start
 * queues an Animation, and onRenderLevel walks the queue once per frame at the after-particles
 * stage: it expires old entries, resolves each center, draws the wireframe shape, spawns particles
 * at most once per tick, and then runs a second pass for translucent glow surfaces, floating
 * signet items and a textured image. Wireframe shapes end in line(), which thickens a segment into
 * several parallel raw lines. The static compactUltimateLines flag lightens that thickening while
 * the two ultimate visuals draw.
 */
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
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    /**
     * Live visuals in arrival order. start appends entries and removes the ones they replace;
     * onRenderLevel removes entries by age and clears the whole list when f_91073_ or f_91074_ is
     * null. Visuals for different entities, or of unrelated types on one entity, coexist and draw
     * in the same frame.
     */
    private static final List<Animation> ANIMATIONS = new ArrayList<>();
    /**
     * Tick of the last held-item particle burst; Long.MIN_VALUE means none yet. onRenderLevel runs
     * every frame, often several times within one tick, so this guard limits spawnHeldParticles to
     * one burst per qualifying tick.
     */
    private static long lastHeldParticleTick = Long.MIN_VALUE;
    /**
     * True only while drawAnimation draws ULTIMATE or ULTIMATE_CLOSE. line() reads it to emit six
     * raw strands per segment instead of twelve, keeping those large, dense figures lighter. It
     * has to be reset to false right after each such draw, or every later shape in the frame would
     * use the compact form too.
     */
    private static boolean compactUltimateLines;
    /**
     * Palette as red, green, blue in the 0 to 1 range. Wireframe shapes usually take two of these
     * and blend along the curve with mix; glow surfaces take one or two and apply their own alpha.
     */
    private static final Color DEEP_PINK = new Color(1.0F, 0.16F, 0.58F);
    private static final Color PETAL_PINK = new Color(1.0F, 0.62F, 0.86F);
    private static final Color ICE_BLUE = new Color(0.38F, 0.82F, 1.0F);
    private static final Color MOON_BLUE = new Color(0.32F, 0.52F, 1.0F);
    private static final Color SUN_GOLD = new Color(1.0F, 0.72F, 0.18F);
    private static final Color CRYSTAL_WHITE = new Color(1.0F, 0.91F, 1.0F);
    private static final Color ELYSIA_VIOLET = new Color(0.78F, 0.46F, 1.0F);
    /**
     * The two dark purples are used only by the ULTIMATE_CLOSE glow surfaces: the pillar, the
     * petal fan and the annulus.
     */
    private static final Color ULTIMATE_BLACK_PURPLE = new Color(0.16F, 0.02F, 0.24F);
    private static final Color ULTIMATE_DEEP_PURPLE = new Color(0.42F, 0.08F, 0.62F);

    /**
     * The twelve signets that orbit the Ego signet in the ultimate and its close. They are spaced
     * evenly around the ring in list order, and the Ego signet itself is drawn at the center.
     */
    private static final List<RegistryObject<Item>> DOMAIN_SIGNETS = List.of(
            ModItems.SIGNET_OF_REVERIE,
            ModItems.SIGNET_OF_VICISSITUDE,
            ModItems.SIGNET_OF_STARS,
            ModItems.SIGNET_OF_INFINITY,
            ModItems.SIGNET_OF_DAYBREAK,
            ModItems.SIGNET_OF_SETSURA,
            ModItems.SIGNET_OF_BODHI,
            ModItems.SIGNET_OF_DECIMATION,
            ModItems.SIGNET_OF_HELIX,
            ModItems.SIGNET_OF_GOLD,
            ModItems.SIGNET_OF_DISCIPLINE,
            ModItems.SIGNET_OF_DELIVERANCE
    );

    /**
     * Key under which the decoded image is registered as a dynamic texture;
     * renderUltimateCloseReference binds it through the cached ultimateCloseReferenceTexture.
     */
    private static final ResourceLocation ULTIMATE_CLOSE_REFERENCE =
            new ResourceLocation("lastsongofelysian", "ultimate_close_goddess_embedded");

    /**
     * Base64 chunks of the PNG image drawn by renderUltimateCloseReference. They are joined and
     * decoded in getUltimateCloseReferenceTexture. The art is missing, so this is a blank
     * placeholder: a 1x1 fully transparent PNG.
     */
    private static final String[] ULTIMATE_CLOSE_REFERENCE_DATA = {
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR42mNgAAIAAAUAAen63NgAAAAASUVORK5CYII="
    };

    /**
     * Non-null once registration has succeeded; later calls return it directly and never decode
     * again.
     */
    private static ResourceLocation ultimateCloseReferenceTexture;
    /**
     * Set when decoding or registration throws. Once true the image is never retried and
     * renderUltimateCloseReference draws nothing, so a failing image costs one attempt instead of
     * one per frame.
     */
    private static boolean ultimateCloseReferenceLoadFailed;

    /**
     * One queued visual. type selects the drawing, particle and surface routines; entityId is
     * looked up every frame so the visual follows a moving entity, with fallback used when that
     * lookup returns null. startTick and duration give the age and the fade, and variant carries
     * the bloom stack count or, when it equals 1, the larger arrow style.
     */
    private static final class Animation {
        private final FlawlessVisualPacket.Type type;
        private final int entityId;
        private final Vec3 fallback;
        private final long startTick;
        private final int duration;
        private final int variant;
        /**
         * Recent centers of an ARROW_TRAIL, oldest first, filled by recordTrailPoint and capped at
         * 12 or 16 points; other types leave it empty.
         */
        private final List<Vec3> trailPoints = new ArrayList<>();
        /**
         * Tick of this visual's last particle burst, so spawnAnimationParticles fires at most once
         * per tick even though it is called every frame.
         */
        private long lastParticleTick = Long.MIN_VALUE;
        /**
         * Tick of the last trail sample, so recordTrailPoint adds at most one point per tick
         * regardless of frame rate.
         */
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
     * RGB triple with components in the 0 to 1 range; alpha is passed separately at each draw. Its
     * fields are final, so mix and line build new instances instead of changing existing ones.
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
     * No instances are created; every entry point is static.
     */
    private FlawlessAnimationRenderer() {}

    /**
     * Queues the visual a packet describes. Without f_91073_ nothing is queued, because the start
     * tick is read from it through m_46467_, the same counter onRenderLevel uses to compute age.
     */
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
        // Duration is clamped to at least 1, so a zero or negative packet duration gives a visual
        // that survives its first frame instead of being removed at age 0 before it is drawn. The
        // packet's coordinates become the fallback center.
        ANIMATIONS.add(new Animation(
                packet.type(),
                packet.entityId(),
                new Vec3(packet.x(), packet.y(), packet.z()),
                minecraft.f_91073_.m_46467_(),
                Math.max(1, packet.duration()),
                packet.variant()
        ));
    }

    /**
     * Per-frame driver. The event fires for several stages, and only AFTER_PARTICLES is handled,
     * so each visual is drawn once per frame.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With either object missing nothing can be resolved, so every queued visual is dropped;
        // visuals started earlier do not resume when the objects return.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            ANIMATIONS.clear();
            return;
        }

        float partialTick = event.getPartialTick();
        // now is fractional, the tick plus partialTick, so age and phase advance smoothly between
        // ticks. Example: tick 1000 with partialTick 0.25 gives now = 1000.25, and a visual
        // started at tick 990 has age 10.25.
        double now = minecraft.f_91073_.m_46467_() + partialTick;
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // Every wireframe segment in the loop below goes into this one consumer of the line render
        // type; the second pass requests its own consumers from the same buffer source.
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        RenderType renderType = RenderType.m_110504_();
        VertexConsumer consumer = buffers.m_6299_(renderType);

        poseStack.m_85836_();
        // Translating by the negated camera position lets every shape be built in world
        // coordinates; the push before it and the pop at the end keep the translation out of later
        // rendering.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        // The held-item effect is not queued; it is drawn and fed particles on its own every
        // frame, before the queued visuals, and uses absolute time instead of an age.
        drawHeldAnimation(minecraft.f_91074_, now, partialTick, poseStack, consumer);
        spawnHeldParticles(minecraft, minecraft.f_91074_, minecraft.f_91073_.m_46467_());

        Iterator<Animation> iterator = ANIMATIONS.iterator();
        while (iterator.hasNext()) {
            Animation animation = iterator.next();
            // Expiry is checked first, so a finished visual gets neither lines nor particles;
            // removal goes through the iterator because the list is being walked.
            double age = now - animation.startTick;
            if (age >= animation.duration) {
                iterator.remove();
                continue;
            }

            Entity entity = minecraft.f_91073_.m_6815_(animation.entityId);
            // A trail whose entity is gone is hidden rather than drawn at its fallback. It stays
            // queued only while age is at most 5, so a briefly missing entity can reappear and
            // continue the trail; after that the entry is removed even if its duration has not run
            // out.
            if (animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL && entity == null) {
                if (age > 5.0) {
                    iterator.remove();
                }
                continue;
            }
            // Types other than ARROW_TRAIL keep drawing when the entity is missing, at the
            // packet's fallback position.
            Vec3 center = resolveAnimationCenter(animation, entity, partialTick);
            if (animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL) {
                // Samples are taken on integer ticks rather than on now, so the number of trail
                // points does not depend on frame rate.
                recordTrailPoint(animation, center, minecraft.f_91073_.m_46467_());
            }

            float alpha = animationAlpha(age, animation.duration);
            // Lines use the fractional age; particles get the integer tick for their once-per-tick
            // guard and the fractional age for their motion.
            drawAnimation(animation, center, age, alpha, poseStack, consumer);
            spawnAnimationParticles(minecraft, animation, center, minecraft.f_91073_.m_46467_(), age);
        }

        // The line render type is passed to m_109912_ before the second pass requests other render
        // types from the same buffer source; the pop waits until after that pass because surfaces,
        // items and the image also rely on the camera translation.
        buffers.m_109912_(renderType);
        // The second pass sees only visuals that survived the loop above, so expired entries get
        // no surfaces.
        drawSpecialEffectSurfaces(minecraft, now, partialTick, poseStack, buffers);
        poseStack.m_85849_();
        // Called last, after every consumer written this frame.
        buffers.m_109911_();
    }

    /**
     * Draws only while the stack from m_21205_ matches FLAWLESS_BENEDICTION_LEGACY. One ground
     * ring always shows; while m_6117_ is true a magic circle, a rose and a larger counter-turning
     * ring are added. time is absolute, so the rings keep turning instead of restarting.
     */
    private static void drawHeldAnimation(Player player, double time, float partialTick, PoseStack poseStack, VertexConsumer consumer) {
        if (!player.m_21205_().m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get())) {
            return;
        }
        Vec3 center = player.m_20318_(partialTick);
        double phase = time * 0.10;
        // ±6% breathing: the base ring radius swings between about 0.92 × 0.94 ≈ 0.865 and 0.92 ×
        // 1.06 ≈ 0.975.
        double pulse = 1.0 + Math.sin(time * 0.18) * 0.06;
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.06, 0.0), 0.92 * pulse, 40, phase, PETAL_PINK, ICE_BLUE, 0.52F);
        if (player.m_6117_()) {
            magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 1.48 * pulse, phase, DEEP_PINK, ICE_BLUE, 0.52F);
            flowerXZ(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 1.22 * pulse, 60, -phase * 1.35, DEEP_PINK, ICE_BLUE, 0.66F);
            ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 1.48 * pulse, 52, phase * 1.8, ICE_BLUE, PETAL_PINK, 0.52F);
        }
    }

    /**
     * phase turns 0.1 radian per tick of age, and growth scales sizes from 0.1 at age 0 to 1.0 at
     * age 9, so each shape expands out of its center over its first nine ticks. ULTIMATE_CLOSE
     * receives the raw age because it has its own two-stage timeline.
     */
    private static void drawAnimation(Animation animation, Vec3 center, double age, float alpha, PoseStack poseStack, VertexConsumer consumer) {
        double phase = age * 0.10;
        double growth = Math.min(1.0, (age + 1.0) / 10.0);
        switch (animation.type) {
            case MODE_WEATHER -> drawWeatherMode(poseStack, consumer, center, phase, growth, alpha);
            case MODE_SUN_MOON -> drawSunMoonMode(poseStack, consumer, center, phase, growth, alpha);
            case MODE_FLAWLESS -> drawFlawlessMode(poseStack, consumer, center, phase, growth, alpha);
            case WEATHER_SKILL -> drawWeather(poseStack, consumer, center, phase, growth, alpha);
            case SUN_MOON_SKILL -> drawSunMoon(poseStack, consumer, center, phase, growth, alpha);
            case BLOOM_STACK -> drawBloomStack(poseStack, consumer, center, animation.variant, phase, growth, alpha);
            case FLAWLESS_BLOOM -> drawFlawlessBloom(poseStack, consumer, center, animation.variant, phase, growth, alpha);
            // Both ultimate branches wrap their drawing in compactUltimateLines so their many long
            // rings use the six-strand form; the flag is cleared straight after, so the next
            // visual in the list draws with the full form.
            case ULTIMATE -> {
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
            default -> {
            }
        }
    }

    /**
     * Shared base for the three MODE_ visuals: a ground ring, a three-petal rose, a cross of
     * vertical rings at 1.05, a magic circle and a crown at 2.28. Layers turn at 2.2, −1, 1, −1.35
     * and 1.8 times phase, so they never move as one rigid piece; each caller supplies its color
     * pair and adds its own extras.
     */
    private static void drawMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, Color first, Color second, float alpha) {
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 1.55 * growth, 54, phase * 2.2, first, second, alpha);
        flowerXZ(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 1.35 * growth, 72, -phase, first, second, alpha * 0.92F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 1.05, 0.0), 0.95 * growth, 48, phase, first, second, alpha * 0.72F);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 1.62 * growth, -phase * 1.35, first, second, alpha * 0.64F);
        orbitingCrown(poseStack, consumer, center.m_82520_(0.0, 2.28, 0.0), 0.72 * growth, phase * 1.8, first, second, alpha * 0.78F);
    }

    /**
     * Weather mode: the base in ice blue and pink, then a double helix, wings, a crystal starburst
     * and a falling curtain, all scaled by growth.
     */
    private static void drawWeatherMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, ICE_BLUE, PETAL_PINK, alpha);
        helix(poseStack, consumer, center.m_82520_(0.0, 0.10, 0.0), 0.68 * growth, 2.28 * growth, 64, phase * 3.4, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.78F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.92, 0.0), 1.04 * growth, 1.42 * growth, phase * 1.80, ICE_BLUE, PETAL_PINK, alpha * 0.72F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 1.06, 0.0), 1.72 * growth, -phase * 2.20, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.86F);
        weatherCurtain(poseStack, consumer, center, 1.42 * growth, 2.45 * growth, phase, alpha * 0.76F);
    }

    /**
     * Sun and moon mode: the base in gold and blue, then a figure-eight, a wider ring cross,
     * counter-turning wings and the opposed sun and moon crowns.
     */
    private static void drawSunMoonMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, SUN_GOLD, MOON_BLUE, alpha);
        infinityXZ(poseStack, consumer, center.m_82520_(0.0, 0.78, 0.0), 1.72 * growth, 72, -phase * 1.60, SUN_GOLD, MOON_BLUE, alpha * 0.82F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.48 * growth, 64, phase * 2.10, SUN_GOLD, MOON_BLUE, alpha * 0.74F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.88, 0.0), 1.18 * growth, 1.58 * growth, -phase * 1.35, SUN_GOLD, MOON_BLUE, alpha * 0.70F);
        sunMoonOrbs(poseStack, consumer, center.m_82520_(0.0, 1.28, 0.0), 1.46 * growth, phase * 2.40, growth, alpha);
    }

    /**
     * Flawless mode: the base in deep pink and ice blue, then vertical rose and heart crosses,
     * wings, six orbiting hearts and a starburst.
     */
    private static void drawFlawlessMode(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        drawMode(poseStack, consumer, center, phase, growth, DEEP_PINK, ICE_BLUE, alpha);
        flowerVerticalCross(poseStack, consumer, center.m_82520_(0.0, 1.02, 0.0), 1.58 * growth, 82, phase * 1.70, DEEP_PINK, ICE_BLUE, alpha * 0.82F);
        heartVerticalCross(poseStack, consumer, center.m_82520_(0.0, 1.02, 0.0), 1.34 * growth, 76, -phase * 0.42, PETAL_PINK, CRYSTAL_WHITE, alpha * 0.88F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 0.92, 0.0), 1.20 * growth, 1.64 * growth, phase * 1.55, PETAL_PINK, ICE_BLUE, alpha * 0.76F);
        orbitingHearts(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.62 * growth, 0.25 * growth, 6, phase * 2.0, DEEP_PINK, ICE_BLUE, alpha * 0.86F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 1.08, 0.0), 1.92 * growth, -phase * 2.40, DEEP_PINK, CRYSTAL_WHITE, alpha * 0.82F);
    }

    /**
     * Fourteen short strands evenly spaced on a circle, turning at 1.6 times phase. Start heights
     * cycle by i % 4 through 0.48, 0.62, 0.76 and 0.90 of height; each strand drops 0.72 and leans
     * 0.18 along the circle's tangent, (−sin, cos). Every third strand (i = 0, 3, 6, 9, 12) is
     * pink.
     */
    private static void weatherCurtain(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, double height, double phase, float alpha) {
        for (int i = 0; i < 14; i++) {
            double angle = phase * 1.6 + 6.283185307179586 * i / 14.0;
            double startHeight = height * (0.48 + (i % 4) * 0.14);
            Vec3 start = center.m_82520_(Math.cos(angle) * radius, startHeight, Math.sin(angle) * radius);
            Vec3 end = start.m_82520_(-Math.sin(angle) * 0.18, -0.72, Math.cos(angle) * 0.18);
            line(poseStack, consumer, start, end, i % 3 == 0 ? PETAL_PINK : ICE_BLUE, alpha);
        }
    }

    /**
     * Sun and moon sit at opposite ends of a diameter, with opposite vertical bobs of up to ±0.36
     * at half the orbit rate; each carries a small crown turning the other way, and a violet line
     * joins them.
     */
    private static void sunMoonOrbs(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, double phase, double growth, float alpha) {
        Vec3 sun = center.m_82520_(Math.cos(phase) * radius, Math.sin(phase * 0.5) * 0.36, Math.sin(phase) * radius);
        Vec3 moon = center.m_82520_(-Math.cos(phase) * radius, -Math.sin(phase * 0.5) * 0.36, -Math.sin(phase) * radius);
        orbitingCrown(poseStack, consumer, sun, 0.42 * growth, phase * 2.0, SUN_GOLD, CRYSTAL_WHITE, alpha * 0.92F);
        orbitingCrown(poseStack, consumer, moon, 0.42 * growth, -phase * 2.0, MOON_BLUE, ICE_BLUE, alpha * 0.92F);
        line(poseStack, consumer, sun, moon, ELYSIA_VIOLET, alpha * 0.62F);
    }

    /**
     * Skill-size weather: radii near 3 and heights up to 4.75 × growth, about twice the mode
     * sizes, with the rose hung overhead at 4.25 rather than on the ground.
     */
    private static void drawWeather(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double phase, double growth, float alpha) {
        ringXZ(poseStack, consumer, center.m_82520_(0.0, 0.08, 0.0), 3.10 * growth, 80, phase, ICE_BLUE, PETAL_PINK, alpha * 0.72F);
        flowerXZ(poseStack, consumer, center.m_82520_(0.0, 4.25, 0.0), 2.65 * growth, 108, -phase * 0.45, ICE_BLUE, PETAL_PINK, alpha * 0.86F);
        helix(poseStack, consumer, center.m_82520_(0.0, 0.05, 0.0), 1.35 * growth, 4.50 * growth, 90, phase * 2.0, ICE_BLUE, PETAL_PINK, alpha * 0.78F);
        magicCircleXZ(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 3.25 * growth, -phase * 0.80, ICE_BLUE, PETAL_PINK, alpha * 0.62F);
        lightWings(poseStack, consumer, center.m_82520_(0.0, 1.15, 0.0), 1.85 * growth, 2.65 * growth, phase, ICE_BLUE, PETAL_PINK, alpha * 0.66F);
        orbitingCrown(poseStack, consumer, center.m_82520_(0.0, 4.35, 0.0), 1.18 * growth, -phase * 1.4, ICE_BLUE, PETAL_PINK, alpha * 0.82F);
        verticalRingCross(poseStack, consumer, center.m_82520_(0.0, 2.25, 0.0), 3.25 * growth, 112, phase * 0.62, ICE_BLUE, CRYSTAL_WHITE, alpha * 0.72F);
        crystalStarburst(poseStack, consumer, center.m_82520_(0.0, 2.35, 0.0), 3.48 * growth, -phase * 1.15, ICE_BLUE, PETAL_PINK, alpha * 0.82F);
        weatherCurtain(poseStack, consumer, center, 2.62 * growth, 4.75 * growth, phase * 0.72, alpha * 0.78F);
    }

    /**
     * Skill-size sun and moon, built from the same parts as the mode version at about twice the
     * radius and with the orbs raised to 2.18.
     */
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

    /**
     * The stack count is clamped to 1..3, so 0 draws one diamond and 5 draws three. Diamond i sits
     * at 2.25 + 0.42 × i and has half-size (0.22 + 0.025 × i) × growth: 2.25, 2.67 and 3.09 high
     * at 0.22, 0.245 and 0.27, alternating pink and blue.
     */
    private static void drawBloomStack(PoseStack poseStack, VertexConsumer consumer, Vec3 center, int stacks, double phase, double growth, float alpha) {
        int count = Math.max(1, Math.min(3, stacks));
        for (int i = 0; i < count; i++) {
            diamondCross(poseStack, consumer, center.m_82520_(0.0, 2.25 + i * 0.42, 0.0), (0.22 + i * 0.025) * growth, phase + i * 0.5, i % 2 == 0 ? PETAL_PINK : ICE_BLUE, alpha);
        }
    }

    private static void drawFlawlessBloom(PoseStack poseStack, VertexConsumer buffer, Vec3 center, int stacks, double time, double growth, float alpha) {
        // This keeps the beat within ±6%. With growth 1, pulse swings between about 2.30 and 2.60.
        double beatPulse = 1.0D + Math.sin(time * 3.20D) * 0.060D;
        // time here is the phase from drawAnimation, 0.1 per tick of age, so at 3.2 × phase the
        // beat repeats about every 2π / 0.32 ≈ 19.6 ticks. Nearly every layer below scales from
        // this one pulse, so the whole figure beats together; only the stack diamonds at the end
        // follow growth alone.
        double pulse = 2.45D * growth * beatPulse;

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

        drawBloomStack(poseStack, buffer, center, stacks, time, growth, alpha);
    }

    /**
     * The signet frames turn at 0.14 of phase, which is 0.014 radian per tick of age, the same
     * rate as rotation in drawSpecialEffectSurfaces, and share its 5.55 × growth orbit, so each
     * frame stays under its floating item. Example: at age 20 both angles for signet 0 are 0.28
     * radian.
     */
    private static void drawUltimate(PoseStack poseStack, VertexConsumer buffer, Vec3 center, double time, double growth, float alpha) {
        double domain = 2.30D * growth;
        double major = 6.40D * growth;
        double veil = 5.55D * growth;
        double crown = 2.15D * growth;

        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.06D, 0.0D), domain, 64, time, DEEP_PINK, ICE_BLUE, alpha * 0.58F);
        ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.10D, 0.0D), major, 112, time * 0.45D, DEEP_PINK, ICE_BLUE, alpha * 0.62F);
        magicCircleXZ(poseStack, buffer, center.m_82520_(0.0D, 0.14D, 0.0D), 6.55D * growth, -time * 0.62D, DEEP_PINK, ICE_BLUE, alpha * 0.58F);

        lightWings(poseStack, buffer, center.m_82520_(0.0D, 1.65D, 0.0D), 4.25D * growth, 5.25D * growth, time * 0.55D, PETAL_PINK, ICE_BLUE, alpha * 0.56F);
        orbitingCrown(poseStack, buffer, center.m_82520_(0.0D, 6.15D, 0.0D), crown, time, DEEP_PINK, ICE_BLUE, alpha * 0.72F);
        drawSignetFrames(poseStack, buffer, center, veil, time * 0.14D, growth, alpha);
        drawEgoCore(poseStack, buffer, center, time, growth, alpha);
    }

    /**
     * Two stages keyed on frame, the raw age. Before 40 a halo of vertical rings hangs 5.20 up and
     * widens with approach = frame / 40 while a crown rises; from 40 the ground circle, rose and a
     * high ring cross open over 8 ticks. The halo height matches haloCenter in
     * drawSpecialEffectSurfaces, where the signet items circle during the first stage.
     */
    private static void drawUltimateClose(PoseStack poseStack, VertexConsumer buffer, Vec3 center, double frame, double time, float alpha) {
        if (frame < 40.0D) {
            double approach = Math.min(1.0D, frame / 40.0D);
            // ±5% breathing at 0.42 radian per tick, quicker and deeper than the ±2.5% at 0.28
            // used after the reveal.
            double breath = 1.0D + Math.sin(frame * 0.42D) * 0.050D;
            Vec3 halo = center.m_82520_(0.0D, 5.20D, 0.0D);
            verticalRingCross(poseStack, buffer, halo, (4.80D + approach * 1.40D) * breath, 144, -time * 1.30D, DEEP_PINK, ICE_BLUE, alpha * 0.92F);
            flowerVerticalCross(poseStack, buffer, halo, (4.15D + approach * 1.10D) * breath, 144, time * 1.80D, PETAL_PINK, ELYSIA_VIOLET, alpha * 0.82F);
            ringXZ(poseStack, buffer, center.m_82520_(0.0D, 0.08D, 0.0D), 2.20D + approach * 1.30D, 72, time, DEEP_PINK, ICE_BLUE, alpha * 0.42F);
            // At age 0 approach is 0, so this crown starts invisible at height 2.0; by age 40 it
            // has risen to 9.0 at full alpha with a radius of 3.3.
            orbitingCrown(poseStack, buffer, center.m_82520_(0.0D, 2.0D + approach * 7.0D, 0.0D), 1.15D + approach * 2.15D, time * 1.80D, DEEP_PINK, CRYSTAL_WHITE, alpha * (float)approach);
            return;
        }

        // Example: age 44 gives reveal 0.5, so the magic circle radius is about 3.6 and the ring
        // cross sits 5.5 up. At exactly age 40 every radius is 0 and line() drops the zero-length
        // segments, so nothing shows.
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
            line(poseStack, buffer, from, to, line % 3 == 0 ? CRYSTAL_WHITE : line % 2 == 0 ? PETAL_PINK : ICE_BLUE, alpha * 0.64F);
        }

        Vec3 head = center.m_82520_(0.0D, 10.25D * reveal, 0.0D);
        ringVerticalPlane(poseStack, buffer, head, axis, 1.12D * reveal, 72, time * 0.25D, CRYSTAL_WHITE, PETAL_PINK, alpha * 0.92F);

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
        Vec3 leftHem = planePoint(center, axis, -6.85D * reveal, 0.35D);
        Vec3 rightHem = planePoint(center, axis, 6.85D * reveal, 0.35D);

        line(poseStack, buffer, leftShoulder, leftWaist, PETAL_PINK, alpha * 0.92F);
        line(poseStack, buffer, rightShoulder, rightWaist, ICE_BLUE, alpha * 0.92F);
        line(poseStack, buffer, leftWaist, leftHem, PETAL_PINK, alpha * 0.94F);
        line(poseStack, buffer, rightWaist, rightHem, ICE_BLUE, alpha * 0.94F);
        line(poseStack, buffer, leftHem, rightHem, ELYSIA_VIOLET, alpha * 0.82F);

        for (int lace = 0; lace <= 12; lace++) {
            double nx = lace / 12.0D;
            double upper = -1.05D + 2.10D * nx;
            double lower = -6.65D + 13.30D * nx;
            Vec3 from = planePoint(center, axis, upper * reveal, 6.10D * reveal);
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
        for (int i = 0; i <= segments; i++) {
            double angle = time + (Math.PI * 2.0D * i) / segments;
            Vec3 next = planePoint(center, axis, Math.cos(angle) * radius, Math.sin(angle) * radius);
            if (previous != null) {
                line(poseStack, buffer, previous, next, mix(first, second, (float) i / segments), alpha);
            }
            previous = next;
        }
    }

    // Offsets the center along the horizontal axis of a vertical plane and straight up by y.
    private static Vec3 planePoint(Vec3 center, Vec3 axis, double horizontal, double y) {
        return center.m_82520_(axis.f_82479_ * horizontal, y, axis.f_82481_ * horizontal);
    }

    /**
     * One frame per signet at evenly spaced angles around focus, 30 degrees apart for twelve
     * signets: a small ring, a diamond lifted 0.2 above it, and a spoke from 82% of the orbit
     * radius out to the frame.
     */
    private static void drawSignetFrames(PoseStack poseStack, VertexConsumer buffer, Vec3 focus, double orbitRadius, double time, double growth, float alpha) {
        for (int index = 0; index < DOMAIN_SIGNETS.size(); index++) {
            double angle = time + (Math.PI * 2.0D * index) / DOMAIN_SIGNETS.size();
            double orbitY = 0.20D;
            Vec3 frameCenter = focus.m_82520_(Math.cos(angle) * orbitRadius, orbitY, Math.sin(angle) * orbitRadius);

            // growth scales the frame size separately from the orbit radius. drawUltimate passes
            // its own growth and veil for the orbit radius.
            ringXZ(poseStack, buffer, frameCenter, 0.68D * growth, 34, -time * 2.0D + index * 0.20D, index % 2 == 0 ? PETAL_PINK : ICE_BLUE, CRYSTAL_WHITE, alpha * 0.88F);
            diamondCross(poseStack, buffer, frameCenter.m_82520_(0.0D, 0.20D, 0.0D), 0.16D * growth, time * 3.20D + index, index % 3 == 0 ? CRYSTAL_WHITE : PETAL_PINK, alpha * 0.92F);

            Vec3 inner = focus.m_82520_(Math.cos(angle) * orbitRadius * 0.82D, 0.18D, Math.sin(angle) * orbitRadius * 0.82D);
            line(poseStack, buffer, inner, frameCenter, index % 2 == 0 ? DEEP_PINK : ICE_BLUE, alpha * 0.42F);
        }
    }

    private static void drawEgoCore(PoseStack poseStack, VertexConsumer buffer, Vec3 focus, double time, double growth, float alpha) {
        // A ±7% pulse shared by all four layers; time here is the phase passed from drawUltimate.
        double pulse = 1.0D + Math.sin(time * 3.20D) * 0.070D;
        magicCircleXZ(poseStack, buffer, focus.m_82520_(0.0D, 0.17D, 0.0D), 2.05D * growth * pulse, -time * 0.72D, CRYSTAL_WHITE, DEEP_PINK, alpha * 0.82F);
        flowerXZ(poseStack, buffer, focus.m_82520_(0.0D, 0.205D, 0.0D), 1.62D * growth * pulse, 108, time * 0.92D, PETAL_PINK, ICE_BLUE, alpha * 0.86F);
        heartVerticalCross(poseStack, buffer, focus.m_82520_(0.0D, 0.72D, 0.0D), 1.04D * growth * pulse, 82, time * 0.18D, DEEP_PINK, CRYSTAL_WHITE, alpha * 0.72F);
        orbitingCrown(poseStack, buffer, focus.m_82520_(0.0D, 1.78D, 0.0D), 0.76D * growth * pulse, -time * 1.45D, PETAL_PINK, ICE_BLUE, alpha * 0.82F);
    }

    /**
     * Recomputes age, growth and alpha exactly as the first pass does, so surfaces grow and fade
     * in step with the lines. rotation is 0.014 radian per tick of age; MODE_ types use five times
     * that and skill types three times. BLOOM_STACK and the arrow types have no case and get no
     * surfaces here.
     */
    private static void drawSpecialEffectSurfaces(Minecraft minecraft, double now, float partialTick, PoseStack poseStack,
                                                  MultiBufferSource.BufferSource buffers) {
        if (minecraft.f_91073_ == null) return;
        for (Animation animation : ANIMATIONS) {
            double age = now - animation.startTick;
            Entity entity = minecraft.f_91073_.m_6815_(animation.entityId);
            Vec3 center = resolveAnimationCenter(animation, entity, partialTick);
            double growth = Math.min(1.0, (age + 1) / 10.0);
            float alpha = animationAlpha(age, animation.duration);
            double rotation = age * 0.014;
            // A glow consumer is requested for each visual in the list, including types with no
            // case below.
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
                // Twelve signet items ride the 5.55 × growth ring just above the pillars at the
                // same angles, each bobbing ±0.035 with its own phase offset i; the Ego signet
                // sits in the center turning the opposite way at 1.75 times the rate. Item scale
                // follows min(1, alpha × 1.8), so items shrink during the fade: alpha 0.25 scales
                // a ring item to 1.78 × 0.45 ≈ 0.80.
                case ULTIMATE -> {
                    double ringRadius = 5.55 * growth;
                    drawDomainGlowSurfaces(poseStack, glowConsumer, center, rotation, growth, alpha);
                    for (int i = 0; i < DOMAIN_SIGNETS.size(); i++) {
                        double angle = rotation + (Math.PI * 2.0 * i / DOMAIN_SIGNETS.size());
                        double bob = Math.sin(age * 0.15 + i) * 0.035;
                        renderSignetItem(minecraft, poseStack, buffers, new ItemStack(DOMAIN_SIGNETS.get(i).get()),
                                center.m_82520_(Math.cos(angle) * ringRadius, 0.24 + bob, Math.sin(angle) * ringRadius),
                                angle, 1.78 * growth * Math.min(1.0F, alpha * 1.8F), i);
                    }
                    renderSignetItem(minecraft, poseStack, buffers, new ItemStack(ModItems.SIGNET_OF_EGO.get()),
                            center.m_82520_(0.0, 0.27, 0.0), -rotation * 1.75, 3.15 * growth * Math.min(1.0F, alpha * 1.8F), 1314);
                }
                case ULTIMATE_CLOSE -> {
                    // Before age 40 the signets stand on a vertical circle around haloCenter,
                    // offset in x and y only, with a radius growing from 4.65 to 5.5 as the ring
                    // turns at twice rotation. continue skips the reveal surfaces below for this
                    // visual and moves to the next one.
                    if (age < 40.0) {
                        double morph = Math.min(1.0, age / 40.0);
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
                    // From age 40 the dark annulus, fan and pillar open over 8 ticks with reveal,
                    // as the lines do, and the image grows to 14 × reveal tall, turned by the
                    // entity's yaw.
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

    /**
     * The interpolated position keeps visuals smooth between ticks. Only ULTIMATE_CLOSE is
     * shifted, so its lines, surfaces and particles all use the displaced point.
     */
    private static Vec3 resolveAnimationCenter(Animation animation, Entity entity, float partialTick) {
        if (entity == null) return animation.fallback;
        Vec3 position = entity.m_20318_(partialTick);
        if (animation.type != FlawlessVisualPacket.Type.ULTIMATE_CLOSE) {
            return position;
        }
        // Move the center behind the entity's facing and lift it slightly.
        float bodyYaw = resolveStatueYaw(entity, partialTick);
        // Example: yaw 0 gives forward (0, 0, 1), moving the center to z − 3.6; yaw 90 gives
        // forward (−1, 0, 0), moving it to x + 3.6.
        double yaw = Math.toRadians(bodyYaw);
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        return position.m_82546_(forward.m_82490_(3.6)).m_82520_(0.0, 0.12, 0.0);
    }

    /**
     * Living entities use Mth.m_14189_ at partialTick between f_20884_ and f_20883_, so the image
     * and the offset turn smoothly between ticks. Other entities use m_146908_ directly, and null,
     * which drawSpecialEffectSurfaces can pass, yields 0.
     */
    private static float resolveStatueYaw(Entity entity, float partialTick) {
        if (entity instanceof LivingEntity living) {
            return Mth.m_14189_(partialTick, living.f_20884_, living.f_20883_);
        }
        return entity != null ? entity.m_146908_() : 0.0F;
    }

    /**
     * Renders an item at position with the rotation from m_253208_ of m_91290_ and a uniform
     * scale, inside its own push and pop so later draws are unaffected. Scales at or below 0.001
     * skip the call, which covers faded visuals whose alpha × 1.8 reaches 0.
     */
    private static void renderVerticalSignetItem(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                                 ItemStack stack, Vec3 position,
                                                 double scale, int seed) {
        if (minecraft.f_91073_ == null || scale <= 0.001) return;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        poseStack.m_85841_((float) scale, (float) scale, (float) scale);
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, buffers, minecraft.f_91073_, seed);
        poseStack.m_85849_();
    }

    /**
     * Like renderVerticalSignetItem but with two fixed rotations: the orbit angle negated and
     * converted from radians to degrees, then a constant 90 degrees, so each item turns with its
     * place on the ring. Example: an angle of π / 2 becomes −90 degrees.
     */
    private static void renderSignetItem(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                         ItemStack stack, Vec3 position,
                                         double rotation, double scale, int seed) {
        if (minecraft.f_91073_ == null || scale <= 0.001) return;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(-rotation)));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_85841_((float) scale, (float) scale, (float) scale);
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, buffers, minecraft.f_91073_, seed);
        poseStack.m_85849_();
    }

    /**
     * Loads once and caches: a success returns the registered key on every later call, and a
     * failure returns null on every later call without trying again.
     */
    private static ResourceLocation getUltimateCloseReferenceTexture(Minecraft minecraft) {
        if (ultimateCloseReferenceTexture != null) return ultimateCloseReferenceTexture;
        if (ultimateCloseReferenceLoadFailed) return null;
        try {
            // The chunks are joined before decoding because Base64 decodes a string in groups of
            // four characters; joining first lets each chunk have any length.
            StringBuilder encoded = new StringBuilder();
            for (String chunk : ULTIMATE_CLOSE_REFERENCE_DATA) {
                encoded.append(chunk);
            }
            byte[] imageBytes = Base64.getDecoder().decode(encoded.toString());
            NativeImage image;
            // The stream is closed by try-with-resources even if reading fails; any exception,
            // including a bad Base64 string, lands in the catch and sets the failure flag.
            try (ByteArrayInputStream input = new ByteArrayInputStream(imageBytes)) {
                image = NativeImage.m_85058_(input);
            }
            // The cache is set only after m_118495_ of m_91097_ has registered the texture, so a
            // failure during registration leaves it empty.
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
     * Draws the image as one textured quad standing on position. The unit quad spans x from −0.5
     * to 0.5 and y from 0 to 1, scaled to width = height × 1.14, so a 14-tall image is about 15.96
     * wide. It turns by 180 − worldYaw degrees and then moves 0.025 along its own z.
     */
    private static void renderUltimateCloseReference(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffers,
                                                     Vec3 position, double height, float alpha, float worldYaw) {
        if (minecraft.f_91073_ == null || alpha <= 0.001F || height <= 0.001) return;
        ResourceLocation texture = getUltimateCloseReferenceTexture(minecraft);
        if (texture == null) return;
        double width = height * 1.14;
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - worldYaw));
        poseStack.m_85837_(0.0, 0.0, 0.025);
        poseStack.m_85841_((float) width, (float) height, 1.0F);

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Alpha becomes a byte clamped to 0..255, so 0.92 gives 234; the color channels stay at
        // 255 so the texture's own colors show unchanged.
        int color = Math.max(0, Math.min(255, (int) (alpha * 255.0F)));

        // Corners go top-left, top-right, bottom-right, bottom-left, with UV (0, 0) at the
        // top-left so the image's first row lands at the top; all four share normal (0, 0, 1) in
        // the quad's local space.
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
     * visibleAlpha = min(1, alpha × 1.8) lifts faint fades: alpha 0.3 gives 0.54, and any alpha
     * from about 0.56 up gives 1. Each layer then multiplies it by a low factor such as 0.24 so
     * the surfaces stay translucent. petals is 8, 10 or 12 depending on the mode.
     */
    private static void drawModeGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double rotation,
                                             double growth, float alpha, Color first, Color second, int petals) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.135, 0.0), 0.34 * growth, 1.92 * growth, 64,
                rotation, first, visibleAlpha * 0.24F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.15, 0.0), 0.18 * growth, 1.82 * growth, petals,
                -rotation * 1.6, first, second, visibleAlpha * 0.30F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.12, 0.0), 0.34 * growth, 2.45 * growth,
                second, visibleAlpha * 0.28F);
        // Four small pillars 90 degrees apart on a 1.35 × growth circle turning at twice rotation,
        // with heights 0.92, 1.08, 1.24 and 1.40 times growth.
        for (int i = 0; i < 4; i++) {
            double angle = rotation * 2.0 + i * Math.PI / 2.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 1.35 * growth, 0.15, Math.sin(angle) * 1.35 * growth),
                    0.14 * growth, (0.92 + i * 0.16) * growth,
                    i % 2 == 0 ? first : second, visibleAlpha * 0.22F);
        }
    }

    /**
     * Weather skill glow: a wide blue annulus, a ten-petal fan, a tall center pillar and a ring of
     * ten pillars.
     */
    private static void drawWeatherSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                     double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.36 * growth, 3.42 * growth,
                88, rotation, ICE_BLUE, visibleAlpha * 0.24F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.16, 0.0), 0.36 * growth, 3.18 * growth, 10,
                -rotation * 1.4, ICE_BLUE, CRYSTAL_WHITE, visibleAlpha * 0.26F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 0.66 * growth, 4.85 * growth,
                ICE_BLUE, visibleAlpha * 0.26F);
        // Pillars 36 degrees apart on a 2.64 × growth circle; heights cycle by i % 4 through 1.65,
        // 2.13, 2.61 and 3.09 times growth, and i = 0, 3, 6, 9 are pink.
        for (int i = 0; i < 10; i++) {
            double angle = rotation + Math.PI * 2.0 * i / 10.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 2.64 * growth, 0.15, Math.sin(angle) * 2.64 * growth),
                    0.19 * growth, (1.65 + (i % 4) * 0.48) * growth, i % 3 == 0 ? PETAL_PINK : ICE_BLUE,
                    visibleAlpha * 0.22F);
        }
    }

    /**
     * Gold outer and blue inner annuli turn in opposite directions. The sun and moon pillars stand
     * at opposite ends of a 2.62 × growth diameter turning at twice rotation, placed opposite each
     * other as sunMoonOrbs places the lines.
     */
    private static void drawSunMoonSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                     double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.38 * growth, 3.42 * growth,
                88, rotation, SUN_GOLD, visibleAlpha * 0.24F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.158, 0.0), 1.18 * growth, 2.32 * growth,
                72, -rotation * 1.8, MOON_BLUE, visibleAlpha * 0.22F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.17, 0.0), 0.38 * growth, 3.18 * growth,
                10, rotation * 1.35, SUN_GOLD, MOON_BLUE, visibleAlpha * 0.25F);
        Vec3 sun = center.m_82520_(Math.cos(rotation * 2.0) * 2.62 * growth, 0.15,
                Math.sin(rotation * 2.0) * 2.62 * growth);
        Vec3 moon = center.m_82520_(-Math.cos(rotation * 2.0) * 2.62 * growth, 0.15,
                -Math.sin(rotation * 2.0) * 2.62 * growth);
        glowPillar(poseStack, consumer, sun, 0.52 * growth, 4.3 * growth, SUN_GOLD, visibleAlpha * 0.28F);
        glowPillar(poseStack, consumer, moon, 0.52 * growth, 4.3 * growth, MOON_BLUE, visibleAlpha * 0.28F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.15, 0.0), 0.38 * growth, 3.65 * growth,
                CRYSTAL_WHITE, visibleAlpha * 0.18F);
    }

    /**
     * Flawless skill glow: a deep pink annulus, a twelve-petal fan that turns the other way, a
     * center pillar and eight surrounding pillars.
     */
    private static void drawFlawlessSkillGlowSurfaces(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                                      double rotation, double growth, float alpha) {
        float visibleAlpha = Math.min(1.0F, alpha * 1.8F);
        glowAnnulus(poseStack, consumer, center.m_82520_(0.0, 0.145, 0.0), 2.24 * growth, 3.55 * growth,
                96, rotation, DEEP_PINK, visibleAlpha * 0.26F);
        glowPetalFan(poseStack, consumer, center.m_82520_(0.0, 0.165, 0.0), 0.28 * growth, 3.35 * growth,
                12, -rotation * 1.5, PETAL_PINK, ICE_BLUE, visibleAlpha * 0.30F);
        glowPillar(poseStack, consumer, center.m_82520_(0.0, 0.14, 0.0), 0.72 * growth, 4.15 * growth,
                PETAL_PINK, visibleAlpha * 0.28F);
        // Pillars 45 degrees apart turning against the annulus because the angle uses −rotation;
        // heights cycle by i % 3 through 1.55, 2.07 and 2.59 times growth.
        for (int i = 0; i < 8; i++) {
            double angle = -rotation + Math.PI * 2.0 * i / 8.0;
            glowPillar(poseStack, consumer,
                    center.m_82520_(Math.cos(angle) * 2.48 * growth, 0.16, Math.sin(angle) * 2.48 * growth),
                    0.22 * growth, (1.55 + (i % 3) * 0.52) * growth, i % 2 == 0 ? PETAL_PINK : ICE_BLUE,
                    visibleAlpha * 0.24F);
        }
    }

    /**
     * Domain glow for ULTIMATE: three concentric annuli (about 5.18–5.88, 3.58–3.86 and 1.34–2.24
     * times growth) turning at 1, −1.8 and 2.4 times rotation, a twelve-petal fan, two crossed
     * center pillars, and a pillar under each signet item.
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
        for (int i = 0; i < DOMAIN_SIGNETS.size(); i++) {
            double angle = rotation + Math.PI * 2.0D * i / DOMAIN_SIGNETS.size();
            // 5.55 × growth and the shared rotation match the signet item ring exactly, so each
            // pillar sits under its item.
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
     * Splits the ring into segments quads, each spanning one angular step between the two radii.
     * Even and odd segments use full and 0.72 alpha, giving bands, and because glowQuad fades its
     * last two vertices, each quad also fades across its step toward angleB.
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
     * Each petal is a quad from innerRadius to outerRadius centered on its angle: 0.105 radian
     * either side at the inner edge, narrowing to 0.0504 at the outer edge, which is raised 0.025.
     * With the corner order used, glowQuad's fade runs across the petal's width; colors alternate
     * by index.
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
     * Two quads crossed at right angles, one spread along x and one along z, so the pillar shows
     * width from any horizontal direction. The top edge narrows to 22% of the base width and,
     * through glowQuad, fades to 42% of the base alpha.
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
     * Emits four vertices in the given order with position and color only. The first two use alpha
     * and the last two alpha × 0.42, so each quad fades from one edge to the opposite one; callers
     * order their corners to choose that direction.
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
     * A layered halo: an outer and an inner ring cross turning in opposite directions, and a
     * figure-eight raised by 8% of the radius, all sized from radius.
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
     * The same-tick check comes before the distance check, so a tick whose point is skipped as too
     * close still counts as sampled.
     */
    private static void recordTrailPoint(Animation animation, Vec3 point, long gameTime) {
        if (animation.lastTrailTick == gameTime) {
            return;
        }
        animation.lastTrailTick = gameTime;
        // A point closer to the last one than the 0.0004 threshold of m_82557_ is dropped, so a
        // stationary arrow does not fill the list with duplicates.
        if (!animation.trailPoints.isEmpty()
                && animation.trailPoints.get(animation.trailPoints.size() - 1).m_82557_(point) < 0.0004D) {
            return;
        }
        animation.trailPoints.add(point);
        // Variant 1 keeps 16 points and others 12; the oldest points are dropped from the front so
        // the list stays oldest first.
        int maximum = animation.variant == 1 ? 16 : 12;
        while (animation.trailPoints.size() > maximum) {
            animation.trailPoints.remove(0);
        }
    }

    /**
     * Draws a ribbon along the stored points and a marker at the live center. For each pair of
     * points it builds a frame from the movement direction and twists two strands around the path,
     * pink on one side and blue on the other, with a center line between them. Variant 1 widens
     * the ribbon from 0.16 to 0.24 and enlarges the marker by 1.35.
     */
    private static void drawArrowTrail(PoseStack poseStack, VertexConsumer consumer, Animation animation,
                                       Vec3 center, double phase, float alpha) {
        List<Vec3> points = animation.trailPoints;
        double ribbonRadius = animation.variant == 1 ? 0.24D : 0.16D;
        for (int i = 1; i < points.size(); i++) {
            Vec3 from = points.get(i - 1);
            Vec3 to = points.get(i);
            Vec3 movement = to.m_82546_(from);
            // Pairs that barely moved are skipped because their direction cannot be computed.
            if (movement.m_82556_() < 1.0E-6D) {
                continue;
            }
            Vec3 direction = movement.m_82541_();
            // A horizontal vector perpendicular to the movement; for straight-up or straight-down
            // movement it has zero length, so the x axis is used instead, and vertical completes
            // the frame.
            Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
            if (side.m_82556_() < 1.0E-6D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.m_82541_();
            }
            Vec3 vertical = direction.m_82537_(side).m_82541_();
            // Each segment ends 1.05 radian further on in the twist, and the next segment starts
            // 1.05 further on as well, so the end offset of one segment equals the start offset of
            // the next and the strands join up wherever the frame stays the same.
            double wave = phase * 5.5D + i * 1.05D;
            Vec3 offsetFrom = side.m_82490_(Math.sin(wave) * ribbonRadius)
                    .m_82549_(vertical.m_82490_(Math.cos(wave) * ribbonRadius));
            Vec3 offsetTo = side.m_82490_(Math.sin(wave + 1.05D) * ribbonRadius)
                    .m_82549_(vertical.m_82490_(Math.cos(wave + 1.05D) * ribbonRadius));
            // Alpha rises with the square of progress, from 0.16 at the oldest end to 1.0 at the
            // newest. Example with 12 points: segment 1 has progress 1/11 and alpha factor about
            // 0.167, and segment 11 has 1.0.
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
     * Impact bloom with its own faster growth, reaching full size at age 4 instead of 9, and a ±5%
     * wobble. Variant 1 enlarges everything by 1.45 and uses six orbiting hearts instead of four.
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

    /**
     * Twelve rays from 22% of the radius out to the full radius, each tilted up or down by up to
     * 34% of the radius following sin(2 × angle + phase). Rays where i % 3 == 0 are at full alpha
     * and the rest at 0.68; each ray ends in a diamond at least 0.05 in size.
     */
    private static void crystalStarburst(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                         double radius, double phase, Color first, Color second,
                                         float alpha) {
        int rays = 12;
        for (int i = 0; i < rays; i++) {
            double angle = phase + Math.PI * 2.0D * i / rays;
            double vertical = Math.sin(angle * 2.0D + phase) * radius * 0.34D;
            Vec3 inner = center.m_82520_(Math.cos(angle) * radius * 0.22D, vertical * 0.22D,
                    Math.sin(angle) * radius * 0.22D);
            Vec3 outer = center.m_82520_(Math.cos(angle) * radius, vertical,
                    Math.sin(angle) * radius);
            Color color = i % 2 == 0 ? first : second;
            line(poseStack, consumer, inner, outer, color, alpha * (i % 3 == 0 ? 1.0F : 0.68F));
            diamondCross(poseStack, consumer, outer, Math.max(0.05D, radius * 0.055D),
                    -phase * 2.4D + i, color, alpha * 0.82F);
        }
    }

    /**
     * Hearts evenly spaced on a circle that ripples vertically by up to 18% of the radius, twice
     * per turn. Even hearts blend from first to white and odd hearts from second to first.
     */
    private static void orbitingHearts(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                       double radius, double heartSize, int count, double phase,
                                       Color first, Color second, float alpha) {
        for (int i = 0; i < count; i++) {
            double angle = phase + Math.PI * 2.0D * i / count;
            Vec3 heartCenter = center.m_82520_(Math.cos(angle) * radius,
                    Math.sin(angle * 2.0D) * radius * 0.18D,
                    Math.sin(angle) * radius);
            heartVerticalCross(poseStack, consumer, heartCenter, heartSize, 28,
                    -phase * 0.45D + i * 0.24D, i % 2 == 0 ? first : second,
                    i % 2 == 0 ? CRYSTAL_WHITE : first, alpha);
        }
    }

    /**
     * Three stacked rings at 100%, 82% and 54% of the radius, 0.025 apart in height and
     * alternating direction. Twelve spokes run from 58% to 96% of the radius, and the six even
     * spokes carry a diamond at least 0.06 in size, their colors alternating again by i % 4.
     */
    private static void magicCircleXZ(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                      double radius, double phase, Color first, Color second,
                                      float alpha) {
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

    /**
     * Two rings plus an eight-point zigzag: even points rise 0.24 and odd points dip 0.06. The
     * loop runs to i = 8 to close the zigzag back on point 0, and diamonds go only on i = 0, 2, 4
     * and 6 so the closing point is not decorated twice.
     */
    private static void orbitingCrown(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                      double radius, double phase, Color first, Color second,
                                      float alpha) {
        ringXZ(poseStack, consumer, center, radius, 72, phase, first, second, alpha * 0.76F);
        ringXZ(poseStack, consumer, center.m_82520_(0.0D, 0.12D, 0.0D), radius * 0.72D, 60,
                -phase * 1.4D, second, first, alpha * 0.62F);
        Vec3 previous = null;
        int points = 8;
        for (int i = 0; i <= points; i++) {
            double angle = phase + Math.PI * 2.0D * i / points;
            double wave = i % 2 == 0 ? 0.24D : -0.06D;
            Vec3 current = center.m_82520_(Math.cos(angle) * radius, wave,
                    Math.sin(angle) * radius);
            if (previous != null) {
                line(poseStack, consumer, previous, current, i % 2 == 0 ? first : second, alpha);
            }
            previous = current;
            if (i < points && i % 2 == 0) {
                diamondCross(poseStack, consumer, current, radius * 0.14D, phase * 2.0D + i,
                        i % 4 == 0 ? first : second, alpha * 0.88F);
            }
        }
    }

    /**
     * Draws four wings: a left and right pair in the x–y plane and another pair in the z–y plane.
     * Each wing is a closed outline of four cubic curves through root, top, outer and lower
     * points, plus four feathers from the root. flutter varies by ±8% and moves the outer points
     * and feather tips but not the root or the control points.
     */
    private static void lightWings(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                   double width, double height, double phase, Color first,
                                   Color second, float alpha) {
        double flutter = 1.0D + Math.sin(phase * 2.8D) * 0.08D;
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
                // Feather progress runs 0.2, 0.4, 0.6 and 0.8, moving each tip outward and down:
                // the first tip sits at 0.612 × width and 0.67 × height, the last at 1.008 × width
                // and 0.04 × height, before flutter.
                for (int feather = 1; feather <= 4; feather++) {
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

    /**
     * axis 0 puts horizontal along x and 1 along z, so lightWings can draw the same wing in two
     * perpendicular planes.
     */
    private static Vec3 wingPoint(Vec3 center, int axis, double horizontal, double vertical) {
        return axis == 0 ? center.m_82520_(horizontal, vertical, 0.0D)
                : center.m_82520_(0.0D, vertical, horizontal);
    }

    // Draws a cubic Bezier curve as a chain of short line segments.
    private static void cubicCurve(PoseStack poseStack, VertexConsumer consumer, Vec3 start,
                                   Vec3 controlA, Vec3 controlB, Vec3 end, Color color, float alpha) {
        Vec3 previous = start;
        // Eighteen chords per curve; the first chord starts at start, and at t = 1 the formula
        // returns end, so adjacent curves sharing an endpoint join without gaps.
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

    /**
     * One burst every 8 ticks while the item is held and m_6117_ is true; the lastHeldParticleTick
     * guard stops repeats from the several frames inside one tick. Each burst puts two particles
     * on opposite sides of a 1.28 circle; the second sits 0.18 higher and drifts inward.
     */
    private static void spawnHeldParticles(Minecraft minecraft, Player player, long tick) {
        if (minecraft.f_91073_ == null || !player.m_6117_() || !player.m_21205_().m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get()) || tick == lastHeldParticleTick || tick % 8L != 0L) {
            return;
        }
        lastHeldParticleTick = tick;
        // The angle advances 0.18 radian per tick, so consecutive bursts, 8 ticks apart, are 1.44
        // radian apart around the player.
        double angle = tick * 0.18D;
        for (int index = 0; index < 2; index++) {
            double particleAngle = angle + Math.PI * index;
            double x = player.m_20185_() + Math.cos(particleAngle) * 1.28D;
            double y = player.m_20186_() + 0.22D + index * 0.18D;
            double z = player.m_20189_() + Math.sin(particleAngle) * 1.28D;
            if (index == 1) {
                minecraft.f_91073_.m_7106_(ParticleTypes.f_123810_, x, y, z, -Math.cos(particleAngle) * 0.012D, 0.018D, -Math.sin(particleAngle) * 0.012D);
            } else {
                minecraft.f_91073_.m_7106_(ParticleTypes.f_276452_, x, y, z, 0.0D, 0.012D, 0.0D);
            }
        }
    }

    /**
     * Spawns a ring of particles around the center on every interval-th tick. Each type gets its
     * own interval, count, radius and height span from the switches below; ULTIMATE_CLOSE switches
     * to a larger, denser ring once age reaches 40.
     */
    private static void spawnAnimationParticles(Minecraft minecraft, Animation animation, Vec3 center, long tick, double age) {
        if (minecraft.f_91073_ == null || tick == animation.lastParticleTick) {
            return;
        }
        int interval = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 1;
            case WEATHER_SKILL, SUN_MOON_SKILL, FLAWLESS_BLOOM -> 1;
            case BLOOM_STACK -> 3;
            case ULTIMATE -> 2;
            case ULTIMATE_CLOSE -> 1;
            case ARROW_TRAIL -> 3;
            case ARROW_IMPACT -> 2;
        };
        // The interval check comes before lastParticleTick is updated, so skipped ticks leave the
        // guard unchanged and the next qualifying tick is not blocked.
        if (tick % interval != 0L) {
            return;
        }
        animation.lastParticleTick = tick;
        int count = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 8;
            case WEATHER_SKILL, SUN_MOON_SKILL -> 12;
            case BLOOM_STACK -> 2;
            case FLAWLESS_BLOOM -> 14;
            case ULTIMATE -> 8;
            case ULTIMATE_CLOSE -> age < 40.0D ? 20 : 48;
            case ARROW_TRAIL -> animation.variant == 1 ? 2 : 1;
            case ARROW_IMPACT -> animation.variant == 1 ? 6 : 4;
        };
        double radius = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 1.45D;
            case WEATHER_SKILL, SUN_MOON_SKILL -> 2.75D;
            case BLOOM_STACK -> 0.55D;
            case FLAWLESS_BLOOM -> 2.45D;
            case ULTIMATE -> 5.25D;
            case ULTIMATE_CLOSE -> age < 40.0D ? 5.8D : 10.5D;
            case ARROW_TRAIL -> animation.variant == 1 ? 0.42D : 0.28D;
            case ARROW_IMPACT -> animation.variant == 1 ? 2.15D : 1.48D;
        };
        double maxHeight = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 2.2D;
            case WEATHER_SKILL, SUN_MOON_SKILL -> 4.2D;
            case BLOOM_STACK -> 2.8D;
            case FLAWLESS_BLOOM -> 3.7D;
            case ULTIMATE -> 6.0D;
            case ULTIMATE_CLOSE -> age < 40.0D ? 9.0D : 22.0D;
            case ARROW_TRAIL -> animation.variant == 1 ? 0.55D : 0.36D;
            case ARROW_IMPACT -> animation.variant == 1 ? 3.1D : 2.15D;
        };
        // The ring turns 0.18 radian per tick of age, spreading particles around the circle over
        // time.
        double t = age * 0.18D;
        for (int index = 0; index < count; index++) {
            double angle = t + Math.PI * 2.0D * index / count;
            // The radius breathes between 0.56 and 1.0 of its value, with each particle at its own
            // offset index.
            double currentRadius = radius * (0.78D + 0.22D * Math.sin(age * 0.16D + index));
            double x = center.f_82479_ + Math.cos(angle) * currentRadius;
            // Heights step through count levels and shift by one level each tick, so particles
            // climb in a cycle. Example: count 8, maxHeight 2.2, tick 1005, index 2 gives 1007 % 8
            // = 7 and y = center + 0.18 + 1.925.
            double y = center.f_82480_ + 0.18D + maxHeight * ((index + tick) % count) / count;
            double z = center.f_82481_ + Math.sin(angle) * currentRadius;
            // vx and vz point inward toward the center, at 0.01 for most types, 1.8 times that for
            // arrows and 2.4 times for ULTIMATE_CLOSE.
            double vx = -Math.cos(angle) * 0.01D;
            double vz = -Math.sin(angle) * 0.01D;
            // Arrows rotate through three particle kinds by index; the trail rises only 0.004
            // while the impact rises 0.026.
            if (animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL || animation.type == FlawlessVisualPacket.Type.ARROW_IMPACT) {
                minecraft.f_91073_.m_7106_(
                        index % 4 == 0 ? ParticleTypes.f_123815_ : index % 2 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_276452_,
                        x,
                        y,
                        z,
                        vx * 1.8D,
                        animation.type == FlawlessVisualPacket.Type.ARROW_TRAIL ? 0.004D : 0.026D,
                        vz * 1.8D
                );
            } else if (animation.type == FlawlessVisualPacket.Type.ULTIMATE_CLOSE) {
                minecraft.f_91073_.m_7106_(
                        index % 5 == 0 ? ParticleTypes.f_123815_ : index % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_276452_,
                        x,
                        y,
                        z,
                        vx * 2.4D,
                        age < 40.0D ? 0.035D : 0.085D,
                        vz * 2.4D
                );
            } else if (animation.type == FlawlessVisualPacket.Type.WEATHER_SKILL || animation.type == FlawlessVisualPacket.Type.MODE_WEATHER) {
                minecraft.f_91073_.m_7106_(index % 2 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123808_, x, y, z, vx, 0.025D, vz);
            } else if (animation.type == FlawlessVisualPacket.Type.SUN_MOON_SKILL || animation.type == FlawlessVisualPacket.Type.MODE_SUN_MOON) {
                minecraft.f_91073_.m_7106_(index % 2 == 0 ? ParticleTypes.f_123815_ : ParticleTypes.f_123808_, x, y, z, vx, 0.018D, vz);
            } else {
                minecraft.f_91073_.m_7106_(
                        index % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_276452_,
                        x,
                        y,
                        z,
                        vx,
                        0.016D,
                        vz
                );
            }
        }
    }

    /**
     * A horizontal circle as segments chords. The loop runs to index = segments so the last point
     * meets the first and the ring closes; a zero radius produces only zero-length chords, which
     * line() skips.
     */
    private static void ringXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
            if (previous != null) {
                line(pose, lines, previous, point, mix(first, second, (float) index / segments), alpha);
            }
            previous = point;
        }
    }

    /**
     * A rose r = radius × cos(3θ): because 3 is odd the curve has three petals and traces them
     * twice over one full turn, with a small ±0.035 vertical ripple at six times the angle.
     */
    private static void flowerXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            double r = radius * Math.cos(angle * 3.0D);
            Vec3 point = center.m_82520_(Math.cos(angle) * r, Math.sin(angle * 6.0D) * 0.035D, Math.sin(angle) * r);
            if (previous != null) {
                line(pose, lines, previous, point, mix(first, second, (float) index / segments), alpha);
            }
            previous = point;
        }
    }

    /**
     * The same three-petal rose in two upright planes at right angles, sharing one color per step.
     * rotation enters the cos(3θ) term as well, so the petals turn.
     */
    private static void flowerVerticalCross(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousXY = null;
        Vec3 previousZY = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            double r = radius * Math.cos(angle * 3.0D);
            Vec3 xy = center.m_82520_(Math.cos(angle) * r, Math.sin(angle) * r, 0.0D);
            Vec3 zy = center.m_82520_(0.0D, Math.sin(angle) * r, Math.cos(angle) * r);
            Color color = mix(first, second, (float) index / segments);
            if (previousXY != null) {
                line(pose, lines, previousXY, xy, color, alpha);
                line(pose, lines, previousZY, zy, color, alpha);
            }
            previousXY = xy;
            previousZY = zy;
        }
    }

    // Parametric heart curve drawn in the XY and ZY planes.
    private static void heartVerticalCross(PoseStack pose, VertexConsumer lines, Vec3 center, double scale, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousXY = null;
        Vec3 previousZY = null;
        for (int index = 0; index <= segments; index++) {
            double t = Math.PI * 2.0D * index / segments + rotation;
            double sin = Math.sin(t);
            // The classic heart curve divided by 18, so scale is roughly the half-size: x reaches
            // ±0.89 × scale, and y runs from about 0.28 × scale at t = 0 down to −0.94 × scale at
            // t = π. rotation only shifts where tracing starts along the curve, so the shape stays
            // put and only the color gradient moves.
            double x = 16.0D * sin * sin * sin * scale / 18.0D;
            double y = (13.0D * Math.cos(t) - 5.0D * Math.cos(t * 2.0D) - 2.0D * Math.cos(t * 3.0D) - Math.cos(t * 4.0D)) * scale / 18.0D;
            Vec3 xy = center.m_82520_(x, y, 0.0D);
            Vec3 zy = center.m_82520_(0.0D, y, x);
            Color color = mix(first, second, (float) index / segments);
            if (previousXY != null) {
                line(pose, lines, previousXY, xy, color, alpha);
                line(pose, lines, previousZY, zy, color, alpha);
            }
            previousXY = xy;
            previousZY = zy;
        }
    }

    /**
     * Two upright circles at right angles. Color depends on cos(angle), the same angle that places
     * the point, so the split between first and second stays fixed in space on the positive and
     * negative x side; rotation changes only where the chords fall.
     */
    private static void verticalRingCross(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousXY = null;
        Vec3 previousZY = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            double x = Math.cos(angle) * radius;
            double y = Math.sin(angle) * radius;
            Vec3 xy = center.m_82520_(x, y, 0.0D);
            Vec3 zy = center.m_82520_(0.0D, y, x);
            Color color = Math.cos(angle) >= 0.0D ? first : second;
            if (previousXY != null) {
                line(pose, lines, previousXY, xy, color, alpha);
                line(pose, lines, previousZY, zy, color, alpha);
            }
            previousXY = xy;
            previousZY = zy;
        }
    }

    /**
     * A figure-eight lying mostly flat: x = sin θ, z = 1.25 × sin θ cos θ, with y rising and
     * falling by 0.32 twice per turn. As in verticalRingCross, color is tied to the curve point
     * through cos θ, so the color halves do not move with rotation.
     */
    private static void infinityXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double scale, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            Vec3 point = center.m_82520_(Math.sin(angle) * scale, Math.cos(angle * 2.0D) * 0.32D, Math.sin(angle) * Math.cos(angle) * scale * 1.25D);
            if (previous != null) {
                line(pose, lines, previous, point, Math.cos(angle) >= 0.0D ? first : second, alpha);
            }
            previous = point;
        }
    }

    /**
     * Two strands half a turn apart climbing from bottom to bottom + height while making four full
     * turns (8π); each strand keeps a single color.
     */
    private static void helix(PoseStack pose, VertexConsumer lines, Vec3 bottom, double radius, double height, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousA = null;
        Vec3 previousB = null;
        for (int index = 0; index <= segments; index++) {
            double progress = (double) index / segments;
            double angle = rotation + progress * Math.PI * 8.0D;
            Vec3 helixA = bottom.m_82520_(Math.cos(angle) * radius, progress * height, Math.sin(angle) * radius);
            Vec3 helixB = bottom.m_82520_(Math.cos(angle + Math.PI) * radius, progress * height, Math.sin(angle + Math.PI) * radius);
            if (previousA != null) {
                line(pose, lines, previousA, helixA, first, alpha);
                line(pose, lines, previousB, helixB, second, alpha);
            }
            previousA = helixA;
            previousB = helixB;
        }
    }

    /**
     * An octahedron outline: two upright diamonds at right angles that share the top and bottom
     * points, turned about the vertical by rotation. scale is the distance from the center to
     * every corner.
     */
    private static void diamondCross(PoseStack pose, VertexConsumer lines, Vec3 center, double scale, double rotation, Color color, float alpha) {
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        Vec3 top = center.m_82520_(0.0D, scale, 0.0D);
        Vec3 bottom = center.m_82520_(0.0D, -scale, 0.0D);
        Vec3 x1 = center.m_82520_(cos * scale, 0.0D, sin * scale);
        Vec3 x2 = center.m_82520_(-cos * scale, 0.0D, -sin * scale);
        Vec3 z1 = center.m_82520_(-sin * scale, 0.0D, cos * scale);
        Vec3 z2 = center.m_82520_(sin * scale, 0.0D, -cos * scale);
        line(pose, lines, top, x1, color, alpha);
        line(pose, lines, x1, bottom, color, alpha);
        line(pose, lines, bottom, x2, color, alpha);
        line(pose, lines, x2, top, color, alpha);
        line(pose, lines, top, z1, color, alpha);
        line(pose, lines, z1, bottom, color, alpha);
        line(pose, lines, bottom, z2, color, alpha);
        line(pose, lines, z2, top, color, alpha);
    }

    private static void line(PoseStack pose, VertexConsumer lines, Vec3 from, Vec3 to, Color color, float alpha) {
        // Segments shorter than 0.0001 are skipped, since rawLine could not compute a direction
        // for them.
        if (to.m_82546_(from).m_82556_() < 0.00000001D) {
            return;
        }
        double r = 0.012D;
        double wide = 0.026D;
        // The core color is lifted 34% toward white. Example: DEEP_PINK (1, 0.16, 0.58) gives (1,
        // 0.4456, 0.7228).
        Color core = new Color(
                color.red + (1.0F - color.red) * 0.34F,
                color.green + (1.0F - color.green) * 0.34F,
                color.blue + (1.0F - color.blue) * 0.34F
        );
        // A faint white underlay and the base color are drawn first; the offset copies then make
        // the line look thicker.
        rawLine(pose, lines, from, to, CRYSTAL_WHITE, alpha * 0.54F);
        rawLine(pose, lines, from, to, color, alpha);
        // Compact form: four core copies offset 0.012 in x and z, six raw lines in all. The full
        // form below adds vertical offsets and four faint copies at 0.026, twelve raw lines per
        // segment.
        if (compactUltimateLines) {
            rawLine(pose, lines, from.m_82520_(r, 0.0D, 0.0D), to.m_82520_(r, 0.0D, 0.0D), core, alpha * 0.34F);
            rawLine(pose, lines, from.m_82520_(-r, 0.0D, 0.0D), to.m_82520_(-r, 0.0D, 0.0D), core, alpha * 0.34F);
            rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, r), to.m_82520_(0.0D, 0.0D, r), core, alpha * 0.34F);
            rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, -r), to.m_82520_(0.0D, 0.0D, -r), core, alpha * 0.34F);
            return;
        }
        rawLine(pose, lines, from.m_82520_(r, 0.0D, 0.0D), to.m_82520_(r, 0.0D, 0.0D), core, alpha * 0.46F);
        rawLine(pose, lines, from.m_82520_(-r, 0.0D, 0.0D), to.m_82520_(-r, 0.0D, 0.0D), core, alpha * 0.46F);
        rawLine(pose, lines, from.m_82520_(0.0D, r, 0.0D), to.m_82520_(0.0D, r, 0.0D), core, alpha * 0.42F);
        rawLine(pose, lines, from.m_82520_(0.0D, -r, 0.0D), to.m_82520_(0.0D, -r, 0.0D), core, alpha * 0.42F);
        rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, r), to.m_82520_(0.0D, 0.0D, r), core, alpha * 0.46F);
        rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, -r), to.m_82520_(0.0D, 0.0D, -r), core, alpha * 0.46F);
        rawLine(pose, lines, from.m_82520_(wide, 0.0D, 0.0D), to.m_82520_(wide, 0.0D, 0.0D), color, alpha * 0.18F);
        rawLine(pose, lines, from.m_82520_(-wide, 0.0D, 0.0D), to.m_82520_(-wide, 0.0D, 0.0D), color, alpha * 0.18F);
        rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, wide), to.m_82520_(0.0D, 0.0D, wide), color, alpha * 0.18F);
        rawLine(pose, lines, from.m_82520_(0.0D, 0.0D, -wide), to.m_82520_(0.0D, 0.0D, -wide), color, alpha * 0.18F);
    }

    /**
     * Writes one segment as two vertices with color, and with the segment's unit direction in the
     * normal slot for both ends.
     */
    private static void rawLine(PoseStack pose, VertexConsumer lines, Vec3 from, Vec3 to, Color color, float alpha) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        Vec3 direction = to.m_82546_(from).m_82541_();
        float nx = (float) direction.f_82479_;
        float ny = (float) direction.f_82480_;
        float nz = (float) direction.f_82481_;
        lines.m_252986_(matrix, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
        lines.m_252986_(matrix, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(color.red, color.green, color.blue, alpha)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    // Blends the two colors along a sine wave over the progress.
    private static Color mix(Color first, Color second, float t) {
        // Example: t = 0 gives value 0.5, the midpoint; t = 0.25 gives the second color; t = 0.75
        // the first; and t = 1 returns to the midpoint, so a closed ring has no color jump at its
        // seam.
        float value = ((float) Math.sin(t * Math.PI * 2.0D) + 1.0F) * 0.5F;
        return new Color(
                first.red + (second.red - first.red) * value,
                first.green + (second.green - first.green) * value,
                first.blue + (second.blue - first.blue) * value
        );
    }

    /**
     * Fades in over 6 ticks and out over the last 12, taking the lower of the two. Example with
     * duration 40: age 3 gives 0.5 and age 34 gives 0.5. With duration 10, age 5 gives min(0.833,
     * 0.417) = 0.417, so a short visual never reaches full alpha.
     */
    private static float animationAlpha(double age, int duration) {
        float fadeIn = (float) Math.min(1.0D, age / 6.0D);
        float fadeOut = (float) Math.min(1.0D, (duration - age) / 12.0D);
        return Math.max(0.0F, Math.min(fadeIn, fadeOut));
    }
}
