// Plain stand-in for net.minecraft.tags.DamageTypeTags (Minecraft 1.20.1): the damage-type tags, with their vanilla members.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    /**
     * Only three of the game's damage-type tag keys exist as fields here.
     */
    TagKey<DamageType> f_268490_ = create("bypasses_armor");
    TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    TagKey<DamageType> f_268415_ = create("is_explosion");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }

    /**
     * Host side: the members of the vanilla damage-type tags (what the game's data/minecraft/tags/damage_type files
     * hold), keyed by tag path; an entry starting with # names another tag.
     */
    static Map<String, List<String>> vanillaMembers() {
        return Map.ofEntries(
                Map.entry("bypasses_armor", List.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                        "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "fell_out_of_world",
                        "generic_kill", "sonic_boom", "outside_border")),
                Map.entry("bypasses_invulnerability", List.of("fell_out_of_world", "generic_kill")),
                Map.entry("bypasses_resistance", List.of("fell_out_of_world", "generic_kill")),
                Map.entry("bypasses_effects", List.of("starve")),
                Map.entry("bypasses_enchantments", List.of("sonic_boom")),
                Map.entry("bypasses_cooldown", List.of()),
                Map.entry("bypasses_shield", List.of("#bypasses_armor", "falling_anvil", "falling_stalactite")),
                Map.entry("damages_helmet", List.of("falling_anvil", "falling_block", "falling_stalactite")),
                Map.entry("is_fire", List.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball")),
                Map.entry("is_projectile", List.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown")),
                Map.entry("is_explosion", List.of("fireworks", "explosion", "player_explosion", "bad_respawn_point")),
                Map.entry("is_fall", List.of("fall", "stalagmite")),
                Map.entry("is_drowning", List.of("drown")),
                Map.entry("is_freezing", List.of("freeze")),
                Map.entry("is_lightning", List.of("lightning_bolt")),
                Map.entry("witch_resistant_to", List.of("magic", "indirect_magic", "sonic_boom", "thorns")),
                Map.entry("no_anger", List.of("mob_attack_no_aggro")),
                Map.entry("no_impact", List.of("drown")),
                Map.entry("always_most_significant_fall", List.of("fell_out_of_world")),
                Map.entry("wither_immune_to", List.of("drown")),
                Map.entry("avoids_guardian_thorns", List.of("magic", "thorns", "#is_explosion")),
                Map.entry("always_triggers_silverfish", List.of("magic")),
                Map.entry("always_hurts_ender_dragons", List.of("#is_explosion")),
                Map.entry("ignites_armor_stands", List.of("in_fire")),
                Map.entry("burns_armor_stands", List.of("on_fire")));
    }
}
