// Plain stand-in for net.minecraft.client.resources.MobEffectTextureManager (Minecraft 1.20.1): one sprite per effect, named after it.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectTextureManager {
    public TextureAtlasSprite m_118732_(MobEffect effect) {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // Makes a new sprite on each call, where the game hands back the shared atlas sprite.
        return new TextureAtlasSprite(key == null ? "missingno" : key.m_135827_() + ":mob_effect/" + key.m_135815_());
    }
}
