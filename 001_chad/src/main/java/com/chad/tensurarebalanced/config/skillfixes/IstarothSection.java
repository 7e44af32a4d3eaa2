/*
 * Adds the istaroth group as a comment-only spec group and exposes three switches, each read
 * through ForeignConfig under "bugfixes" and "IstarothSection" with true as the default passed in.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IstarothSection {
    public static ModConfigSpec.BooleanValue LAST_SECOND_GRAVITY_FIX;
    public static ModConfigSpec.BooleanValue KEEP_PLAYERS_GROUNDED;
    public static ModConfigSpec.BooleanValue UNSTICK_PLAYERS;

    private IstarothSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreskills Istaroth, Last Second of Creation (the countdown) and its Doom Tornado.")
                .push("istaroth");

        // Nulling the fields adds nothing to the spec; the push and pop around this only place the
        // group comment.
        LAST_SECOND_GRAVITY_FIX = null;
        KEEP_PLAYERS_GROUNDED = null;
        UNSTICK_PLAYERS = null;

        b.pop();
    }

    public static boolean lastSecondGravityFix() {
        return ForeignConfig.read("bugfixes", "IstarothSection", "LAST_SECOND_GRAVITY_FIX", true);
    }

    public static boolean keepPlayersGrounded() {
        return ForeignConfig.read("bugfixes", "IstarothSection", "KEEP_PLAYERS_GROUNDED", true);
    }

    public static boolean unstickPlayers() {
        return ForeignConfig.read("bugfixes", "IstarothSection", "UNSTICK_PLAYERS", true);
    }
}
