package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config section for the Witch of Vainglory fixes.
 */
public final class WitchOfVainglorySection {

    /**
     * define always leaves this null, so neverHereFilter() is the only way to read the setting.
     */
    public static ModConfigSpec.BooleanValue NEVER_HERE_FILTER;

    private WitchOfVainglorySection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Witch of Vainglory.")
        .push("witch_of_vainglory");
        // Not defined here; the getter reads it from the bugfixes config.
        NEVER_HERE_FILTER = null;
        b.pop();
    }

    /** Deception (neverHere) Distortion filter (Witch of Vainglory). See {@link #NEVER_HERE_FILTER}. */
    public static boolean neverHereFilter() {
        // Goes by string names in the bugfixes config, so a rename there changes this result. The
        // default is true.
        return ForeignConfig.read("bugfixes", "WitchOfVainglorySection", "NEVER_HERE_FILTER", true);
    }
}
