/*
 * Gathers four Naberius switches under a "naberius" group. The group is opened and closed with no
 * entries, and the four fields are set to null. Each getter asks ForeignConfig for its key in the
 * "bugfixes" store, so the values come from there and not from this spec.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Naberius (Shade). Costs, cooldowns and damage stay the addon's own toml values.
 */
public final class NaberiusSection {

    public static ModConfigSpec.BooleanValue STEAL_FILTER;
    public static ModConfigSpec.BooleanValue STEAL_FROM_PVP_ENEMIES;
    public static ModConfigSpec.BooleanValue KEEP_SUMMON_TIMER;
    public static ModConfigSpec.BooleanValue SIPHON_PROTECTED_TARGETS;

    private NaberiusSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        // The comment is chained onto push so the group, not any entry, carries the description.
        builder.comment("tensuramoreskills Naberius (Shade). Costs, cooldowns and damage stay the addon's own toml values.")
                .push("naberius");

        STEAL_FILTER = null;

        STEAL_FROM_PVP_ENEMIES = null;

        KEEP_SUMMON_TIMER = null;

        SIPHON_PROTECTED_TARGETS = null;

        builder.pop();
    }

    public static boolean stealFilter()              { return ForeignConfig.read("bugfixes", "NaberiusSection", "STEAL_FILTER", true).booleanValue(); }
    /**
     * This is the only getter in the class that passes false as its fallback argument. The other
     * three pass true.
     */
    public static boolean stealFromPvpEnemies()      { return ForeignConfig.read("bugfixes", "NaberiusSection", "STEAL_FROM_PVP_ENEMIES", false).booleanValue(); }
    public static boolean keepSummonTimer()          { return ForeignConfig.read("bugfixes", "NaberiusSection", "KEEP_SUMMON_TIMER", true).booleanValue(); }
    public static boolean siphonProtectedTargets()   { return ForeignConfig.read("bugfixes", "NaberiusSection", "SIPHON_PROTECTED_TARGETS", true).booleanValue(); }
}
