/*
 * Adds the dissonance group as a comment-only spec group and reads its target filter setting
 * through ForeignConfig under "bugfixes", with true as the default passed in.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DissonanceSection {
    public static ModConfigSpec.BooleanValue TARGET_FILTER;

    private DissonanceSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("mysticism Dissonance (a lightning bolt on every creature within 5 blocks).")
                .push("dissonance");

        TARGET_FILTER = null;

        b.pop();
    }

    public static boolean targetFilter() {
        return ForeignConfig.read("bugfixes", "DissonanceSection", "TARGET_FILTER", true);
    }
}
