/*
 * Declares the random_race_pool table: a master switch and a list of extra race ids that the race
 * screen's Random button may also roll. Each list item is checked by isEntry. parse() is public
 * and holds the rules isEntry applies, so ids can be turned into ResourceLocations with the same
 * trimming, lowercasing and namespace rules used to validate them.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The Random button of the race screen (pack 1.5.0).
 *
 * <p>Stock, Random only rolls the races of {@code reincarnation_config.toml randomRaces}, so the
 * 7 Ascension races (Angel, Frog, Monkey, Whisper Djinn, Fledgling Bloodfiend, Gazer, Zombie),
 * which Ascension adds to the list you pick from, could never be rolled.
 */
public final class RandomRacePoolSection {

    private RandomRacePoolSection() {}

    public static final boolean DEF_ENABLED = true;
    /**
     * There are seven namespaced ids, and List.of makes the list immutable. The list is both the
     * define default and the races() fallback.
     */
    public static final List<String> DEF_RACES = List.of(
            "ascension:angel",
            "ascension:frog",
            "ascension:monkey",
            "ascension:whisper_djinn",
            "ascension:fledgling_bloodfiend",
            "ascension:gazer",
            "ascension:zombie");

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> RACES;

    public static void define(ModConfigSpec.Builder b) {
        // Every key defined before pop sits under random_race_pool.
        b.comment(
                "The Random button of the race screen (pack 1.5.0).",
                "Stock, Random only rolls the races of reincarnation_config.toml randomRaces, so the 7 Ascension races",
                "(Angel, Frog, Monkey, Whisper Djinn, Fledgling Bloodfiend, Gazer, Zombie), which Ascension adds to the",
                "list you pick from, could never be rolled.")
                .push("random_race_pool");

        // With false, the extra list is ignored whatever it holds.
        ENABLED = b.comment("Master switch. false = stock: Random rolls randomRaces only.").define("enabled", DEF_ENABLED);
        // defineListAllowEmpty accepts an empty list, so clearing it adds no races. Each element
        // is judged by isEntry, which needs a namespace, so a bare name like "frog" is rejected.
        RACES = b.comment(
                "Races Random may also roll. A race is added only while the race screen lets you pick it by hand (so a race",
                "Ascension has switched off in ascension-races.toml, or one blocked in gates.toml [pool_filter], is never",
                "rolled) and only once (a race already in the random list keeps its single chance). Every race in the",
                "final list has the same chance: with the 47 random races of this pack and the 7 below, 1 in 54 each.",
                "It applies to every race screen that shows these races, including the ones Reincarnation opens.")
                .defineListAllowEmpty("extraRandomRaces", DEF_RACES, RandomRacePoolSection::isEntry);

        b.pop();
    }

    /**
     * Both getters fall back to the same DEF_ constants passed to define().
     */
    public static boolean enabled() { return SkillFixesConfig.get(ENABLED, DEF_ENABLED); }

    public static List<? extends String> races() { return SkillFixesConfig.get(RACES, DEF_RACES); }

    /**
     * The pattern variable binds only for a String, so null and non-strings return false before
     * parse runs.
     */
    public static boolean isEntry(final Object value) {
        return value instanceof String text && parse(text) != null;
    }

    public static ResourceLocation parse(final String text) {
        // A null input returns null instead of throwing, which lets parse accept raw values
        // directly.
        if (text == null) return null;
        String clean = text.trim().toLowerCase(Locale.ROOT);
        // For example, "Ascension:Frog" becomes ascension:frog and passes, while "frog" and
        // ":frog" return null here, even though tryParse would give them the minecraft namespace.
        if (clean.indexOf(':') <= 0) return null;
        // tryParse returns null rather than throwing on a bad id such as "a b:c", so parse itself
        // never throws.
        return ResourceLocation.tryParse(clean);
    }
}
