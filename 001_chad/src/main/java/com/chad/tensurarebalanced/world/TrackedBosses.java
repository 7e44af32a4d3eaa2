package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracked boss types: each tracked entity type belongs to a group, all entries of a group
 * share one group cap (the MAX of their per-entry caps), and group names map to marker colours.
 * Read from {@link WorldConfig} and cached; each type must pass {@link CombinedModuleScope}.
 */
public final class TrackedBosses {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");

    /** Group that is split into one group per entity type when per-colour primordials are enabled. */
    public static final String PRIMORDIAL_GROUP = "primordial";

    /** A resolved tracked type with its final group, cap, and marker colour. */
    public record TrackedBoss(EntityType<?> type, ResourceLocation id,
                              String group, int cap, boolean persist, int color) {
    }

    // Rebuilt only when one of the config inputs changes (lists compared by identity).
    private static Object cacheKeyTracked;
    private static Object cacheKeyLegacy;
    private static Object cacheKeyColors;
    private static Boolean cacheKeyPerColour;
    private static String cacheKeyDefaultColor;

    private static Map<EntityType<?>, TrackedBoss> byType = Map.of();
    private static Map<String, Integer> capByGroup = Map.of();

    private TrackedBosses() {
    }

    /** The tracked definition for a type, or null if it is not tracked. */
    public static TrackedBoss get(EntityType<?> type) {
        return table().get(type);
    }

    /** True if the type is tracked. */
    public static boolean isTracked(EntityType<?> type) {
        return table().containsKey(type);
    }

    /** The group's cap (MAX across its entries), 0 for an unknown group. */
    public static int capOf(String group) {
        // Called for its side effect: it rebuilds capByGroup when the config changed.
        table();
        return capByGroup.getOrDefault(group, 0);
    }

    public static Map<EntityType<?>, TrackedBoss> all() {
        return table();
    }

    /**
     * Synchronized so a rebuild publishes byType and capByGroup together.
     */
    private static synchronized Map<EntityType<?>, TrackedBoss> table() {
        if (!WorldConfig.SPEC.isLoaded()) return Map.of(); // config not loaded yet
        var entries = WorldConfig.trackedBosses.get();
        var legacy = WorldConfig.bossEntityIds.get();
        var groupColorList = WorldConfig.groupColors.get();
        boolean perColour = WorldConfig.perColourPrimordials.get();
        String defaultColour = WorldConfig.defaultMarkerColor.get();

        // Lists are compared by identity, so a reload that yields a new list rebuilds even when it
        // is equal. Editing the same list in place would not.
        if (entries == cacheKeyTracked && legacy == cacheKeyLegacy && groupColorList == cacheKeyColors
                && Boolean.valueOf(perColour).equals(cacheKeyPerColour)
                && defaultColour.equals(cacheKeyDefaultColor)) {
            return byType;
        }

        var colors = new HashMap<String, Integer>();
        for (String entry : groupColorList) {
            // Each entry is "group|colour". Entries with any other number of parts are skipped
            // silently, and a later entry for the same group wins.
            String[] parts = entry.split("\\|");
            if (parts.length == 2) {
                colors.put(parts[0].trim(), parseColor(parts[1], 0xFFAA00));
            }
        }
        int defaultColor = parseColor(defaultColour, 0xFFAA00);

        record Parsed(EntityType<?> type, ResourceLocation id, String group, int cap, boolean persist) {
        }
        var parsed = new ArrayList<Parsed>();
        var caps = new LinkedHashMap<String, Integer>();

        // A missing or unparsable cap gives 1. Persist defaults to true, but any given text other
        // than "true" (any case) means false.
        for (String entry : entries) {
            String[] parts = entry.split("\\|");
            if (parts.length < 2) {
                LOG.warn("world.toml boss_tracking.trackedBosses: '{}' is not <id>|<group>[|cap[|persist]] - ignoring", entry);
                continue;
            }
            EntityType<?> type = resolve(parts[0].trim(), "boss_tracking.trackedBosses");
            if (type == null) continue; // CombinedModuleScope or unknown id
            String group = parts[1].trim();
            int cap = parts.length >= 3 ? parseInt(parts[2], 1) : 1;
            boolean persist = parts.length >= 4 ? Boolean.parseBoolean(parts[3].trim()) : true;
            // With per-colour primordials, each primordial type becomes its own group with its own cap.
            if (perColour && PRIMORDIAL_GROUP.equals(group)) {
                group = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            }
            parsed.add(new Parsed(type, BuiltInRegistries.ENTITY_TYPE.getKey(type), group, cap, persist));
            // Group cap is the max of its entries. a|g|2 plus b|g|5 gives both types cap 5. A type
            // listed twice keeps its last entry, but both caps feed the max.
            caps.merge(group, cap, Math::max);
        }
        // The legacy bossEntityIds list is honoured for any entity not already tracked.
        for (String entry : legacy) {
            EntityType<?> type = resolve(entry.trim(), "boss_sighting.bossEntityIds");
            if (type == null) continue;
            // A type already in trackedBosses ignores its legacy listing, and its group and cap
            // stand.
            if (parsed.stream().anyMatch(p -> p.type() == type)) continue;
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            String group = id.toString();
            parsed.add(new Parsed(type, id, group, 1, true));
            caps.merge(group, 1, Math::max);
            LOG.info("world.toml: '{}' is only in the legacy bossEntityIds list; tracking it as its own group, cap 1", entry);
        }

        var byTypeBuilder = new LinkedHashMap<EntityType<?>, TrackedBoss>();
        for (var p : parsed) {
            // Every parsed group was merged into caps, so the default never applies.
            int cap = caps.getOrDefault(p.group(), p.cap());
            int color = colors.getOrDefault(p.group(), defaultColor);
            byTypeBuilder.put(p.type(), new TrackedBoss(p.type(), p.id(), p.group(), cap, p.persist(), color));
        }
        // Immutable copies are published before the cache keys, so a failed build retries on the
        // next call.
        byType = Map.copyOf(byTypeBuilder);
        capByGroup = Map.copyOf(caps);
        cacheKeyTracked = entries;
        cacheKeyLegacy = legacy;
        cacheKeyColors = groupColorList;
        cacheKeyPerColour = perColour;
        cacheKeyDefaultColor = defaultColour;
        LOG.info("Boss tracking: {} entity type(s) in {} group(s) {}", byType.size(), caps.size(), caps);
        return byType;
    }

    private static EntityType<?> resolve(String idText, String setting) {
        // Types turned off by the module scope are dropped without a warning. Only bad ids warn.
        if (!CombinedModuleScope.enabled(idText)) return null; // quiet gate, no warning
        ResourceLocation id = ResourceLocation.tryParse(idText);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
        // The entity registry answers unknown ids with its default entry; the
        // round-trip key check rejects that.
        if (type == null || !BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(id)) {
            LOG.warn("world.toml {}: '{}' is not a registered entity type - ignoring", setting, idText);
            return null;
        }
        return type;
    }

    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    /** "#RRGGBB" (or bare hex) to RGB; malformed input gives the fallback. */
    public static int parseColor(String hex, int fallback) {
        String clean = hex.trim();
        if (clean.startsWith("#")) clean = clean.substring(1);
        try {
            // Keeps the low 24 bits. "12FFAA00" gives 0xFFAA00, "-1" gives 0xFFFFFF, and
            // "FFFFFFFF" overflows int and gives the fallback.
            return Integer.parseInt(clean, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
