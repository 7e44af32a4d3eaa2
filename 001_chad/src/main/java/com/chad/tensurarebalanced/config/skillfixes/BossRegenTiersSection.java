/*
 * Defines the "boss_regen_tiers" config section, which decides whether a capped boss heals at the
 * lower strong rate or at the normal rate. Its values are exposed through getters that pass each
 * spec value and its DEF_ constant to SkillFixesConfig.get. The two boss lists hold selectors in
 * the BossRevivesSection entry grammar. parseSelector pads a bare selector into a full revive
 * entry, so a single parser checks the syntax of both sections.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class BossRegenTiersSection {

    public static final boolean DEF_ENABLED = true;
    public static final double DEF_STRONG_PERCENT = 0.1;   // per 10 ticks: 10 HP per pulse on a 10K-HP boss (= 20 HP per second)
    public static final int DEF_MIN_NULLIFICATIONS = 10; // this many Nullification skills make a capped boss strong
    public static final int MAX_MIN_NULLIFICATIONS = 64; // upper bound of strongTierMinNullifications

    /**
     * Empty by default: no boss is pinned to a tier, so only the strongTierMinNullifications count
     * can make one strong.
     */
    public static final List<String> DEF_STRONG_BOSSES = List.of();
    public static final List<String> DEF_NORMAL_BOSSES = List.of();

    /**
     * Spec handles assigned in define; each is read through the matching getter below.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue STRONG_PERCENT;            // percent of max HP per regen pulse, strong bosses (spiritual HP pool as well, when [bosses] capSpiritualHealth is on)
    public static ModConfigSpec.IntValue MIN_NULLIFICATIONS;
    public static ModConfigSpec.ConfigValue<List<? extends String>> STRONG_BOSSES;
    public static ModConfigSpec.ConfigValue<List<? extends String>> NORMAL_BOSSES;

    private BossRegenTiersSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // The section comment is written to the config file, and the keys below are defined inside
        // the pushed section until b.pop().
        b.comment(
                "Boss regeneration tiers (pack 1.5.0) - how much a capped boss heals depends on how strong it is.",
                "[bosses] caps the Infinite Regeneration of Veldora, Velzard, Velgrynd, Milim and Masayuki, and of the",
                "bosses in [bosses] extraCappedBosses (Luminous Valentine, Avalon / Novari), to a small heal every 10",
                "ticks. With the tiers on, the bosses that hold (nearly) every Nullification in the game heal at the",
                "lower 'strong' rate below, and every other capped boss keeps [bosses] regenCapPercentPer10Ticks (the",
                "'normal' rate, 0.2 by default).",
                "Default split: Veldora (22 Nullifications), Velzard (22), Masayuki / Rudra (23) and Luminous Valentine",
                "(14) are strong: 0.1% of max HP per pulse = 10 HP per pulse on a 10,000-HP boss (20 HP per second).",
                "Velgrynd (2) and Milim (4) stay normal: 0.2% = 20 HP per pulse (40 HP per second). Avalon / Novari (22)",
                "would be strong too, but its Infinite Regeneration never runs (it refuses every potion effect).",
                "To keep Luminous Valentine at the normal rate, add \"tensura_neb:luminous_valentine\" to normalTierBosses.",
                "A boss's Nullifications are counted once, at its first capped heal, and saved on the boss",
                "(NeoForgeData.tensura_rebalanced_nullifications): sealing or removing its Nullifications during the",
                "fight does not move it to the faster tier. The threshold and the lists are read live.")
               .push("boss_regen_tiers");

        ENABLED = b.comment(
                "Master switch. false = the 1.4.2 behaviour: every capped boss heals [bosses] regenCapPercentPer10Ticks.")
                .define("enabled", DEF_ENABLED);

        // defineInRange bounds the value to 0.0..100.0 percent of max HP per 10-tick pulse.
        STRONG_PERCENT = b.comment(
                "Most a STRONG capped boss heals per regeneration pulse (every 10 ticks), in percent of its max HP.",
                "0.1 on a 10,000-HP boss = 10 HP per pulse = 20 HP per second. The same percentage (of max spiritual HP)",
                "applies to its spiritual-HP half when [bosses] capSpiritualHealth is on.",
                "Range 0.0 to 100.0.")
                .defineInRange("strongPercentPer10Ticks", DEF_STRONG_PERCENT, 0.0, 100.0);

        // The upper bound reuses MAX_MIN_NULLIFICATIONS, so the range and the constant are always
        // the same number.
        MIN_NULLIFICATIONS = b.comment(
                "A capped boss holding at least this many Nullification skills (Tensura resist skills of the",
                "Nullification kind, e.g. Pain Nullification, Holy Attack Nullification) is strong.",
                "0 = the count rule is off: only strongTierBosses below makes a boss strong.",
                "Range 0 to 64.")
                .defineInRange("strongTierMinNullifications", DEF_MIN_NULLIFICATIONS, 0, MAX_MIN_NULLIFICATIONS);

        // Each list element is checked by isSelector, so an entry carrying a '|' or a malformed
        // bracket selector fails validation.
        STRONG_BOSSES = b.comment(
                "Bosses that are ALWAYS strong, whatever they hold: entity ids such as \"trnightmare:sentient_boss_velgrynd\".",
                "Add \"[<flag>]\" right after the id to match only a boss whose NeoForge data has that flag set to true, or",
                "\"[!<flag>]\" for false / not set (the same syntax as [boss_revives]), for example",
                "\"trnightmare:sentient_boss_masayuuki[trnightmare_masayuuki_phase_two_used]\" = Rudra only.",
                "Add \"[phase=<N>]\" to match only while the boss is in phase N (bosses that report a phase, such as",
                "Luminous Valentine: \"tensura_neb:luminous_valentine[phase=2]\" = her second phase only).",
                "Only bosses that [bosses] caps are affected.")
                .defineListAllowEmpty("strongTierBosses", DEF_STRONG_BOSSES, BossRegenTiersSection::isSelector);

        // Same validator as strongTierBosses; defineListAllowEmpty also accepts an empty list.
        NORMAL_BOSSES = b.comment(
                "Bosses that are ALWAYS normal (0.2% by default), whatever they hold. Same syntax as strongTierBosses;",
                "a boss listed in both is normal.")
                .defineListAllowEmpty("normalTierBosses", DEF_NORMAL_BOSSES, BossRegenTiersSection::isSelector);

        b.pop();
    }

    /**
     * Each getter hands its spec value and default to SkillFixesConfig.get and returns what that
     * yields.
     */
    public static boolean enabled() {
        return SkillFixesConfig.get(ENABLED, DEF_ENABLED);
    }

    public static double strongPercent() {
        return SkillFixesConfig.get(STRONG_PERCENT, DEF_STRONG_PERCENT);
    }

    public static int minNullifications() {
        return SkillFixesConfig.get(MIN_NULLIFICATIONS, DEF_MIN_NULLIFICATIONS);
    }

    public static List<? extends String> strongBosses() {
        return SkillFixesConfig.get(STRONG_BOSSES, DEF_STRONG_BOSSES);
    }

    public static List<? extends String> normalBosses() {
        return SkillFixesConfig.get(NORMAL_BOSSES, DEF_NORMAL_BOSSES);
    }

    // ---- Selectors: "<entity id>" optionally plus "[<flag>]" or "[phase=N]" (the [boss_revives] selector
    // syntax, parsed by BossRevivesSection.parse so both stay in lockstep). ----

    public static boolean isSelector(Object o) {
        // Config validator: anything that is not a String, or that parseSelector rejects, fails.
        return o instanceof String s && parseSelector(s) != null;
    }

    /** The selector as BossRevivesSection parses it, or null when the value is not a valid selector. */
    public static BossRevivesSection.Entry parseSelector(String value) {
        // A '|' means the value already carries revive fields, which a selector must not have;
        // null is rejected here as well.
        if (value == null || value.indexOf('|') >= 0) return null; // a selector has no "|<revives>|<cost>" fields
        // Pads the selector with 0 revives and cost 0, which parse always accepts as counts, so
        // the result depends only on the id and the selector:
        // "tensura_neb:luminous_valentine[phase=2]" becomes an Entry with phase 2 and no flag.
        return BossRevivesSection.parse(value.trim() + "|0|0");
    }
}
