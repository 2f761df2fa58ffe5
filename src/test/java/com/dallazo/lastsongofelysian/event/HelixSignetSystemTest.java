/*
 * Checks the Helix signet's talents, each triggered by the Flawless weapon skill through
 * SignetKit.flawless. Spoon, Cobweb and Sneer scale hits, restore energy and shorten a stored Eden
 * Star cooldown. Reversed Spiral strikes and marks enemies ahead, and the Conclusion field
 * explodes and then freezes the level. lost reports the total health a mob has lost so far, so
 * consecutive assertions on the same mob add up.
 */
package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.event.SignetKit.flawless;
import static com.dallazo.lastsongofelysian.event.SignetKit.lost;
import static com.dallazo.lastsongofelysian.event.SignetKit.own;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;
import com.dallazo.lastsongofelysian.network.FlawlessWeaponActionPacket.Action;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;

class HelixSignetSystemTest {
    /**
     * Makes a fresh player wearing the Helix signet and owning the given talent keys.
     */
    private static ServerPlayer helixWearer(String... owned) {
        ServerPlayer player = TestWorld.freshPlayer();
        TestWorld.wear(player, ModItems.SIGNET_OF_HELIX.get());
        own(player, owned);
        return player;
    }

    @Test
    void theWeaponSkillOpensCobwebAndSpoonAndSneerRestoresEnergyAndCutsCooldowns() {
        ServerPlayer player = helixWearer("helix_spoon", "helix_cobweb", "helix_sneer");
        Monster struck = TestWorld.spawnNear(player, EntityType.f_20501_, 5, 0);
        Monster shot = TestWorld.spawnNear(player, EntityType.f_20501_, -5, 0);
        // An Eden Star first-power cooldown 200 ticks out is planted in the persisted data. The
        // skill must cut it by 30, to now + 170, in the same tag object the assertion reads.
        long now = player.m_9236_().m_46467_();
        CompoundTag saved = new CompoundTag();
        saved.m_128356_("EdenStarFirstCooldown", now + 200);
        player.getPersistentData().m_128365_("PlayerPersisted", saved);

        ItemStack weapon = flawless(player, 100, Action.WEAPON_SKILL);
        assertEquals(now + 170, saved.m_128454_("EdenStarFirstCooldown"));
        player.m_5706_(struck);
        // With the windows open, a melee hit of 1 takes 1.1.
        assertEquals(1.1F, lost(struck), 1.0E-5F);
        Arrow arrow = new Arrow(player.m_9236_(), player);
        shot.m_6469_(player.m_269291_().m_269418_(arrow, player), 2.0F);
        // An arrow's 2 gets both the 1.1 and a further 1.2, which is 2.64.
        assertEquals(2.0F * 1.1F * 1.2F, lost(shot), 1.0E-5F);

        TestWorld.tick(100);
        // 100 minus the skill's 30 leaves 70, and Sneer has restored 12 over the 100 ticks.
        assertEquals(70 + 12, FlawlessWeaponEnergy.getEnergy(weapon));
        player.m_5706_(struck); // the windows have closed
        // lost is cumulative: the earlier 1.1 plus a plain 1.0 now.
        assertEquals(2.1F, lost(struck), 1.0E-5F);
    }

    @Test
    void reversedSpiralStrikesTheEnemiesAheadOnceInItsCooldownAndMarksThem() {
        ServerPlayer player = helixWearer("helix_reversed_spiral");
        Monster ahead = TestWorld.spawnNear(player, EntityType.f_20501_, 0, 5);
        Monster behind = TestWorld.spawnNear(player, EntityType.f_20501_, 0, -5);

        flawless(player, 100, Action.WEAPON_SKILL);
        assertEquals(6.0F, lost(ahead)); // three hits of 2 x attack, each landing
        assertEquals(0.0F, lost(behind));
        // A second cast 11 ticks later adds nothing to the zombie ahead, so the strike fires once
        // per cooldown.
        TestWorld.tick(11);
        flawless(player, 100, Action.WEAPON_SKILL);
        assertEquals(6.0F, lost(ahead));

        player.m_5706_(ahead); // +25% on the marked
        // The earlier 6 plus a 1-damage hit raised by 25% gives 7.25.
        assertEquals(7.25F, lost(ahead), 1.0E-5F);
    }

    @Test
    void theConclusionFieldExplodesThenFreezesTheLevelThroughItsFracture() {
        ServerPlayer player = helixWearer("helix_conclusion_spiral");
        // 0.5, 7.5 puts this zombie at the field's centre, 7 blocks ahead.
        Monster atCenter = TestWorld.spawnNear(player, EntityType.f_20501_, 0.5, 7.5);
        Monster away = TestWorld.spawnNear(player, EntityType.f_20501_, 40, 0);

        flawless(player, 100, Action.WEAPON_SKILL); // the field 7 blocks ahead, exploding 20 ticks on
        // At 18 ticks it is still alive, and by 20 the explosion has killed it.
        TestWorld.tick(18);
        assertTrue(atCenter.m_6084_());
        TestWorld.tick(2);
        assertFalse(atCenter.m_6084_()); // a flat 100

        // The zombie 40 blocks away is outside the blast but inside the freeze. A 3-block move is
        // undone a tick later, until the fracture has passed.
        double x = away.m_20185_();
        away.m_6021_(x + 3, away.m_20186_(), away.m_20189_());
        TestWorld.tick(1);
        assertEquals(x, away.m_20185_());
        TestWorld.tick(30); // past the fracture of 30 ticks
        away.m_6021_(x + 3, away.m_20186_(), away.m_20189_());
        TestWorld.tick(1);
        assertEquals(x + 3, away.m_20185_());
    }
}
