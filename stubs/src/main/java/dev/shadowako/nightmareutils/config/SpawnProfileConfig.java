// Stand-in for Nightmare Utils' SpawnProfileConfig: the spawn profiles, kept in config/nightmareutils/spawn_profiles.json.
package dev.shadowako.nightmareutils.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class SpawnProfileConfig {
    private static JsonObject profiles = new JsonObject();

    private SpawnProfileConfig() {}

    /** Reads the file, writing the stock one (a "*" profile with random spells) where it is missing. */
    public static void loadOrCreate() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("nightmareutils/spawn_profiles.json");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, "{\"profiles\": {\"*\": {\"enabled\": true, \"randomSpells\": true}}}\n");
            }
            profiles = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("profiles");
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** The loaded profile of an entity id ("*" for every entity), or null. */
    public static JsonObject profile(String entity) { return profiles.getAsJsonObject(entity); }
}
