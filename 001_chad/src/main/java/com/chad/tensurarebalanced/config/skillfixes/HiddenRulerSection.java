/*
 * Adds the hidden_ruler group as a comment-only spec group and exposes three switches read through
 * ForeignConfig under "bugfixes" and "HiddenRulerSection", each with true as the default passed.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** mysticism Hidden Ruler (Copy / Paste). */
public final class HiddenRulerSection {

    public static ModConfigSpec.BooleanValue RESPECT_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue MISSING_RETURNS;
    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COSTS;

    private HiddenRulerSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "mysticism Hidden Ruler (Copy / Paste). Fixes addon defects only: copy chances, cooldowns and copy",
                "permanence stay mysticism's own values (config/mysticism/ability/skill/unique_config.toml [HiddenRuler]).")
                .push("hidden_ruler");

        // The three fields are left null, and values come from the getters instead. Their key
        // literals repeat the field names, so renaming a field does not change what is read.
        RESPECT_PLUNDER_TAGS = null;
        MISSING_RETURNS = null;
        CHARGE_CONFIGURED_COSTS = null;

        b.pop();
    }

    public static boolean respectPlunderTags() {
        return ForeignConfig.read("bugfixes", "HiddenRulerSection", "RESPECT_PLUNDER_TAGS", true);
    }

    public static boolean missingReturns() {
        return ForeignConfig.read("bugfixes", "HiddenRulerSection", "MISSING_RETURNS", true);
    }

    public static boolean chargeConfiguredCosts() {
        return ForeignConfig.read("bugfixes", "HiddenRulerSection", "CHARGE_CONFIGURED_COSTS", true);
    }
}
