/*
 * Draws client-side visuals for a caster's abilities: a domain that turns the fog white and close
 * and shows five copies of the caster, a barrage of textured sword quads, a particle flame wave,
 * and feather quads. The start methods record each effect in one of four static lists, keyed by
 * caster entity id and holding an end time on the clock read by Util.m_137550_(). cleanup drops
 * expired entries and empties every list when the client level changes. Forge events then read the
 * lists: the client tick spawns flame particles, the fog events check the camera against domains,
 * and the after-entities render stage draws domains, swords and feathers.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FenghuangDownClientEffects {

    /**
     * The three dust options are picked by index inside spawnFlameWaveParticles to mix colours
     * within one ring or spiral.
     */
    private static final DustParticleOptions FLAME_CORE = new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.24F), 1.65F);
    private static final DustParticleOptions FLAME_GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.34F, 0.02F), 1.4F);
    private static final DustParticleOptions FLAME_CRIMSON = new DustParticleOptions(new Vector3f(0.82F, 0.015F, 0.01F), 1.2F);
    private static final ResourceLocation XUANYUAN_SWORD_TEXTURE = new ResourceLocation("lastsongofelysian", "textures/effect/xuanyuan_sword.png");
    private static final ResourceLocation FEATHER_TEXTURE = new ResourceLocation("lastsongofelysian", "textures/effect/fenghuang_down_feather.png");
    /**
     * The four lists are reached only from the client event thread through these static methods.
     * Each entry is removed by cleanup once its end time passes.
     */
    private static final List<DomainVisual> DOMAINS = new ArrayList<>();
    private static final List<SwordBarrageVisual> SWORD_BARRAGES = new ArrayList<>();
    private static final List<FlameWaveVisual> FLAME_WAVES = new ArrayList<>();
    private static final List<FeatherVisual> FEATHERS = new ArrayList<>();
    /**
     * The level the lists belong to. Comparing by reference with the current level is how a world
     * change or disconnect is detected, so no effect from an old level survives.
     */
    private static ClientLevel activeLevel;

    private FenghuangDownClientEffects() {
    }

    public static void startDomain(int casterId, double x, double y, double z, int durationTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // The same reset as in cleanup runs here first. Otherwise the next cleanup would see a
        // mismatched level and wipe the entry just added.
        if (activeLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            SWORD_BARRAGES.clear();
            FLAME_WAVES.clear();
            FEATHERS.clear();
            activeLevel = minecraft.f_91073_;
        }
        // A caster has at most one domain. Recasting replaces the old centre and end time instead
        // of stacking a second entry.
        DOMAINS.removeIf(domain -> domain.casterId == casterId);
        // Durations are clamped to at least one tick and scaled by 50 per tick; for example, 100
        // ticks ends 5000 after now.
        DOMAINS.add(new DomainVisual(casterId, new Vec3(x, y, z), Util.m_137550_() + Math.max(1, durationTicks) * 50L));
    }

    public static void startFirstPowerBarrage(int casterId, int durationTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        if (activeLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            SWORD_BARRAGES.clear();
            FLAME_WAVES.clear();
            FEATHERS.clear();
            activeLevel = minecraft.f_91073_;
        }
        long start = Util.m_137550_();
        SWORD_BARRAGES.removeIf(barrage -> barrage.casterId == casterId);
        // The barrage spans the given duration, but cleanup keeps it 850 longer so that swords
        // launched near the end can finish their flight.
        SWORD_BARRAGES.add(new SwordBarrageVisual(casterId, start, start + Math.max(1, durationTicks) * 50L));
        FLAME_WAVES.removeIf(wave -> wave.casterId == casterId);
        // The flame wave always lasts a fixed 1400, whatever durationTicks is. Its progress from 0
        // to 1 across that window drives the size of the ring.
        FLAME_WAVES.add(new FlameWaveVisual(casterId, start, start + 1400L));
    }

    public static void startFeather(int casterId, double x, double y, double z, int durationTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        if (activeLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            SWORD_BARRAGES.clear();
            FLAME_WAVES.clear();
            FEATHERS.clear();
            activeLevel = minecraft.f_91073_;
        }
        Vec3 position = new Vec3(x, y, z);
        // A feather is replaced only when it comes from the same caster and the position
        // comparison gives under 0.01. Feathers at different spots, or from other casters,
        // coexist.
        FEATHERS.removeIf(feather -> feather.casterId == casterId && feather.position.m_82557_(position) < 0.01D);
        FEATHERS.add(new FeatherVisual(casterId, position, Util.m_137550_() + Math.max(1, durationTicks) * 50L));
    }

    /**
     * Returns true when the entity is within the 32*32 threshold of any active domain it did not
     * cast. Casters are never frozen by their own domain, but another caster's domain still
     * counts.
     */
    public static boolean shouldFreeze(Entity entity) {
        cleanup();
        for (DomainVisual domain : DOMAINS) {
            if (entity.m_19879_() != domain.casterId && entity.m_20182_().m_82557_(domain.center) <= 32.0D * 32.0D) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work runs only at the END phase, so cleanup and particle spawning happen once per client
        // tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            cleanup();
            tickFlameWaves();
        }
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // A white fog colour combined with the 0 to 8 fog distance in onRenderFog makes the inside
        // of a domain look whited out.
        if (!isInsideDomain(event.getCamera().m_90583_())) {
            return;
        }
        event.setRed(1.0F);
        event.setGreen(1.0F);
        event.setBlue(1.0F);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInsideDomain(event.getCamera().m_90583_())) {
            return;
        }
        event.setNearPlaneDistance(0.0F);
        event.setFarPlaneDistance(8.0F);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies changed fog distances and shape only when this event is cancelled, so the
        // setters alone would have no effect.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens only at the AFTER_ENTITIES stage, so these quads and copies are drawn
        // after the world's own entities in the same frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        cleanup();
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        boolean rendered = false;
        for (DomainVisual domain : DOMAINS) {
            // Domains beyond the 32*32 threshold from the camera are skipped. A caster who is not
            // a loaded Player draws nothing.
            if (camera.m_82557_(domain.center) > 32.0D * 32.0D) {
                continue;
            }
            Entity entity = minecraft.f_91073_.m_6815_(domain.casterId);
            if (entity instanceof Player caster) {
                for (int i = 0; i < 5; i++) {
                    // Five copies sit evenly on a circle of radius 2.8. The minus π/2 offset puts
                    // the first copy at z minus 2.8 from the centre, and the rest follow at 72°
                    // steps.
                    double angle = Math.PI * 2.0D * i / 5.0D - Math.PI / 2.0D;
                    double x = domain.center.f_82479_ + Math.cos(angle) * 2.8D;
                    double z = domain.center.f_82481_ + Math.sin(angle) * 2.8D;
                    dispatcher.m_114384_(caster, x - camera.f_82479_, domain.center.f_82480_ - camera.f_82480_, z - camera.f_82481_, caster.m_146908_(), event.getPartialTick(), poseStack, buffers, 15728880);
                }
                rendered = true;
            }
        }

        long now = Util.m_137550_();
        for (SwordBarrageVisual barrage : SWORD_BARRAGES) {
            Entity entity = minecraft.f_91073_.m_6815_(barrage.casterId);
            if (entity instanceof Player caster) {
                // Builds a frame from the look vector. The cross product with world up is near
                // zero when looking straight up or down, so the x axis is used instead. up then
                // comes from right crossed with forward.
                Vec3 forward = caster.m_20154_().m_82541_();
                Vec3 right = forward.m_82537_(new Vec3(0, 1, 0));
                if (right.m_82556_() < 0.00001D) {
                    right = new Vec3(1, 0, 0);
                } else {
                    right = right.m_82541_();
                }
                Vec3 up = right.m_82537_(forward).m_82541_();
                long duration = Math.max(1L, barrage.endMillis - barrage.startMillis);
                // Launches 300 swords, staggered evenly over the duration. For a 5000 duration,
                // index 150 launches at start plus 2500, and each sword is visible for the first
                // 850 after its launch.
                for (int index = 0; index < 300; index++) {
                    long launchTime = barrage.startMillis + duration * index / 300L;
                    long age = now - launchTime;
                    if (age < 0L || age > 850L) {
                        continue;
                    }
                    // Progress runs 0 to 1 over the 850 of flight. The sword travels progress*36
                    // along forward and fades linearly; at age 425, progress is 0.5, the sword is
                    // 18 ahead of its origin and alpha is 128.
                    float progress = age / 850.0F;
                    // Origin: 1.4 above the caster and 3 behind, spread up to ±3.5 sideways and
                    // from -0.6 to 3.8 upward by noise seeded with the index. The same sword
                    // therefore keeps the same lane in every frame.
                    Vec3 origin = caster.m_20182_()
                            .m_82520_(0.0D, 1.4D, 0.0D)
                            .m_82546_(forward.m_82490_(3.0D))
                            .m_82549_(right.m_82490_(noise(index, 11) * 3.5D))
                            .m_82549_(up.m_82490_(1.6D + noise(index, 23) * 2.2D));
                    Vec3 position = origin.m_82549_(forward.m_82490_(progress * 36.0D));
                    int alpha = Math.max(0, Math.min(255, Math.round((1.0F - progress) * 255.0F)));
                    poseStack.m_85836_();
                    poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_, position.f_82481_ - camera.f_82481_);
                    poseStack.m_252781_(event.getCamera().m_253121_());
                    PoseStack.Pose pose = poseStack.m_85850_();
                    Matrix4f matrix = pose.m_252922_();
                    Matrix3f normal = pose.m_252943_();
                    VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(XUANYUAN_SWORD_TEXTURE));
                    float halfWidth = 2.2F;
                    float halfHeight = 1.25F;
                    // Four vertices in counter-clockwise order form a 4.4 by 2.5 quad. The UVs map
                    // the full texture, with v flipped so the image is upright.
                    consumer.m_252986_(matrix, -halfWidth, -halfHeight, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
                    consumer.m_252986_(matrix, halfWidth, -halfHeight, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
                    consumer.m_252986_(matrix, halfWidth, halfHeight, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
                    consumer.m_252986_(matrix, -halfWidth, halfHeight, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
                    poseStack.m_85849_();
                    rendered = true;
                }
            }
        }
        for (FeatherVisual feather : FEATHERS) {
            poseStack.m_85836_();
            // The feather quad's bottom edge sits 0.35 above the stored position. It spans 1.2
            // wide and 1.2 tall, drawn at full alpha.
            poseStack.m_85837_(feather.position.f_82479_ - camera.f_82479_, feather.position.f_82480_ + 0.35D - camera.f_82480_, feather.position.f_82481_ - camera.f_82481_);
            poseStack.m_252781_(event.getCamera().m_253121_());
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(FEATHER_TEXTURE));
            float halfSize = 0.6F;
            float size = 1.2F;
            consumer.m_252986_(matrix, -halfSize, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            consumer.m_252986_(matrix, halfSize, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            consumer.m_252986_(matrix, halfSize, size, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            consumer.m_252986_(matrix, -halfSize, size, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            poseStack.m_85849_();
            rendered = true;
        }
        // The buffers are flushed only when at least one domain copy, sword or feather was
        // submitted this frame.
        if (rendered) {
            buffers.m_109911_();
        }
    }

    private static boolean isInsideDomain(Vec3 position) {
        cleanup();
        for (DomainVisual domain : DOMAINS) {
            if (position.m_82557_(domain.center) <= 32.0D * 32.0D) {
                return true;
            }
        }
        return false;
    }

    // Deterministic integer hash mapped to the range [-1, 1].
    private static double noise(int index, int salt) {
        // Multiplications wrap on overflow, and the xor-shifts mix high bits into low ones.
        // Masking off the sign bit gives 0 to MAX_VALUE, which is scaled to [0,1] and then mapped
        // to [-1,1]. The same index and salt always give the same value.
        int value = index * 73428767 ^ salt * 912931;
        value ^= value >>> 13;
        value *= 1274126177;
        value ^= value >>> 16;
        return ((value & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE) * 2.0D - 1.0D;
    }

    private static void tickFlameWaves() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Game time is used for lastParticleTick so that particles spawn at most once per level
        // tick, even if client ticks run while game time does not advance.
        long gameTime = minecraft.f_91073_.m_46467_();
        long now = Util.m_137550_();
        for (FlameWaveVisual wave : FLAME_WAVES) {
            if (wave.lastParticleTick == gameTime) {
                continue;
            }
            wave.lastParticleTick = gameTime;
            Entity entity = minecraft.f_91073_.m_6815_(wave.casterId);
            if (entity instanceof Player caster) {
                double duration = Math.max(1.0D, wave.endMillis - wave.startMillis);
                // Progress is clamped to [0,1], so a wave past its window holds its final shape
                // until cleanup removes it.
                double progress = Math.min(1.0D, Math.max(0.0D, (now - wave.startMillis) / duration));
                spawnFlameWaveParticles(minecraft.f_91073_, caster, progress, gameTime);
            }
        }
    }

    private static void spawnFlameWaveParticles(ClientLevel level, Player caster, double progress, long gameTime) {
        Vec3 forward = caster.m_20154_().m_82541_();
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 0.00001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(forward).m_82541_();
        // The origin is 1.2 ahead of the point returned by m_146892_. At progress 0.5 the ring
        // front is 16 beyond it, with ring radius 4.6 and rotation 4π.
        Vec3 origin = caster.m_146892_().m_82549_(forward.m_82490_(1.2D));
        double frontDistance = 2.0D + progress * 28.0D;
        double ringRadius = 0.7D + progress * 7.8D;
        Vec3 front = origin.m_82549_(forward.m_82490_(frontDistance));
        double rotation = progress * Math.PI * 8.0D;

        // The 24 ring particles rotate with progress and drift forward and outward. Indices
        // divisible by 3 use FLAME_CORE, the remaining even ones FLAME_GOLD, and the rest the
        // third type, eight of each.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0D * i / 24.0D + rotation;
            Vec3 radial = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
            Vec3 position = front.m_82549_(radial.m_82490_(ringRadius));
            Vec3 velocity = forward.m_82490_(0.22D).m_82549_(radial.m_82490_(0.065D));
            level.m_7106_(i % 3 == 0 ? FLAME_CORE : i % 2 == 0 ? FLAME_GOLD : ParticleTypes.f_123744_,
                    position.f_82479_, position.f_82480_, position.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }

        for (int i = 0; i < 12; i++) {
            double fraction = (i + 0.5D) / 12.0D;
            double distance = frontDistance * fraction;
            // Two opposite spiral strands run from origin to front. The square root of progress is
            // floored at 0.05, so at progress 0 the radius is scaled by about 0.224 instead of
            // collapsing to zero.
            double radius = (0.25D + fraction * ringRadius * 0.62D) * Math.sqrt(Math.max(0.05D, progress));
            double angle = rotation * 1.35D + distance * 0.72D;
            for (int side = 0; side < 2; side++) {
                double spiralAngle = angle + side * Math.PI;
                Vec3 radial = right.m_82490_(Math.cos(spiralAngle)).m_82549_(up.m_82490_(Math.sin(spiralAngle)));
                Vec3 position = origin.m_82549_(forward.m_82490_(distance)).m_82549_(radial.m_82490_(radius));
                level.m_7106_(side == 0 ? ParticleTypes.f_123744_ : FLAME_CRIMSON,
                        position.f_82479_, position.f_82480_, position.f_82481_,
                        forward.f_82479_ * 0.16D, forward.f_82480_ * 0.16D, forward.f_82481_ * 0.16D);
            }
        }

        for (int i = 0; i < 12; i++) {
            // The seed mixes game time and index, so the 12 scattered particles change every tick
            // but repeat for the same tick. Distance falls between 15% and 100% of frontDistance,
            // and the angle covers 0 to 2π.
            int seed = (int) (gameTime * 31L + i * 17L);
            double distance = frontDistance * (0.15D + 0.85D * ((noise(seed, 71) + 1.0D) * 0.5D));
            double radius = (0.25D + distance * 0.18D) * ((noise(seed, 89) + 1.0D) * 0.5D);
            double angle = Math.PI * (noise(seed, 107) + 1.0D);
            Vec3 radial = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
            Vec3 position = origin.m_82549_(forward.m_82490_(distance)).m_82549_(radial.m_82490_(radius));
            // Every fourth scattered particle (i = 0, 4, 8) uses a different type. All of them get
            // a slight upward drift of 0.018.
            level.m_7106_(i % 4 == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                    position.f_82479_, position.f_82480_, position.f_82481_,
                    forward.f_82479_ * 0.28D, forward.f_82480_ * 0.28D + 0.018D, forward.f_82481_ * 0.28D);
        }

        // Four particles at 90° steps, on a circle of 0.45 times the ring radius, are pushed
        // forward faster than the ring and slightly outward.
        for (int i = 0; i < 4; i++) {
            double angle = rotation + Math.PI / 2.0D * i;
            Vec3 radial = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
            Vec3 position = front.m_82549_(radial.m_82490_(ringRadius * 0.45D));
            level.m_7106_(ParticleTypes.f_175830_,
                    position.f_82479_, position.f_82480_, position.f_82481_,
                    forward.f_82479_ * 0.35D + radial.f_82479_ * 0.08D, forward.f_82480_ * 0.35D + radial.f_82480_ * 0.08D, forward.f_82481_ * 0.35D + radial.f_82481_ * 0.08D);
        }
    }

    private static void cleanup() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A missing level or a changed level empties all four lists and rebinds activeLevel.
        // Entries stamped against one level's session never carry into another.
        if (minecraft.f_91073_ == null || activeLevel != minecraft.f_91073_) {
            DOMAINS.clear();
            SWORD_BARRAGES.clear();
            FLAME_WAVES.clear();
            FEATHERS.clear();
            activeLevel = minecraft.f_91073_;
            return;
        }
        long now = Util.m_137550_();
        Iterator<DomainVisual> iterator = DOMAINS.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().endMillis <= now) {
                iterator.remove();
            }
        }
        // Barrages are kept for 850 past their end, the flight time of a sword, so the last
        // launched sword fades out fully instead of vanishing.
        SWORD_BARRAGES.removeIf(barrage -> barrage.endMillis + 850L <= now);
        FLAME_WAVES.removeIf(wave -> wave.endMillis <= now);
        FEATHERS.removeIf(feather -> feather.endMillis <= now);
    }

    private record DomainVisual(int casterId, Vec3 center, long endMillis) {
    }

    private record SwordBarrageVisual(int casterId, long startMillis, long endMillis) {
    }

    /**
     * This is a class rather than a record because lastParticleTick must change each tick.
     * Long.MIN_VALUE guarantees the first tick never matches, so particles spawn immediately.
     */
    private static final class FlameWaveVisual {
        private final int casterId;
        private final long startMillis;
        private final long endMillis;
        private long lastParticleTick = Long.MIN_VALUE;

        private FlameWaveVisual(int casterId, long startMillis, long endMillis) {
            this.casterId = casterId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }
    }

    private record FeatherVisual(int casterId, Vec3 position, long endMillis) {
    }
}
