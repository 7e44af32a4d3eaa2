package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tensuramoreskills Witch of Envy Satella, Satella (Devouring Shadows) and Elfaria, the Hallowed
 * Icemaiden. Their damage helpers first deal normal damage and, when that did nothing, lower health
 * directly (and call {@code die()}), which ignores every protection. Damage numbers are unchanged.
 */
public final class SatellaForcedDamageSection {

    private SatellaForcedDamageSection() {}

    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue FORCED_DAMAGE_GUARD;

    /**
     * Only opens and closes the section. TARGET_FILTER and FORCED_DAMAGE_GUARD stay null, so
     * callers use targetFilter() and forcedDamageGuard() instead.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "tensuramoreskills Witch of Envy Satella, Satella (Devouring Shadows) and Elfaria, the Hallowed Icemaiden.",
                "Their damage helpers first deal normal damage and, when that did nothing, lower health directly (and call",
                "die()), which ignores every protection. Damage numbers are unchanged.")
            .push("satella_forced_damage");
        TARGET_FILTER = null;
        FORCED_DAMAGE_GUARD = null;
        b.pop();
    }

    public static boolean targetFilter() {
        return read("TARGET_FILTER", true);
    }

    public static boolean forcedDamageGuard() {
        return read("FORCED_DAMAGE_GUARD", true);
    }

    /**
     * Reads from the bugfixes config under a literal section name that must match the key there.
     * Both switches pass true as the fallback.
     */
    private static boolean read(String name, boolean fallback) {
        return ForeignConfig
                .read("bugfixes", "SatellaForcedDamageSection", name, fallback);
    }
}
