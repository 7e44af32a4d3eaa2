// Stand-in for Ascension's AddonSkillConfig: the add-on's skill settings.
package com.simplygray.tensuraaddon;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AddonSkillConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue SLAYER_OF_DRAGONS_ENABLED = BUILDER.define("slayerOfDragonsEnabled", true);
    public static final ModConfigSpec.DoubleValue SLAYER_OF_DRAGONS_KILL_EP_BONUS =
            BUILDER.defineInRange("slayerOfDragonsKillEpBonus", 1000.0, 0.0, Double.MAX_VALUE);
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_EP_ABSORB =
            BUILDER.defineInRange("unboundJesterPunishEpAbsorb", 0.5, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue SYSTEM_STAT_PERCENT =
            BUILDER.defineInRange("systemStatPercent", 2.0, 0.0, 100.0);
    public static final ModConfigSpec SPEC = BUILDER.build();

    private AddonSkillConfig() {}
}
