// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier (Minecraft 1.20.1): the attributes of an entity type with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    public AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    private double base(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return value;
    }

    public double m_22245_(Attribute attribute) {
        // For an attribute the type lacks, the null instance makes this throw
        // NullPointerException; the game throws IllegalArgumentException naming the attribute.
        return m_22250_(instance -> { }, attribute).m_22135_();
    }

    public double m_22253_(Attribute attribute) {
        return base(attribute);
    }

    public boolean m_22258_(Attribute attribute) {
        return baseValues.containsKey(attribute);
    }

    /** A fresh instance of one of the attributes, at its base value; null when the type lacks it. */
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        if (!baseValues.containsKey(attribute)) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22100_(base(attribute));
        return instance;
    }

    /** Host side: every attribute of the supplier with its base value. */
    public Map<Attribute, Double> baseValues() {
        return baseValues;
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();
        private boolean built;

        public Builder() {
        }

        /** Forge: starts from the attributes of an existing supplier. */
        public Builder(AttributeSupplier supplier) {
            baseValues.putAll(supplier.baseValues);
        }

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        public Builder m_22268_(Attribute attribute, double value) {
            if (built) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            built = true;
            return new AttributeSupplier(baseValues);
        }
    }
}
