/*
 * Declares the NeoForge config for the skill-description package: four tables of switches and
 * limits, built into SPEC during static initialisation. Every holder is public, so other code can
 * read it directly. Reads go through flag and number, which turn a runtime failure into the
 * caller's default. enabled() is the master switch, and correctedText() and liveNumbers() combine
 * it with their own switch, so turning off either one disables the feature.
 */
package com.chad.tensurarebalanced.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Skill Numbers: corrected skill descriptions plus a numbers block read live from the
 * running config, along with the sync, display and defence-text switches.
 */
public final class SkillNumbersConfig {
    /**
     * Built once when the class loads. The holders below only return file values after this spec
     * has been registered and its file loaded.
     */
    public static final ModConfigSpec SPEC;

    // --- general ---
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue CORRECTED_TEXT;
    public static final ModConfigSpec.BooleanValue WIKI_PAGES_FOR_RESISTANCES;
    /**
     * Only CORRECTED_TEXT and LIVE_NUMBERS have getters here that also check ENABLED. The other
     * switches are read with flag alone, so this class does not apply the master switch to them.
     */
    public static final ModConfigSpec.BooleanValue LIVE_NUMBERS;
    public static final ModConfigSpec.BooleanValue SUMMARY_LINE_IN_MENU;
    public static final ModConfigSpec.BooleanValue SHIFT_TOOLTIP;
    public static final ModConfigSpec.BooleanValue NUMBERS_ON_WIKI_PAGE;
    public static final ModConfigSpec.BooleanValue OBTAIN_SECTION;

    // --- sync ---
    public static final ModConfigSpec.BooleanValue SERVER_CONFIG_SYNC;
    public static final ModConfigSpec.BooleanValue PER_PLAYER_VALUES;
    public static final ModConfigSpec.BooleanValue LABEL_UNSYNCED_NUMBERS;
    public static final ModConfigSpec.IntValue MAX_VALUE_REQUESTS_PER_TICK;

    // --- display ---
    public static final ModConfigSpec.IntValue MAX_BLOCK_LINES;
    public static final ModConfigSpec.IntValue SUMMARY_MAX_CHARS;
    public static final ModConfigSpec.BooleanValue STRIP_NUMBERS_FROM_CHINESE;

    // --- defence rules as they appear in the text (WP-F) ---
    public static final ModConfigSpec.BooleanValue STRONGEST_RESISTANCE_ONLY;
    public static final ModConfigSpec.BooleanValue STRONGEST_NULLIFICATION_ONLY;
    public static final ModConfigSpec.BooleanValue AUTO_ENABLE_AWAKENING_NULLIFICATIONS;

    static {
        // A single builder for all four tables. Each push below is closed by the pop that follows
        // its entries, so the defence table does not nest inside display.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Calling comment right before push attaches the text to the general table itself, not to
        // its first key.
        b.comment("Skill Numbers: corrected skill descriptions, and live numbers read from the running config.")
            .push("general");
        ENABLED = b.comment("Master switch. False turns the whole package off and leaves every description as the mods wrote it.")
            .define("enabled", true);
        CORRECTED_TEXT = b
            .comment("Phase 1: replace the wiki entries this pack has made wrong with corrected text.")
            .define("correctedText", true);
        WIKI_PAGES_FOR_RESISTANCES = b
            .comment(
                "Give every skill this pack describes a wiki page, including the 44 Resistances and Nullifications and the",
                "magic, battlewill and addon skills the wiki mod never covered (1.7.0: about 900 skills).",
                "Side effects the design doc accepts: new 'unread' markers, and clicking their description box opens the wiki.")
            .define("wikiPagesForResistances", true);
        LIVE_NUMBERS = b
            .comment("Phase 2: append the numbers block, resolved from the running config and your own stats.")
            .define("liveNumbers", true);
        SUMMARY_LINE_IN_MENU = b
            .comment("Draw the one-line summary in the Tensura skill menu's description box.")
            .define("summaryLineInMenu", true);
        SHIFT_TOOLTIP = b
            .comment("Show the full numbers block as a tooltip while Shift is held over the description box.")
            .define("shiftTooltip", true);
        NUMBERS_ON_WIKI_PAGE = b
            .comment("Append the full numbers block to the wiki page as well.")
            .define("numbersOnWikiPage", true);
        OBTAIN_SECTION = b
            .comment(
                "1.6.0: a 'How to obtain' section for every Resistance and Nullification (training, price, the races and",
                "skills that give it, conversion), on the wiki page, in the Codex and in Tensura's skill-menu Shift tooltip.")
            .define("obtainSection", true);
        b.pop();

        b.comment("How the client learns the server's numbers.").push("sync");
        SERVER_CONFIG_SYNC = b
            .comment(
                "On login the server sends the config files the providers read, and the client applies them to the",
                "mods' own config objects so every displayed number is the server's. Optional channel: a client",
                "without this mod can still join, and this client can still join a server without it.")
            .define("serverConfigSync", true);
        PER_PLAYER_VALUES = b
            .comment("Ask the server for values the client cannot see (element boosts, the magic cost multiplier).")
            .define("perPlayerValues", true);
        LABEL_UNSYNCED_NUMBERS = b
            .comment("On a server without this mod, label the block 'from your local config, may differ'.")
            .define("labelUnsyncedNumbers", true);
        // Range 1 to 64. The lower bound of 1 means the setting cannot stop every request
        // outright; at least one per tick always gets through.
        MAX_VALUE_REQUESTS_PER_TICK = b
            .comment("Server-side flood guard on the per-player value request.")
            .defineInRange("maxValueRequestsPerTick", 4, 1, 64);
        b.pop();

        b.comment("Display limits.").push("display");
        // Range 1 to 64 with a default of 16, so the numbers block shows between one line and
        // sixty-four lines.
        MAX_BLOCK_LINES = b
            .comment("Hard cap on the numbers block, so a bad data file cannot fill the screen.")
            .defineInRange("maxBlockLines", 16, 1, 64);
        // The default comes from two box lines of about 16 characters each: 2 × 16 = 32. The range
        // runs from 8 to 96, that is, half a line up to six lines.
        SUMMARY_MAX_CHARS = b
            .comment("The skill menu's description box is 7 lines of about 16 characters; the summary is allowed two.")
            .defineInRange("summaryMaxChars", 32, 8, 96);
        STRIP_NUMBERS_FROM_CHINESE = b
            .comment(
                "Decision D6: correct the English text only, and drop the number-bearing lines from the Chinese wiki",
                "text of the entries we correct, so a stale number never sits next to a correct one.")
            .define("stripNumbersFromChinese", true);
        b.pop();

        // The three keys in this table mirror another config's values by name. Nothing in this
        // class reads that other config; it only defines the local copies.
        b.comment(
            "What the numbers block says about the defence rules. These mirror WP-F's",
            "config/tensura_rebalanced/defence.toml and change TEXT ONLY - they do not change any damage.",
            "If WP-F's config class is on the classpath its values win and these are ignored.")
            .push("defence");
        STRONGEST_RESISTANCE_ONLY = b
            .comment("WP-F D4: only the strongest matching Resistance applies per hit.")
            .define("strongestResistanceOnly", true);
        STRONGEST_NULLIFICATION_ONLY = b
            .comment("WP-F D4: only the strongest matching Nullification applies per hit.")
            .define("strongestNullificationOnly", true);
        AUTO_ENABLE_AWAKENING_NULLIFICATIONS = b
            .comment(
                "WP-F D1: awakening nullifications are switched on automatically (only effective once N1+N2 ship).",
                "True makes the block say 'on'; false makes it say 'OFF: switch it on'.")
            .define("autoEnableAwakeningNullifications", true);
        b.pop();

        // Built after the last pop, so all four tables and their entries are in the spec.
        SPEC = b.build();
    }

    /**
     * Static-only; never instantiated.
     */
    private SkillNumbersConfig() {}

    /**
     * Catches RuntimeException only, with no null check first. That covers a null holder
     * (NullPointerException), a read before load (IllegalStateException), and a null Boolean
     * failing to unbox. In each case def is returned. LinkageError is not caught here.
     */
    public static boolean flag(ModConfigSpec.BooleanValue value, boolean def) {
        try {
            return value.get();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Same guard for ints. For example, number(MAX_BLOCK_LINES, 16) called before the config has
     * loaded returns 16.
     */
    public static int number(ModConfigSpec.IntValue value, int def) {
        try {
            return value.get();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Master switch for the whole package. */
    public static boolean enabled() {
        // The default true means that an unreadable config leaves the package on rather than off.
        return flag(ENABLED, true);
    }

    public static boolean correctedText() {
        // && short-circuits, so with the master switch off, CORRECTED_TEXT is never read. For
        // example, enabled false and correctedText true gives false; enabled true and
        // correctedText false also gives false.
        return enabled() && flag(CORRECTED_TEXT, true);
    }

    public static boolean liveNumbers() {
        // Same pattern as correctedText. Both reads default to true, so a failed read at either
        // step leaves live numbers on.
        return enabled() && flag(LIVE_NUMBERS, true);
    }
}
