/*
 * Builds the server config spec in a static initializer and exposes typed accessors. While the
 * spec is not loaded, they return hardcoded fallbacks. The fallbacks repeat the defaults given to
 * define, so each pair must change together. Both enable switches read as true before loading.
 */
package com.chad.tensurarebalanced.manipulation;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server configuration for the manipulation channels and Gravity Manipulation
 * flight limits.
 */
public final class ManipulationConfig {
    /**
     * Built last in the static block, after every value is defined; its isLoaded flag decides
     * whether each accessor reads the file or the fallback.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue GRAVITY_ENABLED;
    /**
     * Bounded 1 to 1200; the default of 60 ticks is three seconds at 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue CHANNEL_TICKS;
    /**
     * Seconds, bounded 1 to 300; callers multiply by 20 to get game time.
     */
    public static final ModConfigSpec.IntValue RECOVERY_SECONDS;
    /**
     * Bounded 1 to 12000; the default of 600 ticks is 30 seconds.
     */
    public static final ModConfigSpec.IntValue GRAVITY_FLIGHT_TICKS;
    /**
     * Seconds, bounded 1 to 600, with a default of 20.
     */
    public static final ModConfigSpec.IntValue GRAVITY_RECOVERY_SECONDS;
    /**
     * Applied to max magicules per second and paired with UPKEEP_FLOOR; the larger of the two is
     * charged.
     */
    public static final ModConfigSpec.DoubleValue UPKEEP_FRACTION;
    public static final ModConfigSpec.DoubleValue UPKEEP_FLOOR;
    /**
     * Fraction of max magicules for the start cost; 0 is allowed, so START_FLOOR alone can set the
     * cost.
     */
    public static final ModConfigSpec.DoubleValue START_FRACTION;
    public static final ModConfigSpec.DoubleValue START_FLOOR;
    /**
     * Per-hit caps with defaults of 4 and 6 for Light and 8 and 12 for breath; the mastered flag
     * picks the second value of each pair.
     */
    public static final ModConfigSpec.DoubleValue LIGHT_DAMAGE;
    public static final ModConfigSpec.DoubleValue LIGHT_MASTERED_DAMAGE;
    public static final ModConfigSpec.DoubleValue BREATH_DAMAGE;
    public static final ModConfigSpec.DoubleValue BREATH_MASTERED_DAMAGE;
    /**
     * Bounded 1 to 128 blocks and applied only to Light's beam.
     */
    public static final ModConfigSpec.DoubleValue LIGHT_RANGE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Player-only Light, Flame, Water breath, Wind breath "
                        + "and Ice channels. NPCs, Domination, passive toggles and "
                        + "alternate burst/utility actions keep their own rules.")
                .define("enabled", true);
        CHANNEL_TICKS = b.comment("Maximum real server ticks per channel; resetting "
                        + "held ticks cannot extend it.")
                .defineInRange("channelTicks", 60, 1, 1200);
        RECOVERY_SECONDS = b.comment("Shared recovery after release, duration cap "
                        + "or insufficient MP. Applies to these five channels only.")
                .defineInRange("recoverySeconds", 10, 1, 300);
        UPKEEP_FRACTION = b.comment("Fraction of usable maximum magicules consumed "
                        + "per second, paid every held server tick; respects "
                        + "spiritual-pool caps. This mandatory direct MP upkeep is "
                        + "not removed by cost-reduction/substitution skills.")
                .defineInRange("upkeepMaxMagiculeFractionPerSecond", 0.08, 0.001, 1.0);
        // Defined without a comment, so only the key name describes it in the file.
        UPKEEP_FLOOR = b.defineInRange("minimumUpkeepMagiculesPerSecond", 400.0,
                        1.0, 1.0e6);
        START_FRACTION = b.defineInRange("activationMaxMagiculeFraction", 0.02,
                        0.0, 1.0);
        START_FLOOR = b.defineInRange("minimumActivationMagicules", 100.0,
                        0.0, 1.0e6);
        LIGHT_DAMAGE = b.comment("Raw input per successful Light hit; native "
                        + "magic/element scaling still applies. Light hits each "
                        + "victim at most once per10 ticks.")
                .defineInRange("lightDamagePerHit", 4.0, 0.1, 200.0);
        LIGHT_MASTERED_DAMAGE = b.defineInRange("lightMasteredDamagePerHit", 6.0,
                0.1, 200.0);
        BREATH_DAMAGE = b.comment("Raw input cap for Flame/Water/Wind/Ice breath. "
                        + "Existing lower inputs stay lower; native breath hit "
                        + "intervals remain.")
                .defineInRange("breathDamageCap", 8.0, 0.1, 200.0);
        BREATH_MASTERED_DAMAGE = b.defineInRange("breathMasteredDamageCap", 12.0,
                0.1, 200.0);
        LIGHT_RANGE = b.comment("Player Light Manipulation beam range cap in "
                        + "blocks;18 is40% below the original30.")
                .defineInRange("lightRange", 18.0, 1.0, 128.0);
        GRAVITY_ENABLED = b.comment("Limit the flight granted by player Gravity "
                        + "Manipulation. Independent of the five attack-channel "
                        + "enabled switch; other flight sources retain their rules.")
                .define("gravityFlightEnabled", true);
        GRAVITY_FLIGHT_TICKS = b.comment("Maximum real server ticks of Gravity "
                        + "Manipulation flight per activation;600 ticks is30 "
                        + "seconds.")
                .defineInRange("gravityFlightTicks", 600, 1, 12000);
        GRAVITY_RECOVERY_SECONDS = b.comment("Gravity Manipulation flight recovery "
                        + "after manual stop or duration cap, in seconds.")
                .defineInRange("gravityRecoverySeconds", 20, 1, 600);
        SPEC = b.build();
    }

    private ManipulationConfig() {}

    /**
     * Package-private helper; the fallback lets callers run before the server config loads, so
     * channelTicks returns 60 at that point.
     */
    static double value(final ModConfigSpec.DoubleValue value, final double fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }
    static int value(final ModConfigSpec.IntValue value, final int fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }
    /**
     * True before loading, so channels stay on until the loaded file says otherwise.
     */
    public static boolean enabled() { return !SPEC.isLoaded() || ENABLED.get(); }
    public static int channelTicks() { return value(CHANNEL_TICKS, 60); }
    public static int recoverySeconds() { return value(RECOVERY_SECONDS, 10); }
    public static boolean gravityEnabled() {
        return !SPEC.isLoaded() || GRAVITY_ENABLED.get();
    }
    public static int gravityFlightTicks() {
        return value(GRAVITY_FLIGHT_TICKS, 600);
    }
    public static int gravityRecoverySeconds() {
        return value(GRAVITY_RECOVERY_SECONDS, 20);
    }
}
