// Plain stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft 1.20.1): owns the main camera, picks what the crosshair points at, and "draws" the level: fog events, entities through their renderers, and every RenderLevelStageEvent.
package net.minecraft.client.renderer;

import java.util.Comparator;
import java.util.Optional;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

public class GameRenderer {
    /** Packed light used for every entity: the stand-in has no light engine, so all is full-bright. */
    private static final int FULL_BRIGHT = 15728880;
    /** How far the crosshair reaches (survival reach). */
    private static final double PICK_RANGE = 4.5;
    /** The overworld's clear-day fog colour. */
    private static final float[] DEFAULT_FOG_COLOR = {0.753F, 0.847F, 1.0F};

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private int tick;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** tick: counts client ticks (the level events carry the count as their render tick). */
    public void m_109148_() {
        tick++;
    }

    /**
     * pick: sets minecraft.hitResult to what the player looks at within reach: the nearest
     * pickable entity whose box the look crosses before any block, else the block hit (or miss).
     */
    public void m_109087_(float partialTick) {
        // Picks from the player; vanilla picks from the camera entity, which differs while
        // spectating.
        Entity viewer = minecraft.f_91074_;
        if (viewer == null || minecraft.f_91073_ == null) return;
        // Reach is fixed here; vanilla takes it from the game mode, so creative reaches further.
        HitResult blockHit = viewer.m_19907_(PICK_RANGE, partialTick, false);
        Vec3 eye = viewer.m_20299_(partialTick);
        double range = blockHit.m_6662_() == HitResult.Type.MISS ? PICK_RANGE : Math.sqrt(blockHit.m_82450_().m_82557_(eye));
        Vec3 end = eye.m_82549_(viewer.m_20154_().m_82490_(range));
        AABB searched = viewer.m_20191_().m_82369_(viewer.m_20154_().m_82490_(range)).m_82400_(1.0);
        // Any pickable entity within reach counts here; in survival vanilla turns an entity hit
        // beyond 3 blocks into a miss.
        Optional<EntityHitResult> entityHit = minecraft.f_91073_.m_6443_(Entity.class, searched, entity -> entity != viewer && entity.m_6087_() && !entity.m_5833_())
                .stream()
                .map(entity -> entity.m_20191_().m_82371_(eye, end).map(point -> new EntityHitResult(entity, point)))
                .flatMap(Optional::stream)
                .min(Comparator.comparingDouble(hit -> hit.m_82450_().m_82557_(eye)));
        minecraft.f_91077_ = entityHit.<HitResult>map(hit -> hit).orElse(blockHit);
    }

    /**
     * renderLevel: sets the camera at the player's eyes; posts ViewportEvent.ComputeFogColor and
     * ViewportEvent.RenderFog (their results go to RenderSystem's fog state; RenderFog's only when
     * cancelled); then posts RenderLevelStageEvent for each stage in order, drawing every entity
     * of the level but the first-person player through the entity render dispatcher into the main
     * buffer source just before AFTER_ENTITIES, and ending that source's batch after each stage.
     */
    public void m_109089_(float partialTick, long nanoTime, PoseStack poseStack) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        Camera camera = mainCamera;
        // Always first person from the player; vanilla passes the camera entity and whether the
        // camera type is third person.
        camera.m_90575_(minecraft.f_91073_, minecraft.f_91074_, false, false, partialTick);
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        dispatcher.m_114408_(minecraft.f_91073_, camera, minecraft.f_91077_ instanceof EntityHitResult hit ? hit.m_82443_() : null);

        ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(this, camera, partialTick,
                DEFAULT_FOG_COLOR[0], DEFAULT_FOG_COLOR[1], DEFAULT_FOG_COLOR[2]);
        MinecraftForge.EVENT_BUS.post(fogColor);
        RenderSystem.setShaderFogColor(fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue());
        float far = minecraft.f_91066_.renderDistance * 16.0F;
        float near = far - Mth.m_14036_(far / 10.0F, 4.0F, 64.0F);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(this, camera, partialTick, near, far, FogShape.CYLINDER);
        boolean changed = MinecraftForge.EVENT_BUS.post(fog);
        RenderSystem.setShaderFogStart(changed ? fog.getNearPlaneDistance() : near);
        RenderSystem.setShaderFogEnd(changed ? fog.getFarPlaneDistance() : far);
        RenderSystem.setShaderFogShape(changed ? fog.getFogShape() : FogShape.CYLINDER);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0F));
        // Uses the option's FOV as set; vanilla also applies the player's dynamic FOV modifier.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(minecraft.f_91066_.fov),
                (float) minecraft.m_91268_().m_85441_() / minecraft.m_91268_().m_85442_(), 0.05F, far * 4.0F);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(dispatcher, camera, partialTick, poseStack, buffers);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, new Matrix4f(projection), tick, partialTick, camera));
            buffers.m_109911_();
        }
        poseStack.m_85849_();
    }

    private void renderEntities(EntityRenderDispatcher dispatcher, Camera camera, float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffers) {
        Vec3 cameraPosition = camera.m_90583_();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            // Always skips the camera entity; vanilla still draws it in third person or while it
            // sleeps.
            if (entity == camera.m_90592_()) continue;
            double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - cameraPosition.f_82479_;
            double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - cameraPosition.f_82480_;
            double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - cameraPosition.f_82481_;
            // Passes the current yaw and full-bright light; vanilla lerps yaw from yRotO and looks
            // up each entity's light.
            dispatcher.m_114384_(entity, x, y, z, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
        }
        buffers.m_109911_();
    }

    /** The client ticks counted so far. */
    public int tickCount() {
        return tick;
    }
}
