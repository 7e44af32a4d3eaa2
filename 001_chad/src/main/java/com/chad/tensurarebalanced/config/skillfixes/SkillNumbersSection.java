/*
 * Declares the skill_numbers table with just its comment. Its two display switches are read
 * through ForeignConfig from the bugfixes config, under the SkillNumbersSection name. The spec
 * fields are assigned null and never consulted.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Skill Numbers text (the cost line in the skill menu). Display only; the switches are read from the
 * bugfixes config.
 */
public final class SkillNumbersSection {

    private SkillNumbersSection() {}

    public static ModConfigSpec.BooleanValue COST_ZERO_BASED_MODES;
    public static ModConfigSpec.BooleanValue COST_DETECT_ONE_BASED_MODES;

    public static final boolean DEF_COST_DETECT_ONE_BASED_MODES = true;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Skill Numbers text (the cost line in the skill menu). Display only.").push("skill_numbers");
        COST_ZERO_BASED_MODES = null;
        COST_DETECT_ONE_BASED_MODES = null;
        b.pop();
    }

    /**
     * Uses a literal true as the fallback, while the second switch uses its DEF_ constant. Both
     * fallbacks are true.
     */
    public static boolean costZeroBasedModes() {
        return read("COST_ZERO_BASED_MODES", true);
    }

    public static boolean costDetectOneBasedModes() {
        return read("COST_DETECT_ONE_BASED_MODES", DEF_COST_DETECT_ONE_BASED_MODES);
    }

    /**
     * The class name is a literal string, so the lookup key does not follow a rename of this
     * class.
     */
    private static boolean read(String name, boolean fallback) {
        return ForeignConfig
                .read("bugfixes", "SkillNumbersSection", name, fallback);
    }
}
