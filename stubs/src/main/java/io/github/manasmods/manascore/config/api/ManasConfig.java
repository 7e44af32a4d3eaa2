// Stand-in for ManasCore's ManasConfig: a config object whose public fields hold the values, kept as a JSON file.
package io.github.manasmods.manascore.config.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.neoforged.fml.loading.FMLPaths;

public abstract class ManasConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public String getFileName() { return getClass().getSimpleName().toLowerCase(Locale.ROOT); }

    public Path getConfigPath() { return FMLPaths.CONFIGDIR.get().resolve(getFileName() + ".json"); }

    /** Reads the file when there is one; the values stay as they are otherwise. */
    public void load() {
        Path path = getConfigPath();
        if (!Files.isRegularFile(path)) return;
        try {
            loadFromString(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the public fields named in the JSON text; nested sections are filled in place. */
    public void loadFromString(String text) {
        apply(this, JsonParser.parseString(text).getAsJsonObject());
    }

    public void save() {
        try {
            Files.createDirectories(getConfigPath().getParent());
            Files.writeString(getConfigPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void apply(Object target, JsonObject json) {
        for (Field field : target.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) continue;
            JsonElement value = json.get(field.getName());
            try {
                Object current = field.get(target);
                if (value.isJsonObject() && current != null && !(current instanceof Map<?, ?>) && isSection(current)) {
                    apply(current, value.getAsJsonObject());
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(target, GSON.fromJson(value, field.getGenericType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean isSection(Object value) {
        return !(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Iterable<?>);
    }
}
