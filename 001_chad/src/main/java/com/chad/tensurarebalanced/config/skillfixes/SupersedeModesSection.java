package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Superseded skills (gates.toml {@code [supersedes]}): pressing a superseded skill normally activates
 * its successor. This decides what happens when you press a mode the successor does not have.
 */
public final class SupersedeModesSection {

    private SupersedeModesSection() {}

    /**
     * Null until define runs. This is the only switch in these sections registered with the
     * builder here.
     */
    public static ModConfigSpec.BooleanValue PASS_UNMATCHED_MODES;

    public static final boolean DEF_PASS_UNMATCHED_MODES = true;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Superseded skills (gates.toml [supersedes]): pressing a superseded skill normally activates its successor.",
                "This decides what happens when you press a mode the successor does not have.")
            .push("supersede_modes");
        // Default true, so a mode the successor lacks is handled by the superseded skill instead
        // of an attempt the successor refuses.
        PASS_UNMATCHED_MODES = b.comment(
                "true: the superseded skill fires that mode itself, as if it were not superseded.",
                "false: the 1.3.x behaviour - the press tries to start the successor at its first mode, which Tensura",
                "always refuses, so nothing happens and nothing is spent. None of the pack's own supersede rows reach this",
                "case; it only matters for rows added in gates.toml [supersedes] additional.")
            .define("passUnmatchedModes", DEF_PASS_UNMATCHED_MODES);
        b.pop();
    }
}
