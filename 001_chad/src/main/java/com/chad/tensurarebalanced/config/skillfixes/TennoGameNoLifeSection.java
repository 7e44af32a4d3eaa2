/*
 * Declares the tennogamenolife table with only its comment. It serves three switches: Far Cry's
 * ally filter, and Tengeki's per-caster state and ally filter. Each is read through ForeignConfig
 * from the bugfixes config, under the TennoGameNoLifeSection name.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * tennogamenolife ultimates Far Cry and Tengeki. The switches are read from the bugfixes config.
 */
public final class TennoGameNoLifeSection {

    private TennoGameNoLifeSection() {}

    public static ModConfigSpec.BooleanValue FAR_CRY_ALLY_FILTER;
    public static ModConfigSpec.BooleanValue TENGEKI_PER_CASTER;
    public static ModConfigSpec.BooleanValue TENGEKI_ALLY_FILTER;

    public static final boolean DEF_FAR_CRY_ALLY_FILTER = true;
    public static final boolean DEF_TENGEKI_PER_CASTER = true;
    public static final boolean DEF_TENGEKI_ALLY_FILTER = true;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tennogamenolife ultimates Far Cry and Tengeki.").push("tennogamenolife");
        // All three fields stay null after define. The accessors read by name instead, using the
        // DEF_ constants, all true, as fallbacks.
        FAR_CRY_ALLY_FILTER = null;
        TENGEKI_PER_CASTER = null;
        TENGEKI_ALLY_FILTER = null;
        b.pop();
    }

    public static boolean farCryAllyFilter() {
        return read("FAR_CRY_ALLY_FILTER", DEF_FAR_CRY_ALLY_FILTER);
    }

    /**
     * The method name differs from its key: it asks for TENGEKI_PER_CASTER, with no STATE suffix.
     */
    public static boolean tengekiPerCasterState() {
        return read("TENGEKI_PER_CASTER", DEF_TENGEKI_PER_CASTER);
    }

    public static boolean tengekiAllyFilter() {
        return read("TENGEKI_ALLY_FILTER", DEF_TENGEKI_ALLY_FILTER);
    }

    private static boolean read(String name, boolean fallback) {
        return ForeignConfig
                .read("bugfixes", "TennoGameNoLifeSection", name, fallback);
    }
}
