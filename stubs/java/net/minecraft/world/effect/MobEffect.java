// Plain stand-in for net.minecraft.world.effect.MobEffect (Minecraft 1.20.1).
package net.minecraft.world.effect;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private IClientMobEffectExtensions clientExtensions;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public int m_19484_() {
        return color;
    }

    /** Whether the effect's own tick runs at this remaining duration; plain effects never tick. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Forge: hands the client its rendering extensions. */
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }

    /** Host side: the client extensions the effect registered, or a default one. */
    public IClientMobEffectExtensions clientExtensions() {
        if (clientExtensions == null) {
            IClientMobEffectExtensions[] found = {new IClientMobEffectExtensions() {
            }};
            initializeClient(extensions -> found[0] = extensions);
            clientExtensions = found[0];
        }
        return clientExtensions;
    }
}
