// Stand-in host helper (no Minecraft class of its own): reads data-pack files, data/<namespace>/<folder>/<path>.json, from the classpath as the game reads its data packs.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStreamReader;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class ClasspathData {
    private ClasspathData() {
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClasspathData.class.getClassLoader();
    }

    private static String fileName(String folder, ResourceLocation id) {
        return "data/" + id.m_135827_() + "/" + folder + "/" + id.m_135815_() + ".json";
    }

    /** Every entry under data/<namespace>/<folder>/ in the classpath roots that hold META-INF/mods.toml. */
    public static List<ResourceLocation> list(String folder) {
        Set<ResourceLocation> found = new LinkedHashSet<>();
        try {
            // Only classpath roots that hold META-INF/mods.toml are searched, unlike the game,
            // which lists files from every enabled pack.
            for (URL url : Collections.list(loader().getResources("META-INF/mods.toml"))) {
                Path data = rootOf(url.toURI()).resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.sorted().toList()) {
                        Path base = namespace.resolve(folder);
                        if (!Files.isDirectory(base)) continue;
                        try (Stream<Path> files = Files.walk(base)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String path = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                                ResourceLocation id = ResourceLocation.m_135820_(trimSlash(namespace.getFileName().toString()) + ":" + path.substring(0, path.length() - 5));
                                if (id != null) found.add(id);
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
        return new ArrayList<>(found);
    }

    private static String trimSlash(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    private static Path rootOf(URI modsToml) throws IOException {
        Path toml;
        try {
            toml = Path.of(modsToml);
        } catch (FileSystemNotFoundException exception) {
            FileSystems.newFileSystem(modsToml, Map.of());
            toml = Path.of(modsToml);
        }
        return toml.getParent().getParent();
    }

    /** One file by name (its first copy on the classpath); null when there is none. */
    public static JsonObject read(String folder, ResourceLocation id) {
        // The first copy on the classpath wins, where the game takes the copy from the pack with
        // the highest priority.
        URL url = loader().getResource(fileName(folder, id));
        return url == null ? null : parse(url);
    }

    /** Every copy of one file on the classpath, in classpath order. */
    public static List<JsonObject> readAll(String folder, ResourceLocation id) {
        List<JsonObject> all = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(fileName(folder, id)))) all.add(parse(url));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return all;
    }

    private static JsonObject parse(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (RuntimeException exception) {
            throw new IllegalStateException("Couldn't parse data file " + url, exception);
        }
    }

    /**
     * The members of a tag of one registry folder (e.g. "damage_type"): the built-in entries (the game's own tag file),
     * then each tags/<folder>/ file on the classpath, a "replace": true file dropping what came before.
     * An entry "#ns:name" adds the members of that tag.
     */
    public static Set<ResourceLocation> tagMembers(String folder, ResourceLocation tag, Function<ResourceLocation, List<String>> builtIn) {
        return tagMembers(folder, tag, builtIn, new HashSet<>());
    }

    private static Set<ResourceLocation> tagMembers(String folder, ResourceLocation tag, Function<ResourceLocation, List<String>> builtIn, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> members = new LinkedHashSet<>();
        if (!visiting.add(tag)) return members;
        List<String> entries = new ArrayList<>(builtIn.apply(tag));
        for (JsonObject file : readAll("tags/" + folder, tag)) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) entries.clear();
            if (!file.has("values")) continue;
            for (JsonElement value : file.getAsJsonArray("values")) {
                // Entries are taken as written: "required" is ignored and nothing is checked
                // against a registry, whereas the game fails a tag whose required entry is
                // missing.
                entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
        }
        for (String entry : entries) {
            if (entry.startsWith("#")) members.addAll(tagMembers(folder, new ResourceLocation(entry.substring(1)), builtIn, visiting));
            else members.add(new ResourceLocation(entry));
        }
        visiting.remove(tag);
        return members;
    }
}
