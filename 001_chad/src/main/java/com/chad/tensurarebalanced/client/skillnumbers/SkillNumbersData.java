/*
 * Reads every .json under skill_numbers in the tensura_rebalanced namespace on each client
 * resource reload. Each file's top-level object members become SkillEntry values keyed by member
 * name, and keys whose body sets custom_cost go into a separate set. A later file's entry for a
 * key replaces an earlier one, in the order the listed map iterates. Both results are built in
 * local collections, published as immutable copies through volatile fields, and then the
 * SkillNumbers cache is cleared. A bad file or entry is logged and skipped, and the reload still
 * goes on.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every JSON file under {@code tensura_rebalanced:skill_numbers/}, folded into one lookup.
 *
 * Loaded every reload and not gated at read time.
 */
public final class SkillNumbersData implements ResourceManagerReloadListener {
    public static final SkillNumbersData INSTANCE = new SkillNumbersData();

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    private static final String FOLDER = "skill_numbers";

    /**
     * get() looks keys up by ResourceLocation.toString(), so a JSON key only matches when it is
     * written as namespace:path.
     */
    private volatile Map<String, SkillEntry> entries = Map.of();
    private volatile Set<String> customCosts = Set.of();

    private SkillNumbersData() {
    }

    public Map<String, SkillEntry> entries() {
        return entries;
    }

    /**
     * A null id gives null, as does an id with no entry.
     */
    public SkillEntry get(ResourceLocation id) {
        return id == null ? null : entries.get(id.toString());
    }

    /** Whether this skill's cost is adjusted outside its own parameters, so no built number is true. */
    public boolean customCost(ResourceLocation id) {
        return id != null && customCosts.contains(id.toString());
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Map<String, SkillEntry> loaded = new LinkedHashMap<>();
        Set<String> flagged = new HashSet<>();
        int files = 0;

        // If listing throws, the empty map and set are still published, so all entries from the
        // previous load are cleared.
        try {
            Map<ResourceLocation, Resource> found = manager.listResources(FOLDER,
                    rl -> rl.getNamespace().equals("tensura_rebalanced")
                            && rl.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> file : found.entrySet()) {
                files++;
                readFile(file.getKey(), file.getValue(), loaded, flagged);
            }
        } catch (RuntimeException e) {
            LOG.warn("Skill Numbers: could not list the corrected description files", e);
        }

        // The new collections are assigned only after every file is read, so readers never see a
        // half-finished load.
        entries = Map.copyOf(loaded);
        customCosts = Set.copyOf(flagged);
        // Drop the cached numbers so the next read is fresh.
        SkillNumbers.invalidate();
        LOG.info("Skill Numbers: loaded {} corrected skill descriptions from {} file(s)", loaded.size(), files);
    }

    /**
     * A read or JSON syntax error skips the whole file. An error in one entry skips only that
     * entry, and entries already put from the file stay.
     */
    private static void readFile(ResourceLocation file, Resource resource,
                                 Map<String, SkillEntry> into, Set<String> flagged) {
        try (BufferedReader reader = resource.openAsReader()) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                LOG.warn("Skill Numbers: {} is not a JSON object, skipped", file);
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                // Keys starting with an underscore are not entries.
                if (key.startsWith("_")) continue;
                try {
                    // A non-object value is skipped without a warning. It leaves an earlier file's
                    // entry and flag for that key untouched.
                    if (!entry.getValue().isJsonObject()) continue;
                    JsonObject body = entry.getValue().getAsJsonObject();
                    // put replaces an earlier file's entry as a whole, so its fields are not
                    // merged.
                    into.put(key, parse(body));

                    JsonElement flag = body.get("custom_cost");
                    // The flag needs a primitive that reads as true. A missing value, a JSON null
                    // or an object clears it.
                    if (flag != null && flag.isJsonPrimitive() && flag.getAsBoolean()) {
                        flagged.add(key);
                    } else {
                        // Files merge, so a later file that does not set the flag wins.
                        flagged.remove(key);
                    }
                } catch (RuntimeException e) {
                    LOG.warn("Skill Numbers: entry '{}' in {} is malformed, skipped: {}", key, file, e.toString());
                }
            }
        } catch (Exception e) {
            LOG.warn("Skill Numbers: could not read {}, skipped: {}", file, e.toString());
        }
    }

    private static SkillEntry parse(JsonObject o) {
        return SkillEntry.of(
                string(o, "wiki"),
                string(o, "summary"),
                lines(o, "text"),
                lines(o, "block"),
                string(o, "scales"));
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or a non-primitive value gives null. Numbers and booleans come back as
        // their text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** Accepts a single string or an array of strings. */
    private static List<String> lines(JsonObject o, String key) {
        JsonElement e = o.get(key);
        List<String> out = new ArrayList<>();
        // Never returns null. For example, "text": "a" gives [a], and "text": ["a", 1, {}] gives
        // [a, 1], because objects, arrays and nulls inside the array are dropped.
        if (e == null) return out;
        if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        } else if (e.isJsonArray()) {
            for (JsonElement line : e.getAsJsonArray()) {
                if (line.isJsonPrimitive()) out.add(line.getAsString());
            }
        }
        return out;
    }
}
