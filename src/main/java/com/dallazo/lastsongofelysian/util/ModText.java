/*
 * Turns mod-authored source strings into chat components, using a JSON map from source text to
 * translation key that is read once when the class loads. A whole string found in the map becomes
 * one translation component. Any other string is scanned with a character trie built from the same
 * map, and each matched phrase becomes its own translation component. The display overloads send
 * strings through that scan and return components and character sequences unchanged.
 */
package com.dallazo.lastsongofelysian.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * Runtime display-text boundary for mod-authored strings.
 *
 * <p>Source strings are mapped to translation keys from a bundled JSON map. Longer text is
 * scanned with a character trie; the longest known phrase at each position is replaced by its
 * translation, and unmatched characters stay literal.</p>
 */
public final class ModText {
    private static final Map<String, String> KEYS = loadKeys();
    /**
     * The trie is built from KEYS, so this field must stay declared after KEYS or it would be
     * built from a null map during static initialisation.
     */
    private static final Node ROOT = createTrie();

    private ModText() {}

    /**
     * Falls back to the source text itself when the map has no key for it.
     */
    public static MutableComponent exact(String source) {
        String key = KEYS.get(source);
        return key == null ? Component.m_237113_(source) : Component.m_237115_(key);
    }

    public static MutableComponent literal(String text) {
        // A whole-string match skips the scan, and an empty string has nothing to scan.
        if (text.isEmpty() || KEYS.containsKey(text)) return exact(text);

        MutableComponent root = Component.m_237119_();
        int start = 0;
        int index = 0;
        while (index < text.length()) {
            Node node = ROOT;
            String key = null;
            int matchEnd = index;

            // Walks the trie as far as the text allows and keeps the last node that carries a key,
            // so the longest phrase wins. With keys "fire" and "fireball" and text "a fireball",
            // the walk from index 2 first records "fire" (matchEnd 6), then "fireball" (matchEnd
            // 10).
            for (int pointer = index; pointer < text.length(); pointer++) {
                node = node.children.get(text.charAt(pointer));
                if (node == null) break;
                if (node.key != null) {
                    key = node.key;
                    matchEnd = pointer + 1;
                }
            }

            // No phrase starts here, so this character joins the pending literal run that begins
            // at start.
            if (key == null) {
                index++;
                continue;
            }

            // Flushes the unmatched text before the phrase as a literal sibling so the original
            // order is kept.
            if (start < index) root.m_7220_(Component.m_237113_(text.substring(start, index)));
            root.m_7220_(Component.m_237115_(key));
            start = matchEnd;
            index = matchEnd;
        }

        // Every match moves start to at least 1, so start is still 0 only when nothing matched and
        // the plain text can be returned without an empty wrapper.
        if (start == 0) return Component.m_237113_(text);
        if (start < text.length()) root.m_7220_(Component.m_237113_(text.substring(start)));
        return root;
    }

    public static Component display(String source) {
        return literal(source);
    }

    public static Component display(Component source) {
        return source;
    }

    public static FormattedCharSequence display(FormattedCharSequence source) {
        return source;
    }

    private static Map<String, String> loadKeys() {
        try (InputStream input = ModText.class.getResourceAsStream(
                "/assets/lastsongofelysian/localization/source_strings.json")) {
            // Any failure here happens inside static initialisation, so a missing or malformed map
            // makes the class unusable rather than silently untranslated.
            if (input == null) throw new IllegalStateException("Missing localization source map");

            Map<String, String> keys = new HashMap<>();
            try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry
                        : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    // Each JSON value must be a string; any other value makes getAsString throw,
                    // and the load fails.
                    keys.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            // The copy is immutable, so the shared map cannot change after loading.
            return Map.copyOf(keys);
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load localization source map", exception);
        }
    }

    private static Node createTrie() {
        Node root = new Node();
        for (Map.Entry<String, String> entry : KEYS.entrySet()) {
            Node node = root;
            for (char character : entry.getKey().toCharArray()) {
                node = node.children.computeIfAbsent(character, ignored -> new Node());
            }
            // Marks the node where a source string ends, which lets the scan tell a complete
            // phrase from a prefix of a longer one.
            node.key = entry.getValue();
        }
        return root;
    }

    private static final class Node {
        private final Map<Character, Node> children = new HashMap<>();
        private String key;
    }
}
