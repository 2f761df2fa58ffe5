// Plain stand-in for net.minecraft.world.damagesource.DamageTypes (Minecraft 1.20.1): the keys of the vanilla damage types the mod names, and the damage-type registry.
package net.minecraft.world.damagesource;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.ClasspathData;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

/**
 * Only seven keys are declared here, while the game's interface holds a key for each vanilla
 * damage type, so other types must be named by their location.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268631_ = create("in_fire");
    ResourceKey<DamageType> f_268468_ = create("on_fire");
    ResourceKey<DamageType> f_268724_ = create("fell_out_of_world");
    ResourceKey<DamageType> f_268515_ = create("magic");
    ResourceKey<DamageType> f_268464_ = create("player_attack");
    ResourceKey<DamageType> f_268565_ = create("explosion");
    ResourceKey<DamageType> f_268448_ = create("player_explosion");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }

    /** Host side: the vanilla damage types with their data (what the game's data/minecraft/damage_type files hold). */
    static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        // The game's bootstrap takes a bootstrap context and builds each type with enums for
        // scaling, effects and death message type; here a callback and plain strings carry those
        // values.
        String living = "when_caused_by_living_non_player";
        Object[][] types = {
                {"in_fire", "inFire", 0.1F}, {"lightning_bolt", "lightningBolt", 0.1F}, {"on_fire", "onFire", 0.0F},
                {"lava", "lava", 0.1F}, {"hot_floor", "hotFloor", 0.1F}, {"in_wall", "inWall", 0.0F},
                {"cramming", "cramming", 0.0F}, {"drown", "drown", 0.0F}, {"starve", "starve", 0.0F},
                {"cactus", "cactus", 0.1F}, {"fall", "fall", 0.0F}, {"fly_into_wall", "flyIntoWall", 0.0F},
                {"fell_out_of_world", "outOfWorld", 0.0F}, {"generic", "generic", 0.0F}, {"magic", "magic", 0.0F},
                {"wither", "wither", 0.0F}, {"dragon_breath", "dragonBreath", 0.0F}, {"dry_out", "dryout", 0.1F},
                {"sweet_berry_bush", "sweetBerryBush", 0.1F}, {"freeze", "freeze", 0.0F}, {"stalagmite", "stalagmite", 0.0F},
                {"falling_block", "fallingBlock", 0.1F}, {"falling_anvil", "anvil", 0.1F}, {"falling_stalactite", "fallingStalactite", 0.1F},
                {"sting", "sting", 0.1F}, {"mob_attack", "mob", 0.1F}, {"mob_attack_no_aggro", "mob", 0.1F},
                {"player_attack", "player", 0.1F}, {"arrow", "arrow", 0.1F}, {"trident", "trident", 0.1F},
                {"mob_projectile", "mob", 0.1F}, {"fireworks", "fireworks", 0.1F}, {"fireball", "fireball", 0.1F},
                {"unattributed_fireball", "onFire", 0.1F}, {"wither_skull", "witherSkull", 0.1F}, {"thrown", "thrown", 0.1F},
                {"indirect_magic", "indirectMagic", 0.0F}, {"thorns", "thorns", 0.1F}, {"outside_border", "outsideBorder", 0.0F},
                {"generic_kill", "genericKill", 0.0F}};
        for (Object[] type : types) {
            String effects = switch ((String) type[0]) {
                case "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball" -> "burning";
                case "drown" -> "drowning";
                case "sweet_berry_bush" -> "poking";
                case "freeze" -> "freezing";
                case "thorns" -> "thorns";
                default -> "hurt";
            };
            register.accept(create((String) type[0]), new DamageType((String) type[1], living, (Float) type[2], effects, type[0].equals("fall") ? "fall_variants" : "default"));
        }
        register.accept(create("explosion"), new DamageType("explosion", "always", 0.1F, "hurt", "default"));
        register.accept(create("player_explosion"), new DamageType("explosion.player", "always", 0.1F, "hurt", "default"));
        register.accept(create("sonic_boom"), new DamageType("sonic_boom", "always", 0.0F, "hurt", "default"));
        register.accept(create("bad_respawn_point"), new DamageType("badRespawnPoint", "always", 0.1F, "hurt", "intentional_game_design"));
    }

    /**
     * Host side: the damage-type registry: the vanilla types, then every data/<namespace>/damage_type/*.json in the
     * classpath roots holding META-INF/mods.toml; a type asked for by name is also looked up on the whole classpath.
     * Tags come from the vanilla lists plus data/<namespace>/tags/damage_type/*.json files.
     */
    static MappedRegistry<DamageType> createRegistry() {
        // The game's DamageTypes has no such method; there the damage-type registry is data-driven
        // and filled from the loaded data packs.
        Map<String, List<String>> vanillaTags = DamageTypeTags.vanillaMembers();
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.f_268580_,
                location -> {
                    var json = ClasspathData.read("damage_type", location);
                    return json == null ? null : DamageType.fromJson(json);
                },
                tag -> ClasspathData.tagMembers("damage_type", tag.f_203868_(),
                        location -> location.m_135827_().equals("minecraft") ? vanillaTags.getOrDefault(location.m_135815_(), List.of()) : List.of()));
        bootstrap(registry::register);
        for (ResourceLocation location : ClasspathData.list("damage_type")) registry.m_7745_(location);
        return registry;
    }
}
