// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft 1.20.1): holds a renderer per entity type (and the player renderers) and draws entities through them.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final TextureManager textureManager;
    private final ItemRenderer itemRenderer;
    private final ItemInHandRenderer itemInHandRenderer;
    private final EntityModelSet entityModels;
    private final ModelManager modelManager = new ModelManager();
    private final Font font;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, EntityRenderer<? extends AbstractClientPlayer>> playerRenderers = Map.of();
    private Quaternionf cameraOrientation = new Quaternionf();
    private Level level;
    private Camera camera;
    private Entity crosshairPickEntity;

    /** Builds the renderers registered so far (as the first resource load does); reload() builds them again. */
    public EntityRenderDispatcher(Minecraft minecraft, TextureManager textureManager, ItemRenderer itemRenderer, Font font, EntityModelSet entityModels) {
        this.textureManager = textureManager;
        this.itemRenderer = itemRenderer;
        this.font = font;
        this.entityModels = entityModels;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft, this, itemRenderer);
        reload();
    }

    /** Bakes the layer definitions again and rebuilds every renderer from its provider (onResourceManagerReload). */
    public void reload() {
        entityModels.reload();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer, itemInHandRenderer, entityModels, modelManager, font);
        renderers = Collections.unmodifiableMap(EntityRenderers.createEntityRenderers(context));
        playerRenderers = Collections.unmodifiableMap(EntityRenderers.createPlayerRenderers(context));
    }

    /** The renderer built for each registered entity type (read-only). */
    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    /** getRenderer: players by their skin model ("default" or "slim"), everything else by type; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            // The model name here always comes from the UUID's default skin, where Minecraft uses
            // the player's loaded skin. When the name has no renderer, this falls back to the
            // renderer by type, where Minecraft falls back to "default".
            EntityRenderer<? extends AbstractClientPlayer> renderer = playerRenderers.get(DefaultPlayerSkin.m_118629_(player.m_20148_()));
            if (renderer != null) return (EntityRenderer<? super T>) renderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** prepare: the frame's level, camera (its rotation turns billboards) and targeted entity. */
    public void m_114408_(Level level, Camera camera, Entity crosshairPickEntity) {
        this.level = level;
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
        cameraOrientation = camera.m_253121_();
    }

    /** The level, camera and targeted entity of the last prepare (null before any). */
    public Level level() {
        return level;
    }

    public Camera camera() {
        return camera;
    }

    public Entity crosshairPickEntity() {
        return crosshairPickEntity;
    }

    public TextureManager textureManager() {
        return textureManager;
    }

    /** cameraOrientation: the camera's rotation from the last prepare (identity before any). */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** getItemInHandRenderer */
    public ItemInHandRenderer m_234586_() {
        return itemInHandRenderer;
    }

    /**
     * render: draws the entity at (x, y, z) relative to the camera with its renderer; an entity
     * whose type has no renderer draws nothing.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack,
                                             MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        // A missing renderer draws nothing here. Minecraft's dispatcher fails on it and throws a
        // crash report instead.
        if (renderer == null) return;
        Vec3 offset = renderer.m_7860_(entity, partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
        // Minecraft's dispatcher also draws the entity's fire, shadow and hitbox around this call.
        // Here only what the renderer itself draws reaches the buffers.
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }
}
