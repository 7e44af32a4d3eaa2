/*
 * Loads every installed balance policy once, at class initialization, and answers queries over
 * their merged contents. Index files at a fixed META-INF path are collected from all classpath
 * roots, ordered by priority and then policy path, and each names a policy JSON read in that
 * order. strings and object merge one key across the ordered policies, and the namespace set and
 * race class prefixes cached from them drive owns, ownsRace and target.
 */
package com.chad.tensurarebalanced.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class RebalancePolicies {
    /**
     * Any failure while loading, including a missing policy file, aborts class initialization, so
     * no query runs on a partial policy set.
     */
    private static final List<JsonObject> POLICIES = load();
    private static final Set<String> NAMESPACES = Set.copyOf(strings("namespaces"));
    private static final List<String> RACE_PREFIXES = strings("racePrefixes");

    private RebalancePolicies() {
    }

    private static List<JsonObject> load() {
        try {
            ClassLoader loader = RebalancePolicies.class.getClassLoader();
            ArrayList<JsonObject> indexes = new ArrayList<>();
            Enumeration<URL> resources = loader.getResources(
                    "META-INF/tensura-rebalance-policy.json");
            while (resources.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(
                        resources.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    indexes.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            // Lower priority values come first, and for equal priorities the policy path breaks
            // the tie so the order does not depend on classpath order; each index needs both
            // priority and policy fields.
            indexes.sort(Comparator.comparingInt(
                            (JsonObject value) -> value.get("priority").getAsInt())
                    .thenComparing(value -> value.get("policy").getAsString()));
            ArrayList<JsonObject> result = new ArrayList<>();
            for (JsonObject index : indexes) {
                try (InputStream input = loader.getResourceAsStream(
                        index.get("policy").getAsString())) {
                    if (input == null) {
                        throw new IllegalStateException("Missing balance policy " + index);
                    }
                    try (InputStreamReader reader = new InputStreamReader(
                            input, StandardCharsets.UTF_8)) {
                        result.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            }
            return List.copyOf(result);
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load installed balance policies", error);
        }
    }

    public static List<String> strings(String key) {
        // Values keep the order of first appearance across policies and repeats are dropped; for
        // example [a,b] then [b,c] yields [a,b,c].
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (JsonObject policy : POLICIES) {
            if (!policy.has(key)) continue;
            for (JsonElement value : policy.getAsJsonArray(key)) {
                result.add(value.isJsonObject()
                        ? value.getAsJsonObject().get("id").getAsString()
                        : value.getAsString());
            }
        }
        return List.copyOf(result);
    }

    public static JsonObject object(String key) {
        JsonObject result = new JsonObject();
        for (JsonObject policy : POLICIES) {
            if (!policy.has(key)) continue;
            for (Map.Entry<String, JsonElement> entry : policy.getAsJsonObject(key).entrySet()) {
                // When both sides are arrays the values are unioned, as [1] then [1,2] gives
                // [1,2]; otherwise a later policy's value replaces the earlier one.
                if (result.has(entry.getKey()) && result.get(entry.getKey()).isJsonArray()
                        && entry.getValue().isJsonArray()) {
                    JsonArray values = result.getAsJsonArray(entry.getKey());
                    for (JsonElement value : entry.getValue().getAsJsonArray()) {
                        if (!values.contains(value)) values.add(value.deepCopy());
                    }
                } else {
                    // Deep copies keep the returned object, and the arrays it later extends, from
                    // sharing state with the cached policies.
                    result.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
        }
        return result;
    }

    public static boolean ownsRace(ManasRace race) {
        ResourceLocation id = race.getRegistryName();
        // A registered race is judged only by its namespace.
        if (id != null) return owns(id.toString());
        // Without a registry name, match the race's class against the policy prefixes.
        String type = race.getClass().getName();
        return RACE_PREFIXES.stream().anyMatch(type::startsWith);
    }

    public static boolean target(String id) {
        String namespace = id.substring(0, id.indexOf(':'));
        // Known namespaces are judged by their own ownership; any other id counts as owned exactly
        // when the tensura namespace is, so minecraft:zombie follows tensura. The id must contain
        // a colon.
        return KNOWN.contains(namespace) ? owns(id) : owns("tensura:shared");
    }

    private static final Set<String> KNOWN = Set.of("cataclysm",
            "iceandfire", "irons_spellbooks", "tensura", "trnightmare",
            "elitetensura", "ascension", "mysticism", "tensuramoreskills",
            "foxablazeultimate", "trstarlight", "traddon", "tensuramoreoverlord",
            "tennogamenolife", "mortal_cultivation", "blensura", "greatsage",
            "stextras", "tensura_kumodesu", "tensura_neb", "tensurabarriers",
            "tr_unique_monsters", "trorigins", "nightmareutils",
            "apothicnightmares", "foxablazeaqzl_wiki");

    public static boolean owns(String id) {
        // Null ids and ids without a colon are never owned; otherwise only the part before the
        // first colon is checked.
        return id != null && id.indexOf(':') >= 0 && NAMESPACES.contains(
                id.substring(0, id.indexOf(':')));
    }
}
