// Plain stand-in for net.minecraft.world.level.EntityGetter (Minecraft 1.20.1): finds the entities and players of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntities: the entities touching the box that pass the filter, except the given one. */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

    /** getEntitiesOfClass */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    /** getEntitiesOfClass, unfiltered */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Accepts every entity, spectators included; vanilla's unfiltered form passes
        // EntitySelector.NO_SPECTATORS instead.
        return m_6443_(type, box, entity -> true);
    }

    /** players */
    List<? extends Player> m_6907_();

    /** getPlayerByUUID; null when absent. */
    default Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }
}
