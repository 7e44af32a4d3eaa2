/*
 * Holds the switches for the Imprisoned and Unbound Jester fixes under a "jesters" config group.
 * define opens and closes that group, sets the five BooleanValue fields to null and builds no
 * entries in it. Callers read each switch through its own static getter. Each getter fetches its
 * key from the "bugfixes" store through ForeignConfig, using this class's simple name as the
 * section and true as the fallback argument.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Imprisoned Jester and The Unbound Jester.
 */
public final class JestersSection {

    public static final boolean DEF_REAL_DEATH = true;
    public static final boolean DEF_GOODBYE_ALLY_FILTER = true;
    public static final boolean DEF_COUNT_LANDED_ONLY = true;
    public static final boolean DEF_SINGLE_CHARGE = true;
    public static final boolean DEF_UNBOUND_ALLY_FILTER = true;

    public static ModConfigSpec.BooleanValue REAL_DEATH;
    public static ModConfigSpec.BooleanValue GOODBYE_ALLY_FILTER;
    public static ModConfigSpec.BooleanValue COUNT_LANDED_ONLY;
    public static ModConfigSpec.BooleanValue SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue UNBOUND_ALLY_FILTER;

    private JestersSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        // The comment call has to come before push so the text attaches to the group. The matching
        // pop returns the builder to its parent path, so the next section's entries are not nested
        // under "jesters".
        builder.comment("ascension Imprisoned Jester and The Unbound Jester.").push("jesters");
        REAL_DEATH = null;
        GOODBYE_ALLY_FILTER = null;
        COUNT_LANDED_ONLY = null;
        SINGLE_CHARGE = null;
        UNBOUND_ALLY_FILTER = null;
        builder.pop();
    }

    /**
     * Each getter calls ForeignConfig.read on every use and keeps nothing in this class. The key
     * string must match the field name exactly, because the lookup is by text and not through the
     * field.
     */
    public static boolean realDeath()          { return ForeignConfig.read("bugfixes", "JestersSection", "REAL_DEATH", true).booleanValue(); }
    public static boolean goodbyeAllyFilter()  { return ForeignConfig.read("bugfixes", "JestersSection", "GOODBYE_ALLY_FILTER", true).booleanValue(); }
    public static boolean countLandedOnly()    { return ForeignConfig.read("bugfixes", "JestersSection", "COUNT_LANDED_ONLY", true).booleanValue(); }
    public static boolean singleCharge()       { return ForeignConfig.read("bugfixes", "JestersSection", "SINGLE_CHARGE", true).booleanValue(); }
    public static boolean unboundAllyFilter()  { return ForeignConfig.read("bugfixes", "JestersSection", "UNBOUND_ALLY_FILTER", true).booleanValue(); }
}
