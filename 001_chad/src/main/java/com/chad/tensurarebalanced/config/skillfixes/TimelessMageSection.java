package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Timeless Mage. Zoltraak (mode 1, hold) hurts whatever you look at within 30 blocks every half
 * second: 10 x its max HP when your max EP is at least 1.5 x its max EP, otherwise 10% of its max HP.
 * Stock, it also killed creative players, pets and allies, forced the kill through every immunity,
 * cost nothing and left one beam behind per cast forever. These switches fix that; the damage itself is
 * the addon's own (config/tensura/ascension-skills.toml [Skills.timeless_mage]).
 *
 * <p>Only the magicule rate is defined here; the other switches are read through
 * {@link com.chad.tensurarebalanced.compat.ForeignConfig}.
 */
public final class TimelessMageSection {

    /**
     * These defaults are passed by the getters below to ForeignConfig.read. DEF_MP_PER_SECOND
     * instead backs the one spec entry this class defines.
     */
    public static final boolean DEF_TARGET_FILTER = true;
    public static final boolean DEF_HONOUR_CANCEL = true;
    public static final int DEF_BEAM_LIFE_CAP = 21;
    public static final double DEF_MP_PER_SECOND = 0.02;
    public static final boolean DEF_DOMINATE_PLUNDER_RULES = true;

    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue HONOUR_CANCEL;
    public static ModConfigSpec.IntValue BEAM_LIFE_CAP;
    public static ModConfigSpec.DoubleValue MP_PER_SECOND;
    public static ModConfigSpec.BooleanValue DOMINATE_PLUNDER_RULES;

    private TimelessMageSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("ascension Timeless Mage. Zoltraak (mode 1, hold) hurts whatever you look at within 30 blocks every half",
                        "second: 10 x its max HP when your max EP is at least 1.5 x its max EP, otherwise 10% of its max HP.",
                        "Stock, it also killed creative players, pets and allies, forced the kill through every immunity,",
                        "cost nothing and left one beam behind per cast forever. These switches fix that; the damage itself is",
                        "the addon's own (config/tensura/ascension-skills.toml [Skills.timeless_mage]).")
                .push("timeless_mage");

        // Only MP_PER_SECOND gets a spec entry. The other four fields stay null, and their values
        // come from the getters below rather than from these fields.
        TARGET_FILTER = null;
        HONOUR_CANCEL = null;

        BEAM_LIFE_CAP = null;
        // The file key is zoltraakMagiculePerSecond, not the field name. At 0.02 and 200,000 max
        // MP the drain is 4,000 per second, which is 2,000 per half-second pulse. The upper bound
        // of 1.0 would take the whole pool each second.
        MP_PER_SECOND = b.comment("Share of your max magicule Zoltraak costs per second while its beam is hitting something: half of it on each",
                        "damage pulse (two a second) that has a target; holding it at nothing is free (creative mode pays nothing).",
                        "Running out ends the hold with Tensura's 'not enough magicule' line. 0.02 = 2% (10,000 MP/s, 5,000 per",
                        "pulse at 500,000 max MP), the same rate the addon charges for Eye of Mind's Ray of Death (rayMagiculePerSec).",
                        "0 = stock (free). Range 0.0 ~ 1.0. Default: 0.02")
                .defineInRange("zoltraakMagiculePerSecond", DEF_MP_PER_SECOND, 0.0, 1.0);
        DOMINATE_PLUNDER_RULES = null;

        b.pop();
    }

    /**
     * The strings "bugfixes", "TimelessMageSection" and "TARGET_FILTER" are plain text. Renaming
     * this class or a field does not update them, so they must be kept in step by hand.
     */
    public static boolean targetFilter() {
        return ForeignConfig.read("bugfixes", "TimelessMageSection", "TARGET_FILTER", DEF_TARGET_FILTER).booleanValue();
    }

    public static boolean honourCancel() {
        return ForeignConfig.read("bugfixes", "TimelessMageSection", "HONOUR_CANCEL", DEF_HONOUR_CANCEL).booleanValue();
    }

    /**
     * DEF_BEAM_LIFE_CAP is passed as the default, and intValue() is taken from what read returns.
     */
    public static int beamLifeCap() {
        return ForeignConfig.read("bugfixes", "TimelessMageSection", "BEAM_LIFE_CAP", DEF_BEAM_LIFE_CAP).intValue();
    }

    /** Share of max magicule drained per second while a Zoltraak beam hits something (0 = stock, free). */
    public static double magiculePerSecond() {
        // This getter reads the local spec value through SkillFixesConfig.get, with
        // DEF_MP_PER_SECOND as the fallback argument. The other getters in this class use
        // ForeignConfig instead.
        return SkillFixesConfig.get(MP_PER_SECOND, DEF_MP_PER_SECOND);
    }

    public static boolean dominatePlunderRules() {
        return ForeignConfig.read("bugfixes", "TimelessMageSection", "DOMINATE_PLUNDER_RULES", DEF_DOMINATE_PLUNDER_RULES).booleanValue();
    }
}
