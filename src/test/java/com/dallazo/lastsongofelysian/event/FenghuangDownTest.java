/*
 * Exercises Fenghuang Down's zeroth, first and second powers on the overworld. Each test readies a
 * holder at its own x with a chosen energy, sets up a wall or zombies, and sends an action packet.
 * It then checks revival, kills and their damage types, the inventory, entity tick counters, the
 * client's fog and the refusal messages. Tests that place the wall remove it themselves.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.Caster.HOST;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FenghuangDownActionPacket;
import com.dallazo.lastsongofelysian.network.FenghuangDownActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FenghuangDownEnergy;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class FenghuangDownTest {
    @AfterEach
    void done() {
        Caster.done();
    }

    /**
     * Energy is set on the stack that Caster.ready left in the player's hand.
     */
    private static ServerPlayer ready(double x, int energy) {
        ServerPlayer player = Caster.ready(TestWorld.overworld(), x, ModItems.FENGHUANG_DOWN.get());
        FenghuangDownEnergy.setEnergy(player, player.m_21205_(), energy);
        return player;
    }

    /** A stone block in front of the player, 10 blocks ahead at eye height; the feather goes on its near side. */
    private static BlockPos wall(ServerPlayer player) {
        // The wall is 10 blocks ahead in z at y 65. The revive spot expected later is x + 0.5, 65,
        // 9.5: centred on the block and half a block short of it.
        BlockPos wall = BlockPos.m_274561_(player.m_20185_(), 65.0D, 10.0D);
        player.m_9236_().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        return wall;
    }

    @Test
    void theZerothPowerLeavesAFeatherThatRevivesTheHolderThereOnDeath() {
        // 100 energy is exactly the zeroth power's cost, so 0 remains.
        ServerPlayer player = ready(-25000.5D, 100);
        BlockPos wall = wall(player);
        Caster.send(new FenghuangDownActionPacket(Action.ZEROTH));
        assertEquals(0, FenghuangDownEnergy.getEnergy(player.m_21205_()));

        // The player is moved 30 blocks behind before the fatal hit. Being found at the feather
        // afterwards therefore proves a move, not staying in place.
        player.m_6021_(player.m_20185_(), 64.0D, -30.0D);
        // 1000 damage is far above maximum health, yet the holder must end alive at full health.
        player.m_6469_(player.m_269291_().m_269264_(), 1000.0F);
        assertTrue(player.m_6084_());
        assertEquals(player.m_21233_(), player.m_21223_());
        assertEquals(new Vec3(wall.m_123341_() + 0.5D, 65.0D, 9.5D), player.m_20182_());
        // Removes the wall so later tests start without it.
        player.m_9236_().m_7731_(wall, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void theFirstPowerBurnsTheInventoryIntoAFlameWaveAndASwordBarrage() {
        // Starting at 0 means the 30 read after the cast is what the cast gained.
        ServerPlayer player = ready(-26000.5D, 0);
        // Three of this item give the inventory something to burn. None may remain afterwards,
        // while the weapon itself stays held.
        TestWorld.give(player, Items.f_41870_, 3);
        Monster inCone = Caster.spawn(EntityType.f_20501_, 0.0D, 10.0D);
        Monster behind = Caster.spawn(EntityType.f_20501_, 0.0D, -10.0D);
        // 31.5 lies past the 30-block flames but within the 33-block swords. It must therefore die
        // of the swords' damage type, not the flames'.
        Monster beyondCone = Caster.spawn(EntityType.f_20501_, 0.0D, 31.5D);
        Caster.send(new FenghuangDownActionPacket(Action.FIRST));

        assertFalse(inCone.m_6084_());
        assertTrue(inCone.m_21225_().m_276093_(DamageTypes.f_268468_));
        assertEquals(30, FenghuangDownEnergy.getEnergy(player.m_21205_()));
        assertFalse(player.m_150109_().m_36063_(new ItemStack(Items.f_41870_)));
        assertTrue(player.m_21205_().m_150930_(ModItems.FENGHUANG_DOWN.get()));
        // The flames reach 30 blocks; the swords fly on to 33.
        TestWorld.tick(35);
        assertFalse(beyondCone.m_6084_());
        assertTrue(beyondCone.m_21225_().m_276093_(DamageTypes.f_268464_));
        // The zombie 10 blocks behind is outside the cone and survives.
        assertTrue(behind.m_6084_());
        TestWorld.tick(70); // the barrage runs out here, not where the caster goes next
    }

    @Test
    void theSecondPowerStopsTimeAroundTheCasterOnTheServerAndOnTheClient() {
        ServerPlayer player = ready(-27000.5D, 0);
        Monster inside = Caster.spawn(EntityType.f_20501_, 5.0D, 0.0D);
        Monster outside = Caster.spawn(EntityType.f_20501_, 50.0D, 0.0D);
        // A frame before the cast shows the fog end is not 8 yet, so the 8 seen later comes from
        // the domain.
        HOST.client.renderFrame(0.0F);
        assertNotEquals(8.0F, RenderSystem.getShaderFogEnd());

        Caster.send(new FenghuangDownActionPacket(Action.SECOND));
        // The client's copy of the inside zombie is fetched by id to show that time stops on the
        // client as well.
        Entity insideCopy = HOST.client.f_91073_.m_6815_(inside.m_19879_());
        // Snapshot of the tick counters. After 3 ticks the inside zombie and its client copy must
        // be unchanged, while the outside zombie and the caster each gain 3.
        int[] ticks = {inside.f_19797_, outside.f_19797_, insideCopy.f_19797_, player.f_19797_};
        TestWorld.tick(3);
        assertArrayEquals(new int[] {ticks[0], ticks[1] + 3, ticks[2], ticks[3] + 3},
                new int[] {inside.f_19797_, outside.f_19797_, insideCopy.f_19797_, player.f_19797_});
        HOST.client.renderFrame(0.0F);
        assertEquals(8.0F, RenderSystem.getShaderFogEnd());
        // Only the first three fog colour components, all 1.0, are compared.
        assertArrayEquals(new float[] {1.0F, 1.0F, 1.0F}, java.util.Arrays.copyOf(RenderSystem.getShaderFogColor(), 3));

        // The domain ends after 5 seconds, and the time of day it held runs again.
        TestWorld.tick(100);
        // 100 ticks, five seconds, later the inside zombie counts ticks again.
        assertTrue(inside.f_19797_ > ticks[0]);
    }

    @Test
    void powersShowTheirCostAndCooldownAndAShortFeatherCostsNothing() {
        // 99 is one short of the 100 cost. The refusal message shows 99/100 and the energy stays
        // at 99.
        ServerPlayer player = ready(-28000.5D, 99);
        BlockPos wall = wall(player);
        Caster.send(new FenghuangDownActionPacket(Action.ZEROTH));
        assertEquals("羽渡尘能量不足：99/100", Caster.lastMessage());
        assertEquals(99, FenghuangDownEnergy.getEnergy(player.m_21205_()));

        FenghuangDownEnergy.setEnergy(player, player.m_21205_(), 100);
        Caster.send(new FenghuangDownActionPacket(Action.ZEROTH));
        // The first ZEROTH casts. The second is refused and reports 300 seconds of cooldown.
        Caster.send(new FenghuangDownActionPacket(Action.ZEROTH));
        assertEquals("第零额定功率冷却中：300秒", Caster.lastMessage());
        Caster.send(new FenghuangDownActionPacket(Action.SECOND));
        // After 100 ticks, five seconds, the second power reports 115 seconds left, so its
        // cooldown began at 120.
        TestWorld.tick(100);
        Caster.send(new FenghuangDownActionPacket(Action.SECOND));
        assertEquals("第二额定功率冷却中：115秒", Caster.lastMessage());
        player.m_9236_().m_7731_(wall, Blocks.f_50016_.m_49966_(), 3);
    }
}
