package com.chad.tensurarebalanced.supersede;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.google.gson.JsonElement;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The built supersede relations, merged from three layers:
 *
 * <ol>
 *   <li>{@code assets/tensura_rebalanced/supersedes.json} &mdash; the maintained table;</li>
 *   <li>the config {@code additional} list &mdash; {@code "a>b"} pairs;</li>
 *   <li>the config {@code removed} list &mdash; {@code "a>b"} pairs, or bare predecessor ids
 *       that drop every mapping for that predecessor.</li>
 * </ol>
 *
 * <p>Ids from the table and the additional list are checked against the live skill registry.
 * Ids that do not resolve are skipped and named in the load line.
 *
 * <p>Built lazily on first read and rebuilt after {@link #invalidate()};
 * the maps themselves are immutable, so readers never see a half-built table.
 */
public final class SupersedeData {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Supersede");

    private static final String PATH = "/assets/tensura_rebalanced/supersedes.json";

    /** predecessor &rarr; its registered successors, in file-and-config order. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> forward = Map.of();

    /** successor &rarr; the predecessors it was derived from. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> reverse = Map.of();

    /**
     * Volatile so the unlocked check in forward() and reverse() sees a build finished on another
     * thread. It is written last in build(), after both maps.
     */
    private static volatile boolean built = false;

    private SupersedeData() {}

    /** Drops the built maps; the next read rebuilds them. */
    public static synchronized void invalidate() {
        // The old maps stay in place until the next read calls build(). A reader that already saw
        // built as true keeps the old pair.
        built = false;
    }

    /** The successor lists by predecessor, built on demand. Never {@code null}. */
    public static Map<ResourceLocation, List<ResourceLocation>> forward() {
        // Unlocked fast path. build() is synchronized and checks again, so threads that race here
        // build only once.
        if (!built) build();
        return forward;
    }

    /** The predecessor lists by successor, built on demand. Never {@code null}. */
    public static Map<ResourceLocation, List<ResourceLocation>> reverse() {
        if (!built) build();
        return reverse;
    }

    private static synchronized void build() {
        // Another thread may have finished the build while this one waited for the lock.
        if (built) return;

        // LinkedHashMap keeps file order ahead of config order in every list.
        Map<ResourceLocation, List<ResourceLocation>> raw = new LinkedHashMap<>();
        List<String> skipped = new ArrayList<>();

        // Any failure while building turns the rules off instead of leaving a partial table.
        try {
            readFile(raw, skipped);
            applyConfig(raw, skipped);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("supersedes.json could not be built, the supersede rules are off: {}", e.toString());
            // built is still set to true below, so a failed build leaves both maps empty and is
            // not retried until invalidate().
            raw.clear();
        }

        // Build both directions from the single raw map, then freeze.
        Map<ResourceLocation, List<ResourceLocation>> back = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<ResourceLocation>> e : raw.entrySet()) {
            for (ResourceLocation successor : e.getValue()) {
                // A successor reached from several predecessors lists them all in forward order.
                // For example, {a:[c], b:[c]} gives c:[a, b].
                back.computeIfAbsent(successor, k -> new ArrayList<>()).add(e.getKey());
            }
        }

        Map<ResourceLocation, List<ResourceLocation>> f = new LinkedHashMap<>();
        raw.forEach((k, v) -> f.put(k, List.copyOf(v)));
        Map<ResourceLocation, List<ResourceLocation>> r = new LinkedHashMap<>();
        back.forEach((k, v) -> r.put(k, List.copyOf(v)));

        // Map.copyOf keeps no key order, so only the order inside each list is kept. Lists never
        // hold duplicates, and forward never holds an empty list.
        forward = Map.copyOf(f);
        reverse = Map.copyOf(r);
        // Set after both maps are published, so seeing built as true means both maps are current.
        built = true;

        if (skipped.isEmpty()) {
            LOG.info("supersedes: {} superseded skills loaded", forward.size());
        } else {
            LOG.info("supersedes: {} superseded skills loaded, {} id(s) skipped because no loaded mod registers them: {}",
                    forward.size(), skipped.size(), String.join(", ", skipped));
        }
    }

    /** The baked table. Unknown predecessor ids are skipped and recorded; keys starting with {@code _} are ignored. */
    private static void readFile(Map<ResourceLocation, List<ResourceLocation>> raw, List<String> skipped) {
        try {
            // The content comes from RebalancePolicies; PATH only names the file in log lines.
            JsonElement root = RebalancePolicies.object("supersedes");
            if (!root.isJsonObject()) {
                LOG.warn("supersedes: {} is not a JSON object, ignored", PATH);
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                if (entry.getKey().startsWith("_")) continue;
                // Keys are lowercased here, so two keys that differ only in case give one id and
                // the later entry replaces the earlier.
                ResourceLocation predecessor = registered(entry.getKey(), skipped);
                if (predecessor == null) continue;

                List<ResourceLocation> successors = successors(entry.getValue(), skipped);
                // A predecessor whose successors all fail to resolve gets no entry at all.
                if (!successors.isEmpty()) raw.put(predecessor, successors);
            }
        } catch (Exception e) {
            // Read failures stop here, so the config layers are still applied on top of an empty
            // table.
            LOG.warn("supersedes: could not read {}: {}", PATH, e.toString());
        }
    }

    /** A successor may be one id or an array of ids. */
    private static List<ResourceLocation> successors(JsonElement value, List<String> skipped) {
        List<ResourceLocation> out = new ArrayList<>();
        if (value == null) return out;
        if (value.isJsonPrimitive()) {
            ResourceLocation s = registered(value.getAsString(), skipped);
            if (s != null) out.add(s);
        } else if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                // Nested arrays and objects are skipped without being recorded in skipped.
                if (!e.isJsonPrimitive()) continue;
                ResourceLocation s = registered(e.getAsString(), skipped);
                // Duplicate successors are dropped, keeping the first position.
                if (s != null && !out.contains(s)) out.add(s);
            }
        }
        return out;
    }

    private static void applyConfig(Map<ResourceLocation, List<ResourceLocation>> raw, List<String> skipped) {
        for (String entry : GatesConfig.supersedesAdditional) {
            String[] pair = split(entry);
            if (pair == null) {
                LOG.warn("supersedes: [supersedes] additional entry '{}' is not \"predecessor>successor\", skipped", entry);
                continue;
            }
            ResourceLocation predecessor = registered(pair[0], skipped);
            ResourceLocation successor = registered(pair[1], skipped);
            // A skill is never added as its own successor.
            if (predecessor == null || successor == null || predecessor.equals(successor)) continue;

            // Copied because the default List.of() is immutable.
            List<ResourceLocation> have = new ArrayList<>(raw.getOrDefault(predecessor, List.of()));
            if (!have.contains(successor)) have.add(successor);
            raw.put(predecessor, have);
        }

        // Removals run after additions, so a pair in both lists ends up removed.
        for (String entry : GatesConfig.supersedesRemoved) {
            String[] pair = split(entry);
            if (pair == null) {
                // A bare predecessor id drops every mapping for it; no registry check here.
                ResourceLocation predecessor = ResourceLocation.tryParse(entry.trim().toLowerCase(Locale.ROOT));
                if (predecessor != null) {
                    raw.remove(predecessor);
                } else {
                    LOG.warn("supersedes: [supersedes] removed entry '{}' is not an id or \"a>b\" pair, skipped", entry);
                }
                continue;
            }

            // Both halves are already lowercased by split(). No registry check is made, so an
            // unknown pair changes nothing.
            ResourceLocation predecessor = ResourceLocation.tryParse(pair[0]);
            ResourceLocation successor = ResourceLocation.tryParse(pair[1]);
            if (predecessor == null || successor == null) continue;

            List<ResourceLocation> have = new ArrayList<>(raw.getOrDefault(predecessor, List.of()));
            have.remove(successor);
            if (have.isEmpty()) {
                // An emptied predecessor is dropped so forward never holds an empty list.
                raw.remove(predecessor);
            } else {
                raw.put(predecessor, have);
            }
        }
    }

    /** "a>b" into its two lowercased halves, or {@code null} when it is not a pair. */
    private static String[] split(String entry) {
        if (entry == null) return null;
        String norm = entry.trim().toLowerCase(Locale.ROOT);
        int arrow = norm.indexOf('>');
        // Only the first '>' splits. "a>b" gives a and b; ">b" and "a>" give null; "a>b>c" gives a
        // and "b>c", and the second half then fails to parse.
        if (arrow <= 0 || arrow >= norm.length() - 1) return null;
        return new String[] {norm.substring(0, arrow).trim(), norm.substring(arrow + 1).trim()};
    }

    /** The id if the skill registry has it, else {@code null} (recording it for the load line). */
    private static ResourceLocation registered(String raw, List<String> skipped) {
        if (raw == null || raw.isBlank()) return null;
        // Parse failures are recorded as malformed. Ids that parse but are not in the registry are
        // recorded by id further down.
        ResourceLocation id = ResourceLocation.tryParse(raw.trim().toLowerCase(Locale.ROOT));
        if (id == null) {
            skipped.add(raw.trim() + " (malformed)");
            return null;
        }
        // The registry lookup itself may fail; such ids are recorded as unavailable.
        try {
            if (SkillAPI.getSkillRegistry().get(id) != null) return id;
        } catch (RuntimeException | LinkageError e) {
            skipped.add(id + " (registry unavailable)");
            return null;
        }
        skipped.add(id.toString());
        return null;
    }
}
