/*
 * Builds the deus_sanguis group, where only the magicule cost per pulse and the hold limit become
 * spec entries, and exposes four settings. drainMagiculePerSecond and drainMaxHoldTicks read the
 * built entries through SkillFixesConfig.get. drainAllyFilter and restorePassive read
 * ForeignConfig under "bugfixes" and "DeusSanguisSection". Every getter uses the matching DEF_
 * constant, which is also the builder default for the two built entries.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Deus Sanguis. Health Drain (mode 2, hold) takes 10% (20% mastered)
 * of the CURRENT health of everything within 6 blocks every second and heals
 * you by the total. The ally filter and passive restore are read through
 * ForeignConfig; the drain cost and hold limit are built here.
 */
public final class DeusSanguisSection {

    public static final boolean DEF_DRAIN_ALLY_FILTER = true;
    /**
     * This is a share of max magicule, not an amount: 0.02 of a 200,000 max is 4,000 per pulse
     * that hits something.
     */
    public static final double DEF_DRAIN_MP_PER_SECOND = 0.02d;
    /**
     * Counted in ticks at 20 per second, so a value of 40 would allow a 2-second hold.
     */
    public static final int DEF_DRAIN_MAX_HOLD_TICKS = 200;
    public static final boolean DEF_RESTORE_PASSIVE = true;

    public static ModConfigSpec.BooleanValue DRAIN_ALLY_FILTER;
    public static ModConfigSpec.DoubleValue DRAIN_MP_PER_SECOND;
    public static ModConfigSpec.IntValue DRAIN_MAX_HOLD_TICKS;
    public static ModConfigSpec.BooleanValue RESTORE_PASSIVE;

    private DeusSanguisSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "ascension Deus Sanguis. Health Drain (mode 2, hold) takes 10% (20% mastered) of the CURRENT health of",
                "everything within 6 blocks every second and heals you by the total. Stock it was free, could be held for",
                "an hour and drained your own pets, allies and friendly players too.")
                .push("deus_sanguis");

        // Left null: the ally filter has no spec entry and is read through ForeignConfig instead.
        DRAIN_ALLY_FILTER = null;
        // The TOML key is drainMagiculePerSecond, while the field and constant say MP_PER_SECOND.
        // Renaming the Java side does not change the stored key, and renaming the key orphans
        // existing values.
        DRAIN_MP_PER_SECOND = b.comment(
                        "Share of your max magicule each Health Drain pulse that hits something (one pulse per second of holding, the",
                        "first when the hold starts) costs; a pulse with nothing within 6 blocks is free. Running out ends the hold.",
                        "Creative mode pays nothing. 0.02 = 2% (10,000 MP per pulse at 500,000 max MP). 0 = stock (free).",
                        "Range 0.0 ~ 1.0. Default: 0.02")
                .defineInRange("drainMagiculePerSecond", DEF_DRAIN_MP_PER_SECOND, 0.0, 1.0);
        // The key drainMaxHoldTicks is range-checked from 0 to 72000 by the builder. 0 sits inside
        // that range, so stock behaviour can be chosen without leaving it.
        DRAIN_MAX_HOLD_TICKS = b.comment(
                        "Longest Health Drain hold in ticks (200 = 10 seconds, 10 pulses). The skill's cooldown was already",
                        "started when you pressed. 0 = stock (ManasCore's default hold limit, 72,000 ticks = 1 hour).",
                        "Range 0 ~ 72000. Default: 200")
                .defineInRange("drainMaxHoldTicks", DEF_DRAIN_MAX_HOLD_TICKS, 0, 72000);
        RESTORE_PASSIVE = null;

        b.pop();
    }

    public static boolean drainAllyFilter() {
        return ForeignConfig.read("bugfixes", "DeusSanguisSection", "DRAIN_ALLY_FILTER", DEF_DRAIN_ALLY_FILTER);
    }

    public static double drainMagiculePerSecond() {
        return SkillFixesConfig.get(DRAIN_MP_PER_SECOND, DEF_DRAIN_MP_PER_SECOND);
    }

    public static int drainMaxHoldTicks() {
        return SkillFixesConfig.get(DRAIN_MAX_HOLD_TICKS, DEF_DRAIN_MAX_HOLD_TICKS);
    }

    public static boolean restorePassive() {
        return ForeignConfig.read("bugfixes", "DeusSanguisSection", "RESTORE_PASSIVE", DEF_RESTORE_PASSIVE);
    }
}
