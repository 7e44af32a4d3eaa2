/*
 * Builds a server data pack that replaces the creative-flight race tag with a merged list. Every
 * copy of the tag on the classpath is read in the order the class loader returns them, and a
 * repair copy is added when the bug fixes mod reports its trnightmare module enabled. Ids from
 * namespaces the balance policies take over are then dropped, and the policies' allowed and racial
 * flight ids are appended. The result is written to a temporary directory and registered as a
 * built-in pack for the rest of the session.
 */
package com.chad.tensurarebalanced.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class FlightPolicyPack {
    private static final String TAG = "data/tensura/tags/manascore_race/races/has_creative_flight.json";

    private FlightPolicyPack() {
    }

    public static void add(AddPackFindersEvent event) {
        // Other pack types get nothing; only server data carries this tag.
        if (event.getPackType() != PackType.SERVER_DATA) return;
        try {
            ClassLoader loader = FlightPolicyPack.class.getClassLoader();
            // Insertion order is kept, so the written tag lists ids as first seen and duplicates
            // across sources collapse.
            LinkedHashSet<String> result = new LinkedHashSet<>();
            Enumeration<URL> policies = loader.getResources(TAG);
            while (policies.hasMoreElements()) {
                try (InputStream input = policies.nextElement().openStream()) {
                    read(input, result);
                }
            }
            try {
                Class<?> fixes = Class.forName("com.chad.tensurabugfixes.modules.ModFixes");
                // The bug fixes mod is reached by reflection so this mod runs without it; its
                // enabled(String) result must be Boolean true for the repair copy to be read, and
                // an absent repair resource is skipped.
                if (Boolean.TRUE.equals(fixes.getMethod("enabled", String.class)
                        .invoke(null, "trnightmare"))) {
                    try (InputStream repair = loader.getResourceAsStream(
                            "fixpacks/trnightmare/" + TAG)) {
                        if (repair != null) read(repair, result);
                    }
                }
            } catch (ClassNotFoundException ignored) {
                // The bug fixes mod is not installed.
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Cannot read flight repair ownership", error);
            }
            Set<String> defaultNamespaces = Set.copyOf(
                    RebalancePolicies.strings("flightNamespaces"));
            // Every collected id must contain a colon here; with flightNamespaces [tensura], an
            // inherited tensura:x is dropped while other:y stays, and tensura ids return only if
            // the policies list them.
            result.removeIf(id -> defaultNamespaces.contains(
                    id.substring(0, id.indexOf(':'))));
            result.addAll(RebalancePolicies.strings("flightAllowed"));
            result.addAll(RebalancePolicies.strings("racialFlight"));

            JsonObject tag = new JsonObject();
            // With replace true this list overrides entries for the same tag from lower packs
            // instead of adding to them.
            tag.addProperty("replace", true);
            JsonArray values = new JsonArray();
            for (String id : result) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", id);
                // Each entry is optional, so an id with no registered race does not fail tag
                // loading.
                entry.addProperty("required", false);
                values.add(entry);
            }
            tag.add("values", values);

            Path root = Files.createTempDirectory("tensura_rebalance_flight_");
            Path tagFile = root.resolve(TAG);
            Files.createDirectories(tagFile.getParent());
            Files.writeString(tagFile, tag.toString(), StandardCharsets.UTF_8);
            Files.writeString(root.resolve("pack.mcmeta"),
                    "{\"pack\":{\"pack_format\":48,\"description\":"
                            + "\"Installed Tensura race flight policies\"}}",
                    StandardCharsets.UTF_8);
            // The pack reads these files for the whole session, so they are removed at JVM exit,
            // deepest first.
            Path part = root;
            part.toFile().deleteOnExit();
            for (Path name : root.relativize(tagFile)) {
                part = part.resolve(name);
                part.toFile().deleteOnExit();
            }
            // Registered after the tag path, so it is deleted before the root directory, which
            // must be empty to be removed.
            root.resolve("pack.mcmeta").toFile().deleteOnExit();

            // The pack is required, starts at the top position and stays fixed there, so it cannot
            // be turned off or moved below other data packs.
            Pack pack = Pack.readMetaAndCreate(new PackLocationInfo(
                            "tensura_rebalance_core:flight_policy",
                            Component.literal("Tensura race flight policies"), PackSource.BUILT_IN,
                            Optional.empty()), new PathPackResources.PathResourcesSupplier(root),
                    PackType.SERVER_DATA, new PackSelectionConfig(true, Pack.Position.TOP, true));
            if (pack == null) throw new IllegalStateException("Cannot create flight policy pack");
            event.addRepositorySource(consumer -> consumer.accept(pack));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot assemble race flight policies", error);
        }
    }

    private static void read(InputStream input, Set<String> result) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject tag = JsonParser.parseReader(reader).getAsJsonObject();
            // A source with replace true discards everything collected before it, so later
            // classpath copies and the repair copy can override earlier ones.
            if (tag.has("replace") && tag.get("replace").getAsBoolean()) result.clear();
            for (JsonElement value : tag.getAsJsonArray("values")) {
                // Tag values may be bare id strings or objects carrying an id.
                result.add(value.isJsonPrimitive() ? value.getAsString()
                        : value.getAsJsonObject().get("id").getAsString());
            }
        }
    }
}
