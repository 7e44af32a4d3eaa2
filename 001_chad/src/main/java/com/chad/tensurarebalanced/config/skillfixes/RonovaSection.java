/*
 * Declares the ronova table of the skill-fix config with only a section comment. Its two switches
 * are not read from this spec: each accessor asks ForeignConfig for the value in the bugfixes
 * config, under the RonovaSection name.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Ronova (Shade ultimate). Only the section comment is declared here; the switches
 * are read from the bugfixes config.
 */
public final class RonovaSection {

    private RonovaSection() {}

    public static ModConfigSpec.BooleanValue BURST_FILTER;
    public static ModConfigSpec.BooleanValue SACRIFICE_OWN_ONLY;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "tensuramoreskills Ronova (Shade ultimate). Only who can be hit or sacrificed changes; damage numbers,",
                "costs, cooldowns and the extra-lives rules stay config/tensuramoreskills-grand.toml [ronova.*].")
            .push("ronova");
        // No spec entry backs these fields. define leaves them null, and the accessors below never
        // read them.
        BURST_FILTER = null;
        SACRIFICE_OWN_ONLY = null;
        b.pop();
    }

    public static boolean burstFilter() {
        return read("BURST_FILTER", true);
    }

    public static boolean sacrificeOwnOnly() {
        return read("SACRIFICE_OWN_ONLY", true);
    }

    /**
     * Shared lookup for both accessors. The section and field names are plain strings, so renaming
     * the class or a field here does not change the key looked up.
     */
    private static boolean read(String name, boolean fallback) {
        return ForeignConfig
                .read("bugfixes", "RonovaSection", name, fallback);
    }
}
