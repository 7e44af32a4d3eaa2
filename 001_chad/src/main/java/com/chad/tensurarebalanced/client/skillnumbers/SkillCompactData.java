/*
 * Loads the compact descriptions that `SkillCompact` renders, and reloads them with the client's
 * resources. On each reload it lists the matching JSON files, reads them in resource-location
 * order and parses each object member into a `SkillCompactEntry`. The member key is the skill id
 * string. The finished map replaces the old one in a single assignment, and a counter marks that a
 * reload happened. `get` then looks up entries by the id's string form.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads compact descriptions from the {@code tensura_rebalanced} {@code skill_compact/*.json} resources. */
public final class SkillCompactData implements ResourceManagerReloadListener {
    public static final SkillCompactData INSTANCE = new SkillCompactData();
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillCompact");
    /**
     * Each reload replaces the whole map with an immutable copy and never changes it in place.
     * Readers therefore see either the old map or the new one, never a partly loaded one.
     */
    private volatile Map<String, SkillCompactEntry> entries = Map.of();
    /**
     * Goes up by one on each reload, so a caller can compare values to notice that the data
     * changed.
     */
    private volatile long generation;

    private SkillCompactData() {
    }

    public SkillCompactEntry get(ResourceLocation skillId) {
        // A null id yields null, the same as a skill with no compact description.
        return skillId == null ? null : entries.get(skillId.toString());
    }

    public Map<String, SkillCompactEntry> entries() {
        return entries;
    }

    public long generation() {
        return generation;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Insertion order is lost at the swap, because `Map.copyOf` does not keep iteration order.
        Map<String, SkillCompactEntry> loaded = new LinkedHashMap<>();
        try {
            // Files are read sorted by location, and `put` overwrites. When two files define the
            // same skill key, the one later in that order wins.
            for (var file : manager.listResources("skill_compact",
                            id -> id.getNamespace().equals("tensura_rebalanced") && id.getPath().endsWith(".json"))
                    .entrySet().stream().sorted(Map.Entry.comparingByKey()).toList()) {
                read(file.getKey(), file.getValue(), loaded);
            }
        } catch (RuntimeException exception) {
            // If listing fails, the map built so far, possibly empty, is still installed, and the
            // counter still goes up.
            LOG.warn("Could not list compact descriptions", exception);
        }
        entries = Map.copyOf(loaded);
        generation++;
        LOG.info("Loaded {} compact descriptions", loaded.size());
    }

    private static void read(ResourceLocation id, Resource resource, Map<String, SkillCompactEntry> out) {
        try (var reader = resource.openAsReader()) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // A file whose top level is not a JSON object adds nothing.
            if (!parsed.isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> item : parsed.getAsJsonObject().entrySet()) {
                // Keys starting with "_" are skipped.
                if (item.getKey().startsWith("_")) {
                    continue;
                }
                try {
                    // Non-object values are skipped silently. A value that throws while parsing is
                    // logged, and the file's other members still load.
                    if (item.getValue().isJsonObject()) {
                        out.put(item.getKey(), parse(item.getValue().getAsJsonObject()));
                    }
                } catch (RuntimeException exception) {
                    LOG.warn("Malformed compact description {} in {}: {}", item.getKey(), id, exception.toString());
                }
            }
        } catch (Exception exception) {
            // A read or parse error for the whole file is logged. Entries already taken from that
            // file stay in the map.
            LOG.warn("Could not read compact descriptions {}: {}", id, exception.toString());
        }
    }

    static SkillCompactEntry parse(JsonObject object) {
        Map<String, SkillCompactEntry.Mode> modes = new LinkedHashMap<>();
        JsonElement modeValue = object.get("modes");
        if (modeValue != null && modeValue.isJsonObject()) {
            for (var mode : modeValue.getAsJsonObject().entrySet()) {
                if (mode.getValue().isJsonObject()) {
                    JsonObject value = mode.getValue().getAsJsonObject();
                    // Mode names are stored under `SkillCompactEntry.normalize`. Two raw names
                    // that normalize alike keep the later one.
                    modes.put(SkillCompactEntry.normalize(mode.getKey()),
                            new SkillCompactEntry.Mode(lines(value, "text"), lines(value, "mastery")));
                }
            }
        }
        return new SkillCompactEntry(lines(object, "overview"), lines(object, "mastery"), modes);
    }

    /**
     * Accepts one string or an array of strings and drops non-string array items. For example,
     * `["a", 1, "b"]` gives `[a, b]`, and an absent field or any other type gives an empty list.
     */
    private static List<String> lines(JsonObject object, String field) {
        JsonElement value = object.get(field);
        List<String> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            out.add(value.getAsString());
        } else if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }
}
