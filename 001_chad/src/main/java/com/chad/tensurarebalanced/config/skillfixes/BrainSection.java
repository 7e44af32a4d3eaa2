package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** elitetensura {@code BrainSection}: monster-AI Brain never fires on a player. */
public final class BrainSection {
    /**
     * Stays null. playerGuard() reads the foreign bugfixes config by name instead.
     */
    public static ModConfigSpec.BooleanValue PLAYER_GUARD;

    private BrainSection() {
    }

    /**
     * Only a heading comment goes into [brain]; no value is defined here.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "elitetensura Brain is a monster-AI skill that does nothing for a player.",
                        "Its own 'players lose it' guard never ran; this section lets it run. Mobs keep Brain.")
                .push("brain");
        // The value itself is read from the foreign "bugfixes" config.
        PLAYER_GUARD = null;
        b.pop();
    }

    /**
     * The class and field names are passed as strings, so renaming this class or field does not
     * change which value is read.
     */
    public static boolean playerGuard() {
        return ForeignConfig.read("bugfixes", "BrainSection", "PLAYER_GUARD", true);
    }
}
