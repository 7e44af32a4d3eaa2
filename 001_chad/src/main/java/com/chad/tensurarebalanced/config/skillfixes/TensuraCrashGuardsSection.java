package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Tensura skills that crashed the server or threw errors: Reflector's Full Counter, skill-less clones (Body Double, Doppelganger, Mirage, Summon Otherworlder, Possession) and Shadow Striker's Shadow Slash. */
public final class TensuraCrashGuardsSection {

    /**
     * All three switches default to true, but define() assigns null to each. This section
     * therefore writes only an empty [tensura_crash_guards] table with its comment.
     */
    public static final boolean DEF_REFLECTOR_COUNTER_GUARD = true;
    public static final boolean DEF_SKILLLESS_CLONE_GUARD = true;
    public static final boolean DEF_SHADOW_SLASH_NO_TARGET = true;

    public static ModConfigSpec.BooleanValue REFLECTOR_COUNTER_GUARD;
    public static ModConfigSpec.BooleanValue SKILLLESS_CLONE_GUARD;
    public static ModConfigSpec.BooleanValue SHADOW_SLASH_NO_TARGET;

    private TensuraCrashGuardsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Tensura skills that crashed the server or threw errors: Reflector's Full Counter, skill-less clones",
                "(Body Double, Doppelganger, Mirage, Summon Otherworlder, Possession) and Shadow Striker's Shadow Slash.")
                .push("tensura_crash_guards");

        REFLECTOR_COUNTER_GUARD = null;

        SKILLLESS_CLONE_GUARD = null;
        SHADOW_SLASH_NO_TARGET = null;


        // This pop must match the push above, or later sections would nest under this table.
        b.pop();
    }
}
