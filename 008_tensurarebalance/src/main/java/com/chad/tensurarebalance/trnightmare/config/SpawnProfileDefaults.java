package com.chad.tensurarebalance.trnightmare.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Nightmare Utils' stock spawn profile: its "*" profile gives every entity random spells. The
 * migration switches that wildcard off and leaves every custom entity profile as it is.
 */
public final class SpawnProfileDefaults {
    /** Nightmare Utils' spawn-profile file, under the config folder. */
    static final String FILE = "nightmareutils/spawn_profiles.json";
    private static final String WILDCARD = "*";

    private SpawnProfileDefaults() {
    }

    /** Disables an enabled stock wildcard; returns whether the file was rewritten. */
    public static boolean migrate(Path configDirectory) throws IOException {
        Path file = configDirectory.resolve(FILE);
        if (!Files.exists(file)) {
            return false;
        }
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonObject profiles = root.getAsJsonObject("profiles");
        JsonObject wildcard = profiles == null ? null : profiles.getAsJsonObject(WILDCARD);
        // A file whose wildcard is gone or already off is current and left alone.
        if (wildcard == null || wildcard.has("enabled") && !wildcard.get("enabled").getAsBoolean()) {
            return false;
        }
        wildcard.addProperty("enabled", false);
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        return true;
    }
}
