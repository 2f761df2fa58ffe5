// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft 1.20.1): a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public boolean m_22086_() {
        return syncable;
    }

    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** Brings a computed value into the attribute's allowed range; the plain attribute allows any value. */
    public double m_6740_(double value) {
        return value;
    }

    public String m_22087_() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
