/*
 * Builds the one_who_seals config table for the Suppress gate and reads its three values back. The
 * DEF_ constants feed both the define() calls and the getter fallbacks, so each default is written
 * once. The Enough is Enough switch is not in this table: its handle is left null, and
 * enoughRules() fetches it by name from the config called bugfixes through ForeignConfig.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The One Who Seals (ascension): Suppress gate and stone cap, plus the Enough is Enough switch,
 * which is read from the bugfixes config.
 */
public final class OneWhoSealsSection {

    private OneWhoSealsSection() {}

    public static final boolean DEF_SUPPRESS_GATE = true;
    public static final double DEF_SUPPRESS_EP_RATIO = 5.0D;
    public static final double DEF_SUPPRESS_MAX_STONE_EP = 20000.0D;
    public static final boolean DEF_ENOUGH_RULES = true;

    public static ModConfigSpec.BooleanValue SUPPRESS_GATE;
    public static ModConfigSpec.DoubleValue SUPPRESS_EP_RATIO;
    public static ModConfigSpec.DoubleValue SUPPRESS_MAX_STONE_EP;
    // Not defined in this spec; see enoughRules().
    public static ModConfigSpec.BooleanValue ENOUGH_RULES;

    public static void define(ModConfigSpec.Builder b) {
        // The multi-line comment is attached to the table itself, and all keys defined before pop
        // sit under one_who_seals.
        b.comment(
                "ascension The One Who Seals. Suppress while sneaking moves 20% (30% mastered) of the looked-at creature's",
                "base max aura and max magicule into a Suppression Stone that you eat for PERMANENT max EP. Stock it had no",
                "EP gate and no boss check: two free presses took 1,020,000 EP off one boss. Enough is Enough deletes a",
                "random skill from whatever you look at, co-op players included, and hands you a Skill Stone.")
                .push("one_who_seals");

        SUPPRESS_GATE = b.comment(
                "Suppress on another creature refuses: protected targets (creative/spectator players, your own pets and",
                "subordinates, allies, party), anything somebody owns, villagers and armor stands, bosses (#c:bosses, the",
                "Ender Dragon, the Wither) and creatures above 1/suppressEpRatio of your max EP. A refused press costs",
                "nothing, starts no cooldown and never seals your own EP instead. Suppressing yourself is unchanged.",
                "false = stock. Default: " + DEF_SUPPRESS_GATE)
                .define("suppressGate", DEF_SUPPRESS_GATE);
        // The range is 1.0 to 1,000,000. With the default 5.0, a player with 50,000 max EP can
        // only target a creature of at most 10,000 max EP, since 50,000 / 5 = 10,000.
        SUPPRESS_EP_RATIO = b.comment(
                "Your max EP must be at least this many times the target's max EP (5.0 = the addon's own Seal threshold,",
                "sealEpThreshold). Only used while suppressGate is on. Range 1.0 ~ 1000000.0. Default: " + DEF_SUPPRESS_EP_RATIO)
                .defineInRange("suppressEpRatio", DEF_SUPPRESS_EP_RATIO, 1.0D, 1_000_000.0D);
        // For example, if one Suppress would take 30,000 EP from a creature, the default cap of
        // 20,000 leaves 20,000 in the stone and 20,000 taken from the creature. A value of 0 lifts
        // the cap.
        SUPPRESS_MAX_STONE_EP = b.comment(
                "Most EP (max aura + max magicule together) one Suppress can take from another creature into a stone; the",
                "creature loses the same smaller amount. 0 = no cap. Only used while suppressGate is on; suppressing",
                "yourself is never capped. Range 0.0 ~ 1.0E12. Default: 20000")
                .defineInRange("suppressMaxStoneEp", DEF_SUPPRESS_MAX_STONE_EP, 0.0D, 1.0E12D);
        // Enough is Enough's switch is read through to the bugfixes config by enoughRules().
        ENOUGH_RULES = null;

        // This pop closes the push above, so the next section starts back at the outer level.
        b.pop();
    }

    /**
     * Each getter falls back to the DEF_ constant that define() used as the key's default.
     */
    public static boolean suppressGate() { return SkillFixesConfig.get(SUPPRESS_GATE, DEF_SUPPRESS_GATE); }
    public static double suppressEpRatio() { return SkillFixesConfig.get(SUPPRESS_EP_RATIO, DEF_SUPPRESS_EP_RATIO); }
    public static double suppressMaxStoneEp() {
        return SkillFixesConfig.get(SUPPRESS_MAX_STONE_EP, DEF_SUPPRESS_MAX_STONE_EP);
    }

    /**
     * The section and field are named as plain strings, so they must match the class and field
     * names used in the bugfixes config. DEF_ENOUGH_RULES, which is true, is the fallback. The
     * ENOUGH_RULES field of this class is not consulted.
     */
    public static boolean enoughRules() {
        return ForeignConfig.read("bugfixes", "OneWhoSealsSection", "ENOUGH_RULES", DEF_ENOUGH_RULES);
    }
}
