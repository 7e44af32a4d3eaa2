/*
 * Declares and reads the new_content_balance config table. define() registers twelve numeric
 * ranges and one boolean switch on a NeoForge ModConfigSpec builder and stores each handle in a
 * public static field. One-line getters pass each handle, together with a literal fallback, to
 * SkillFixesConfig.get. The handles stay null until define() has run. Each fallback literal
 * repeats its define default, so changing a default means editing both places.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * New-content balance: the System and Monarch level caps, the Necromancer and Monarch army
 * sizes, the System stat bonus cap and per-skill caps for Fortune, Blood, Truth, Bestia,
 * Livyatan and Thrower, plus the Jackpot / Reversed Curse cooldown-reset protection.
 */
public final class NewContentBalanceSection {

    /**
     * Each getter below reads exactly one of these handles, and the pairing is by field, not by
     * key name.
     */
    public static ModConfigSpec.IntValue SYSTEM_LEVEL_CAP;
    public static ModConfigSpec.IntValue MONARCH_LEVEL_CAP;
    public static ModConfigSpec.IntValue NECROMANCER_ARMY;
    public static ModConfigSpec.IntValue MONARCH_ARMY;
    public static ModConfigSpec.DoubleValue SYSTEM_STAT_CAP;
    public static ModConfigSpec.DoubleValue FORTUNE_MASTERY_BONUS;
    public static ModConfigSpec.DoubleValue BLOOD_LIFESTEAL_CAP;
    public static ModConfigSpec.DoubleValue TRUTH_MASTERY_BONUS;
    public static ModConfigSpec.DoubleValue BESTIA_GAIN_BONUS;
    public static ModConfigSpec.DoubleValue BESTIA_CRIT_BONUS;
    public static ModConfigSpec.DoubleValue LIVYATAN_WATER_MULTIPLIER;
    public static ModConfigSpec.DoubleValue THROWER_DAMAGE_MULTIPLIER;
    public static ModConfigSpec.BooleanValue PROTECT_RESET_COOLDOWNS;

    public static void define(ModConfigSpec.Builder b) {
        // Every key defined before the matching pop lands under new_content_balance. An unpaired
        // push or pop would nest the sections built after this one inside the wrong table.
        b.push("new_content_balance");

        // The range is 40 to 10,000 with a default of 100. A stored value outside that range is
        // not taken as it stands.
        SYSTEM_LEVEL_CAP = b.defineInRange("systemLevelCap", 100, 40, 10_000);
        // comment() attaches only to the next define, so this text documents monarchLevelCap and
        // no other key.
        b.comment("Monarch needs levels 101-200 to finish its native mastery progression.");
        // The floor of 101 means a configured cap can never fall below the band the key text
        // names.
        MONARCH_LEVEL_CAP = b.defineInRange("monarchLevelCap", 200, 101, 10_000);
        NECROMANCER_ARMY = b.defineInRange("necromancerArmySize", 12, 1, 100);
        MONARCH_ARMY = b.defineInRange("monarchArmySize", 24, 1, 500);
        // comment() returns the builder, so the chain keeps the text on this key alone. For
        // example, with the default 1.0, a base attribute of 20 can gain at most 20 more, which
        // doubles it.
        SYSTEM_STAT_CAP = b.comment(
                "Maximum added fraction of each base attribute from System stat points.")
                .defineInRange("systemStatBonusCap", 1.0D, 0.0D, 10.0D);
        FORTUNE_MASTERY_BONUS = b.defineInRange("fortuneFlatMasteryBonusCap", 1.0D, 0.0D, 100.0D);
        BLOOD_LIFESTEAL_CAP = b.defineInRange("bloodMeleeLifestealCap", 0.25D, 0.0D, 1.0D);
        TRUTH_MASTERY_BONUS = b.defineInRange("truthMasteryMultiplierBonusCap", 1.0D, 0.0D, 29.0D);
        BESTIA_GAIN_BONUS = b.defineInRange("bestiaLearningMasteryBonusCap", 0.5D, 0.0D, 3.0D);
        BESTIA_CRIT_BONUS = b.defineInRange("bestiaCriticalChanceCap", 20.0D, 0.0D, 100.0D);
        // The minimum of 1.0 keeps this cap from ever being a multiplier that shrinks damage.
        LIVYATAN_WATER_MULTIPLIER = b.defineInRange(
                "livyatanWaterDamageMultiplierCap", 2.0D, 1.0D, 6.0D);
        // The range is 1.0 to 2.0. With the default 1.2, a configured bonus of 10 becomes 12.
        THROWER_DAMAGE_MULTIPLIER = b.comment(
                "Multiplier on Thrower's configured air/item damage bonus; other skills using "
                        + "its projectile factory are unchanged.")
                .defineInRange("throwerDamageMultiplier", 1.2D, 1.0D, 2.0D);
        // A boolean has no range, so this uses plain define rather than defineInRange.
        PROTECT_RESET_COOLDOWNS = b.comment(
                "Jackpot and Reversed Curse cannot reset cooldown-reset modes, including one another.")
                .define("protectResetCooldowns", true);

        b.pop();
    }

    /**
     * Each fallback here equals the default given in define(). Keep the two in step when a default
     * changes.
     */
    public static int systemLevelCap() { return SkillFixesConfig.get(SYSTEM_LEVEL_CAP, 100); }
    public static int monarchLevelCap() { return SkillFixesConfig.get(MONARCH_LEVEL_CAP, 200); }
    public static int necromancerArmySize() { return SkillFixesConfig.get(NECROMANCER_ARMY, 12); }
    public static int monarchArmySize() { return SkillFixesConfig.get(MONARCH_ARMY, 24); }
    public static double systemStatBonusCap() { return SkillFixesConfig.get(SYSTEM_STAT_CAP, 1.0D); }
    public static double fortuneFlatMasteryBonusCap() { return SkillFixesConfig.get(FORTUNE_MASTERY_BONUS, 1.0D); }
    public static double bloodMeleeLifestealCap() { return SkillFixesConfig.get(BLOOD_LIFESTEAL_CAP, 0.25D); }
    public static double truthMasteryMultiplierBonusCap() { return SkillFixesConfig.get(TRUTH_MASTERY_BONUS, 1.0D); }
    public static double bestiaLearningMasteryBonusCap() { return SkillFixesConfig.get(BESTIA_GAIN_BONUS, 0.5D); }
    public static double bestiaCriticalChanceCap() { return SkillFixesConfig.get(BESTIA_CRIT_BONUS, 20.0D); }
    public static double livyatanWaterDamageMultiplierCap() {
        return SkillFixesConfig.get(LIVYATAN_WATER_MULTIPLIER, 2.0D);
    }
    public static double throwerDamageMultiplier() { return SkillFixesConfig.get(THROWER_DAMAGE_MULTIPLIER, 1.2D); }
    public static boolean protectResetCooldowns() {
        return SkillFixesConfig.get(PROTECT_RESET_COOLDOWNS, true);
    }
}
