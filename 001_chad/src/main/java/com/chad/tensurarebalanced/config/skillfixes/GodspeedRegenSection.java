/*
 * Adds the godspeed_regeneration group as a comment-only spec entry and reads its one switch
 * through ForeignConfig under "bugfixes" and "GodspeedRegenSection", with
 * DEF_BILL_MISSING_HEALTH_ONLY as the default passed.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GodspeedRegenSection {
    public static final boolean DEF_BILL_MISSING_HEALTH_ONLY = true;

    public static ModConfigSpec.BooleanValue BILL_MISSING_HEALTH_ONLY;

    private GodspeedRegenSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
            "Godspeed Regeneration (trnightmare; the Primordial daemons, Gii, and players who have the skill).",
            "Stock, every regeneration pulse (every 10 ticks) charged the magicule cost of a WHOLE health bar",
            "(40 magicules per HP when mastered, 80 otherwise) even at full health, so a Primordial emptied its",
            "magicules in 10-50 seconds while doing nothing, and a player paid the same bill standing still."
        ).push("godspeed_regeneration");

        // This field is nulled rather than defined, so the builder gets no key for it, and
        // billMissingHealthOnly does not read the field.
        BILL_MISSING_HEALTH_ONLY = null;

        b.pop();
    }

    public static boolean billMissingHealthOnly() {
        return ForeignConfig.read("bugfixes", "GodspeedRegenSection", "BILL_MISSING_HEALTH_ONLY", DEF_BILL_MISSING_HEALTH_ONLY);
    }
}
