package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare skills that crash the server or loop on themselves. Each switch below only adds a guard;
 * the skill still works normally for the case it was written for.
 *
 * <p>The switches are read through {@link com.chad.tensurarebalanced.compat.ForeignConfig}.
 */
public final class TrnCrashGuardsSection {

    /**
     * define() leaves all four fields null, so this section writes only its [trn_crash_guards]
     * table and comment. The getters below are the only way to read each guard.
     */
    public static ModConfigSpec.BooleanValue SAINT_CHI_NON_PLAYER;
    public static ModConfigSpec.BooleanValue CHAOS_STRIKES_RECURSION;
    public static ModConfigSpec.BooleanValue STRIPES_REFLECT;
    public static ModConfigSpec.BooleanValue MENU_NULL_GUARDS;

    private TrnCrashGuardsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare skills that crash the server or loop on themselves. Each switch below only adds a guard;",
                        "the skill still works normally for the case it was written for.")
                .push("trn_crash_guards");
        SAINT_CHI_NON_PLAYER = null;
        CHAOS_STRIKES_RECURSION = null;
        STRIPES_REFLECT = null;
        MENU_NULL_GUARDS = null;
        b.pop();
    }

    /**
     * Each getter passes true as the default to ForeignConfig.read. The section and field names
     * are literal strings that a rename here does not update.
     */
    public static boolean saintChiNonPlayer() {
        return ForeignConfig.read("bugfixes", "TrnCrashGuardsSection", "SAINT_CHI_NON_PLAYER", true).booleanValue();
    }

    public static boolean chaosStrikesRecursion() {
        return ForeignConfig.read("bugfixes", "TrnCrashGuardsSection", "CHAOS_STRIKES_RECURSION", true).booleanValue();
    }

    public static boolean stripesReflect() {
        return ForeignConfig.read("bugfixes", "TrnCrashGuardsSection", "STRIPES_REFLECT", true).booleanValue();
    }

    public static boolean menuNullGuards() {
        return ForeignConfig.read("bugfixes", "TrnCrashGuardsSection", "MENU_NULL_GUARDS", true).booleanValue();
    }
}
