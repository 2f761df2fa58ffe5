// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft 1.20.1): an entity's attribute instances, made on demand from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new LinkedHashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    private void onDirty(AttributeInstance instance) {
        if (instance.m_22099_().m_22086_()) dirty.add(instance);
    }

    /** The changed attributes that a client would be told about; reading them clears the set. */
    public Set<AttributeInstance> m_22145_() {
        Set<AttributeInstance> changed = new LinkedHashSet<>(dirty);
        dirty.clear();
        return changed;
    }

    /** Null when the entity's type lacks the attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            instance = supplier.m_22250_(this::onDirty, attribute);
            if (instance != null) attributes.put(attribute, instance);
        }
        return instance;
    }

    public boolean m_22171_(Attribute attribute) {
        return attributes.get(attribute) != null || supplier.m_22258_(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }

    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22115_() : supplier.m_22253_(attribute);
    }

    /** The instances made so far. */
    public Collection<AttributeInstance> instances() {
        return Collections.unmodifiableCollection(attributes.values());
    }

    /** Every attribute's saved form (name, base, permanent modifiers). */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) list.add(instance.m_22136_());
        return list;
    }

    /**
     * Only vanilla names resolve here, so a saved modded attribute is dropped silently; the game
     * looks names up in its attribute registry and logs unknown ones.
     */
    public void m_22168_(ListTag list) {
        for (Tag entry : list) {
            if (!(entry instanceof CompoundTag tag)) continue;
            ResourceLocation name = ResourceLocation.m_135820_(tag.m_128461_("Name"));
            Attribute attribute = name == null ? null : Attributes.byName(name);
            AttributeInstance instance = attribute == null ? null : m_22146_(attribute);
            if (instance != null) instance.m_22113_(tag);
        }
    }
}
