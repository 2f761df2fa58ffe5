// The stand-in host's entity tracking: what the server's connection tells the client each tick about the entities of its player's level.
package host;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Each tick, between the server's tick and the client's: every entity of the level the client's
 * player is in gets a client copy, made from its spawn packet (Entity.getAddEntityPacket) through
 * its type's factory with the same id and UUID; entities whose type has no factory are skipped.
 * Copies follow their entity's position, rotation, motion and synched data (the values changed
 * since the last sync, which for a new copy are all of them; health too, as the game syncs it). A
 * living copy takes a new position and rotation only when it has ticked on the client since the
 * last sync, as the game moves living entities towards what the server sent during their own
 * tick. Living copies take what their entity holds and wears (the slots changed since last sent,
 * which for a new copy are all that are not empty). Copies of entities that are gone, or no longer
 * in the client level's dimension, are removed. The local player follows its server player and
 * takes its effects; its menus take the slots its server player's menus send.
 */
final class Tracking implements ClientGamePacketListener {
    private static final Tracking INSTANCE = new Tracking();

    private ClientLevel level;
    /** Ids of the entities whose spawn packet the client was sent, with the client tick count of their copy at the last sync. */
    private final Map<Integer, Integer> sent = new HashMap<>();
    /** The equipment each copy was last sent, by entity id. */
    private final Map<Integer, Map<EquipmentSlot, ItemStack>> equipmentSent = new HashMap<>();

    private Tracking() {
    }

    static void sync(MinecraftServer server, Minecraft client) {
        INSTANCE.syncWith(server, client);
    }

    private void syncWith(MinecraftServer server, Minecraft client) {
        LocalPlayer local = client.f_91074_;
        if (client.f_91073_ != level) {
            level = client.f_91073_;
            sent.clear();
            equipmentSent.clear();
        }
        if (local == null || level == null) return;
        ServerPlayer player = server.m_6846_().m_11259_(local.m_20148_());
        Set<Integer> present = new HashSet<>();
        if (player != null) {
            follow(player, local, true);
            copyEffects(player, local);
        }
        if (player != null && player.m_9236_().m_46472_().equals(level.m_46472_())) {
            for (Entity entity : player.m_9236_().allEntities()) {
                if (entity.m_213877_() || entity == player) continue;
                int id = entity.m_19879_();
                present.add(id);
                boolean spawned = !sent.containsKey(id);
                if (spawned) entity.m_5654_().m_5797_(this);
                Entity copy = level.m_6815_(id);
                if (copy == null) {
                    sent.put(id, 0);
                    continue;
                }
                boolean ticked = spawned || copy.f_19797_ != sent.get(id);
                follow(entity, copy, !(copy instanceof LivingEntity) || ticked);
                if (entity instanceof LivingEntity living) sendEquipment(living);
                sent.put(id, copy.f_19797_);
            }
        }
        for (Integer id : List.copyOf(sent.keySet())) {
            if (present.contains(id)) continue;
            sent.remove(id);
            equipmentSent.remove(id);
            Entity copy = level.m_6815_(id);
            if (copy != null && copy != local) {
                copy.m_142687_(Entity.RemovalReason.DISCARDED);
                level.forget(copy);
            }
        }
    }

    /** The spawn packet: a copy made by the entity's type, with the entity's id, UUID, position, rotation and motion. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity copy = packet.getType() == null ? null : packet.getType().m_20615_(level);
        if (copy == null) return;
        copy.m_20234_(packet.getId());
        copy.m_20084_(packet.getUUID());
        // Only the packet's position, rotation and motion reach the copy here; the game's client
        // also gives a living copy the packet's head rotation as its head and body yaw, which is
        // never set in this stub.
        copy.m_7678_(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        copy.m_20256_(packet.getMotion());
        level.m_7967_(copy);
    }

    /** A slot of the local player's menu: set in its inventory menu (id 0) or in its open menu of that id. */
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local == null) return;
        // The game's client also handles id -1 (the carried item) and id -2 (a slot of the
        // player's inventory); here those ids pick the open menu, whose id never matches, so
        // nothing is set.
        AbstractContainerMenu menu = packet.getContainerId() == 0 ? local.f_36095_ : local.f_36096_;
        if (menu.f_38840_ == packet.getContainerId()) menu.m_182406_(packet.getSlot(), packet.getStateId(), packet.getItem());
    }

    /** An entity's equipment: each slot sent is set on the copy. */
    @Override
    public void handleSetEquipment(ClientboundSetEquipmentPacket packet) {
        if (level != null && level.m_6815_(packet.getEntity()) instanceof LivingEntity living) {
            for (Map.Entry<EquipmentSlot, ItemStack> slot : packet.getSlots()) living.m_8061_(slot.getKey(), slot.getValue());
        }
    }

    /** An entity's effect: it replaces the copy's instance of that effect. */
    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (level != null && level.m_6815_(packet.getEntityId()) instanceof LivingEntity living) {
            MobEffectInstance effect = packet.effect();
            living.m_21195_(effect.m_19544_());
            living.m_7292_(effect);
        }
    }

    /** An entity's effect ended: the copy loses it. */
    @Override
    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        if (level != null && level.m_6815_(packet.getEntityId()) instanceof LivingEntity living) {
            living.m_21195_(packet.getEffect());
        }
    }

    /** A game packet the server sends to the client's player: handled on the client's main thread. */
    static void toClient(ServerPlayer player, Packet<ClientGamePacketListener> packet) {
        Network.toClient(player, clientThread -> clientThread.execute(() -> packet.m_5797_(INSTANCE)));
    }

    /** The equipment packet of the entity's slots that differ from what its copy was last sent. */
    private void sendEquipment(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> last = equipmentSent.computeIfAbsent(entity.m_19879_(), id -> new EnumMap<>(EquipmentSlot.class));
        List<Map.Entry<EquipmentSlot, ItemStack>> changed = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            if (ItemStack.m_41728_(last.getOrDefault(slot, ItemStack.f_41583_), stack)) continue;
            last.put(slot, stack.m_41777_());
            changed.add(Map.entry(slot, stack));
        }
        if (!changed.isEmpty()) new ClientboundSetEquipmentPacket(entity.m_19879_(), changed).m_5797_(this);
    }

    private static void follow(Entity entity, Entity copy, boolean move) {
        if (move) {
            if (!entity.m_20182_().equals(copy.m_20182_())) copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            copy.m_146922_(entity.m_146908_());
            copy.m_146926_(entity.m_146909_());
        }
        copy.m_20256_(entity.m_20184_());
        List<EntityDataAccessor<?>> changed = entity.m_20088_().m_135378_();
        if (changed != null) for (EntityDataAccessor<?> accessor : changed) copyValue(entity.m_20088_(), copy.m_20088_(), accessor);
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy && living.m_21223_() != livingCopy.m_21223_()) {
            livingCopy.m_21153_(living.m_21223_());
        }
    }

    /** One synched value, copied by its serializer (what the client does with the values it is sent). */
    private static <T> void copyValue(SynchedEntityData from, SynchedEntityData to, EntityDataAccessor<T> accessor) {
        if (to.m_285897_(accessor)) to.m_135381_(accessor, accessor.m_135016_().m_7020_(from.m_135370_(accessor)));
    }

    /** The player's own effects: new or changed ones replace the client's, ended ones leave it. */
    private static void copyEffects(ServerPlayer player, LocalPlayer local) {
        for (MobEffectInstance effect : List.copyOf(player.m_21220_())) {
            MobEffectInstance mine = local.m_21124_(effect.m_19544_());
            if (mine != null && same(mine, effect)) continue;
            if (mine != null) local.m_21195_(effect.m_19544_());
            local.m_7292_(new MobEffectInstance(effect));
        }
        for (MobEffectInstance mine : List.copyOf(local.m_21220_())) {
            MobEffect effect = mine.m_19544_();
            if (!player.m_21023_(effect)) local.m_21195_(effect);
        }
    }

    private static boolean same(MobEffectInstance a, MobEffectInstance b) {
        return a.m_19557_() == b.m_19557_() && a.m_19564_() == b.m_19564_() && a.m_19571_() == b.m_19571_()
                && a.m_19572_() == b.m_19572_() && a.m_19575_() == b.m_19575_();
    }
}
