/*
 * Declares an empty "blensura" section, holding only its comment, in a config built with
 * ModConfigSpec. The Blensura settings are read through ForeignConfig under the "bugfixes" config,
 * the "BlensuraSection" class name and each field's name, with the DEF_ constants as fallbacks.
 * define leaves every spec field null, so the getters here never touch those fields.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class BlensuraSection {

    /**
     * Fallback values handed to ForeignConfig.read; each getter pairs its field-name string with
     * the DEF_ constant of the same name.
     */
    public static final int DEF_MAX_GRID_WIDTH = 64;
    public static final boolean DEF_ISLANDS_FOR_PLAYERS_ONLY = true;
    public static final boolean DEF_OVERFLOW_KEEPS_SKILL = true;
    public static final boolean DEF_REMOVE_ALL_REACHABLE = true;
    public static final boolean DEF_ILLUSION_REFUND = true;

    public static ModConfigSpec.IntValue MAX_GRID_WIDTH;
    public static ModConfigSpec.BooleanValue ISLANDS_FOR_PLAYERS_ONLY;
    public static ModConfigSpec.BooleanValue OVERFLOW_KEEPS_SKILL;
    public static ModConfigSpec.BooleanValue REMOVE_ALL_REACHABLE;
    public static ModConfigSpec.BooleanValue ILLUSION_REFUND;

    private BlensuraSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("blensura. Subspace (Unique): every player gets a private 500 x 500 island in the blensura:subspace dimension.",
                  "The illusion magics (Hallucination, Phantom Pain, Reality Mirage and 15 more).")
         .push("blensura");
        // No entry is defined: the fields are nulled and the section is popped straight away, so
        // the section gets only its header and comment.
        MAX_GRID_WIDTH = null;
        ISLANDS_FOR_PLAYERS_ONLY = null;
        OVERFLOW_KEEPS_SKILL = null;
        REMOVE_ALL_REACHABLE = null;
        ILLUSION_REFUND = null;
        b.pop();
    }

    // Reads - read-only here, the values live in the bugfixes config.
    public static int maxIslandGridWidth() { return ForeignConfig.read("bugfixes", "BlensuraSection", "MAX_GRID_WIDTH", DEF_MAX_GRID_WIDTH); }
    public static boolean islandsForPlayersOnly() { return ForeignConfig.read("bugfixes", "BlensuraSection", "ISLANDS_FOR_PLAYERS_ONLY", DEF_ISLANDS_FOR_PLAYERS_ONLY); }
    public static boolean overflowKeepsSkill() { return ForeignConfig.read("bugfixes", "BlensuraSection", "OVERFLOW_KEEPS_SKILL", DEF_OVERFLOW_KEEPS_SKILL); }
    public static boolean removeAllReachable() { return ForeignConfig.read("bugfixes", "BlensuraSection", "REMOVE_ALL_REACHABLE", DEF_REMOVE_ALL_REACHABLE); }
    public static boolean illusionRefundOnFail() { return ForeignConfig.read("bugfixes", "BlensuraSection", "ILLUSION_REFUND", DEF_ILLUSION_REFUND); }
}
