/*
 * Shields Elysian hero entities from explosions started inside run, by counting per thread how
 * deeply run calls are nested. The detonate handler filters only while that count is above 0. This
 * works because the event is posted on the same thread while the explosion runs.
 */
package com.dallazo.lastsongofelysian.util;

import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 在 run 执行期间触发的爆炸不会波及 Elysian 英雄实体。 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElysianHeroExplosionProtection {
    private static final ThreadLocal<Integer> ACTIVE_DEPTH = ThreadLocal.withInitial(() -> 0);

    private ElysianHeroExplosionProtection() {}

    public static void run(Runnable explosion) {
        // A count rather than a flag lets run nest, and the finally keeps the count right even
        // when the explosion throws.
        ACTIVE_DEPTH.set(ACTIVE_DEPTH.get() + 1);
        try {
            explosion.run();
        } finally {
            int depth = ACTIVE_DEPTH.get() - 1;
            // At zero the thread-local value is removed instead of being kept as 0.
            if (depth == 0) ACTIVE_DEPTH.remove();
            else ACTIVE_DEPTH.set(depth);
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (ACTIVE_DEPTH.get() <= 0) return;
        // Heroes are taken out of the list of entities the explosion acts on.
        event.getAffectedEntities().removeIf(PlayerControlledAllies::isElysianHero);
    }
}
