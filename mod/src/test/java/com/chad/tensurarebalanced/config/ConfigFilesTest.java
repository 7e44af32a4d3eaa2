/*
 * Starts a host with a prewritten evolution file that holds a legacy row. It checks that the ten
 * registered configs load in a fixed order and are written with comments. Edited values must reach
 * the config values and static fields after a reload, and an out-of-range value must fall back to
 * its default in memory and on disk. The load must also rewrite the legacy evolution row. Edits in
 * one test persist on disk for the others.
 */
package com.chad.tensurarebalanced.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.world.PopulationConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The config files RebalanceCore registers, as the start writes, reads and reloads them. */
class ConfigFilesTest {
    /**
     * This row is rewritten to ascension:lich=798000,1482000, half of each value: 1596000/2 =
     * 798000 and 2964000/2 = 1482000.
     */
    private static final String LEGACY = "ascension:lich=1596000,2964000";
    private static StandInLauncher launcher;

    @BeforeAll
    static void boot() {
        // An old evolution file whose row is a legacy default; the load rewrites it.
        launcher = TestHost.start("configs", dir -> TestHost.write("tensura_rebalanced-evolution.toml",
                "enabled = true\nminimums = [\"" + LEGACY + "\", \"tensura:human=1,2\"]\n"));
    }

    @Test
    void everySpecIsWrittenWithDefaultsAndComments() {
        List<ModConfig> configs = launcher.containers().get("tensura_rebalanced").getConfigs();
        // The order is the order the configs are registered in, with the evolution file at the top
        // level.
        assertEquals(List.of("tensura_rebalanced/population.toml", "tensura_rebalanced/manipulations.toml",
                "tensura_rebalanced-evolution.toml", "tensura_rebalanced/defence.toml",
                "tensura_rebalanced/world.toml", "tensura_rebalanced/skillnumbers.toml",
                "tensura_rebalanced/gates.toml", "tensura_rebalanced/antiskill.toml",
                "tensura_rebalanced/progression.toml", "tensura_rebalanced/skillfixes.toml"),
                configs.stream().map(ModConfig::getFileName).toList());
        for (ModConfig config : configs) {
            assertTrue(config.getSpec().isLoaded(), config.getFileName());
            // Every written file contains a comment marker.
            assertTrue(TestHost.read(config.getFileName()).contains("#"), config.getFileName());
        }
        assertTrue(TestHost.read("tensura_rebalanced/population.toml").contains("night-refill-90-seconds = 70"));
        assertTrue(TestHost.read("tensura_rebalanced/defence.toml").contains("piercerLevel = 2.0"));
    }

    @Test
    void editedValuesAreReadBackAndOutOfRangeFallsBack() {
        // Each edit needs the exact default text, so these lines also pin the defaults 60, 0.35
        // and 1.0.
        TestHost.edit("tensura_rebalanced/population.toml", "hostile-cap = 60", "hostile-cap = 75");
        TestHost.edit("tensura_rebalanced/gates.toml", "masteredCooldownFraction = 0.35",
                "masteredCooldownFraction = 0.5");
        TestHost.edit("tensura_rebalanced/defence.toml", "breakerLevel = 1.0", "breakerLevel = 3.0");
        launcher.reloadConfigs();
        assertEquals(75, PopulationConfig.HOSTILE_CAP.get());
        // The Reloading listener bakes gates.toml and refreshes defence.toml into their statics.
        assertEquals(0.5, GatesConfig.sniperCooldownFraction);
        assertEquals(3.0F, DefenceConfig.n1BreakerLevel);

        // 9999 is outside the allowed range, so the reload restores 60 in memory and writes it
        // back to the file.
        TestHost.edit("tensura_rebalanced/population.toml", "hostile-cap = 75", "hostile-cap = 9999");
        launcher.reloadConfigs();
        assertEquals(60, PopulationConfig.HOSTILE_CAP.get());
        assertTrue(TestHost.read("tensura_rebalanced/population.toml").contains("hostile-cap = 60"));
    }

    @Test
    void evolutionFileRewritesLegacyRowsOnLoad() {
        String text = TestHost.read("tensura_rebalanced-evolution.toml");
        assertTrue(text.contains("ascension:lich=798000,1482000") && !text.contains(LEGACY), text);
        // A row that is not a legacy default is kept as written.
        assertTrue(text.contains("tensura:human=1,2"), text);
        // The floor read back matches the rewritten row, not the legacy numbers.
        EvolutionMinimumConfig.Floor floor = EvolutionMinimumConfig.floor(ResourceLocation.parse("ascension:lich"));
        assertEquals(new EvolutionMinimumConfig.Floor(798000, 1482000), floor);
    }
}
