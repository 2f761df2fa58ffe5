/*
 * Tells callers whether a server level is the Elysian Realm by comparing the level's key with
 * ModDimensions.ELYSIAN_REALM; every other level is unprotected.
 */
package com.dallazo.lastsongofelysian.dimension;

import net.minecraft.server.level.ServerLevel;

/**
 * The Elysian Realm keeps its blocks: in it the weapon ultimates explode with
 * ExplosionInteraction.NONE and the Eden Star black hole consumes no blocks.
 */
public final class ElysianRealmBlockMutationGuard {
    private ElysianRealmBlockMutationGuard() {
    }

    public static boolean isProtectedLevel(ServerLevel level) {
        return level.m_46472_().equals(ModDimensions.ELYSIAN_REALM);
    }
}
