// Stand-in for Minecraft's ResourceLocation: a namespaced id with Minecraft's parsing rules.
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!validNamespace(namespace) || !validPath(path)) {
            // Invalid ids throw IllegalArgumentException here and in parse. Minecraft throws its
            // own ResourceLocationException, which is not a subclass of IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** Parses "namespace:path"; without a colon the namespace is minecraft. Throws on invalid text. */
    public static ResourceLocation parse(String text) {
        ResourceLocation id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Non [a-z0-9/._-] character in id: " + text);
        return id;
    }

    /** As parse, but null for invalid text. */
    public static ResourceLocation tryParse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? DEFAULT_NAMESPACE : colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        return validNamespace(namespace) && validPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    public static ResourceLocation tryBuild(String namespace, String path) {
        return validNamespace(namespace) && validPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    public static boolean isValidNamespace(String namespace) { return validNamespace(namespace); }

    public static boolean isValidPath(String path) { return validPath(path); }

    private static boolean validNamespace(String text) {
        if (text == null) return false;
        for (char c : text.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    private static boolean validPath(String text) {
        if (text == null) return false;
        for (char c : text.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public ResourceLocation withPath(String newPath) { return fromNamespaceAndPath(namespace, newPath); }

    public ResourceLocation withPrefix(String prefix) { return withPath(prefix + path); }

    public ResourceLocation withSuffix(String suffix) { return withPath(path + suffix); }

    public String toLanguageKey(String type) { return type + "." + namespace + "." + path.replace('/', '.'); }

    public String toLanguageKey() { return namespace + "." + path.replace('/', '.'); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, path); }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
