// Plain stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.20.1, with Forge's hooks): a player on the server, with its server, its connection, its menu's changed slots sent to its client each tick, its respawn point, teleports between levels (posting PlayerChangedDimensionEvent) and what a new body takes over from the old one on respawn (posting PlayerEvent.Clone).
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import host.Network;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection: set by the connection that serves the player. */
    public ServerGamePacketListenerImpl f_8906_;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    /** containerSynchronizer: a changed slot of the player's menu goes to the player's client. */
    private final ContainerSynchronizer containerSynchronizer = (menu, slot, stack) ->
            Network.toClient(this, new ClientboundContainerSetSlotPacket(menu.f_38840_, menu.m_182425_(), slot, stack));

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_8924_ = server;
        f_36095_.m_150416_(containerSynchronizer);
    }

    /** tick: first sends the open menu's changed slots to the client, as the game's player tick does. */
    @Override
    public void m_8119_() {
        f_36096_.m_38946_();
        super.m_8119_();
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getAdvancements: the player list's progress for this player. */
    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    /** teleportTo a position of a level (possibly another one) with a yaw and a pitch. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_264318_(level, x, y, z, Set.of(), yRot, xRot);
    }

    /** teleportTo: moving to another level posts PlayerChangedDimensionEvent once the player is there. */
    @Override
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        ResourceKey<Level> from = m_9236_().m_46472_();
        boolean changed = level != m_9236_();
        super.m_264318_(level, x, y, z, relative, yRot, xRot);
        if (changed) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
        return true;
    }

    /** getRespawnPosition: null when the player has none of its own (it respawns at the world spawn). */
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    /** getRespawnDimension */
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    /** getRespawnAngle */
    public float m_8962_() {
        return respawnAngle;
    }

    /** isRespawnForced */
    public boolean m_8964_() {
        return respawnForced;
    }

    /** setRespawnPosition; a null position clears it (back to the overworld's spawn). */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos position, float angle, boolean forced, boolean sendMessage) {
        if (position == null) {
            respawnDimension = Level.f_46428_;
            respawnPosition = null;
            respawnAngle = 0.0F;
            respawnForced = false;
        } else {
            respawnDimension = dimension;
            respawnPosition = position;
            respawnAngle = angle;
            respawnForced = forced;
        }
    }

    /**
     * restoreFrom: the new body takes over the old one's respawn point and, when everything is kept (leaving the End), its
     * inventory and health; Forge then copies the "PlayerPersisted" sub-tag of the persistent data and posts
     * PlayerEvent.Clone (wasDeath = !keepEverything).
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // Carries over less than the game's restoreFrom, which also copies experience, food, score
        // and the ender chest, and keeps the inventory after a death when the keepInventory rule
        // is on.
        if (keepEverything) {
            Inventory from = old.m_150109_();
            Inventory to = m_150109_();
            for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i));
            to.f_35977_ = from.f_35977_;
            m_21153_(old.m_21223_());
        }
        m_9158_(old.respawnDimension, old.respawnPosition, old.respawnAngle, old.respawnForced, false);
        m_36163_(old.m_5737_());
        CompoundTag oldData = old.getPersistentData();
        if (oldData.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, oldData.m_128423_(PERSISTED_NBT_TAG).m_6426_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", respawnForced);
            tag.m_128350_("SpawnAngle", respawnAngle);
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("SpawnX", 99) && tag.m_128425_("SpawnY", 99) && tag.m_128425_("SpawnZ", 99)) {
            respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            respawnForced = tag.m_128471_("SpawnForced");
            respawnAngle = tag.m_128457_("SpawnAngle");
            if (tag.m_128441_("SpawnDimension")) {
                respawnDimension = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                        new net.minecraft.resources.ResourceLocation(tag.m_128461_("SpawnDimension")));
            }
        }
    }
}
