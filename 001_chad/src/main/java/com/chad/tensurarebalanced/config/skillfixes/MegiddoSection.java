package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Megiddo fires wherever the sky shows daylight, never takes magicules for a cast or beam that cannot
 * fire, and tells you why it did nothing.
 */
public final class MegiddoSection {

    public static final boolean DEF_FIXED_TIME_DAYLIGHT = true;
    public static final boolean DEF_PRECHECK = true;
    public static final boolean DEF_FEEDBACK = true;

    public static ModConfigSpec.BooleanValue FIXED_TIME_DAYLIGHT;
    public static ModConfigSpec.BooleanValue PRECHECK_BEFORE_SPENDING;
    public static ModConfigSpec.BooleanValue FEEDBACK;

    private MegiddoSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Megiddo fires wherever the sky shows daylight, never takes magicules for a cast or beam that cannot",
                "fire, and tells you why it did nothing.").push("megiddo");
        // All three fields stay null. This section adds no keys under "megiddo" and has no
        // getters.
        FIXED_TIME_DAYLIGHT = null;
        PRECHECK_BEFORE_SPENDING = null;
        FEEDBACK = null;
        builder.pop();
    }

}
