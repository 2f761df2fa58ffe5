// Plain stand-in for net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1): the client's own player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    /**
     * Needs no connection, stats or recipe book, unlike the game's constructor.
     */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
    }
}
