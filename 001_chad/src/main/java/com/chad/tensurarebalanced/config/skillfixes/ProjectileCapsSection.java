package com.chad.tensurarebalanced.config.skillfixes;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Limits on Tensura flying projectiles (spells, slashes, bullets). The Severance Cutter stops 64 blocks
 * from where it was fired (every skill that fires it: Absolute Severance, Yog-Sotohort, Void Sovereign,
 * Void Edge, ...). No flying projectile can freeze at the edge of the loaded area or be saved in flight.
 */
public final class ProjectileCapsSection {

    private ProjectileCapsSection() {}

    public static final boolean DEF_ENABLED = true;

    // Each row is "id=number,integer"; see isCapEntry.
    public static final List<String> DEF_TYPE_CAPS = List.of("tensura:severance_cutter=64,100");

    public static final boolean DEF_DISCARD_AT_SIMULATION_EDGE = true;
    public static final boolean DEF_DONT_SAVE_FLYING = true;

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> TYPE_CAPS;
    public static ModConfigSpec.BooleanValue DISCARD_AT_SIMULATION_EDGE;
    public static ModConfigSpec.BooleanValue DONT_SAVE_FLYING;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Limits on Tensura flying projectiles (spells, slashes, bullets). The Severance Cutter stops 64 blocks",
                "from where it was fired (every skill that fires it: Absolute Severance, Yog-Sotohort, Void Sovereign,",
                "Void Edge, ...). No flying projectile can freeze at the edge of the loaded area or be saved in flight.")
                .push("projectile_caps");

        // None of these keys is defined in the spec any more.
        ENABLED = null;
        TYPE_CAPS = null;
        DISCARD_AT_SIMULATION_EDGE = null;
        DONT_SAVE_FLYING = null;

        b.pop();
    }

    /**
     * The row must be "id=number,integer". An '=' missing or first is refused. The id is not
     * lower-cased, so upper-case ids fail tryParse. An id without a colon parses under the
     * minecraft namespace.
     */
    public static boolean isCapEntry(Object value) {
        if (!(value instanceof String s)) return false;
        int eq = s.indexOf('=');
        if (eq <= 0) return false;
        if (ResourceLocation.tryParse(s.substring(0, eq).trim()) == null) return false;
        // split drops trailing empty strings, so "id=64,100," still yields two parts.
        String[] caps = s.substring(eq + 1).split(",");
        if (caps.length != 2) return false;
        try {
            // Both numbers must be non-negative. "tensura:severance_cutter=64,100" passes as 64.0
            // and 100. NaN fails the comparison, and unparsable text falls to the catch.
            return Double.parseDouble(caps[0].trim()) >= 0.0D && Integer.parseInt(caps[1].trim()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
