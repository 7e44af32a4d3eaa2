/*
 * Builds the greed_gate group with one real boolean entry, reducedMessage, whose builder default
 * is DEF_REDUCED_MESSAGE. The class declares no getter, so the value is reached through the
 * REDUCED_MESSAGE field, which stays null until define runs.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GreedGateSection {

    public static final boolean DEF_REDUCED_MESSAGE = true;

    public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

    private GreedGateSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
            "Greed's Death Wish against a target the EP gate (gates.toml [greed]) finds too strong: the finished",
            "channel only wounds it (fallbackFraction x its max health) instead of executing it."
        ).push("greed_gate");

        REDUCED_MESSAGE = b.comment(
                "true: the action bar says Death Wish only wounded the target and by how much (the same kind of line",
                "Reaper's Infinite Eater shows). false: the 1.1.0-1.4.0 line 'Their Existence is greater than yours.'"
            )
            .define("reducedMessage", DEF_REDUCED_MESSAGE);

        // Closes greed_gate so later sections are not nested inside it.
        b.pop();
    }
}
