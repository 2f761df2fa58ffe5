/*
 * Draws short-lived shrinking black rings around chosen entities and blacks out the view while the
 * camera is inside a black hole's event horizon. Callers register a ring effect with
 * startGravityWave, which stores a target entity id and a wall-clock time window in the shared
 * GRAVITY_WAVES list. Each level render after entities, expired waves are pruned and the rest are
 * drawn at their targets. The fog-colour, fog-distance and GUI handlers each test the camera
 * against every EdenBlackHoleEntity and turn the screen black. Both entry points first call
 * resetForLevel, so waves never outlive the level they were created in.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dallazo.lastsongofelysian.client.renderer.EdenStarRenderGeometry;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EdenStarClientEffects {
    /**
     * Holds at most one wave per target id, because startGravityWave removes any earlier wave for
     * that id before adding.
     */
    private static final List<GravityWaveVisual> GRAVITY_WAVES = new ArrayList<>();

    /**
     * The level the waves belong to; a different level clears the list, since entity ids from an
     * old level mean nothing in a new one.
     */
    private static ClientLevel activeLevel;

    private EdenStarClientEffects() {
    }

    public static void startGravityWave(int targetId, int durationTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        resetForLevel(minecraft.f_91073_);
        long now = Util.m_137550_();
        GRAVITY_WAVES.removeIf(wave -> wave.targetId == targetId);
        // One tick lasts 50 ms.
        GRAVITY_WAVES.add(new GravityWaveVisual(targetId, now, now + Math.max(1, durationTicks) * 50L));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInsideEventHorizon(event.getCamera().m_90583_())) {
            return;
        }
        event.setRed(0.0F);
        event.setGreen(0.0F);
        event.setBlue(0.0F);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInsideEventHorizon(event.getCamera().m_90583_())) {
            return;
        }
        // Fog distances of 0 to 0.01 blocks, together with the black fog colour, hide everything
        // past the camera.
        event.setNearPlaneDistance(0.0F);
        event.setFarPlaneDistance(0.01F);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies these fog values only when the event is cancelled; receiveCanceled keeps
        // this running even if another handler cancelled first.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!isInsideEventHorizon(minecraft.f_91063_.m_109153_().m_90583_())) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        // Fills the whole GUI area with opaque black (alpha 0xFF), drawn after the rest of the GUI
        // so it covers it.
        graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(), 0xFF000000);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        resetForLevel(minecraft.f_91073_);
        // Pruning before the empty check skips all buffer work once every wave has expired.
        cleanup();
        if (GRAVITY_WAVES.isEmpty()) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_269166_());
        long now = Util.m_137550_();

        for (GravityWaveVisual wave : GRAVITY_WAVES) {
            Entity target = minecraft.f_91073_.m_6815_(wave.targetId);
            // A target that is not loaded is skipped, but its wave stays until its end time.
            if (target == null) {
                continue;
            }
            float partialTick = event.getPartialTick();
            double x = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_());
            // The small lift keeps the rings just above the ground the target stands on.
            double y = Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_()) + 0.03D;
            double z = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_());
            // At least 1 ms, so the progress division never divides by zero.
            double duration = Math.max(1.0D, wave.endMillis - wave.startMillis);
            double progress = Mth.m_14008_((now - wave.startMillis) / duration, 0.0D, 1.0D);

            poseStack.m_85836_();
            poseStack.m_85837_(x - camera.f_82479_, y - camera.f_82480_, z - camera.f_82481_);
            float minimumRadius = Math.max(0.4F, target.m_20205_() * 0.65F);
            // Rings contract inward toward the target, staggered in phase.
            for (int ring = 0; ring < 5; ring++) {
                // Each ring cycles eight times over the wave, offset by 0.2 per ring. At progress
                // 0.5, ring 1 has phase (4.0 + 0.2) % 1 = 0.2, so its radius is minimumRadius +
                // 4.32 and its half-width is 0.106.
                double phase = (progress * 8.0D + ring * 0.2D) % 1.0D;
                float radius = minimumRadius + (float)((1.0D - phase) * 5.4D);
                float width = 0.09F + (float)phase * 0.08F;
                poseStack.m_85836_();
                // A tiny height step per ring stops overlapping rings from drawing at the same
                // depth.
                poseStack.m_85837_(0.0D, ring * 0.002D, 0.0D);
                Matrix4f pose = poseStack.m_85850_().m_252922_();
                // The inner edge is clamped to 0.05 so it stays positive; 56 segments, colour
                // black at alpha 230.
                EdenStarRenderGeometry.drawAnnulus(pose, consumer, Math.max(0.05F, radius - width), radius + width, 56, 0, 0, 0, 230);
                poseStack.m_85849_();
            }
            poseStack.m_85849_();
        }
        // Ends the batch so the queued rings are drawn in this render stage.
        buffers.m_109912_(RenderType.m_269166_());
    }

    private static void resetForLevel(ClientLevel level) {
        if (activeLevel == level) {
            return;
        }
        GRAVITY_WAVES.clear();
        activeLevel = level;
    }

    private static boolean isInsideEventHorizon(Vec3 position) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return false;
        }
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity instanceof EdenBlackHoleEntity blackHole) {
                double radius = blackHole.getEventHorizonRadius();
                // Compares squared distances, so no square root is needed; a point exactly on the
                // radius counts as inside.
                if (position.m_82557_(blackHole.m_20182_()) <= radius * radius) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void cleanup() {
        long now = Util.m_137550_();
        // Uses the same wall clock as startGravityWave, so waves expire by real time, not by game
        // ticks.
        GRAVITY_WAVES.removeIf(wave -> wave.endMillis <= now);
    }

    private static final class GravityWaveVisual {
        private final int targetId;
        private final long startMillis;
        private final long endMillis;

        private GravityWaveVisual(int targetId, long startMillis, long endMillis) {
            this.targetId = targetId;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }
    }
}
