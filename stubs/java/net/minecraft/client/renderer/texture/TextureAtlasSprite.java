// Plain stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft 1.20.1): a named texture region; nothing is loaded.
package net.minecraft.client.renderer.texture;

import java.util.Objects;

public final class TextureAtlasSprite {
    private final String name;

    /** name: the sprite's id, e.g. "minecraft:mob_effect/speed". */
    public TextureAtlasSprite(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    public String getName() {
        return name;
    }

    /**
     * Sprites are equal by name here, while the game's sprites keep Object's identity equality.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof TextureAtlasSprite that && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + name + "}";
    }
}
