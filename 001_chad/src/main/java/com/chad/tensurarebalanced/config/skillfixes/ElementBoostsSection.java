/*
 * Holds the element_boosts group, the default spell-to-element entries and two small parsers for
 * these settings. The group is only a comment in the spec. isEntry checks one "id=element,element"
 * string, and multiply checks a stacking mode word.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import java.util.List;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Element boosts for magic-only spells. Each entry maps a spell id to the
 * element(s) whose Manipulation/Domination should boost it ("id=element,element").
 */
public final class ElementBoostsSection {

    /**
     * These are the stacking mode words. They are compared after trimming and lower-casing with
     * Locale.ROOT, so case and surrounding spaces do not matter.
     */
    public static final String STRONGEST = "strongest";
    public static final String MULTIPLY = "multiply";

    /**
     * Immutable list built with List.of. Each entry passes isEntry, and one spell may list several
     * elements, as purple_lightning does.
     */
    public static final List<String> DEFAULT_ENTRIES = List.of(
        "ascension:purple_lightning=lightning,darkness",
        "tensura:thunder=lightning",
        "tensura:thunder_rain=lightning",
        "elitetensura:static_chain=lightning",
        "tensura:water_cutter_aspectual=water",
        "tensura:acid_shell=water",
        "tensura:icicle_lance=cold",
        "tensura:icicle_rain=cold",
        "tensura:icicle_spear=cold",
        "tensura:ice_breaker=cold",
        "tensura:ice_blizzard=cold",
        "tensura:thunder_lance=lightning",
        "tensura:thunder_orb=lightning",
        "tensura:black_lightning=lightning"
    );

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<String> STACKING;
    public static ModConfigSpec.ConfigValue<List<? extends String>> ENTRIES;

    private ElementBoostsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Element boosts for magic-only spells.",
                "Tensura never applies Lightning/Darkness/Water/Ice Manipulation or Domination to a hit that is pure",
                "Aspectual magic, so spells such as Thunder, Thunder Rain, Purple Lightning, Static Chain, Water Cutter,",
                "Acid Shell and the Icicle/Ice spells ignored those skills completely. With this on, those spells are",
                "multiplied by your boost the same way Tensura multiplies its other element spells (Manipulation x1.5,",
                "Domination x2.0). Hits that Tensura already boosts are never touched, so nothing is boosted twice.",
                "Iron's Spellbooks spells are handled by defence.toml [irons_elements] and are skipped here.")
                .push("element_boosts");

        ENABLED = null;
        STACKING = null;
        ENTRIES = null;

        b.pop();
    }

    public static boolean isEntry(Object o) {
        // Non-strings, including null, are rejected before any parsing.
        if (!(o instanceof String str)) return false;
        int eq = str.indexOf('=');
        // The id must be non-empty and something must follow the first '='. For example, "=water"
        // fails with eq 0, "tensura:thunder=" fails with eq at the last index, and a string with
        // no '=' gives -1.
        if (eq <= 0 || eq == str.length() - 1) return false;
        // At least one non-blank element is needed. "a=lightning" passes, but "a= , " gives only
        // blank tokens, and "a=,," splits to no tokens at all because split drops trailing empty
        // strings.
        for (String tok : str.substring(eq + 1).split(",")) {
            if (!tok.trim().isEmpty()) return true;
        }
        return false;
    }

    /**
     * null gives false and " Multiply " gives true. Any other word, including "strongest", gives
     * false.
     */
    public static boolean multiply(String s) { return s != null && MULTIPLY.equals(s.trim().toLowerCase(Locale.ROOT)); }
}
