/*
 * Freezes entities on the client. At the head of ClientLevel.tickNonPassenger it asks the
 * Fenghuang Down client effects, then the Abyss Flower client, whether the entity should freeze.
 * If either says yes, it calls m_20334_ with three zeros and then m_146867_ on the entity, and
 * cancels the rest of that tick.
 */
package com.dallazo.lastsongofelysian.mixin;

import com.dallazo.lastsongofelysian.client.AbyssFlowerClient;
import com.dallazo.lastsongofelysian.client.FenghuangDownClientEffects;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientLevelTimeStopMixin {
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void lastsongofelysian$freezeClientEntity(Entity entity, CallbackInfo callbackInfo) {
        // The || short-circuits, so the Abyss Flower check runs only when the Fenghuang Down check
        // returns false.
        if (FenghuangDownClientEffects.shouldFreeze(entity)
                || AbyssFlowerClient.shouldFreeze(entity)) {
            entity.m_20334_(0.0D, 0.0D, 0.0D);
            entity.m_146867_();
            // Skip the regular tick so the frozen entity stays in place.
            callbackInfo.cancel();
        }
    }
}
