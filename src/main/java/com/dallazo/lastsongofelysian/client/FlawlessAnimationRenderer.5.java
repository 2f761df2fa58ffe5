package com.dallazo.lastsongofelysian.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.registry.ModItems;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Subscribed on the Forge bus for the client dist only. All state below is static and shared.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessAnimationRenderer {
    private static final class Animation {
        private final FlawlessVisualPacket.Type type;
        private final int entityId;
        private final Vec3 fallback;
        private final long startTick;
        private final int duration;
        private final int variant;
        private final List<Vec3> trailPoints = new ArrayList<>();
        /**
         * Long.MIN_VALUE starts the guards below any real tick, so the first call is not mistaken
         * for a repeat.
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

    private static long lastHeldParticleTick = Long.MIN_VALUE;
    /**
     * When set, line draws the thinner compact style.
     */
    private static boolean compactUltimateLines;

    private static void spawnHeldParticles(Minecraft minecraft, Player player, long tick) {
        // Fires at most once per tick and only on every eighth tick. lastHeldParticleTick is one
        // static field shared by all calls, whatever the player.
        if (minecraft.f_91073_ == null || !player.m_6117_() || !player.m_21205_().m_150930_(ModItems.FLAWLESS_BENEDICTION_LEGACY.get()) || tick == lastHeldParticleTick || tick % 8L != 0L) {
            return;
        }
        lastHeldParticleTick = tick;
        // The angle advances 0.18 rad per tick, so successive bursts are 1.44 rad apart. The two
        // particles sit π apart on a circle of radius 1.28.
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

    private static void spawnAnimationParticles(Minecraft minecraft, Animation animation, Vec3 center, long tick, double age) {
        if (minecraft.f_91073_ == null || tick == animation.lastParticleTick) {
            return;
        }
        // These switches name every Type constant with no default, so a new constant fails to
        // compile until each switch handles it.
        int interval = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 1;
            case WEATHER_SKILL, SUN_MOON_SKILL, FLAWLESS_BLOOM -> 1;
            case BLOOM_STACK -> 3;
            case ULTIMATE -> 2;
            case ULTIMATE_CLOSE -> 1;
            case ARROW_TRAIL -> 3;
            case ARROW_IMPACT -> 2;
        };
        if (tick % interval != 0L) {
            return;
        }
        // Recorded only after the interval check, so a skipped tick leaves the guard untouched.
        // The guard stops several calls in one tick from spawning twice.
        animation.lastParticleTick = tick;
        int count = switch (animation.type) {
            case MODE_WEATHER, MODE_SUN_MOON, MODE_FLAWLESS -> 8;
            case WEATHER_SKILL, SUN_MOON_SKILL -> 12;
            case BLOOM_STACK -> 2;
            case FLAWLESS_BLOOM -> 14;
            case ULTIMATE -> 8;
            // ULTIMATE_CLOSE switches to a larger, denser burst once age reaches 40. The same
            // threshold drives its radius, height and rising speed below.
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
        double t = age * 0.18D;
        for (int index = 0; index < count; index++) {
            double angle = t + Math.PI * 2.0D * index / count;
            // The radius pulses between 56% and 100% of its base value. For 2.75 that is 1.54 to
            // 2.75.
            double currentRadius = radius * (0.78D + 0.22D * Math.sin(age * 0.16D + index));
            double x = center.f_82479_ + Math.cos(angle) * currentRadius;
            // Each particle's height steps up by maxHeight/count per tick and wraps. With 8
            // particles and a height of 2.2 that is 0.275 per tick.
            double y = center.f_82480_ + 0.18D + maxHeight * ((index + tick) % count) / count;
            double z = center.f_82481_ + Math.sin(angle) * currentRadius;
            // Horizontal velocity points back toward the center.
            double vx = -Math.cos(angle) * 0.01D;
            double vz = -Math.sin(angle) * 0.01D;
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

    private static void ringXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        // Uses segments + 1 points so the last point equals the first and the loop closes.
        // segments must be positive, or the angle math yields non-finite values.
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
            if (previous != null) {
                line(pose, lines, previous, point, mix(first, second, (float) index / segments), alpha);
            }
            previous = point;
        }
    }

    private static void flowerXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            // cos(3·angle) is negative on half the loop, which mirrors those points through the
            // center. The result is three petals traced twice per full turn, with the second pass
            // landing on the first.
            double r = radius * Math.cos(angle * 3.0D);
            Vec3 point = center.m_82520_(Math.cos(angle) * r, Math.sin(angle * 6.0D) * 0.035D, Math.sin(angle) * r);
            if (previous != null) {
                line(pose, lines, previous, point, mix(first, second, (float) index / segments), alpha);
            }
            previous = point;
        }
    }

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
            // Rotation is added to the curve parameter, so it only moves where the outline starts
            // and how the colors fall along it. The heart shape itself does not turn.
            double t = Math.PI * 2.0D * index / segments + rotation;
            double sin = Math.sin(t);
            // Dividing by 18 keeps the heart within about one scale unit. x spans ±16/18 of scale,
            // and y runs from -17/18 (t = π) to 5/18 (t = 0). With scale 1.8 that is x ±1.6 and y
            // from -1.7 to 0.5.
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

    private static void verticalRingCross(PoseStack pose, VertexConsumer lines, Vec3 center, double radius, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousXY = null;
        Vec3 previousZY = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            double x = Math.cos(angle) * radius;
            double y = Math.sin(angle) * radius;
            Vec3 xy = center.m_82520_(x, y, 0.0D);
            // The ZY ring reuses x as its z offset, giving the same circle turned 90° about Y.
            Vec3 zy = center.m_82520_(0.0D, y, x);
            // Where cos is non-negative the ring uses first, and elsewhere second, so each ring is
            // split into two solid-colored halves.
            Color color = Math.cos(angle) >= 0.0D ? first : second;
            if (previousXY != null) {
                line(pose, lines, previousXY, xy, color, alpha);
                line(pose, lines, previousZY, zy, color, alpha);
            }
            previousXY = xy;
            previousZY = zy;
        }
    }

    private static void infinityXZ(PoseStack pose, VertexConsumer lines, Vec3 center, double scale, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previous = null;
        for (int index = 0; index <= segments; index++) {
            double angle = rotation + Math.PI * 2.0D * index / segments;
            // Traces a figure eight: x spans ±scale and z = 0.625·scale·sin(2·angle). Scale 2
            // gives x ±2 and z ±1.25, while y bobs ±0.32 twice per loop.
            Vec3 point = center.m_82520_(Math.sin(angle) * scale, Math.cos(angle * 2.0D) * 0.32D, Math.sin(angle) * Math.cos(angle) * scale * 1.25D);
            if (previous != null) {
                line(pose, lines, previous, point, Math.cos(angle) >= 0.0D ? first : second, alpha);
            }
            previous = point;
        }
    }

    private static void helix(PoseStack pose, VertexConsumer lines, Vec3 bottom, double radius, double height, int segments, double rotation, Color first, Color second, float alpha) {
        Vec3 previousA = null;
        Vec3 previousB = null;
        for (int index = 0; index <= segments; index++) {
            double progress = (double) index / segments;
            // 8π over the full progress makes four turns across the height. The second strand is
            // offset by π, so the two strands stay on opposite sides.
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
     * Draws the eight edges of an octahedron: two vertical diamonds at right angles, turned about
     * Y by rotation.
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
        // rawLine takes its normal from the normalized segment direction, which a segment shorter
        // than 0.0001 cannot supply, so such segments are dropped. The rose and heart curves
        // produce near-coinciding points around their center.
        if (to.m_82546_(from).m_82556_() < 0.00000001D) {
            return;
        }
        double r = 0.012D;
        double wide = 0.026D;
        // The core color is pulled 34% of the way toward white, so a red of 0.4 becomes 0.604.
        Color core = new Color(
                color.red + (1.0F - color.red) * 0.34F,
                color.green + (1.0F - color.green) * 0.34F,
                color.blue + (1.0F - color.blue) * 0.34F
        );
        rawLine(pose, lines, from, to, CRYSTAL_WHITE, alpha * 0.54F);
        rawLine(pose, lines, from, to, color, alpha);
        // Compact mode draws 6 segments per line: the white pass, the main pass and four
        // horizontal core offsets. The full mode draws 12, adding two vertical core offsets and
        // four wider copies at ±0.026.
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
     * Emits exactly two vertices per call, both with the same color and the segment direction as
     * normal, so the consumer must take vertices in pairs.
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
        // Progress 0 and 1 both give value 0.5, so a closed loop starts and ends on the same
        // halfway color. Progress 0.25 gives pure second and 0.75 pure first. The value stays in
        // [0,1], so the result always lies between the two inputs.
        float value = ((float) Math.sin(t * Math.PI * 2.0D) + 1.0F) * 0.5F;
        return new Color(
                first.red + (second.red - first.red) * value,
                first.green + (second.green - first.green) * value,
                first.blue + (second.blue - first.blue) * value
        );
    }

    private static final Color CRYSTAL_WHITE = new Color(1.0F, 0.91F, 1.0F);

    private static float animationAlpha(double age, int duration) {
        // Fades in over the first 6 units of age and out over the last 12. With duration 100, age
        // 3 gives 0.5 and age 94 gives 0.5. Ages past duration clamp to 0.
        float fadeIn = (float) Math.min(1.0D, age / 6.0D);
        float fadeOut = (float) Math.min(1.0D, (duration - age) / 12.0D);
        return Math.max(0.0F, Math.min(fadeIn, fadeOut));
    }

    /**
     * Components are 0..1 fractions passed straight to the vertex color, and nothing clamps them.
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
