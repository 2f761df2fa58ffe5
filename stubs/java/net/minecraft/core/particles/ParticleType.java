// Plain stand-in for net.minecraft.core.particles.ParticleType (Minecraft 1.20.1): a kind of particle, named by its registry id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(String path) {
        // In the game, the id comes from the registry.
        this.id = new ResourceLocation(path);
    }

    public ResourceLocation id() {
        return id;
    }

    public String name() {
        return id.toString();
    }

    @Override
    public String toString() {
        return name();
    }
}
