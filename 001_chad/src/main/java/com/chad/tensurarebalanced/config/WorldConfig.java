/*
 * Declares and builds the common config spec for world bosses, in a [boss_sighting] section and a
 * [boss_tracking] section. A static initializer creates one builder, pushes each section in turn,
 * and defines every key with its comment, default, and range or per-element validator. It then
 * pops the section and finally builds SPEC, so every public value field is assigned before any
 * code can reach the class. register hands the finished SPEC to the mod container as world.toml.
 * The private validators decide which list elements and colour strings the spec accepts.
 */
package com.chad.tensurarebalanced.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * World-level settings: which bosses we keep alive, whether the sightings
 * are announced, and the tracked-boss registry (cap, markers, broadcasts).
 */
public final class WorldConfig {

    /**
     * The single spec built at the end of the static initializer; it is only complete after both
     * sections have been popped, which is why the build is the last step there.
     */
    public static final ModConfigSpec SPEC;

    // ---- boss_sighting -------------------------------------------------

    public static final ModConfigSpec.BooleanValue enabled;
    public static final ModConfigSpec.BooleanValue persistBosses;
    public static final ModConfigSpec.BooleanValue broadcastSightings;
    public static final ModConfigSpec.IntValue broadcastRounding;
    /**
     * @deprecated No longer read. The persistent-registry cap
     * ({@link #trackedBosses} in the {@code [boss_tracking]} section) supersedes
     * this, and it counts bosses that exist ANYWHERE in the world — including ones parked in
     * an unloaded chunk, which were invisible to this old count. The key is still defined so an
     * existing world.toml loads without complaint.
     */
    public static final ModConfigSpec.IntValue maxPersistentPerType;
    /**
     * Each element is checked by isEntityId; the section comment says entries not already covered
     * by trackedBosses become single-type groups with a cap of 1.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> bossEntityIds;

    // ---- boss_tracking -------------------------------------------------

    public static final ModConfigSpec.BooleanValue trackingEnabled;
    /**
     * Elements use the id|group|cap|persist form checked by isTrackedEntry; types sharing a group
     * string share one cap.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> trackedBosses;
    public static final ModConfigSpec.BooleanValue perColourPrimordials;
    public static final ModConfigSpec.BooleanValue enforceCap;

    public static final ModConfigSpec.BooleanValue mapMarkers;
    public static final ModConfigSpec.IntValue markerRounding;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> groupColors;
    public static final ModConfigSpec.ConfigValue<String> defaultMarkerColor;
    public static final ModConfigSpec.IntValue updateIntervalSeconds;
    public static final ModConfigSpec.IntValue graceSeconds;
    public static final ModConfigSpec.BooleanValue broadcastDeaths;

    // ---- defaults ------------------------------------------------------

    public static final List<String> DEFAULT_BOSSES = List.of(
            "trnightmare:sentient_boss_veldora",
            "trnightmare:sentient_boss_velzard",
            "trnightmare:sentient_boss_velgrynd");

    /**
     * The three True Dragons, each its own group and persistent, and the Primordials, sharing
     * one group and left to vanilla despawn.
     */
    public static final List<String> DEFAULT_TRACKED = List.of(
            // id | group | cap | persist
            "trnightmare:sentient_boss_veldora|veldora|1|true",
            "trnightmare:sentient_boss_velzard|velzard|1|true",
            "trnightmare:sentient_boss_velgrynd|velgrynd|1|true",
            "trnightmare:sentient_boss_vert|primordial|1|false",
            "trnightmare:sentient_boss_bleu|primordial|1|false",
            "trnightmare:sentient_boss_jaune|primordial|1|false",
            "trnightmare:sentient_boss_blanc|primordial|1|false",
            "trnightmare:sentient_boss_violet|primordial|1|false",
            "trnightmare:sentient_boss_noir|primordial|1|false",
            "trnightmare:sentient_boss_gii_crimson|primordial|1|false",
            "trnightmare:sentient_boss_primordial_daemon|primordial|1|false");

    /**
     * Group names here match the group column of DEFAULT_TRACKED (veldora, velzard, velgrynd,
     * primordial), and each colour must pass isHexColor through isGroupColor.
     */
    public static final List<String> DEFAULT_GROUP_COLORS = List.of(
            "veldora|55FFFF",
            "velzard|AADDFF",
            "velgrynd|FF5555",
            "primordial|AA00AA");

    static {
        // One builder serves both sections; keys defined between a push and its matching pop land
        // in that TOML section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("World bosses: keeping a sighting alive long enough to be a sighting.")
                .push("boss_sighting");
        // The key name "enabled" is reused in [boss_tracking]; the two do not clash because they
        // live in different sections.
        enabled = b.comment("Master switch. false disables persistence and broadcasts together.")
                .define("enabled", true);
        // defineList takes the default list, a supplier for the value of a newly added element,
        // and the per-element validator isEntityId.
        bossEntityIds = b.comment(
                        "Entity type ids this section applies to.",
                        "Kept from 1.2.0 for compatibility. Anything listed here that boss_tracking.trackedBosses",
                        "does not already cover is tracked as a group of its own with a cap of 1. The real list is",
                        "boss_tracking.trackedBosses, which is where the Primordials live.")
                .defineList("bossEntityIds", DEFAULT_BOSSES,
                        () -> "trnightmare:sentient_boss_veldora", WorldConfig::isEntityId);
        persistBosses = b.comment(
                        "Master switch for setPersistenceRequired(). WHICH bosses it applies to is the per-entry",
                        "persist flag in boss_tracking.trackedBosses (True Dragons yes, Primordials no); false here",
                        "turns persistence off for all of them at once.",
                        "The one-at-a-time cap in [boss_tracking] is what stops persistent bosses accumulating.")
                .define("persistBosses", true);
        // Still defined with a range of 0 to 64 so an old world.toml that carries this key keeps
        // loading; nothing in this class reads it.
        maxPersistentPerType = b.comment(
                        "DEPRECATED and no longer read. 1.2.0 capped how many LOADED entities of one type we would",
                        "keep alive; a boss parked in an unloaded chunk was invisible to it. Replaced by the",
                        "persistent registry cap in [boss_tracking] (trackedBosses' per-entry cap), which counts",
                        "bosses that exist anywhere in the world. The key is still defined so an existing",
                        "world.toml loads without complaint.")
                .defineInRange("maxPersistentPerType", 1, 0, 64);
        broadcastSightings = b.comment(
                        "Announce the first appearance of a tracked boss to every player on the server.",
                        "Announced once per entity - a chunk reload does not re-announce it.")
                .define("broadcastSightings", true);
        // The lower bound of 1 keeps zero out of the configurable range; the upper bound is 10000
        // blocks.
        broadcastRounding = b.comment(
                        "Round the announced X/Z in the CHAT message to the nearest multiple of this many blocks.",
                        "1 = exact coordinates. The map marker has its own rounding (markerRounding).")
                .defineInRange("broadcastRounding", 100, 1, 10000);
        // Closes [boss_sighting] before the tracking section opens, so the keys below do not nest
        // inside it.
        b.pop();

        // Opens [boss_tracking]; its keys are defined until the pop just before the build.
        b.comment(
                        "The tracked-boss registry: one persistent record per living tracked boss, a hard cap on how",
                        "many of each may exist at once, and a waypoint on every player's map while one is alive.",
                        "The registry is saved in the world (data/tensura_rebalanced_bosses.dat), so it survives a",
                        "restart and counts bosses sitting in unloaded chunks.")
                .push("boss_tracking");
        trackingEnabled = b.comment("Master switch for the registry, the cap and the map markers.")
                .define("enabled", true);
        // Entries are validated by isTrackedEntry, so a cap of 0 is accepted while a negative cap
        // is rejected.
        trackedBosses = b.comment(
                        "One entry per entity type, written as  <entity id>|<group>|<cap>|<persist> . cap defaults to",
                        "1 and persist defaults to true if omitted.",
                        "Every type in the same GROUP shares one cap: with the defaults there may be one Veldora, one",
                        "Velzard, one Velgrynd and ONE Primordial of any colour in the world at a time. A boss that",
                        "would push its group over the cap is discarded at spawn time and logged.",
                        "Set a cap of 0 to track a type for the map/broadcast without ever capping it.",
                        "persist=true marks the boss setPersistenceRequired() so it waits for you - right for the True",
                        "Dragons, which replace a natural spawn and would otherwise evaporate at 128 blocks.",
                        "persist=false leaves vanilla despawn alone - right for the Primordials, which are hostile and",
                        "meant to be fought or fled on the spot. A despawn removes its marker, announces the loss and",
                        "frees the group's cap, exactly as a death does.")
                .defineList("trackedBosses", DEFAULT_TRACKED,
                        () -> "trnightmare:sentient_boss_veldora|veldora|1|true", WorldConfig::isTrackedEntry);
        perColourPrimordials = b.comment(
                        "true gives every member of the 'primordial' group its own group (and so its own cap), so one",
                        "of each colour may exist at once instead of one in total.")
                .define("perColourPrimordials", false);
        enforceCap = b.comment(
                        "false keeps the registry, the markers and the broadcasts but stops discarding over-cap",
                        "spawns. Useful for finding out whether the cap is the thing eating a spawn.")
                .define("enforceCap", true);

        mapMarkers = b.comment(
                        "Push a waypoint for every living tracked boss to every player's map (FTB Chunks).",
                        "Players need to do nothing; the waypoints are transient, so they are never written into a",
                        "player's own waypoint file and can never be left behind.")
                .define("mapMarkers", true);
        markerRounding = b.comment(
                        "Round the map marker's X/Z to the nearest multiple of this many blocks. 1 = exact. Y is",
                        "always exact. Raise it to make the marker an area to search rather than a beeline.")
                .defineInRange("markerRounding", 1, 1, 10000);
        // Each element must be exactly group|RRGGBB; isHexColor also tolerates a leading '#'.
        groupColors = b.comment("Marker colour per group, written as  <group>|RRGGBB .")
                .defineList("groupColors", DEFAULT_GROUP_COLORS,
                        () -> "veldora|55FFFF", WorldConfig::isGroupColor);
        // A four-argument define with isHexColor as the validator, so the single colour string is
        // checked like the list entries.
        defaultMarkerColor = b.comment("Marker colour, RRGGBB, for a group groupColors does not name.")
                .define("defaultMarkerColor", "FFAA00", WorldConfig::isHexColor);
        // Bounded to between 5 and 3600 seconds, which means one re-sync at most every five
        // seconds and at least once an hour.
        updateIntervalSeconds = b.comment(
                        "How often the server re-reads each tracked boss's position and re-syncs the markers.",
                        "Only bosses in loaded chunks can move, so this is cheap.")
                .defineInRange("updateIntervalSeconds", 60, 5, 3600);
        // Bounded to between 10 and 3600 seconds.
        graceSeconds = b.comment(
                        "How long a registry entry may go without finding its entity - while the entity's chunk is",
                        "LOADED, so we know it is really gone and not just unloaded - before the entry is dropped,",
                        "its marker removed and, if broadcastDeaths is on, its loss announced. This is the self-heal",
                        "for an entity removed without a death event (a /kill of an unloaded boss, a crash, an",
                        "addon discarding it). Clock is only running while the chunk is loaded, so a boss in an",
                        "unloaded chunk is never forgotten.")
                .defineInRange("graceSeconds", 120, 10, 3600);
        broadcastDeaths = b.comment(
                        "Announce a tracked boss's death, and its loss to the grace timer, in chat.")
                .define("broadcastDeaths", true);
        b.pop();

        // Built only after the last pop, so the spec contains both complete sections.
        SPEC = b.build();
    }

    /**
     * This is a static holder only; instances are never needed.
     */
    private WorldConfig() {
    }

    /**
     * The spec is registered as a COMMON config under the relative path
     * tensura_rebalanced/world.toml. SPEC is always built here because the static initializer runs
     * before this method can execute.
     */
    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, SPEC, "tensura_rebalanced/world.toml");
    }

    /**
     * The id is accepted whenever tryParse succeeds. No namespace is required, so a bare "zombie"
     * passes as minecraft:zombie, and the string is not trimmed first.
     */
    private static boolean isEntityId(Object element) {
        return element instanceof String id && ResourceLocation.tryParse(id) != null;
    }

    /** {@code id|group|cap|persist} — trailing cap and persist may be omitted. */
    private static boolean isTrackedEntry(Object element) {
        if (!(element instanceof String s)) return false;
        // split drops trailing empty strings, so "a:b|g|" yields two parts and is accepted like
        // "a:b|g".
        String[] parts = s.split("\\|");
        // Two to four parts are allowed, because the cap and persist fields are optional. For
        // example, "a:b" alone (one part) fails here, and so does a five-field entry.
        if (parts.length < 2 || parts.length > 4) return false;
        if (ResourceLocation.tryParse(parts[0].trim()) == null) return false;
        // A blank group such as "a:b| |1" is rejected, since the group is what ties types to a
        // shared cap.
        if (parts[1].trim().isEmpty()) return false;
        if (parts.length >= 3) {
            try {
                // A cap of 0 is allowed (tracked but never capped), -1 returns false here, and a
                // non-number such as "one" returns false in the catch.
                if (Integer.parseInt(parts[2].trim()) < 0) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (parts.length == 4) {
            String persist = parts[3].trim();
            // Only true or false in any letter case is accepted, so "a:b|g|1|yes" fails.
            return "true".equalsIgnoreCase(persist) || "false".equalsIgnoreCase(persist);
        }
        return true;
    }

    private static boolean isGroupColor(Object element) {
        if (!(element instanceof String s)) return false;
        String[] parts = s.split("\\|");
        // Exactly two parts with a non-blank group, so "veldora|#55FFFF" passes while "veldora"
        // alone or "a|b|c" does not.
        return parts.length == 2
                && !parts[0].trim().isEmpty()
                && isHexColor(parts[1].trim());
    }

    private static boolean isHexColor(Object element) {
        if (!(element instanceof String s)) return false;
        String hex = s.trim();
        // A single leading '#' is stripped, so "#FFAA00" and "FFAA00" both reach the length check
        // as six characters.
        if (hex.startsWith("#")) hex = hex.substring(1);
        if (hex.length() != 6) return false;
        try {
            // The parse is only a format check and its value is discarded; six hex digits top out
            // at FFFFFF, which fits in an int.
            Integer.parseInt(hex, 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
