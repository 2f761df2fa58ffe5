/*
 * Draws a floating label with a Flawless Bloom stack count above living entities near the client
 * each time the after-particles render stage runs. For each entity found, the count comes from
 * FlawlessBloomClientData first, then from the entity's Flawless Bloom effect if nothing is
 * cached. Each label is placed relative to the camera and drawn twice into one shared buffer
 * source, which is flushed once after every entity is handled.
 */
package com.dallazo.lastsongofelysian.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.util.ModText;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lastsongofelysian", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessBloomLayerRenderer {

    private FlawlessBloomLayerRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The handler receives every render stage, so only one stage is let through; otherwise
        // labels would be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // When either client field is null, the cached stack data is cleared so old counts are not
        // shown later, and nothing is drawn.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            FlawlessBloomClientData.clear();
            return;
        }

        // The 96.0 margin is added on every side, so the search box spans roughly 192 blocks plus
        // the entity's own size along each axis.
        AABB bounds = mc.f_91074_.m_20191_().m_82400_(96.0D);
        List<LivingEntity> entities = mc.f_91073_.m_6443_(LivingEntity.class, bounds, LivingEntity::m_6084_);
        if (entities.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        Vec3 cameraPos = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        Font font = mc.f_91062_;
        for (LivingEntity entity : entities) {
            // Cached counts take priority, and the effect is read only when the cache gives zero
            // or less; amplifier 0 gives 1 and amplifier 4 gives min(3, 5) = 3.
            int stacks = FlawlessBloomClientData.getStacks(entity.m_20148_());
            if (stacks <= 0) {
                MobEffectInstance instance = entity.m_21124_(ModEffects.FLAWLESS_BLOOM.get());
                if (instance != null) {
                    stacks = Math.min(3, instance.m_19564_() + 1);
                }
            }
            if (stacks <= 0) {
                continue;
            }
            // Each axis blends the previous and current position by partialTick so labels move
            // smoothly between ticks, then subtracts the camera position because the pose stack is
            // camera-relative; y also adds the entity height plus 0.75 to lift the label above it.
            double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - cameraPos.f_82479_;
            double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() + 0.75D - cameraPos.f_82480_;
            double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - cameraPos.f_82481_;

            Component text = ModText.literal("真我之绽 × " + stacks);
            // Push and pop must stay paired, or one entity's translation and scale would carry
            // over to the next label.
            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);
            poseStack.m_252781_(mc.m_91290_().m_253208_());
            // The negative x and y scales flip the text to read the right way in the world, and
            // 0.025 shrinks font pixels down to world size.
            poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
            float xOffset = -font.m_92852_(ModText.display(text)) / 2.0F;
            // The see-through pass with a translucent dark background shows through blocks, and
            // the normal pass draws brighter text over it; 0xF000F0 is the packed light value
            // passed to both draws.
            font.m_272191_(ModText.display(text).m_7532_(), xOffset, 0.0F, 0xFFFF69B4, false, poseStack.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0x88000000, 0xF000F0);
            font.m_272191_(ModText.display(text).m_7532_(), xOffset, 0.0F, 0xFFFFB6E3, false, poseStack.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            poseStack.m_85849_();
        }
        // Flushing once after the loop sends all queued label geometry together instead of once
        // per entity.
        bufferSource.m_109911_();
    }
}
