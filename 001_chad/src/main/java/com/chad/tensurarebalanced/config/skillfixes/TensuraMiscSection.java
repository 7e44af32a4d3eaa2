/*
 * Registers the tensura_misc section. Only the three Degenerate Synthesise entries are defined: an
 * on/off gate, an EP ratio and a no-uniques switch. The auto-toggle, landmine and Titan fields are
 * set to null inside the pushed section. The handles are static fields written by define and
 * usable once the built spec has loaded.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Other Tensura skill bugs: buffs that stayed after running out of energy, landmines that never
 * expire, Degenerate's free boss execute + skill plunder, and the mastered
 * Titanification / Giantification that never grew.
 */
public final class TensuraMiscSection {

    @SuppressWarnings("unused")
    public static final boolean DEF_AUTO_TOGGLE_OFF_CLEANUP = true;
    public static final boolean DEF_LANDMINE_LIFETIME = true;
    /**
     * Default maximum landmine age. define registers no entry for it.
     */
    public static final int DEF_LANDMINE_MAX_AGE = 12000;
    public static final boolean DEF_ORPHAN_MINES_INERT = true;
    public static final boolean DEF_SYNTHESISE_GATE = true;
    /**
     * Default ratio of 1.0. A target passes the gate while its max EP is at most ratio times the
     * caster's. With ratio 0.5 and a caster at 1000 max EP, a target at 600 is refused and one at
     * 500 passes.
     */
    public static final double DEF_SYNTHESISE_EP_RATIO = 1.0;
    public static final boolean DEF_SYNTHESISE_NO_UNIQUES = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_TITAN_SIZE_FALLBACK = true;

    public static ModConfigSpec.BooleanValue AUTO_TOGGLE_OFF_CLEANUP;
    public static ModConfigSpec.BooleanValue LANDMINE_LIFETIME;
    public static ModConfigSpec.IntValue LANDMINE_MAX_AGE;
    public static ModConfigSpec.BooleanValue ORPHAN_MINES_INERT;
    public static ModConfigSpec.BooleanValue SYNTHESISE_GATE;
    public static ModConfigSpec.DoubleValue SYNTHESISE_EP_RATIO;
    public static ModConfigSpec.BooleanValue SYNTHESISE_NO_UNIQUES;
    public static ModConfigSpec.BooleanValue TITAN_SIZE_FALLBACK;

    private TensuraMiscSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Other Tensura skill bugs: buffs that stayed after running out of energy, landmines that never expire,",
                "Degenerate's free boss execute + skill plunder, and the mastered Titanification / Giantification that never grew.")
                .push("tensura_misc");

        // These four handles are left null rather than registered.
        AUTO_TOGGLE_OFF_CLEANUP = null;
        LANDMINE_LIFETIME = null;
        LANDMINE_MAX_AGE = null;
        ORPHAN_MINES_INERT = null;

        // A plain boolean with no range. false keeps the stock behaviour.
        SYNTHESISE_GATE = b.comment("Degenerate: Synthesise (mode 1) refuses bosses (the c:bosses tag, Ender Dragon, Wither, trnightmare",
                        "sentient bosses) and targets whose max EP is above synthesiseEpRatio x yours, with a 'too strong' line.",
                        "Stock one-shot any spiritual target at 25% HP or less, bosses included (Iron's Dead King, Ifrit,",
                        "Sylphide ...). Off = stock.")
                .define("synthesiseGate", DEF_SYNTHESISE_GATE);
        // Bounded from 0.0 to 1000.0. At 0.0, any target whose max EP is above 0 exceeds the
        // limit.
        SYNTHESISE_EP_RATIO = b
                .comment("Synthesise EP gate: the target's max EP may be at most this many times yours. Default 1.0. Range 0.0 to 1000.0.")
                .defineInRange("synthesiseEpRatio", DEF_SYNTHESISE_EP_RATIO, 0.0, 1000.0);
        SYNTHESISE_NO_UNIQUES = b.comment("Degenerate: Synthesise no longer takes Unique or Ultimate skills from its victim (it still takes the",
                        "others, and still honours #tensura:no_plundering and #tensura:no_skill_plunder). Stock took every Unique",
                        "(for example Chef from Iron's Dead King). Off = stock.")
                .define("synthesiseNoUniques", DEF_SYNTHESISE_NO_UNIQUES);
        // Left null like the fields above.
        TITAN_SIZE_FALLBACK = null;

        // Closes tensura_misc so that later sections start at the outer level.
        b.pop();
    }
}
