// Plain stand-in for net.minecraft.world.effect.MobEffect (Minecraft 1.20.1).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private IClientMobEffectExtensions clientExtensions;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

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
        // The game's base method also answers true for hunger and works out regeneration, poison
        // and wither itself; here those three override it and hunger never ticks.
        return false;
    }

    /**
     * Empty here; the game's base method runs the ticks of regeneration, poison, wither, hunger,
     * saturation and instant health and damage.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** addAttributeModifier: while active, the effect applies this modifier (scaled by level) to the attribute. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "Effect modifier", amount, operation));
        return this;
    }

    /** getAttributeModifiers */
    public Map<Attribute, AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) instance.m_22130_(entry.getValue());
        }
    }

    /** addAttributeModifiers: replaces this effect's modifiers with ones for the given level. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance == null) continue;
            AttributeModifier modifier = entry.getValue();
            instance.m_22130_(modifier);
            instance.m_22125_(new AttributeModifier(modifier.m_22209_(), this + " " + amplifier, m_7048_(amplifier, modifier), modifier.m_22217_()));
        }
    }

    /** getAttributeModifierValue: the amount times the level. */
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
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
