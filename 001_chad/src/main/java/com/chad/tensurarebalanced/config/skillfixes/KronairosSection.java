/*
 * Exposes one switch for the Kronairos fix. It opens an empty "kronairos" group in the spec and
 * reads the actual value from the "bugfixes" store via ForeignConfig.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Kronairos, Lord of the Endless.
 */
public final class KronairosSection {

    public static ModConfigSpec.BooleanValue RESPECT_PLUNDER_RULES;

    private KronairosSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuramoreskills Kronairos, Lord of the Endless.").push("kronairos");
        RESPECT_PLUNDER_RULES = null;
        builder.pop();
    }

    /**
     * Passes true as the fallback argument and the literal "KronairosSection" as the section name.
     */
    public static boolean respectPlunderRules() { return ForeignConfig.read("bugfixes", "KronairosSection", "RESPECT_PLUNDER_RULES", true).booleanValue(); }
}
