// Stand-in for MoreSkills' MoreSkillsConfigs: the add-on's settings.
package com.github.wal_bos.moreskills.configs;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MoreSkillsConfigs {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final RonovaConfig RONOVA = new RonovaConfig(BUILDER.push("ronova"));
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private MoreSkillsConfigs() {}

    public static class RonovaConfig {
        public final ModConfigSpec.BooleanValue deathFieldStealSkills;
        public final ModConfigSpec.BooleanValue deathFieldAddVictimEpToMax;
        public final ModConfigSpec.BooleanValue deathFieldStealOnAnyRonovaKill;
        public final ModConfigSpec.DoubleValue deathFieldEpGainMultiplier;

        RonovaConfig(ModConfigSpec.Builder builder) {
            deathFieldStealSkills = builder.define("deathFieldStealSkills", true);
            deathFieldAddVictimEpToMax = builder.define("deathFieldAddVictimEpToMax", true);
            deathFieldStealOnAnyRonovaKill = builder.define("deathFieldStealOnAnyRonovaKill", false);
            deathFieldEpGainMultiplier = builder.defineInRange("deathFieldEpGainMultiplier", 1.0, 0.0, Double.MAX_VALUE);
        }
    }
}
