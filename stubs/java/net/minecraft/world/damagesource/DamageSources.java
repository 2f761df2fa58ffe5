// Plain stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft 1.20.1): makes damage sources of the damage-type registry; the ones without entities are made once.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    private final Registry<DamageType> damageTypes;
    private final DamageSource generic;
    private final DamageSource magic;
    private final DamageSource fellOutOfWorld;
    private final DamageSource inFire;
    private final DamageSource onFire;
    private final DamageSource wither;

    public DamageSources(RegistryAccess registryAccess) {
        damageTypes = registryAccess.m_175515_(Registries.f_268580_);
        generic = m_269079_(key("generic"));
        magic = m_269079_(DamageTypes.f_268515_);
        fellOutOfWorld = m_269079_(DamageTypes.f_268724_);
        inFire = m_269079_(DamageTypes.f_268631_);
        onFire = m_269079_(DamageTypes.f_268468_);
        wither = m_269079_(key("wither"));
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }

    /** A new source of the type; a type missing from the registry throws. */
    public final DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    /** A source whose entity is both direct and causing. */
    public final DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(damageTypes.m_246971_(key), entity);
    }

    public final DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(damageTypes.m_246971_(key), directEntity, causingEntity);
    }

    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource m_269425_() {
        return magic;
    }

    public DamageSource m_269104_(Entity directEntity, Entity causingEntity) {
        return source(key("indirect_magic"), directEntity, causingEntity);
    }

    public DamageSource m_269341_() {
        return fellOutOfWorld;
    }

    public DamageSource m_269387_() {
        return onFire;
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return source(key("mob_attack"), attacker);
    }

    public DamageSource m_269075_(Player attacker) {
        return source(DamageTypes.f_268464_, attacker);
    }

    /** arrow: the arrow is the direct entity, its shooter the causing one. */
    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) {
        return source(key("arrow"), arrow, owner);
    }

    /** Explosion damage of a blast (explosion damage with no entities when there is no blast). */
    public DamageSource m_269093_(Explosion explosion) {
        return explosion != null ? explosion(explosion.m_253049_(), explosion.m_252906_()) : explosion(null, null);
    }

    /** Explosion damage: player_explosion when both a direct and a causing entity are known, else explosion. */
    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return source(directEntity != null && causingEntity != null ? DamageTypes.f_268448_ : DamageTypes.f_268565_, directEntity, causingEntity);
    }
}
