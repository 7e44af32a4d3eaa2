package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trstarlight Light Remains, Echo Endures and Vestiges of Eidolons show a magicule cost but never took it
 * (0 of the addon's own values was ever charged, even at 10 max magicule).
 */
public final class StarlightCostsSection {

    private StarlightCostsSection() {}

    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COSTS;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "trstarlight Light Remains, Echo Endures and Vestiges of Eidolons show a magicule cost but never took it",
                "(0 of the addon's own values was ever charged, even at 10 max magicule)."
            ).push("trstarlight_costs");
        // Stays null. chargeConfiguredCosts() reads the bugfixes config with true as the fallback,
        // so the switch counts as on unless that config says otherwise.
        CHARGE_CONFIGURED_COSTS = null;
        b.pop();
    }

    public static boolean chargeConfiguredCosts() {
        return read("CHARGE_CONFIGURED_COSTS", true);
    }

    private static boolean read(String name, boolean fallback) {
        return ForeignConfig
                .read("bugfixes", "StarlightCostsSection", name, fallback);
    }
}
