// Plain stand-in for net.minecraft.client.KeyMapping (Minecraft 1.20.1, Forge 47): a named key binding that queues presses until they are consumed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    /** Every mapping made, by name, as the game keeps them. */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    /** The mappings bound to each key. */
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, type.m_84895_(keyCode), category);
    }

    public KeyMapping(String name, InputConstants.Key key, String category) {
        this.name = name;
        this.defaultKey = key;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
        bind(this);
    }

    private static void bind(KeyMapping mapping) {
        BY_KEY.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
    }

    /** click(key): queues one press on every mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) mapping.clickCount++;
    }

    /** set(key, down): marks every mapping bound to the key held or released. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) mapping.m_7249_(down);
    }

    /** The mapping of that name, or null. */
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    /** consumeClick: true once per queued press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        // Returns only the stored flag; Forge's isDown also requires the mapping's key conflict
        // context and key modifier to be active.
        return down;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        this.down = down;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    /** getDefaultKey */
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** setKey: binds the mapping to another key from now on. */
    public void m_90848_(InputConstants.Key key) {
        // The mapping moves to the new key's list at once here; in the game setKey only stores the
        // key, and presses follow it after KeyMapping.resetMapping rebuilds the lookup.
        BY_KEY.getOrDefault(this.key, new ArrayList<>()).remove(this);
        this.key = key;
        bind(this);
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
