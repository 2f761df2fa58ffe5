// Plain stand-in for net.minecraft.locale.Language (Minecraft 1.20.1): the English texts of every assets/<namespace>/lang/en_us.json on the classpath, as the game's default language loads them.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public abstract class Language {
    private static Language instance;

    /** getInstance: the English files, loaded at the first call. */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    /** inject */
    public static synchronized void m_128114_(Language language) {
        instance = language;
    }

    /** getOrDefault(key, fallback) */
    public abstract String m_118919_(String key, String fallback);

    /** has */
    public abstract boolean m_6722_(String key);

    /** getOrDefault(key): the key itself when there is no text for it. */
    public String m_6834_(String key) {
        return m_118919_(key, key);
    }

    private static Language loadDefault() {
        Map<String, String> texts = new HashMap<>();
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                try (Stream<Path> namespaces = Files.list(pathOf(url.toURI()))) {
                    for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                // Texts are stored as written, while the game's loader rewrites %d
                                // and %f style placeholders to %s, so a text using them formats
                                // differently here.
                                texts.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return new Language() {
            @Override
            public String m_118919_(String key, String fallback) {
                return texts.getOrDefault(key, fallback);
            }

            @Override
            public boolean m_6722_(String key) {
                return texts.containsKey(key);
            }
        };
    }

    private static Path pathOf(URI uri) throws IOException {
        try {
            return Path.of(uri);
        } catch (FileSystemNotFoundException exception) {
            FileSystems.newFileSystem(uri, Map.of());
            return Path.of(uri);
        }
    }
}
