/*
 * Drives the Abyss Flower in a test world. Each test takes a fresh player and puts the flower in
 * the main hand, with its AbyssFlowerWhite tag set to choose the mode. It places monsters at
 * offsets from the player, then uses the item, attacks or ticks the world. It then checks the
 * monsters' values, their effects, the stack's energy, a per-player hit count and the last message
 * shown. The tests never share a player, so each one starts from the same counts.
 */
package com.dallazo.lastsongofelysian.item;

import static com.dallazo.lastsongofelysian.TestWorld.freshPlayer;
import static com.dallazo.lastsongofelysian.TestWorld.hold;
import static com.dallazo.lastsongofelysian.TestWorld.spawnNear;
import static com.dallazo.lastsongofelysian.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.registry.ModEffects;
import com.dallazo.lastsongofelysian.registry.ModItems;
import com.dallazo.lastsongofelysian.util.AbyssFlowerEnergy;

import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUse;

/** The Abyss Flower's item powers: the mode toggle, the white heal, the black mist and black hits. */
class AbyssFlowerTest {
    /**
     * Reads the newest entry of shownMessages, so it throws if nothing has been shown yet. The
     * cast fails unless that message is translatable. Stripping the shared key prefix lets the
     * asserts compare short keys such as "white" or "mist_cooldown".
     */
    private static String lastMessage(Player player) {
        return ((TranslatableContents) player.shownMessages.get(player.shownMessages.size() - 1).message().getContents()).getKey()
                .replace("message.lastsongofelysian.abyss_flower.", "");
    }

    /**
     * The tag is written into the stack that hold returns, which is the stack in hand. A test can
     * therefore start in either mode without the sneak toggle, and later reads of energy on that
     * stack see what the item did.
     */
    private static ItemStack flower(ServerPlayer player, boolean white) {
        ItemStack stack = hold(player, ModItems.ABYSS_FLOWER.get());
        stack.m_41784_().m_128379_("AbyssFlowerWhite", white);
        return stack;
    }

    private static void use(Player player) {
        ItemUse.use(player, InteractionHand.MAIN_HAND);
    }

    @Test
    void sneakUseTogglesBlackAndWhite() {
        ServerPlayer player = freshPlayer();
        ItemStack stack = hold(player, ModItems.ABYSS_FLOWER.get());
        // Sneaking has to be on before the use, because the toggle is the sneaking use. The first
        // toggle gives white, so a fresh flower counts as black.
        player.m_20260_(true);
        use(player);
        assertTrue(AbyssFlowerItem.isWhite(stack));
        assertEquals("white", lastMessage(player));
        use(player);
        assertFalse(AbyssFlowerItem.isWhite(stack));
        assertEquals("black", lastMessage(player));
    }

    @Test
    void whiteUseHealsTheTargetInSightWithTheCastersHealth() {
        ServerPlayer player = freshPlayer();
        flower(player, true);
        Monster target = spawnNear(player, EntityType.f_20501_, 0, 3);
        target.m_21153_(4.0F);
        // The wither is put on first so the assert below can show that the heal removes it.
        target.m_7292_(new MobEffectInstance(ModEffects.BLACK_ABYSS_WITHER.get(), 100, 0));
        player.m_21153_(10.0F);
        use(player);
        // Nine points move across: the target goes from the 4 set above to 13, and the caster goes
        // from 10 to 1.
        assertEquals(13.0F, target.m_21223_());
        assertEquals(1.0F, player.m_21223_());
        assertNull(target.m_21124_(ModEffects.BLACK_ABYSS_WITHER.get()));
        // Turning the caster by 180 leaves nothing in sight. One tick passes before the second
        // use, which then reports "target".
        player.m_146922_(180.0F);
        tick(1);
        use(player);
        assertEquals("target", lastMessage(player));
    }

    @Test
    void blackUseReleasesTheMist() {
        ServerPlayer player = freshPlayer();
        ItemStack stack = flower(player, false);
        // The monsters sit 2 blocks to either side and one sits 7 blocks away. Only the two close
        // ones are reached, so far keeps its full 20.
        Monster near = spawnNear(player, EntityType.f_20501_, 2, 0);
        Monster dying = spawnNear(player, EntityType.f_20501_, -2, 0);
        Monster far = spawnNear(player, EntityType.f_20501_, 7, 0);
        dying.m_21153_(3.0F);
        use(player);
        // After twenty ticks, near has dropped from 20 to 15 and carries the wither at amplifier
        // 0. Dying, which was set to 3, does not survive.
        tick(20);
        assertEquals(15.0F, near.m_21223_());
        assertEquals(0, near.m_21124_(ModEffects.BLACK_ABYSS_WITHER.get()).m_19564_());
        assertTrue(dying.isDead());
        assertEquals(20.0F, far.m_21223_());
        assertEquals(3, AbyssFlowerEnergy.get(stack));
        use(player);
        assertEquals("mist_cooldown", lastMessage(player));
        // With 20 + 280 = 300 ticks since the cast, the cooldown is over. The use then shows no
        // message, so the message count stays where it was.
        tick(280);
        int shown = player.shownMessages.size();
        use(player);
        assertEquals(shown, player.shownMessages.size());
    }

    @Test
    void blackHitsTakeMaxHealthForGoodAndCountHits() {
        ServerPlayer player = freshPlayer();
        ItemStack stack = flower(player, false);
        Monster target = spawnNear(player, EntityType.f_20501_, 1, 0);
        tick(1);
        // The black hit leaves the target's maximum at 10. Raising the base to 30 then reads 20
        // after twenty ticks, so the 10 taken stays taken rather than being restored.
        player.m_5706_(target);
        assertEquals(10.0F, target.m_21233_());
        target.m_21051_(Attributes.f_22276_).m_22100_(30.0);
        tick(20);
        assertEquals(20.0F, target.m_21233_());
        // The hit count lives in the PlayerPersisted compound of the persistent data. One hit
        // counts 1 and adds 2 energy to the stack.
        assertEquals(1, player.getPersistentData().m_128469_("PlayerPersisted").m_128451_("AbyssFlowerBlackHits"));
        assertEquals(2, AbyssFlowerEnergy.get(stack));
    }

    @Test
    void hitsStopAtTwentyAndEnergyAtTheCap() {
        ServerPlayer player = freshPlayer();
        ItemStack stack = flower(player, false);
        // Starting at 299 energy and 20 hits, one hit would add 2 and give 301. The asserts expect
        // 300 and 20, so energy stops at the cap and the count stops at twenty.
        stack.m_41784_().m_128405_(AbyssFlowerEnergy.NBT_ENERGY, 299);
        player.getPersistentData().m_128469_("PlayerPersisted").m_128405_("AbyssFlowerBlackHits", 20);
        Monster target = spawnNear(player, EntityType.f_20501_, 1, 0);
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100.0F);
        tick(1);
        player.m_5706_(target);
        assertEquals(20, player.getPersistentData().m_128469_("PlayerPersisted").m_128451_("AbyssFlowerBlackHits"));
        assertEquals(300, AbyssFlowerEnergy.get(stack));
    }

    @Test
    void whiteHitsTakeNoMaxHealth() {
        ServerPlayer player = freshPlayer();
        flower(player, true);
        Monster target = spawnNear(player, EntityType.f_20501_, 1, 0);
        tick(1);
        // In white mode the hit takes 10 from the current value but leaves the maximum at 20.
        player.m_5706_(target);
        assertEquals(10.0F, target.m_21223_());
        assertEquals(20.0F, target.m_21233_());
    }
}
