/*
 * Reads, on each resource reload, every tensura_rebalanced JSON file under skill_numbers_obtain/
 * into three tables: training texts keyed by skill id, obtain routes, and race evolution edges.
 * Extra edges from one tensura_interface resource are merged into the edge table. A reload fills
 * new local collections, then replaces each volatile field with an immutable copy, bumps version
 * and invalidates ResistanceObtain. Bad files, rows and edges are logged and skipped rather than
 * failing the whole reload.
 */
package com.chad.tensurarebalanced.skillnumbers.obtain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Everything from skill_numbers_obtain/: training texts, routes and rebirth edges.

public final class ObtainData implements ResourceManagerReloadListener {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final ObtainData INSTANCE = new ObtainData();

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    private static final String FOLDER = "skill_numbers_obtain";

    /**
     * Each table is replaced as a whole on reload and never changed in place, so readers need no
     * lock; volatile makes the new reference visible to other threads.
     */
    private volatile Map<String, TrainText> training = Map.of();
    private volatile List<ObtainRoute> routes = List.of();
    // race -> direct evolutions.
    private volatile Map<ResourceLocation, List<ResourceLocation>> raceEdges = Map.of();
    // Bumped on every reload.
    private volatile long version = 0;

    private ObtainData() {
    }

    /** The training text for a skill, or null when none is written yet. */
    public TrainText training(ResourceLocation skill) {
        // Keys are the skill id's string form, namespace and path joined by a colon; a null skill
        // returns null instead of throwing.
        return skill == null ? null : training.get(skill.toString());
    }

    public List<ObtainRoute> routes() {
        return routes;
    }

    /** Direct evolutions per race. Read-only. */
    public Map<ResourceLocation, List<ResourceLocation>> raceEdges() {
        // The map and every list in it are the immutable copies made at the end of a reload.
        return raceEdges;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Map<String, TrainText> nextText = new LinkedHashMap<>();
        List<ObtainRoute> nextRoutes = new ArrayList<>();
        Map<ResourceLocation, List<ResourceLocation>> nextEdges = new LinkedHashMap<>();
        int files = 0;

        Map<ResourceLocation, Resource> found;
        try {
            // Only files in the tensura_rebalanced namespace that end in .json are read;
            // same-folder files from other namespaces are ignored.
            found = manager.listResources(FOLDER,
                    id -> id.getNamespace().equals("tensura_rebalanced") && id.getPath().endsWith(".json"));
        } catch (RuntimeException e) {
            LOG.warn("Skill Numbers: could not list the obtain files", e);
            // A listing failure counts as no files, so the reload still finishes, with the tables
            // holding only the special edges.
            found = Map.of();
        }

        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            files++;
            // Training keys repeated across files end with the last file read, routes from all
            // files are appended, and edges are merged per race.
            readFile(entry.getKey(), entry.getValue(), nextText, nextRoutes, nextEdges);
        }
        // Read after the obtain files, so these edges land after any the files already gave for
        // the same race, and duplicates are dropped by readEdges.
        readSpecialEdges(manager, nextEdges);

        // The fields are swapped one after another, so a reader can briefly see new training texts
        // alongside the old routes or edges.
        training = Map.copyOf(nextText);
        routes = List.copyOf(nextRoutes);
        LinkedHashMap<ResourceLocation, List<ResourceLocation>> restrictedEdges = new LinkedHashMap<>();
        // Each edge list is copied on its own so no caller can change the lists behind
        // raceEdges().
        nextEdges.forEach((race, next) -> restrictedEdges.put(race, List.copyOf(next)));
        raceEdges = Map.copyOf(restrictedEdges);
        // Grows by one per reload, so a caller holding an older number can tell its cached data is
        // stale.
        version++;
        // Called only after all new tables are in place, so ResistanceObtain sees the new data
        // when it next reads.
        ResistanceObtain.invalidate();
        // The edge count is the sum of all list sizes, not the number of races.
        LOG.info("Skill Numbers: loaded {} training texts, {} obtain routes and {} race edges from {} file(s)",
                nextText.size(), nextRoutes.size(), nextEdges.values().stream().mapToInt(List::size).sum(), files);
    }

    private static void readFile(ResourceLocation id, Resource resource, Map<String, TrainText> text,
                                 List<ObtainRoute> collected, Map<ResourceLocation, List<ResourceLocation>> edges) {
        // Any exception while reading or parsing skips the rest of this file, but training texts
        // and routes already added from it stay in.
        try (BufferedReader reader = resource.openAsReader()) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) {
                LOG.warn("Skill Numbers: {} is not a JSON object, skipped", id);
                return;
            }
            JsonObject root = parsed.getAsJsonObject();

            JsonElement trainBlock = root.get("train");
            if (trainBlock != null && trainBlock.isJsonObject()) {
                for (Map.Entry<String, JsonElement> train : trainBlock.getAsJsonObject().entrySet()) {
                    // Keys starting with an underscore are skipped, for example a "_comment"
                    // entry.
                    if (train.getKey().startsWith("_")) {
                        continue;
                    }
                    TrainText trainText = parseTrain(train.getValue());
                    if (trainText == null) {
                        LOG.warn("Skill Numbers: training text for {} in {} has no 'what', skipped", train.getKey(), id);
                        continue;
                    }
                    text.put(train.getKey(), trainText);
                }
            }

            // Race tree edges, from any obtain file.
            readEdges(root.get("raceEdges"), edges);

            JsonElement routeBlock = root.get("routes");
            if (routeBlock != null && routeBlock.isJsonArray()) {
                int index = 0;
                for (JsonElement element : routeBlock.getAsJsonArray()) {
                    index++;
                    try {
                        // A row that is not an object makes getAsJsonObject throw, and the catch
                        // below drops just that row.
                        ObtainRoute route = parseRoute(element.getAsJsonObject());
                        if (route == null) {
                            LOG.warn("Skill Numbers: route #{} in {} has no grants or no text, skipped", index, id);
                            continue;
                        }
                        collected.add(route);
                    } catch (RuntimeException e) {
                        // One bad row must not cost the rest of the file.
                        LOG.warn("Skill Numbers: route #{} in {} is malformed, skipped: {}", index, id, e.toString());
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn("Skill Numbers: could not read {}, skipped: {}", id, e.toString());
        }
    }

    private static void readEdges(JsonElement block, Map<ResourceLocation, List<ResourceLocation>> target) {
        // A missing or non-array block adds no edges.
        if (block == null || !block.isJsonArray()) {
            return;
        }
        for (JsonElement element : block.getAsJsonArray()) {
            // Entries that are not objects, or lack either "from" or "to", are skipped.
            if (!element.isJsonObject()
                    || !element.getAsJsonObject().has("from") || !element.getAsJsonObject().has("to")) {
                continue;
            }
            // A non-primitive "from" or "to" makes getAsString throw, and that exception leaves
            // this method and is handled by its caller.
            ResourceLocation from = ResourceLocation.tryParse(element.getAsJsonObject().get("from").getAsString());
            ResourceLocation to = ResourceLocation.tryParse(element.getAsJsonObject().get("to").getAsString());
            // tryParse returns null for text that is not a valid id, and such an edge is skipped.
            if (from == null || to == null) {
                continue;
            }
            List<ResourceLocation> next = target.computeIfAbsent(from, k -> new ArrayList<>());
            // A repeated edge is not added twice, and the first order seen is kept.
            if (!next.contains(to)) {
                next.add(to);
            }
        }
    }

    /** The special rebirth edges, read straight from the tensura_interface resource. */
    private static void readSpecialEdges(ResourceManager manager,
                                         Map<ResourceLocation, List<ResourceLocation>> target) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                "tensura_interface", "rebirth/special_edges.json");
        try {
            Optional<Resource> resource = manager.getResource(location);
            // An absent resource is normal and adds nothing.
            if (resource.isEmpty()) {
                return;
            }
            try (BufferedReader reader = resource.get().openAsReader()) {
                JsonElement parsed = JsonParser.parseReader(reader);
                // Expects an object whose "edges" array has the same from/to shape as raceEdges in
                // the obtain files.
                if (parsed.isJsonObject()) {
                    readEdges(parsed.getAsJsonObject().get("edges"), target);
                }
            }
        } catch (Exception e) {
            // Losing these only thins the tree, so it is worth a line and nothing more.
            LOG.debug("Skill Numbers: {} not read: {}", location, e.toString());
        }
    }

    private static TrainText parseTrain(JsonElement element) {
        if (element == null) {
            return null;
        }
        // A bare string is just the description.
        if (element.isJsonPrimitive()) {
            String bare = element.getAsString();
            return bare.isBlank() ? null : TrainText.plain(bare);
        }
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        // Only "what" is required; the other parts are null when missing, blank or not a
        // primitive.
        String what = text(object, "what");
        if (what == null) {
            return null;
        }
        return new TrainText(what, text(object, "counts"), text(object, "not"),
                text(object, "note"), strings(object.get("irons")));
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Objects and arrays count as absent, while numbers and booleans are primitives and come
        // back as their string form.
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        String value = element.getAsString();
        return value.isBlank() ? null : value;
    }

    private static ObtainRoute parseRoute(JsonObject object) {
        List<String> grants = strings(object.get("grants"));
        // A "text" that is not a primitive makes getAsString throw, which drops this row in
        // readFile's per-row catch.
        String text = object.has("text") ? object.get("text").getAsString() : null;
        if (grants.isEmpty() || text == null || text.isBlank()) {
            return null;
        }
        // Without an "id" the route's text doubles as its id.
        String id = object.has("id") ? object.get("id").getAsString() : text;
        // Only "line", in any case, gives LINE; any other value or a missing kind gives GIVEN.
        ObtainRoute.Kind kind = ObtainRoute.Kind.parse(
                object.has("kind") ? object.get("kind").getAsString() : null);
        // Set.copyOf drops repeated flags, and all three collections are immutable.
        return new ObtainRoute(id, List.copyOf(grants), kind, text,
                List.copyOf(strings(object.get("needs"))),
                Set.copyOf(strings(object.get("flags"))));
    }

    private static List<String> strings(JsonElement element) {
        // A missing element gives an empty list rather than null, so callers can call isEmpty
        // directly.
        List<String> out = new ArrayList<>();
        if (element == null) {
            return out;
        }
        // A single string counts as a one-element list, so "grants": "a:b" and "grants": ["a:b"]
        // read the same; objects and nested arrays inside an array are ignored.
        if (element.isJsonPrimitive()) {
            out.add(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    /** A counter that changes whenever the loaded tables do. */
    public long version() {
        return version;
    }
}
