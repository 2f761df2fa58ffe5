// Plain stand-in for net.minecraft.resources.ResourceLocation (Minecraft 1.20.1).
package net.minecraft.resources;

/**
 * "namespace:path" identifier. A string without ':' (or with nothing before it) is in the
 * "minecraft" namespace. Namespaces allow [a-z0-9_.-], paths additionally '/'; invalid input makes
 * the constructors throw IllegalArgumentException and tryParse return null.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Invalid parts throw IllegalArgumentException in this stub; the game throws its own
        // ResourceLocationException.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String location) {
        this(namespaceOf(location), pathOf(location));
    }

    private static String namespaceOf(String location) {
        int colon = location.indexOf(':');
        return colon >= 1 ? location.substring(0, colon) : DEFAULT_NAMESPACE;
    }

    private static String pathOf(String location) {
        int colon = location.indexOf(':');
        return colon >= 0 ? location.substring(colon + 1) : location;
    }

    private static boolean validNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        return s != null && validNamespace(s.replace('/', '_'));
    }

    /** Parsed location, or null when the string is not a valid location. */
    public static ResourceLocation m_135820_(String location) {
        if (location == null) return null;
        String ns = namespaceOf(location), path = pathOf(location);
        return validNamespace(ns) && validPath(path) ? new ResourceLocation(ns, path) : null;
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
