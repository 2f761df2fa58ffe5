// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.20.1): the client's copy of the level it plays in.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.minecraft = minecraft;
    }

    /** A client level has no server of its own. */
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    @Override
    protected void tickEntity(Entity entity) {
        tickNonPassenger(entity);
    }

    /** Ticks one entity; the name is the one the game's mixins target. */
    public void tickNonPassenger(Entity entity) {
        // Only ticks the entity; vanilla also saves its old position and rotation, counts its tick
        // and ticks its passengers.
        entity.m_8119_();
    }
}
