/*
 * Adds the engineer group as a comment-only spec group and exposes four settings read through
 * ForeignConfig under "bugfixes" and "EngineerSection". Two are booleans defaulting to true, and
 * two are limits defaulting to 5.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EngineerSection {
    public static ModConfigSpec.BooleanValue CHARGE_BEFORE_BUILD;
    public static ModConfigSpec.BooleanValue EMPTY_TAG_IS_SENTRY;
    public static ModConfigSpec.IntValue MAX_SENTRIES;
    public static ModConfigSpec.IntValue MAX_DISPENSERS;

    private EngineerSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "mysticism Engineer, Build mode (hold 5 seconds to place a Sentry or a Dispenser; the mouse wheel picks which).",
                        "Costs and cooldowns stay config/mysticism/ability/skill/unique_config.toml [Engineer].")
                .push("engineer");

        // All four fields stay null. Their values come only from the getters below, whose key
        // strings repeat the field names as literals.
        CHARGE_BEFORE_BUILD = null;
        EMPTY_TAG_IS_SENTRY = null;
        MAX_SENTRIES = null;
        MAX_DISPENSERS = null;

        b.pop();
    }

    public static boolean chargeBeforeBuild() {
        return ForeignConfig.read("bugfixes", "EngineerSection", "CHARGE_BEFORE_BUILD", true);
    }

    public static boolean emptyTagIsSentry() {
        return ForeignConfig.read("bugfixes", "EngineerSection", "EMPTY_TAG_IS_SENTRY", true);
    }

    /**
     * The default 5 is passed inline rather than through a constant, here and in maxDispensers, so
     * each must be changed on its own.
     */
    public static int maxSentries() {
        return ForeignConfig.read("bugfixes", "EngineerSection", "MAX_SENTRIES", 5);
    }

    public static int maxDispensers() {
        return ForeignConfig.read("bugfixes", "EngineerSection", "MAX_DISPENSERS", 5);
    }
}
