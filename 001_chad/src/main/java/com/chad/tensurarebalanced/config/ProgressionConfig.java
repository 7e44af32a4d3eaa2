/*
 * Builds one NeoForge config spec for the progression rules and exposes each entry through a
 * static getter. The static initializer defines entries on a single builder inside push/pop tables
 * and builds SPEC at the end. The getters read the holder fields that the initializer assigns.
 * Every getter except baseKillMultiplier goes through flag or number. Those two return a
 * hard-coded default when the holder is null or the read fails, so they can be called before the
 * config has loaded. Five holders are set to null here, so their getters always return their
 * defaults.
 */
package com.chad.tensurarebalanced.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Switches for the progression-economy passes: the kill EP multiplier, the learning
 * migration, the Resistance guard, the Ultimate sweep and the Soul Energy features.
 */
public final class ProgressionConfig {
    /**
     * Built once, when the class initialises. Values only reach the holders below after this spec
     * is registered and its file has loaded. A read before that can fail, and flag and number
     * catch that failure and return their fallbacks.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Read only through baseKillMultiplier, which has no fallback, unlike the boolean and int
     * holders.
     */
    private static final ModConfigSpec.DoubleValue BASE_KILL_MULTIPLIER;
    private static final ModConfigSpec.BooleanValue MIGRATION_ENABLED;
    private static final ModConfigSpec.BooleanValue MIGRATION_ANNOUNCE;
    /**
     * Stored in the file under the key resistancesKeepDamageBar, not under a name matching the
     * field.
     */
    private static final ModConfigSpec.BooleanValue RESISTANCE_GUARD;

    // BP4-26 — ultimate-skill sweep.
    private static final ModConfigSpec.BooleanValue SWEEP_ENABLED;
    /**
     * Int holders measured in ticks; their defaults, 600 and 100, are written in the getters
     * rather than in the spec.
     */
    private static final ModConfigSpec.IntValue SWEEP_INTERVAL;
    private static final ModConfigSpec.BooleanValue ANNOUNCE_PREREQ;
    private static final ModConfigSpec.IntValue ANNOUNCE_INTERVAL;

    // BP4-25 — Soul Energy skill-numbers line.
    private static final ModConfigSpec.BooleanValue SOUL_ENERGY_ENABLED;

    // BP4-27 — Soul Energy unlock precheck.
    private static final ModConfigSpec.BooleanValue SE_PRECHECK_ENABLED;

    static {
        // One builder serves every table. push opens a named table and pop closes it, so each push
        // below must be matched by the pop after its entries; otherwise later keys would land
        // inside the wrong table.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("kill_ep");
        // Range 0 to 100, default 3.0. Going by the entry's own text, 1.0 keeps the combined 3%
        // gain unchanged and 0.5 halves it to 1.5%.
        BASE_KILL_MULTIPLIER = b.comment(
                "Normal kill reward and its party share only. 3 turns the default combined 3% "
                        + "aura/magicule gain into 9%, before diminishing returns. Does not "
                        + "multiply predation or addon bonuses.")
            .defineInRange("baseKillMultiplier", 3.0D, 0.0D, 100.0D);
        b.pop();

        // Several strings passed to comment become separate comment lines. Because push comes
        // right after, the text belongs to the learning_migration table rather than to a key.
        b.comment(
            "BP4-15. With learningPointRequirement = 0 in config/tensura/ability/ability_config.toml,",
            "a newly acquired skill, battlewill or magic starts at mastery 0 and is usable at once.",
            "Characters created BEFORE that change still hold skills at a negative mastery, which means",
            "they are stuck in a learning state that nothing fills any more for non-resistances.",
            "This pass runs ONCE per character, on login, and sets every held skill, battlewill and magic",
            "that is not a Resistance and whose mastery is below zero to 0.",
            "It does NOT charge the acquisition cost those skills never paid: they are grandfathered.")
            .push("learning_migration");
        MIGRATION_ENABLED = b.comment(
                "Master switch. Turning this off leaves old characters mid-learning for ever.")
            .define("enabled", true);
        MIGRATION_ANNOUNCE = b.comment(
                "Send the player one chat line saying how many skills were unlocked. The count is "
                        + "logged either way.")
            .define("announceInChat", true);
        // Each string in this varargs comment becomes its own line above the
        // resistancesKeepDamageBar key.
        RESISTANCE_GUARD = b.comment(
            "Keep Resistances and Nullifications on their damage bar, whatever grants them.",
            "Character creation already does this by itself (ReincarnationMenu branches to the per-tier",
            "value for a ResistSkill), but the OTHER grant routes do not: ascension's race lines hand out",
            "Resistances through TensuraRace.gainIntrinsicLearnable, which goes through the shared",
            "getAcquirementMastery and would therefore hand you a finished Nullification the moment you",
            "evolve. With this on, a Resistance ALWAYS starts at minus its own tier requirement",
            "(350 / 500 / 700 from resistance_config.toml), no matter which mod granted it.",
            "Turn it off only if you want option (b) from the design doc - every resistance active at once.")
            .define("resistancesKeepDamageBar", true);
        b.pop();

        b.comment(
            "BP4-26. Base Tensura only checks Ultimate-skill requirements when your MAX_MAGICULE base",
            "goes UP - that is, on a kill that pays EP. A player who meets an Ultimate's last condition",
            "through mastery instead gets nothing until their next EP-paying kill, with no message.",
            "This runs the same registry sweep (AttributeHandler.applyDemonLordSeedAndSkills) on a timer.",
            "The sweep is idempotent: it only grants a skill the player does not already hold, and the",
            "Demon Lord Seed half is guarded by the seed flag it sets.")
            .push("ultimate_sweep");
        // Not defined in the spec; the getters fall back to their defaults.
        SWEEP_ENABLED = null;
        // With these four holders null, flag and number never touch the spec. sweepEnabled and
        // announcePrerequisiteMastery return true, sweepIntervalTicks returns 600 (30 seconds at
        // 20 ticks a second), and announceIntervalTicks returns 100.
        SWEEP_INTERVAL = null;
        ANNOUNCE_PREREQ = null;
        ANNOUNCE_INTERVAL = null;
        // Still required to close the ultimate_sweep table pushed above, even though no key was
        // defined inside it.
        b.pop();

        b.comment(
            "BP4-25. mysticism charges Soul Energy for UNIQUE skills only - Ultimates are explicitly",
            "excluded - and the budget is announced once at character creation and never mentioned again.",
            "This adds a Skill Numbers line to every Unique showing what you hold, what your maximum is,",
            "and what this particular skill would cost. Read-only: it changes no number in the game.",
            "Needs mysticism installed; with the mod absent the line simply does not appear.")
            .push("soul_energy_line");
        SOUL_ENERGY_ENABLED = b.comment(
                "Master switch for the Soul Energy line on Unique skills.")
            .define("enabled", true);
        b.pop();

        b.comment(
            "BP4-27. Two mods charge for a Unique on the same event and they can disagree: base Tensura",
            "deducts the permanent max-magicule price and passes, then mysticism finds your Soul Energy",
            "short and refuses the unlock. The skill is not learned and the magicule is gone for good.",
            "Before BP4-15 both charges were skipped while a skill was still being learned, so this could",
            "not happen; now they both fire on the same acquisition, in that order.",
            "This asks mysticism's own question first - same conditions, same live seCostMultiplier, same",
            "message - and refuses the unlock before anything is deducted. It never blocks an acquisition",
            "mysticism would have allowed, and it takes no payment of its own.",
            "Turn it off only to reproduce the stock behaviour; there is no balance reason to.")
            .push("soul_energy_precheck");
        // Not defined in the spec; the getter falls back to its default.
        SE_PRECHECK_ENABLED = null;
        // With the holder null, soulEnergyPrecheckEnabled always returns true. The pop closes the
        // soul_energy_precheck table so that build sees a balanced path.
        b.pop();

        // Built after every define, so all entries above are part of the spec; an entry defined
        // after this line would not be.
        SPEC = b.build();
    }

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private ProgressionConfig() {
    }

    // ---------------------------------------------------------------------
    //  Kill EP
    // ---------------------------------------------------------------------

    /** The multiplier on the normal kill reward and its party share. */
    public static double baseKillMultiplier() {
        // Calls get directly, with no null check and no catch, so callers must only use it once
        // the config has loaded.
        return BASE_KILL_MULTIPLIER.get();
    }

    // ---------------------------------------------------------------------
    //  BP4-15
    // ---------------------------------------------------------------------

    public static boolean migrationEnabled() { return flag(MIGRATION_ENABLED, true); }
    /**
     * Like every flag-based getter, passes true as the fallback, so a failed read leaves the
     * feature on.
     */
    public static boolean migrationAnnounce() { return flag(MIGRATION_ANNOUNCE, true); }
    public static boolean resistancesKeepDamageBar() { return flag(RESISTANCE_GUARD, true); }

    // ---------------------------------------------------------------------
    //  BP4-26
    // ---------------------------------------------------------------------

    public static boolean sweepEnabled() { return flag(SWEEP_ENABLED, true); }
    /**
     * The result is in ticks; callers compare it against a tick counter, not seconds.
     */
    public static int sweepIntervalTicks() { return number(SWEEP_INTERVAL, 600); }
    public static boolean announcePrerequisiteMastery() { return flag(ANNOUNCE_PREREQ, true); }
    public static int announceIntervalTicks() { return number(ANNOUNCE_INTERVAL, 100); }

    // ---------------------------------------------------------------------
    //  BP4-25
    // ---------------------------------------------------------------------

    public static boolean soulEnergyLineEnabled() { return flag(SOUL_ENERGY_ENABLED, true); }

    // ---------------------------------------------------------------------
    //  BP4-27
    // ---------------------------------------------------------------------

    public static boolean soulEnergyPrecheckEnabled() { return flag(SE_PRECHECK_ENABLED, true); }

    // ---------------------------------------------------------------------

    private static boolean flag(ModConfigSpec.BooleanValue value, boolean fallback) {
        // A null holder returns fallback before get is called. The catch covers RuntimeException,
        // such as get before the config has loaded or a null Boolean failing to unbox, and
        // LinkageError, thrown when the config classes cannot be linked. In every such case the
        // caller receives fallback instead of an exception.
        try {
            return value == null ? fallback : value.get();
        } catch (RuntimeException | LinkageError ignored) {
            return fallback;
        }
    }

    /**
     * Same guard as flag, for ints. The conditional expression unboxes the Integer from get inside
     * the try, so a null result throws NullPointerException, which is caught, and fallback is
     * returned.
     */
    private static int number(ModConfigSpec.IntValue value, int fallback) {
        try {
            return value == null ? fallback : value.get();
        } catch (RuntimeException | LinkageError ignored) {
            return fallback;
        }
    }
}
