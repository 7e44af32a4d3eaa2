/*
 * Declares an empty [caedros] table that carries only help text, and serves three flags from the
 * foreign 'bugfixes' config. define sets the three spec fields to null, and nothing in this class
 * reads them. Instead, each getter passes 'bugfixes', a section name and a field name as strings,
 * plus true, to ForeignConfig.read.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** tensuramoreskills {@code CaedrosSection}: Caedros, God of Conquest. */
public final class CaedrosSection {
    /**
     * These fields are only ever set to null in this class and never hold a spec value.
     */
    public static ModConfigSpec.BooleanValue CLOUD_PROTECTED_PLAYERS;
    public static ModConfigSpec.BooleanValue CLOUD_TRANSIENT_BUFFS;
    public static ModConfigSpec.BooleanValue AOE_FILTER;

    private CaedrosSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "tensuramoreskills Caedros, God of Conquest. The pack also ships cloudTeleportsAllPlayers"
                                + " = false in",
                        "config/tensuramoreskills-grand.toml, so Cloud the Skies takes only its caster into"
                                + " Eden.")
                .push("caedros");
        // The values themselves are read from the foreign "bugfixes" config.
        CLOUD_PROTECTED_PLAYERS = null;
        CLOUD_TRANSIENT_BUFFS = null;
        AOE_FILTER = null;
        b.pop();
    }

    /**
     * The getter uses only the literal strings, not the field above, so renaming that field leaves
     * what it reads unchanged.
     */
    public static boolean cloudProtectedPlayers() {
        return ForeignConfig.read("bugfixes", "CaedrosSection", "CLOUD_PROTECTED_PLAYERS", true);
    }

    public static boolean cloudTransientBuffs() {
        return ForeignConfig.read("bugfixes", "CaedrosSection", "CLOUD_TRANSIENT_BUFFS", true);
    }

    public static boolean aoeFilter() {
        return ForeignConfig.read("bugfixes", "CaedrosSection", "AOE_FILTER", true);
    }
}
