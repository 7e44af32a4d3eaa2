package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tensura area skills that hit the caster's own pets, subordinates and allies, or creative /
 * spectator players.
 *
 * <p>"Protected" below means: creative or spectator players, your own pets / subordinates / summons,
 * your allies (team, FTB party and allies), and other players while the server's PvP is off. Enemies
 * and bosses are still hit.
 */
public final class TensuraTargetingSection {

    /**
     * MEGIDDO_SKIP_VILLAGERS is the only default in this section that is false.
     */
    public static final boolean DEF_BREATH_SPARES_PROTECTED = true;
    public static final boolean DEF_SWIPE_SPARES_PROTECTED = true;
    public static final boolean DEF_BLOCKADE_SPARES_PROTECTED = true;
    public static final boolean DEF_TRANSFORM_SPARES_PROTECTED = true;
    public static final boolean DEF_MEGIDDO_SPARES_PROTECTED = true;
    public static final boolean DEF_MEGIDDO_SKIP_ARMOR_STANDS = true;
    public static final boolean DEF_MEGIDDO_SKIP_VILLAGERS = false;
    public static final boolean DEF_SPECTATORS_LIKE_CREATIVE = true;

    public static ModConfigSpec.BooleanValue BREATH_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue SWIPE_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue BLOCKADE_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue TRANSFORM_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue MEGIDDO_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue MEGIDDO_SKIP_ARMOR_STANDS;
    public static ModConfigSpec.BooleanValue MEGIDDO_SKIP_VILLAGERS;
    public static ModConfigSpec.BooleanValue SPECTATORS_LIKE_CREATIVE;

    private TensuraTargetingSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // Each string passed to comment() becomes its own comment line, so the definition of
        // "protected" is split across three lines.
        b.comment("Tensura area skills that hit the caster's own pets, subordinates and allies, or creative / spectator players.",
                "'Protected' below means: creative or spectator players, your own pets / subordinates / summons, your allies",
                "(team, FTB party and allies), and other players while the server's PvP is off. Enemies and bosses are still hit.")
                .push("tensura_targeting");

        // Every field in this section is left null, so define() writes only the
        // [tensura_targeting] table with its comment. Nothing may call get() on these values.
        BREATH_SPARES_PROTECTED = null;
        SWIPE_SPARES_PROTECTED = null;
        BLOCKADE_SPARES_PROTECTED = null;
        TRANSFORM_SPARES_PROTECTED = null;
        MEGIDDO_SPARES_PROTECTED = null;
        MEGIDDO_SKIP_ARMOR_STANDS = null;
        MEGIDDO_SKIP_VILLAGERS = null;
        SPECTATORS_LIKE_CREATIVE = null;

        b.pop();
    }
}
