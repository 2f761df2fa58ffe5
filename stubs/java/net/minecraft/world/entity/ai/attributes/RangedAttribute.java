// Plain stand-in for net.minecraft.world.entity.ai.attributes.RangedAttribute (Minecraft 1.20.1): an attribute clamped to [min, max].
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps a computed value into [min, max], and a NaN value gives the minimum; the constructor
 * throws unless min ≤ default ≤ max.
 */
public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        super(descriptionId, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
        if (minValue > maxValue) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < minValue) throw new IllegalArgumentException("Default value cannot be lower than minimum value!");
        if (defaultValue > maxValue) throw new IllegalArgumentException("Default value cannot be bigger than maximum value!");
    }

    public double m_147362_() {
        return minValue;
    }

    public double m_147363_() {
        return maxValue;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(value, maxValue));
    }
}
