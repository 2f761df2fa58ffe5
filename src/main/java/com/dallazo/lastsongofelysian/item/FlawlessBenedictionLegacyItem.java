/*
 * Makes a bow whose arrows carry a mark in their persistent data, and uses two Forge event
 * handlers to turn that mark into client visuals. customArrow writes the mark as each arrow is
 * made. On the server only, onArrowJoin sends an ARROW_TRAIL packet keyed to the arrow's entity id
 * to every player in the arrow's dimension. onArrowImpact clears the mark, sends an ARROW_IMPACT
 * packet at the hit point and, on a living-entity hit, adds energy to the shooter's held weapon.
 * The mark is the only state the three share, and it must be written before the arrow joins the
 * level for any trail to be sent.
 */
package com.dallazo.lastsongofelysian.item;

import com.dallazo.lastsongofelysian.network.FlawlessVisualPacket;
import com.dallazo.lastsongofelysian.network.ModNetwork;
import com.dallazo.lastsongofelysian.util.FlawlessWeaponEnergy;
import com.dallazo.lastsongofelysian.util.WeaponEnergyAccess;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Flawless Benediction: Legacy is drawn and shot like a bow. Every arrow it shoots carries the
 * ARROW_TRAIL visual while it flies and the ARROW_IMPACT visual where it hits; a fully drawn
 * (critical) shot uses the large variant 1. Its skills and ultimate live in FlawlessWeaponSkill.
 */
@Mod.EventBusSubscriber(modid = "lastsongofelysian", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlawlessBenedictionLegacyItem extends BowItem {
    /**
     * Marks the arrows this bow shoots, in the arrow's persistent data. It is removed at the
     * arrow's first impact, so an arrow stuck in a block gets no new trail when it is loaded again.
     */
    private static final String NBT_ARROW = "FlawlessBenedictionArrow";
    /**
     * Sent as the duration of each ARROW_TRAIL packet, in ticks as FlawlessVisualPacket describes
     * its duration.
     */
    private static final int ARROW_TRAIL_DURATION = 100;
    /**
     * Sent as the duration of each ARROW_IMPACT packet.
     */
    private static final int ARROW_IMPACT_DURATION = 30;

    public FlawlessBenedictionLegacyItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Runs before the arrow is aimed, so only the mark is written here. The trail is sent when the
     * arrow joins the level, once its critical flag is known.
     */
    @Override
    public AbstractArrow customArrow(AbstractArrow arrow) {
        // The flag is stored as boolean true, which isFlawlessArrow reads back; arrows shot by
        // other bows never get it.
        arrow.getPersistentData().m_128379_(NBT_ARROW, true);
        return arrow;
    }

    private static boolean isFlawlessArrow(Entity entity) {
        // An absent key reads as false, so an arrow never passed through customArrow fails this
        // test, and so does one whose mark was already removed. The instanceof check also keeps
        // the casts in both handlers from failing.
        return entity instanceof AbstractArrow && entity.getPersistentData().m_128471_(NBT_ARROW);
    }

    // Variant 1 is the large trail and impact, for a fully drawn shot.
    private static int variant(AbstractArrow arrow) {
        // Read when each packet is built, so the trail and the impact each use the critical flag
        // as it stands at that moment.
        return arrow.m_36792_() ? 1 : 0;
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        // Client-side joins are skipped so each trail is sent once, from the server; unmarked
        // entities leave here at once.
        if (event.getLevel().m_5776_() || !isFlawlessArrow(event.getEntity())) {
            return;
        }
        AbstractArrow arrow = (AbstractArrow) event.getEntity();
        // The trail follows the arrow's entity id, so the client draws it along the flight.
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(() -> event.getLevel().m_46472_()),
                new FlawlessVisualPacket(FlawlessVisualPacket.Type.ARROW_TRAIL, arrow.m_19879_(),
                        arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_(), ARROW_TRAIL_DURATION, variant(arrow)));
    }

    @SubscribeEvent
    public static void onArrowImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        // Same server-only filter as onArrowJoin. Because the mark is gone after the first impact,
        // a later impact of the same arrow sends nothing and gives no energy.
        if (projectile.m_9236_().m_5776_() || !isFlawlessArrow(projectile)) {
            return;
        }
        AbstractArrow arrow = (AbstractArrow) projectile;
        // Removed before the packet is sent, so from here on isFlawlessArrow is false for this
        // arrow.
        arrow.getPersistentData().m_128473_(NBT_ARROW);
        // The impact carries the arrow's id so it replaces the trail on the client. Its point is
        // where the hit lands, which the client uses once the arrow is gone.
        Vec3 hit = event.getRayTraceResult().m_82450_();
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(() -> projectile.m_9236_().m_46472_()),
                new FlawlessVisualPacket(FlawlessVisualPacket.Type.ARROW_IMPACT, arrow.m_19879_(),
                        hit.f_82479_, hit.f_82480_, hit.f_82481_, ARROW_IMPACT_DURATION, variant(arrow)));
        // Like the other weapons' hits, an arrow that hits a living entity gives the shooter's
        // held Flawless weapon 5 energy.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity
                && arrow.m_19749_() instanceof Player player) {
            // findHeldWeapon picks which held stack gets the energy. The impact visual above is
            // still sent when the target is a block or the owner is not a Player.
            FlawlessWeaponEnergy.addEnergy(player, WeaponEnergyAccess.findHeldWeapon(player), 5);
        }
    }
}
