/*
 * Declares the server-side config with two settings, the overall chance of a natural celestial
 * event per cycle and whether the last started kind is excluded from the next roll, and registers
 * it under a fixed file name. The getters fall back to the defined defaults while the spec is not
 * loaded. weights() gathers per-kind relative weights from AddonConfig for
 * CelestialSchedule.choose.
 */
package com.chad.tensurarebalance.ascension.celestial;

import com.simplygray.tensuraaddon.AddonConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class CelestialConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.DoubleValue CHANCE;
    private static final ModConfigSpec.BooleanValue NO_REPEAT;

    static {
        var builder = new ModConfigSpec.Builder();
        CHANCE = builder.comment("Total probability of any natural celestial event per complete 24000-tick dawn-to-dawn cycle. One roll for the entire cycle, not one roll per event. Sleep or time skips can miss a selected event's window. Ascension's original per-event chance values serve only as relative selection weights.").defineInRange("event-chance-per-cycle", 0.08, 0, 1);
        NO_REPEAT = builder.comment("Exclude the last actual event kind from the next natural event's selection, even across quiet cycles and server restarts. Different event kinds may occur in consecutive cycles. Explicit admin summons still override natural scheduling.").define("prevent-consecutive-repeats", true);
        SPEC = builder.build();
    }

    private CelestialConfig() {
    }

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SPEC, "tensura_ascension_rebalanced-celestial.toml");
    }

    public static double chance() {
        // Before the server config loads, this returns the same 0.08 default that defineInRange
        // declares, so early ticks roll with the normal odds.
        return SPEC.isLoaded() ? CHANCE.get() : .08;
    }

    public static boolean noRepeat() {
        // An unloaded spec counts as true, matching the declared default.
        return !SPEC.isLoaded() || NO_REPEAT.get();
    }

    /**
     * Slot i holds the weight for the kind with ordinal i, because the tick mixin indexes
     * Kind.values() with the chosen slot. Slot 0 is the "none" kind and stays 0, and choose starts
     * at index 1 anyway.
     */
    public static double[] weights() {
        return new double[] {0, AddonConfig.BLOOD_MOON_CHANCE.get(), AddonConfig.HOLY_DAWN_CHANCE.get(), AddonConfig.ECLIPSE_CHANCE.get(), AddonConfig.HARVEST_MOON_CHANCE.get(), AddonConfig.FROST_MOON_CHANCE.get(), AddonConfig.VOID_MOON_CHANCE.get(), AddonConfig.AURORA_CHANCE.get()};
    }
}
