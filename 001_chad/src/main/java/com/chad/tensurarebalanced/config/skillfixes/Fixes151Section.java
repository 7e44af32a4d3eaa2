/*
 * Declares two comment-only groups, restricted and auto_grants, and exposes four booleans read
 * through ForeignConfig under "bugfixes" and "Fixes151Section". Each getter passes its DEF_
 * constant as the default. Three fields are nulled inside restricted and SWEEP_SKIPS_UNAFFORDABLE
 * inside auto_grants, but the getters read by literal key and do not depend on that grouping.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Pack-1.5.1 fixes for mysticism's Restricted and for automatic skill grants.
 */
public final class Fixes151Section {

    public static final boolean DEF_RESTRICTED_GATE_FIRST = true;
    public static final boolean DEF_RESTRICTED_QUIET_AUTOMATIC = true;
    public static final boolean DEF_SWEEP_SKIPS_UNAFFORDABLE = true;
    public static final boolean DEF_HONEST_SOUL_MESSAGES = true;

    public static ModConfigSpec.BooleanValue RESTRICTED_GATE_FIRST;
    public static ModConfigSpec.BooleanValue RESTRICTED_QUIET_AUTOMATIC;
    public static ModConfigSpec.BooleanValue SWEEP_SKIPS_UNAFFORDABLE;
    public static ModConfigSpec.BooleanValue HONEST_SOUL_MESSAGES;

    private Fixes151Section() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
            "mysticism's Restricted (the Restricted Human line's race skill; pack 1.5.1).",
            "Restricted refuses every new skill except: Battlewill arts, Resistances and Nullifications, the few skills in the",
            "tag #tensura:restricted_learnable (Eye of Truth, Unpredictability, Divine Ki Release, Tenacity, Flame Domination),",
            "your own race's skills, skills given as a gift (the Unique you are born with, operator grants) and creative mode."
        ).push("restricted");

        // None of these three fields gets a spec entry; only the group comment is added.
        RESTRICTED_GATE_FIRST = null;
        RESTRICTED_QUIET_AUTOMATIC = null;
        HONEST_SOUL_MESSAGES = null;

        // This pop must come before the second push, or auto_grants would be nested under
        // restricted.
        b.pop();

        b.comment(
            "Automatic skill grants, including Nightmare's once-per-second EP check.",
            "Skip unaffordable automatic requests before unlock listeners run; manual attempts keep failure feedback."
        ).push("auto_grants");

        SWEEP_SKIPS_UNAFFORDABLE = null;

        // The final pop closes auto_grants and returns the builder to the level it had on entry,
        // so the next section starts at the same depth.
        b.pop();
    }

    public static boolean restrictedGateFirst() {
        return ForeignConfig.read("bugfixes", "Fixes151Section", "RESTRICTED_GATE_FIRST", DEF_RESTRICTED_GATE_FIRST);
    }
    public static boolean restrictedQuietAutomatic() {
        return ForeignConfig.read("bugfixes", "Fixes151Section", "RESTRICTED_QUIET_AUTOMATIC", DEF_RESTRICTED_QUIET_AUTOMATIC);
    }
    public static boolean honestSoulMessages() {
        return ForeignConfig.read("bugfixes", "Fixes151Section", "HONEST_SOUL_MESSAGES", DEF_HONEST_SOUL_MESSAGES);
    }
    /**
     * The getters are in a different order from the fields. Each reads its own literal key, so the
     * order has no effect.
     */
    public static boolean sweepSkipsUnaffordable() {
        return ForeignConfig.read("bugfixes", "Fixes151Section", "SWEEP_SKIPS_UNAFFORDABLE", DEF_SWEEP_SKIPS_UNAFFORDABLE);
    }
}
