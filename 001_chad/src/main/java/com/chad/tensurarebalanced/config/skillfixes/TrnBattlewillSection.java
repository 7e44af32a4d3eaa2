/*
 * Holds the trn_battlewill config section, which define pushes and pops empty, setting all three
 * handles to null. Each getter instead asks ForeignConfig for the field of the same name under
 * "bugfixes" and "TrnBattlewillSection", with true as the value handed in.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare battlewill arts. Off = stock trnightmare.
 *
 * <p>The switches are read through {@link com.chad.tensurarebalanced.compat.ForeignConfig}.
 */
public final class TrnBattlewillSection {

    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COST;
    public static ModConfigSpec.BooleanValue BATTLE_MODE_DRAIN;
    public static ModConfigSpec.BooleanValue MAXIMUM_WILL_STALE_DODGE;

    private TrnBattlewillSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare battlewill arts. Off = stock trnightmare.").push("trn_battlewill");
        CHARGE_CONFIGURED_COST = null;
        BATTLE_MODE_DRAIN = null;
        MAXIMUM_WILL_STALE_DODGE = null;
        b.pop();
    }

    /**
     * The name string must match the field name, since that string is the lookup key.
     */
    public static boolean chargeConfiguredCost() {
        return ForeignConfig.read("bugfixes", "TrnBattlewillSection", "CHARGE_CONFIGURED_COST", true).booleanValue();
    }

    public static boolean battleModeDrain() {
        return ForeignConfig.read("bugfixes", "TrnBattlewillSection", "BATTLE_MODE_DRAIN", true).booleanValue();
    }

    public static boolean maximumWillStaleDodge() {
        return ForeignConfig.read("bugfixes", "TrnBattlewillSection", "MAXIMUM_WILL_STALE_DODGE", true).booleanValue();
    }
}
