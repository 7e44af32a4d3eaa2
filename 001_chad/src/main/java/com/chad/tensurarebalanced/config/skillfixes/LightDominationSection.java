/*
 * Gives the Light Domination zero-arrow guard its config group and getter. The group is left
 * empty, and the switch is read from the "bugfixes" store through ForeignConfig.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Light Domination (the light arrow volley).
 */
public final class LightDominationSection {

    public static ModConfigSpec.BooleanValue ZERO_ARROW_GUARD;

    private LightDominationSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("mysticism Light Domination (the light arrow volley).").push("light_domination");
        ZERO_ARROW_GUARD = null;
        builder.pop();
    }

    /**
     * Reads on each call, with true as the fallback argument passed to ForeignConfig.read.
     */
    public static boolean zeroArrowGuard() { return ForeignConfig.read("bugfixes", "LightDominationSection", "ZERO_ARROW_GUARD", true).booleanValue(); }
}
