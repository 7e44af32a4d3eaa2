/*
 * Holds three mortal_cultivation switches. define only opens and closes a "mortal_cultivation"
 * group and sets the three fields to null. The getters perCasterState, noGravityCleanup and
 * soulBannerFilter read the keys PER_CASTER, NO_GRAVITY_CLEANUP and SOUL_BANNER_FILTER from the
 * "bugfixes" store via ForeignConfig.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mortal_cultivation.
 */
public final class MortalCultivationSection {

    public static final boolean DEF_PER_CASTER = true;
    public static final boolean DEF_NO_GRAVITY_CLEANUP = true;
    public static final boolean DEF_SOUL_BANNER_FILTER = true;

    public static ModConfigSpec.BooleanValue PER_CASTER;
    public static ModConfigSpec.BooleanValue NO_GRAVITY_CLEANUP;
    public static ModConfigSpec.BooleanValue SOUL_BANNER_FILTER;

    private MortalCultivationSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("mortal_cultivation.").push("mortal_cultivation");
        PER_CASTER = null;
        NO_GRAVITY_CLEANUP = null;
        SOUL_BANNER_FILTER = null;
        builder.pop();
    }

    /**
     * The getter name perCasterState differs from its key PER_CASTER. The key string is what the
     * lookup uses, so it must not be renamed to match the method.
     */
    public static boolean perCasterState()    { return ForeignConfig.read("bugfixes", "MortalCultivationSection", "PER_CASTER", true).booleanValue(); }
    public static boolean noGravityCleanup() { return ForeignConfig.read("bugfixes", "MortalCultivationSection", "NO_GRAVITY_CLEANUP", true).booleanValue(); }
    public static boolean soulBannerFilter()  { return ForeignConfig.read("bugfixes", "MortalCultivationSection", "SOUL_BANNER_FILTER", true).booleanValue(); }
}
