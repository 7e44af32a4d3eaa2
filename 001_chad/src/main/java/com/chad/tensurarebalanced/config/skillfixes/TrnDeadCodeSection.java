/*
 * Declares the trn_dead_code section of the mod's config spec and gives typed getters for its
 * switches. define opens the section on the builder, sets the static handles and closes the
 * section again, so it must run once while the spec is being built. None of the getters touch
 * those handles. Each one looks its value up by a string key through read, which forwards the key
 * with the "bugfixes" config name and this class's name to ForeignConfig.read. Each getter also
 * passes a literal fallback, and DEFAULT_RESTORED serves as the fallback for the skill-id list.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code trn_dead_code} - trnightmare passives and costs that never run.
 *
 * <p>ManasCore ticks a skill's passive once every 5 seconds; trnightmare wrote many of them as if
 * it ran every tick (or forgot to let them tick at all).
 * Off = stock trnightmare.
 */
public final class TrnDeadCodeSection {

    /**
     * Nine namespaced skill ids used as the fallback for restoreOnTickSkills. Arrays.asList gives
     * a fixed-size list backed by an array, so any caller that receives this shared instance can
     * replace elements but cannot add or remove them.
     */
    public static final List<String> DEFAULT_RESTORED = Arrays.asList(
            "trnightmare:velgaia_lord_of_earth",
            "trnightmare:velzard_lord_of_frost",
            "trnightmare:velgrynd_lord_of_scorch",
            "trnightmare:amaterasu",
            "trnightmare:elementalist",
            "trnightmare:law_domination",
            "trnightmare:uriel_lord_of_oath",
            "trnightmare:lunatic",
            "trnightmare:tantalus");

    private TrnDeadCodeSection() {
    }

    public static ModConfigSpec.BooleanValue RESTORE_ON_TICK;
    public static ModConfigSpec.ConfigValue<List<? extends String>> RESTORE_ON_TICK_SKILLS;
    public static ModConfigSpec.BooleanValue APOCRYPHA_DRAIN;
    public static ModConfigSpec.BooleanValue SARIEL_RECONSTRUCTION;
    public static ModConfigSpec.BooleanValue CTHULHU_FESTIVAL;
    public static ModConfigSpec.DoubleValue CTHULHU_FESTIVAL_PULSE_SCALE;
    public static ModConfigSpec.BooleanValue CTHULHU_FESTIVAL_SKIPS_PROTECTED;
    public static ModConfigSpec.BooleanValue PER_SECOND_PASSIVES;
    public static ModConfigSpec.BooleanValue LEGACY_COSTS_CHARGE;

    public static void define(ModConfigSpec.Builder b) {
        // push opens the "trn_dead_code" path, and the pop at the end of define must match it.
        // Without that pop, every section defined after this one would nest inside it.
        b.comment("trnightmare passives and costs that never run. ManasCore ticks a skill's passive once every 5 seconds;",
                "trnightmare wrote many of them as if it ran every tick (or forgot to let them tick at all).",
                "Off = stock trnightmare.").push("trn_dead_code");

        // The getter for this switch reads its key through read rather than through this handle.
        RESTORE_ON_TICK = null;

        // Likewise, restoreOnTickSkills reads the list by key and falls back to DEFAULT_RESTORED.
        RESTORE_ON_TICK_SKILLS = null;

        APOCRYPHA_DRAIN = null;

        SARIEL_RECONSTRUCTION = null;

        CTHULHU_FESTIVAL = null;
        CTHULHU_FESTIVAL_PULSE_SCALE = null;
        CTHULHU_FESTIVAL_SKIPS_PROTECTED = null;

        PER_SECOND_PASSIVES = null;

        LEGACY_COSTS_CHARGE = null;

        b.pop();
    }

    /**
     * Accepts only a String whose first ':' comes after at least one character. For example,
     * "trnightmare:amaterasu" has ':' at index 11 and passes, ":amaterasu" has it at index 0 and
     * fails, and "amaterasu" gives -1 and fails.
     */
    private static boolean isSkillId(Object o) {
        return o instanceof String s && s.indexOf(':') > 0;
    }

    /**
     * Every boolean getter here falls back to true, so each switch counts as on unless the lookup
     * yields false.
     */
    public static boolean restoreOnTick() { return read("RESTORE_ON_TICK", true); }
    public static List<String> restoreOnTickSkills() { return read("RESTORE_ON_TICK_SKILLS", DEFAULT_RESTORED); }

    public static boolean apocryphaDrain() { return read("APOCRYPHA_DRAIN", true); }

    public static boolean sarielReconstruction() { return read("SARIEL_RECONSTRUCTION", true); }

    public static boolean cthulhuFestival() { return read("CTHULHU_FESTIVAL", true); }
    /**
     * The 4.0D literal makes T Double, so the result unboxes to a double.
     */
    public static double cthulhuFestivalPulseScale() { return read("CTHULHU_FESTIVAL_PULSE_SCALE", 4.0D); }
    public static boolean cthulhuFestivalSkipsProtected() { return read("CTHULHU_FESTIVAL_SKIPS_PROTECTED", true); }

    public static boolean perSecondPassives() { return read("PER_SECOND_PASSIVES", true); }

    public static boolean legacyCostsCharge() { return read("LEGACY_COSTS_CHARGE", true); }

    // Values of this section live in the "bugfixes" config under this class's name.
    private static <T> T read(String key, T fallback) {
        // T is inferred from the fallback argument, so the type of each getter's literal fixes
        // what the shared lookup must return for that key.
        return ForeignConfig.read("bugfixes", "TrnDeadCodeSection", key, fallback);
    }
}
