/*
 * Declares the NeoForge config spec for hostile population control in a static initializer and
 * exposes handles to each value. The key order in the file follows the order of the `define`
 * calls, and each numeric key has a range with its default (for example, `hostile-cap` allows 1 to
 * 500 and defaults to 60). `enabled()` combines the master switch with `SPEC.isLoaded()`.
 * `HostileDiversity` reads `ENABLED` through `enabled()`, along with `DIVERSITY` and
 * `COMMON_MOBS`.
 */
package com.chad.tensurarebalanced.world;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class PopulationConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue DIVERSITY;
    public static final ModConfigSpec.IntValue HOSTILE_CAP;
    public static final ModConfigSpec.IntValue DAY_REFILL_SECONDS;
    public static final ModConfigSpec.IntValue NIGHT_REFILL_SECONDS;
    /**
     * Ids are stored as strings and compared to the entity type's id string.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> COMMON_MOBS;
    public static final ModConfigSpec.DoubleValue VANILLA_SHARE;

    static {
        // The handles must be assigned here, before `build()`, because they are static final
        // fields.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Enable natural hostile population control. No existing mobs are removed.")
                .define("enabled", true);
        HOSTILE_CAP = b.comment("Base MONSTER cap; vanilla is 70. Multiplayer still scales with spawnable chunks and local caps.")
                .defineInRange("hostile-cap", 60, 1, 500);
        DAY_REFILL_SECONDS = b.comment("Target game seconds to admit 90% of a cleared cap in the Overworld during daytime. Valid natural spawn positions are still required.")
                .defineInRange("day-refill-90-seconds", 90, 1, 3600);
        NIGHT_REFILL_SECONDS = b.comment("Nighttime equivalent. Timing follows server ticks, not wall time or time-set commands.")
                .defineInRange("night-refill-90-seconds", 70, 1, 3600);
        VANILLA_SHARE = b.comment("Maximum ordinary natural vanilla share of the earned local monster budget where the Overworld player biome or candidate spawn biome has a reviewed common modded roster. The existing 0.6 vanilla biome-weight multiplier is retained. Event/spawner/boss spawns are unaffected; 1.0 disables the share limit.")
                .defineInRange("maximum-vanilla-share", 0.40D, 0.0D, 1.0D);
        DIVERSITY = b.comment("Moderately flatten only the explicitly listed common Overworld hostiles while preserving their exact combined weight. Vanilla's existing 0.6 multiplier stays unchanged; unlisted stronger/special mobs, rare entries and bosses are preserved.")
                .define("diversity-enabled", true);
        COMMON_MOBS = b.comment("Reviewed ordinary Tensura mobs only. Entries with weight below 10 in a biome and c:bosses are protected even when listed. New modded mobs are never enrolled automatically.")
                .defineListAllowEmpty("common-mob-ids", List.of(
                        "tensura:leech_lizard","tensura:direwolf","tensura:hound_dog",
                        "tensura:slime","tensura:barghest","tensura:giant_ant"), () -> "",
                        value -> value instanceof String s && ResourceLocation.tryParse(s) != null);
        // The spec is built only after every value is defined, and it is the object that gets
        // registered with the mod loader.
        SPEC = b.build();
    }

    public static boolean enabled() {
        // Callers that run before the config has loaded get false instead of reading a value that
        // is not there yet.
        return SPEC.isLoaded() && ENABLED.get();
    }

    private PopulationConfig() {
    }
}
