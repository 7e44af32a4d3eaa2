/*
 * Declares the [awakening_overrides] section, which maps a race to the race it takes on awakening.
 * enabled and overrides read their values through ForeignConfig.read, keyed by "bugfixes", this
 * class name and the field name, falling back to true and DEF_OVERRIDES. Each override string goes
 * through parse, which normalises both ids and turns "race=none" into an Entry with a null target.
 * isEntry exposes that same parse as a yes/no check. The default table chains some races step by
 * step, for example dark_fairy to slayer_fairy to lost_fairy, and ends each such chain with none.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ======================================================================
 *  Awakening — right race along your own line
 * ======================================================================
 *
 * Maps a race to the race it becomes on awakening, written as {@code race=target}, or
 * {@code race=none} to keep the race.
 * ======================================================================
 */
public final class AwakeningOverridesSection {

    private AwakeningOverridesSection() {
    }

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
                        "Awakening stays in your own race line (pack 1.5.0).",
                        "Awakening as a True Demon Lord or True Hero also evolves your race for free, into the race's 'awakened'",
                        "form. Some races took that form from another line: an Angel became the Harpy line's Spirit Bird, a Chimera",
                        "Lord fell back to Golden Chimera, a Myrddin to Enforcer, a Jedidiah to Disciple, a Wicked Oni jumped to",
                        "Spirit Oni, a Fire Ant to the Hardshell Ant's Earth Soul Insect, a Pyre Wyrm to the Glacier Wyrm's",
                        "Frostcoil Sea Serpent, and so on. The table below sends each of them to the matching form of its OWN line",
                        "instead, or keeps the race when its line has no higher awakened form."
                ).push("awakening_overrides");

        ENABLED = null;
        OVERRIDES = null;

        builder.pop();
    }

    // ---- Awakening ----------------------------------------------------

    /** Target meaning "keep the race". */
    public static final String NONE = "none";
    public static final boolean DEF_ENABLED = true;
    /**
     * Every default is race=target or race=none with namespaced ids, so each one satisfies
     * isEntry.
     */
    public static final List<String> DEF_OVERRIDES = List.of(
            "ascension:angel=ascension:archangel",
            "ascension:archangel=ascension:seraphim",
            "mysticism:fire_ant=mysticism:flame_soul_insect",
            "mysticism:army_wasp=mysticism:wind_soul_insect",
            "mysticism:army_wasp_insectar=mysticism:wind_soul_insect",
            "mysticism:scorch_wolf=mysticism:molten_spirit_wolf",
            "mysticism:blazing_scorch_wolf=mysticism:molten_spirit_wolf",
            "mysticism:lesser_pyre_wyrm=mysticism:scorchtail_salamander",
            "mysticism:greater_pyre_wyrm=mysticism:scorchtail_salamander",
            "mysticism:majin_lord=none",
            "tensura:wicked_oni=tensura:death_oni",
            "trnightmare:chimera_lord=none",
            "trnightmare:divine_chimera=none",
            "trnightmare:myrddin=none",
            "trnightmare:jedidiah=none",
            "trnightmare:dark_fairy=trnightmare:slayer_fairy",
            "trnightmare:slayer_fairy=trnightmare:lost_fairy",
            "trnightmare:lost_fairy=none",
            "trnightmare:fairy_druid=trnightmare:fairy_princess",
            "trnightmare:fairy_princess=trnightmare:guardian_of_the_tree",
            "trnightmare:guardian_of_the_tree=none",
            "trnightmare:fairy_prince=trnightmare:sacred_tree_child",
            "trnightmare:sacred_tree_child=trnightmare:true_fairy_king",
            "trnightmare:true_fairy_king=none",
            "trnightmare:dark_apewolf_oni=none",
            "trnightmare:enroki=none",
            "trnightmare:devil_pitch_elf=none",
            "trnightmare:saint_vivid_elf=none"
    );

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> OVERRIDES;

    public static boolean enabled() {
        return ForeignConfig.read("bugfixes", "AwakeningOverridesSection", "ENABLED", true);
    }

    public static List<? extends String> overrides() {
        // DEF_OVERRIDES is supplied as the fallback list for this key.
        return ForeignConfig.read("bugfixes", "AwakeningOverridesSection", "OVERRIDES", DEF_OVERRIDES);
    }

    public static boolean isEntry(Object element) {
        // Accepts exactly the strings parse accepts, including the "none" form; any non-String
        // element is rejected.
        return element instanceof String s && parse(s) != null;
    }

    /** A race and its awakening target, or {@code target == null} for "keep the race". */
    public record Entry(ResourceLocation race, ResourceLocation target) {
    }

    /**
     * Parses {@code "race=target"} or {@code "race=none"}. Both ids are trimmed, lowercased and
     * must carry a namespace. Returns null when the string is not of that shape at all, and an
     * Entry whose {@code target} is null for the explicit "none" form.
     */
    public static Entry parse(String raw) {
        if (raw == null) {
            return null;
        }
        int sep = raw.indexOf('=');
        // This rejects a missing '=' (-1), an empty race such as "=none" (0), and a second '='
        // such as "a:b=c:d=e:f".
        if (sep <= 0 || raw.indexOf('=', sep + 1) >= 0) {
            return null;
        }
        // The race side is normalised by id, so " Tensura:Wicked_Oni " becomes tensura:wicked_oni;
        // "wicked_oni" without a namespace yields null.
        ResourceLocation race = id(raw.substring(0, sep));
        // The target is trimmed and lowercased before the "none" test, so "NONE" and " none " also
        // mean keep the race.
        String family = raw.substring(sep + 1).trim().toLowerCase(Locale.ROOT);
        if (race == null || family.isEmpty()) {
            return null;
        }
        if (NONE.equals(family)) {
            // A null target is the marker for "keep the race"; the only way to produce it is the
            // literal none.
            return new Entry(race, null);
        }
        ResourceLocation target = id(family);
        // A target without a namespace, such as "a:b=death_oni", makes the whole entry null rather
        // than an Entry with a null target.
        return target == null ? null : new Entry(race, target);
    }

    /** A namespaced id: trimmed, lowercased, and MUST carry a namespace. */
    private static ResourceLocation id(String value) {
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        // indexOf(':') <= 0 catches both a missing colon and an empty namespace like ":oni",
        // before tryParse checks the remaining characters.
        return normalized.indexOf(':') <= 0 ? null : ResourceLocation.tryParse(normalized);
    }
}
