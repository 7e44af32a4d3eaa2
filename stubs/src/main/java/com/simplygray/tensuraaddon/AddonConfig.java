// Stand-in for Ascension's AddonConfig: the add-on's common settings for its celestial events.
package com.simplygray.tensuraaddon;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AddonConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue CELESTIAL_ENABLED = BUILDER.define("celestialEnabled", true);
    public static final ModConfigSpec.DoubleValue BLOOD_MOON_CHANCE = chance("bloodMoonChance");
    public static final ModConfigSpec.DoubleValue HOLY_DAWN_CHANCE = chance("holyDawnChance");
    public static final ModConfigSpec.DoubleValue ECLIPSE_CHANCE = chance("eclipseChance");
    public static final ModConfigSpec.DoubleValue HARVEST_MOON_CHANCE = chance("harvestMoonChance");
    public static final ModConfigSpec.DoubleValue FROST_MOON_CHANCE = chance("frostMoonChance");
    public static final ModConfigSpec.DoubleValue VOID_MOON_CHANCE = chance("voidMoonChance");
    public static final ModConfigSpec.DoubleValue AURORA_CHANCE = chance("auroraChance");
    public static final ModConfigSpec SPEC = BUILDER.build();

    private AddonConfig() {}

    private static ModConfigSpec.DoubleValue chance(String key) { return BUILDER.defineInRange(key, 0.05, 0.0, 1.0); }
}
