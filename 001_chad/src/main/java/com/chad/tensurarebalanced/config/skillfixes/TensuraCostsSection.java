/*
 * Registers the tensura_costs section of the skill-fix config. define pushes that section on the
 * given ModConfigSpec.Builder, registers four whole-second cooldowns with their ranges and pops
 * back out. The four IntValue handles are static fields that define writes; they can be read only
 * once the spec built from that builder has loaded. Every BooleanValue field here is assigned
 * null, so in this class the DEF_ constants are the only values for those switches.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tensura skills whose magicule cost was never charged, charged twice, or charged for a cast that
 * did nothing.
 *
 * <p>Every cost here is the skill's own value from {@code config/tensura/ability/**}: cost
 * reductions apply, creative players pay nothing, and a player who cannot pay gets the usual
 * "lack magicule" message and nothing happens.
 */
public final class TensuraCostsSection {

    /**
     * The boolean DEF_ constants have no config entry in define, which registers only the
     * cooldowns.
     */
    @SuppressWarnings("unused")
    public static final boolean DEF_STARVED_CORROSION_COST = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_BERSERK_MAD_OGRE_COST = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_CHARGE_FREE_SPELLS = true;
    /**
     * Cooldown defaults in seconds. Each is passed to defineInRange as the default, and every one
     * must stay inside its 0 to 3600 range.
     */
    public static final int DEF_CURSE_COOLDOWN = 10;
    public static final int DEF_ANTIDOTE_COOLDOWN = 3;
    public static final int DEF_FLOAT_COOLDOWN = 3;
    public static final int DEF_BURDEN_COOLDOWN = 2;
    @SuppressWarnings("unused")
    public static final boolean DEF_HEALING_SCALES = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_EXPLOSION_TRAP_SINGLE_CHARGE = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_LUST_REBIRTH_FREE = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_LUST_EMBRACE_SINGLE_CHARGE = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_SEVERER_SEVERANCE_COST = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_TRAVELER_RAIN_NEEDS_TARGET = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_USURPER_NEEDS_TARGET = true;
    @SuppressWarnings("unused")
    public static final boolean DEF_MENTAL_CRUSH_REFUSAL_FREE = true;

    /**
     * Static handles shared with the rest of the program. define overwrites every one of them on
     * each call.
     */
    public static ModConfigSpec.BooleanValue STARVED_CORROSION_COST;
    public static ModConfigSpec.BooleanValue BERSERK_MAD_OGRE_COST;
    public static ModConfigSpec.BooleanValue CHARGE_FREE_SPELLS;
    public static ModConfigSpec.IntValue CURSE_COOLDOWN;
    public static ModConfigSpec.IntValue ANTIDOTE_COOLDOWN;
    public static ModConfigSpec.IntValue FLOAT_COOLDOWN;
    public static ModConfigSpec.IntValue BURDEN_COOLDOWN;
    public static ModConfigSpec.BooleanValue HEALING_SCALES;
    public static ModConfigSpec.BooleanValue EXPLOSION_TRAP_SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue LUST_REBIRTH_FREE;
    public static ModConfigSpec.BooleanValue LUST_EMBRACE_SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue SEVERER_SEVERANCE_COST;
    public static ModConfigSpec.BooleanValue TRAVELER_RAIN_NEEDS_TARGET;
    public static ModConfigSpec.BooleanValue USURPER_NEEDS_TARGET;
    public static ModConfigSpec.BooleanValue MENTAL_CRUSH_REFUSAL_FREE;

    /**
     * Static holder only; no instances are made.
     */
    private TensuraCostsSection() {}

    /**
     * Call once per builder, before the spec is built. The push and pop must stay paired so that
     * the keys land under tensura_costs and later sections are not nested inside it.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("Tensura skills whose magicule cost was never charged, charged twice, or charged"
                        + " for a cast that did nothing.",
                "Every cost here is the skill's own value from config/tensura/ability/**:"
                        + " cost reductions apply, creative players",
                "pay nothing, and a player who cannot pay gets the usual 'lack magicule' message"
                        + " and nothing happens.")
                .push("tensura_costs");

        // Only the cooldown lengths are defined here; the switches stay unset.
        STARVED_CORROSION_COST = null;
        BERSERK_MAD_OGRE_COST = null;
        CHARGE_FREE_SPELLS = null;
        // Registered as tensura_costs.curseCooldown. A file value outside 0 to 3600, such as 5000,
        // fails the range check and is corrected back to the default of 10.
        CURSE_COOLDOWN = b
                .comment("Cooldown in seconds after a completed Curse cast (stock has none, so the"
                                + " 20-second damage mist could be",
                        "stacked as fast as you could cast). 0 = none. Needs chargeFreeSpells"
                                + " = true. Range 0 to 3600.")
                .defineInRange("curseCooldown", DEF_CURSE_COOLDOWN, 0, 3600);
        // The same pattern with key antidoteCooldown and default 3.
        ANTIDOTE_COOLDOWN = b
                .comment("Cooldown in seconds after a successful Antidote. 0 = none. Needs"
                                + " chargeFreeSpells = true. Range 0 to 3600.")
                .defineInRange("antidoteCooldown", DEF_ANTIDOTE_COOLDOWN, 0, 3600);
        // The same pattern with key floatCooldown and default 3.
        FLOAT_COOLDOWN = b
                .comment("Cooldown in seconds after a completed Float cast. 0 = none. Needs"
                                + " chargeFreeSpells = true. Range 0 to 3600.")
                .defineInRange("floatCooldown", DEF_FLOAT_COOLDOWN, 0, 3600);
        // The same pattern with key burdenCooldown and default 2.
        BURDEN_COOLDOWN = b
                .comment("Cooldown in seconds after a completed Burden cast. 0 = none. Needs"
                                + " chargeFreeSpells = true. Range 0 to 3600.")
                .defineInRange("burdenCooldown", DEF_BURDEN_COOLDOWN, 0, 3600);
        HEALING_SCALES = null;
        EXPLOSION_TRAP_SINGLE_CHARGE = null;
        LUST_REBIRTH_FREE = null;
        LUST_EMBRACE_SINGLE_CHARGE = null;
        SEVERER_SEVERANCE_COST = null;
        TRAVELER_RAIN_NEEDS_TARGET = null;
        USURPER_NEEDS_TARGET = null;
        MENTAL_CRUSH_REFUSAL_FREE = null;
        // Closes tensura_costs. Without it, any section defined next on the same builder would sit
        // inside this one.
        b.pop();
    }
}
