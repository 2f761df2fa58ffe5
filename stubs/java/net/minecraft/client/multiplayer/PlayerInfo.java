// Plain stand-in for net.minecraft.client.multiplayer.PlayerInfo (Minecraft 1.20.1): a tab-list entry: the player's id, name and skin.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID id;
    private final String name;
    private ResourceLocation skin;

    public PlayerInfo(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The profile's id. */
    public UUID getProfileId() {
        return id;
    }

    /** The profile's name. */
    public String getProfileName() {
        return name;
    }

    /** getSkinLocation: the downloaded skin, or the default skin for the player's UUID while there is none. */
    public ResourceLocation m_105337_() {
        return skin != null ? skin : DefaultPlayerSkin.m_118627_(id);
    }

    /** The host sets a downloaded skin (null: none). */
    public void setSkin(ResourceLocation skin) {
        this.skin = skin;
    }
}
