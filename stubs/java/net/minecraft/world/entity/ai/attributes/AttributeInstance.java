// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft 1.20.1): a base value plus modifiers by UUID, transient or permanent.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private double cachedValue;
    private boolean dirty = true;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        setDirty();
    }

    /** The modifiers of one operation, in the order they were added. */
    public Set<AttributeModifier> m_22104_(AttributeModifier.Operation operation) {
        Set<AttributeModifier> found = new LinkedHashSet<>();
        for (AttributeModifier modifier : modifiers.values()) if (modifier.m_22217_() == operation) found.add(modifier);
        return found;
    }

    public Set<AttributeModifier> m_22122_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(modifiers.values()));
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public boolean m_22109_(AttributeModifier modifier) {
        return modifiers.get(modifier.m_22209_()) != null;
    }

    /** A modifier not saved with the entity; adding one whose id is already applied throws, as the game does. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }

    /** A modifier saved with the entity. */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            setDirty();
        }
    }

    public void m_22132_() {
        if (modifiers.isEmpty()) return;
        modifiers.clear();
        permanent.clear();
        setDirty();
    }

    /** Base, plus ADDITION amounts; plus that sum times each MULTIPLY_BASE amount; times (1 + amount) for each MULTIPLY_TOTAL; then clamped. */
    public double m_22135_() {
        if (dirty) {
            double added = baseValue;
            for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.ADDITION)) added += modifier.m_22218_();
            double value = added;
            for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) value += added * modifier.m_22218_();
            for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0 + modifier.m_22218_();
            cachedValue = attribute.m_6740_(value);
            dirty = false;
        }
        return cachedValue;
    }

    /** Takes over the base value and every modifier of another instance. */
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        setDirty();
    }

    /** The saved form: name, base value and the permanent modifiers. */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation name = Attributes.nameOf(attribute);
        // The game writes the attribute's registry key, modded attributes included; here the
        // description id is used for any attribute not listed in Attributes.
        tag.m_128359_("Name", name == null ? attribute.m_22087_() : name.toString());
        tag.m_128347_("Base", baseValue);
        ListTag saved = new ListTag();
        for (UUID id : permanent) saved.add(modifiers.get(id).m_22219_());
        if (!saved.isEmpty()) tag.m_128365_("Modifiers", saved);
        return tag;
    }

    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        // The game adds the saved modifiers over the current ones by id; this first drops the
        // present permanent modifiers and skips a saved one whose id is still applied.
        for (UUID id : new ArrayList<>(permanent)) modifiers.remove(id);
        permanent.clear();
        if (tag.m_128425_("Modifiers", Tag.TAG_LIST)) {
            for (Tag entry : tag.m_128437_("Modifiers", Tag.TAG_COMPOUND)) {
                AttributeModifier modifier = AttributeModifier.m_22212_((CompoundTag) entry);
                if (modifier == null || modifiers.containsKey(modifier.m_22209_())) continue;
                modifiers.put(modifier.m_22209_(), modifier);
                permanent.add(modifier.m_22209_());
            }
        }
        setDirty();
    }

    /** Host side: the ids of the modifiers that are saved with the entity. */
    public Collection<UUID> permanentModifierIds() {
        return Collections.unmodifiableSet(permanent);
    }

    protected void setDirty() {
        dirty = true;
        if (onDirty != null) onDirty.accept(this);
    }

    @Override
    public String toString() {
        return attribute + " = " + m_22135_() + " (base " + baseValue + ", " + modifiers.size() + " modifiers)";
    }
}
