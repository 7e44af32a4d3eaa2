/*
 * Declares only the tensura_charm table comment for the area charms of Bewilder and Villain. The
 * class offers no accessors, so the five fields and their defaults are not read anywhere in it.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Bewilder's Area charm (mode 1) and Villain's area charm (mode 1). Only the section comment is
 * declared here.
 */
public final class TensuraCharmSection {

    private TensuraCharmSection() {}

    public static ModConfigSpec.BooleanValue BEWILDER_AREA_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_BILLS_CHARMABLE_ONLY;
    public static ModConfigSpec.BooleanValue VILLAIN_AREA_CONTINUE;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_REFRESHES_OWN_THRALLS;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_SPARES_OTHERS_CREATURES;

    /**
     * All five defaults are true. These constants are public, so code outside this class can use
     * them as fallbacks.
     */
    public static final boolean DEF_BEWILDER_AREA_SPARES_PROTECTED = true;
    public static final boolean DEF_BEWILDER_AREA_BILLS_CHARMABLE_ONLY = true;
    public static final boolean DEF_VILLAIN_AREA_CONTINUE = true;
    public static final boolean DEF_BEWILDER_AREA_REFRESHES_OWN_THRALLS = true;
    public static final boolean DEF_BEWILDER_AREA_SPARES_OTHERS_CREATURES = true;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Bewilder's Area charm (mode 1) and Villain's area charm (mode 1).").push("tensura_charm");
        // define assigns null to every field without adding a spec entry, so the push and pop
        // leave the table holding only its comment.
        BEWILDER_AREA_SPARES_PROTECTED = null;
        BEWILDER_AREA_BILLS_CHARMABLE_ONLY = null;
        VILLAIN_AREA_CONTINUE = null;
        BEWILDER_AREA_REFRESHES_OWN_THRALLS = null;
        BEWILDER_AREA_SPARES_OTHERS_CREATURES = null;
        b.pop();
    }
}
