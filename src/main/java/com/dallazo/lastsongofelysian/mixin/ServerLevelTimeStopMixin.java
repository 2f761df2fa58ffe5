/*
 * Adds two cancellable HEAD hooks to the server level's tick, one for each entity and one for each
 * chunk. Each hook asks FenghuangDownSystem first and AbyssFlowerSystem second, and cancels the
 * vanilla call if either one says freeze. No state is kept here; the two systems decide which
 * entities and chunks are covered.
 */
package com.dallazo.lastsongofelysian.mixin;

import com.dallazo.lastsongofelysian.event.AbyssFlowerSystem;
import com.dallazo.lastsongofelysian.event.FenghuangDownSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes entities and chunks on the server while either FenghuangDown or AbyssFlower reports them frozen.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelTimeStopMixin {
    /**
     * Injected at HEAD so the check runs before any of the entity's own tick logic.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void lastsongofelysian$freezeServerEntity(Entity entity, CallbackInfo callbackInfo) {
        // Short-circuits: when FenghuangDownSystem already freezes the entity, AbyssFlowerSystem
        // is not asked.
        if (FenghuangDownSystem.shouldFreeze(entity)
                || AbyssFlowerSystem.shouldFreeze(entity)) {
            // Skip the regular tick so the frozen entity stays in place.
            callbackInfo.cancel();
        }
    }

    /**
     * Injected at HEAD so nothing in the chunk ticks while a domain or chant covers it.
     */
    @Inject(method = "tickChunk", at = @At("HEAD"), cancellable = true)
    private void lastsongofelysian$freezeServerChunk(LevelChunk chunk, int randomTickSpeed,
            CallbackInfo callbackInfo) {
        // The cast through Object lets the mixin reach the ServerLevel instance it is applied to.
        ServerLevel level = (ServerLevel) (Object) this;
        if (FenghuangDownSystem.shouldFreezeChunk(level, chunk)
                || AbyssFlowerSystem.shouldFreezeChunk(level, chunk)) {
            // Cancelling at HEAD skips the whole chunk tick, random ticks at randomTickSpeed
            // included.
            callbackInfo.cancel();
        }
    }
}
