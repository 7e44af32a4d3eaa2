// Stand-in for Minecraft's Language: the en_us translations of every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    public boolean has(String key) { return entries.containsKey(key); }

    /** Reads assets/<namespace>/lang/en_us.json from every class-path root, folders and jars alike. */
    private static Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            for (URL root : Collections.list(roots)) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    Path jar = Path.of(connection.getJarFileURL().toURI());
                    try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                        read(fs.getPath("/assets"), result);
                    }
                } else {
                    read(Path.of(root.toURI()), result);
                }
            }
        } catch (IOException | java.net.URISyntaxException error) {
            throw new IllegalStateException("Cannot read language files", error);
        }
        return result;
    }

    private static void read(Path assets, Map<String, String> into) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path file = namespace.resolve("lang/en_us.json");
                if (!Files.exists(file)) continue;
                try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry
                            : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // Values are stored exactly as written, while Minecraft rewrites %d and %f
                        // style placeholders to %s when it loads a language file.
                        into.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (UncheckedIOException error) {
            throw error.getCause();
        }
    }
}
