package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Repeater (Recursion Depth), Constant (Physical) and Malleable (Alchemy) end their timed modes with
 * ONE server-wide timer per skill. When a second player starts the same mode, the first player's timer is
 * replaced: his mode never ends. For Repeater that means every physical hit he deals keeps shrinking by 10%
 * (hit 10 does 39%, hit 20 does 14%) until he re-uses the mode. Phaser's overuse counter (reset 15 s after
 * each use; above the cap every mode locks for 180 s) and Hidden Ruler's Clear Bank confirmation (expires
 * after 3 s) use the same kind of shared timer, so another player's use kept yours from resetting.
 */
public final class MysticismTimersSection {

    public static ModConfigSpec.BooleanValue PER_USER_TIMERS;
    public static ModConfigSpec.BooleanValue REPEATER_STALE_FLAG_FIX;

    private MysticismTimersSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        // Repeater numbers: each hit does 90% of the one before. Hit 10 does 0.9^9 ≈ 39% of the
        // first hit, and hit 20 does 0.9^19 ≈ 14%.
        builder.comment("mysticism Repeater (Recursion Depth), Constant (Physical) and Malleable (Alchemy) end their timed modes with",
                "ONE server-wide timer per skill. When a second player starts the same mode, the first player's timer is",
                "replaced: his mode never ends. For Repeater that means every physical hit he deals keeps shrinking by 10%",
                "(hit 10 does 39%, hit 20 does 14%) until he re-uses the mode. Phaser's overuse counter (reset 15 s after",
                "each use; above the cap every mode locks for 180 s) and Hidden Ruler's Clear Bank confirmation (expires",
                "after 3 s) use the same kind of shared timer, so another player's use kept yours from resetting.").push("mysticism_timers");
        // Both fields stay null. perUserTimers() and repeaterStaleFlagFix() look the values up
        // through ForeignConfig on every call, by the field names given as text.
        PER_USER_TIMERS = null;
        REPEATER_STALE_FLAG_FIX = null;
        builder.pop();
    }

    public static boolean perUserTimers()       { return ForeignConfig.read("bugfixes", "MysticismTimersSection", "PER_USER_TIMERS", true).booleanValue(); }
    public static boolean repeaterStaleFlagFix() { return ForeignConfig.read("bugfixes", "MysticismTimersSection", "REPEATER_STALE_FLAG_FIX", true).booleanValue(); }
}
