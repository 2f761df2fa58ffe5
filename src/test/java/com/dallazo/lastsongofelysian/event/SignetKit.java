package com.dallazo.lastsongofelysian.event;

import static com.dallazo.lastsongofelysian.TestWorld.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Helpers of the signet tests: owned signet items by id, mobs, allies and hits. */
final class SignetKit {
    private SignetKit() {
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("lastsongofelysian", id));
    }

    /** Puts one of each signet item in the inventory: owning it unlocks the skill or core. */
    static void own(Player player, String... ids) {
        for (String id : ids) give(player, item(id), 1);
    }

    static void disown(Player player, String id) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item(id))) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
    }

    /** A zombie that knockback does not move (the plain world has no ground to stop a slide). */
    static LivingEntity zombie(Player player, double dx, double dz) {
        LivingEntity zombie = spawnNear(player, EntityType.f_20501_, dx, dz);
        zombie.m_21051_(Attributes.f_22278_).m_22100_(1.0);
        return zombie;
    }

    /** A cow whose persistent data names the player as its owner. */
    static LivingEntity ally(Player player, double dx, double dz) {
        LivingEntity cow = spawnNear(player, EntityType.f_20557_, dx, dz);
        cow.getPersistentData().m_128359_("Owner", player.m_20148_().toString());
        return cow;
    }

    /** A mob's melee hit. */
    static boolean hit(LivingEntity attacker, LivingEntity target, float amount) {
        return target.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
    }

    /** The damage the player's attack takes from the target's health. */
    static float attack(Player player, LivingEntity target) {
        float before = target.m_21223_();
        player.m_5706_(target);
        return before - target.m_21223_();
    }

    /** Ticks until the game time is a multiple of 20, where the 20-tick checks run. */
    static void alignTo20() {
        while (overworld().m_46467_() % 20L != 0L) tick(1);
    }
}
