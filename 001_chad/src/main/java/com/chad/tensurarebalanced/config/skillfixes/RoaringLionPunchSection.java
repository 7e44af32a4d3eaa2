package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Roaring Lion Punch: pours a share of the wielder's max aura into each punch, never below the
 * {@code battlewill_config} {@code maxAuraUsed} / {@code maxAuraUsedMastered} value and never above
 * its own cap, and clamps the punch's knockback. Damage still comes only from the poured aura
 * (+1 per 10 AP).
 */
public final class RoaringLionPunchSection {

    /**
     * Holder for static config values only; never instantiated.
     */
    private RoaringLionPunchSection() {}

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue AURA_FRACTION;
    public static ModConfigSpec.DoubleValue AURA_FRACTION_MASTERED;
    public static ModConfigSpec.DoubleValue ABSOLUTE_CAP;
    public static ModConfigSpec.DoubleValue KNOCKBACK_CAP;

    public static final boolean DEF_ENABLED = true;
    // Fraction of max aura poured into a single punch (0.5%). Mastered doubles it.
    public static final double DEF_AURA_FRACTION = 0.005;
    /**
     * For example, at 2,000,000 max aura the mastered share is 20,000 AP, exactly
     * DEF_ABSOLUTE_CAP. An unmastered punch reaches the cap at 4,000,000.
     */
    public static final double DEF_AURA_FRACTION_MASTERED = 0.010;
    // Never pour more than this into one punch (20,000 AP = +2,000 damage), however high max aura climbs.
    public static final double DEF_ABSOLUTE_CAP = 20000.0;
    // Largest knockback strength a punch can apply. Stock is 0.015 * damage.
    public static final double DEF_KNOCKBACK_CAP = 2.5;

    /**
     * Called while the spec is built. The five static fields stay null until this runs, so reading
     * them earlier fails.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Roaring Lion Punch pours a share of your max aura into each punch instead of a flat 1,000 AP",
                "(1,500 mastered), so it keeps up with your aura pool. +1 damage per 10 AP poured, as before.")
            .push("roaring_lion_punch");
        ENABLED = b.comment(
                "Turn the scaling on. Off = stock: min(10% of max aura, battlewill_config maxAuraUsed / maxAuraUsedMastered)",
                "and an unclamped knockback.")
            .define("enabled", DEF_ENABLED);
        // The 0.0 to 1.0 range allows anything up to the whole aura pool. At large fractions
        // absoluteCap is the limit that applies.
        AURA_FRACTION = b.comment(
                "Share of your max aura poured per punch (not mastered). 0.005 = 0.5%. Never below the",
                "battlewill_config maxAuraUsed value, never above absoluteCap.")
            .defineInRange("auraFraction", DEF_AURA_FRACTION, 0.0, 1.0);
        AURA_FRACTION_MASTERED = b.comment(
                "Share of your max aura poured per punch once mastered. 0.01 = 1%. Never below the battlewill_config",
                "maxAuraUsedMastered value, never above absoluteCap.")
            .defineInRange("auraFractionMastered", DEF_AURA_FRACTION_MASTERED, 0.0, 1.0);
        ABSOLUTE_CAP = b.comment("Most AP a single punch can ever pour in (20,000 AP = +2,000 damage).")
            .defineInRange("absoluteCap", DEF_ABSOLUTE_CAP, 0.0, 1.0e9);
        // 2.5 / 0.015 is about 167 damage, about 1,670 AP at +1 per 10 AP. Stock knockback is
        // clamped only above that.
        KNOCKBACK_CAP = b.comment(
                "Largest knockback strength a punch can apply (stock is 0.015 x damage, about 2.4 for a mastered",
                "punch today). 0 = no clamp. Only applies while enabled = true.")
            .defineInRange("knockbackCap", DEF_KNOCKBACK_CAP, 0.0, 100.0);
        b.pop();
    }
}
