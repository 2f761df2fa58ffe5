/*
 * Checks that the Eden Star black hole and the Skyfire Greatsword inferno remove blocks in the
 * overworld but none in the Elysian Realm. The same helper runs once in each level. It fills a
 * stone region, lets each ultimate act on it and returns the counts removed, so only the level
 * differs between the two runs.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.Caster.HOST;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.dimension.ModDimensions;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;
import com.dallazo.lastsongofelysian.network.EdenStarActionPacket;
import com.dallazo.lastsongofelysian.network.SkyfireGreatswordActionPacket;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.dallazo.lastsongofelysian.util.SkyfireGreatswordEnergy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** dimension.ElysianRealmBlockMutationGuard, as the weapons consult it. */
class ElysianRealmGuardTest {
    @AfterEach
    void done() {
        Caster.done();
    }

    /**
     * Opens a black hole over a stone floor 32 blocks ahead, then casts the Skyfire inferno:
     * returns how many blocks of the floor each took.
     */
    private static int[] blocksTakenByTheUltimates(ServerLevel level, double x) {
        ServerPlayer player = Caster.ready(level, x, ModItems.EDEN_STAR.get());
        // The region spans x minus 8 to x plus 8, y 56 to 63 and z 24 to 40, around the point 32
        // blocks ahead where the hole opens.
        BlockPos from = BlockPos.m_274561_(x - 8.0D, 56.0D, 24.0D);
        BlockPos to = BlockPos.m_274561_(x + 8.0D, 63.0D, 40.0D);
        // fill returns how many blocks it placed and clear returns how many were still standing.
        // Placed minus left is therefore what each ultimate took.
        int placed = Caster.fill(level, from, to);
        EdenStarEnergy.set(player, player.m_21205_(), 150);
        Caster.send(new EdenStarActionPacket(EdenStarActionPacket.Action.ZEROTH));
        assertNotNull(Caster.spawned(EdenBlackHoleEntity.class));
        // Twenty ticks give the hole time to act on the floor before it is counted.
        TestWorld.tick(20);
        int left = Caster.clear(level, from, to);
        // The refill gives the inferno the same full floor the hole had.
        Caster.fill(level, from, to);

        TestWorld.hold(player, ModItems.SKYFIRE_GREATSWORD.get());
        SkyfireGreatswordEnergy.set(player, player.m_21205_(), 50);
        Caster.send(new SkyfireGreatswordActionPacket(SkyfireGreatswordActionPacket.Action.ZEROTH));
        // Health under 2 is taken as proof the inferno went off. A zero count in the realm then
        // means blocks were spared, not that the cast failed.
        assertTrue(player.m_21223_() < 2.0F, "the inferno was cast");
        return new int[] {placed - left, placed - Caster.clear(level, from, to)};
    }

    @Test
    void theBlackHoleAndTheInfernoTakeBlocksEverywhereButInTheElysianRealm() {
        int[] overworld = blocksTakenByTheUltimates(TestWorld.overworld(), -29000.5D);
        assertTrue(overworld[0] > 0 && overworld[1] > 0, overworld[0] + ", " + overworld[1]);
        // Resets Caster between the two runs, as the AfterEach does between tests.
        Caster.done();

        ServerLevel realm = HOST.server.m_129880_(ModDimensions.ELYSIAN_REALM);
        assertNotNull(realm);
        assertArrayEquals(new int[] {0, 0}, blocksTakenByTheUltimates(realm, 0.5D));
    }
}
