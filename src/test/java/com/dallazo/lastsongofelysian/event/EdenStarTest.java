/*
 * Drives the Eden Star weapon end to end on the shared test world. Each test readies a player
 * holding the weapon at its own distant x coordinate with a chosen energy, and spawns zombies at
 * offsets from that player. It then triggers a power, either through a bound key press or an
 * action packet. Afterwards it checks the energy left, the spawned entities, the mobs' state and
 * what the client frame drew. The far-apart x values keep one test's mobs and holes away from
 * another's, and done() hands the teardown to Caster after every test.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.Caster.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.client.WeaponKeyMappings;
import com.dallazo.lastsongofelysian.entity.EdenBlackHoleEntity;
import com.dallazo.lastsongofelysian.network.EdenStarActionPacket;
import com.dallazo.lastsongofelysian.network.EdenStarActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.EdenStarEnergy;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;

class EdenStarTest {
    @AfterEach
    void done() {
        Caster.done();
    }

    /**
     * Energy is set after Caster.ready so that it lands on the stack the player now holds. Every
     * later read goes through the same stack.
     */
    private static ServerPlayer ready(double x, int energy) {
        ServerPlayer player = Caster.ready(TestWorld.overworld(), x, ModItems.EDEN_STAR.get());
        EdenStarEnergy.set(player, player.m_21205_(), energy);
        return player;
    }

    /**
     * Reports whether this frame drew any vertex in this render type that is black with alpha 230,
     * which the tests take as the prison rings. The vertices are cleared first so only the new
     * frame counts, which lets a test call this before and after a cast and get independent
     * answers.
     */
    private static boolean ringsDrawn() {
        var buffers = HOST.client.m_91269_().m_110104_();
        buffers.clearDrawn();
        HOST.client.renderFrame(0.0F);
        return buffers.drawnVertices(RenderType.m_269166_()).stream()
                .anyMatch(v -> v.red() == 0 && v.green() == 0 && v.blue() == 0 && v.alpha() == 230);
    }

    @Test
    void theFirstWeaponKeyOpensABlackHoleThatPullsAndHurtsTheEnemiesAround() {
        // 200 energy covers the hole's cost of 150, which leaves the 50 checked below.
        ServerPlayer player = ready(-20000.5D, 200);
        // The hole opens on the ground 32 blocks ahead: one zombie stands in its core, one 20 blocks out.
        Monster core = Caster.spawn(EntityType.f_20501_, 0.0D, 35.0D);
        Monster outer = Caster.spawn(EntityType.f_20501_, 20.0D, 32.0D);
        // J is bound only for this one press. The finally block puts the mapping back even if the
        // press throws, so later tests never see the key bound.
        InputConstants.Key key = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_J);
        WeaponKeyMappings.WEAPON_ACTION_1.m_90848_(key);
        try {
            HOST.client.pressKey(GLFW.GLFW_KEY_J, 0);
            HOST.client.releaseKey(GLFW.GLFW_KEY_J, 0);
            // Two ticks let the key action reach the server and the hole spawn before
            // Caster.spawned looks for it.
            TestWorld.tick(2);
        } finally {
            WeaponKeyMappings.WEAPON_ACTION_1.m_90848_(InputConstants.f_84822_);
        }
        EdenBlackHoleEntity hole = Caster.spawned(EdenBlackHoleEntity.class);

        assertNotNull(hole);
        assertEquals(50, EdenStarEnergy.get(player.m_21205_()));
        // The hole sits at z 32, matching the 32 blocks ahead that the spawn comment names.
        assertEquals(32.0D, hole.m_20189_(), 1.0E-6D);
        TestWorld.tick(5);
        assertFalse(core.m_6084_());
        // The outer zombie starts 20 blocks out. After five ticks it must still be alive but
        // closer than 18, so both the pull and the damage's limited reach are shown, and the
        // message prints the distance on failure.
        assertTrue(outer.m_6084_() && outer.m_20270_(hole) < 18.0F, "pulled in: " + outer.m_20270_(hole));
        assertTrue(outer.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void theFirstPowerHoldsItsTargetInAGravityPrisonShownOnTheClient() {
        // Zero energy shows that the first power needs none. The 30 read afterwards is what the
        // hit on the target gained.
        ServerPlayer player = ready(-21000.5D, 0);
        Monster target = Caster.spawn(EntityType.f_20501_, 0.0D, 10.0D);
        assertFalse(ringsDrawn());

        Caster.send(new EdenStarActionPacket(Action.FIRST));
        assertEquals(30, EdenStarEnergy.get(player.m_21205_()));
        assertTrue(ringsDrawn());
        // A 5-block move in x, then one tick: the prison must pull the target back to the player's
        // x.
        target.m_6021_(target.m_20185_() + 5.0D, 64.0D, 10.0D);
        TestWorld.tick(1);
        assertEquals(player.m_20185_(), target.m_20185_(), 1.0E-6D);
        // Its own attacks are cancelled while it is held.
        assertFalse(player.m_6469_(player.m_269291_().m_269333_(target), 4.0F));

        // After 100 more ticks the prison has ended, so the same 5-block move now stays.
        TestWorld.tick(100);
        target.m_6021_(target.m_20185_() + 5.0D, 64.0D, 10.0D);
        TestWorld.tick(1);
        assertEquals(player.m_20185_() + 5.0D, target.m_20185_(), 1.0E-6D);
    }

    @Test
    void theThirdPowerRewindsTheSpaceAheadAfterFiveSeconds() {
        ServerPlayer player = ready(-22000.5D, 300);
        ServerLevel level = player.m_284548_();
        // The stone at y 65, z 26 lies in the space ahead. It is removed after the cast and must
        // be back five seconds later.
        BlockPos stone = BlockPos.m_274561_(player.m_20185_(), 65.0D, 26.0D);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        Monster zombie = Caster.spawn(EntityType.f_20501_, 0.0D, 22.0D);

        // THIRD spends all 300, leaving 0. The stone removal, the drop to 5 health and the move
        // that follow all come after the cast, and all are undone within 100 ticks.
        Caster.send(new EdenStarActionPacket(Action.THIRD));
        assertEquals(0, EdenStarEnergy.get(player.m_21205_()));
        level.m_7731_(stone, Blocks.f_50016_.m_49966_(), 3);
        zombie.m_21153_(5.0F);
        zombie.m_6021_(zombie.m_20185_() + 8.0D, 64.0D, 30.0D);
        TestWorld.tick(100);

        assertTrue(level.m_8055_(stone).m_60713_(Blocks.f_50069_));
        assertEquals(22.0D, zombie.m_20189_(), 1.0E-6D);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        // Removes the restored stone again so later tests find the world as this one did.
        level.m_7731_(stone, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void powersCostTheirEnergyAndShowTheirCooldownsAndAMissStartsNone() {
        // 149 is one short of the zeroth power's 150, so the message carries both numbers and no
        // hole appears. THIRD below is refused the same way with 300.
        ServerPlayer player = ready(-23000.5D, 149);
        Caster.send(new EdenStarActionPacket(Action.ZEROTH));
        assertEquals("message.lastsongofelysian.eden_star.energy[149, 150]", Caster.lastMessage());
        assertNull(Caster.spawned(EdenBlackHoleEntity.class));
        Caster.send(new EdenStarActionPacket(Action.THIRD));
        assertEquals("message.lastsongofelysian.eden_star.energy[149, 300]", Caster.lastMessage());
        // With no zombie in range the first FIRST misses. The second one's message still reads
        // no_target rather than a cooldown, which shows the miss started none.
        Caster.send(new EdenStarActionPacket(Action.FIRST));
        Caster.send(new EdenStarActionPacket(Action.FIRST));
        assertEquals("message.lastsongofelysian.eden_star.no_target", Caster.lastMessage());

        // 290 minus 150 leaves 140. The repeat cast is then refused with a 300-second cooldown and
        // spends nothing.
        EdenStarEnergy.set(player, player.m_21205_(), 290);
        Caster.send(new EdenStarActionPacket(Action.ZEROTH));
        assertNotNull(Caster.spawned(EdenBlackHoleEntity.class));
        assertEquals(140, EdenStarEnergy.get(player.m_21205_()));
        Caster.send(new EdenStarActionPacket(Action.ZEROTH));
        assertEquals("message.lastsongofelysian.eden_star.zeroth_cooldown[300]", Caster.lastMessage());
        assertEquals(140, EdenStarEnergy.get(player.m_21205_()));
        // A hit adds 30, up to the cap of 300.
        EdenStarEnergy.set(player, player.m_21205_(), 290);
        // From 290 a hit's 30 would reach 320, so reading 300 shows the cap. The next FIRST is
        // then refused with a 15-second cooldown.
        Caster.spawn(EntityType.f_20501_, 0.0D, 10.0D);
        Caster.send(new EdenStarActionPacket(Action.FIRST));
        assertEquals(300, EdenStarEnergy.get(player.m_21205_()));
        Caster.send(new EdenStarActionPacket(Action.FIRST));
        assertEquals("message.lastsongofelysian.eden_star.first_cooldown[15]", Caster.lastMessage());
    }
}
