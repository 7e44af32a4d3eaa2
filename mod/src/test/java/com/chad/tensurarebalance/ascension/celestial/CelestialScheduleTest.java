package com.chad.tensurarebalance.ascension.celestial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.simplygray.tensuraaddon.AddonConfig;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The celestial schedule as MixinCelestialSchedule drives it each overworld tick (prepare, due, observed, started),
 * with tensura_ascension_rebalanced-celestial.toml and Ascension's weights. The overworld-only check and the event
 * start itself lie wholly inside the mixin.
 */
class CelestialScheduleTest {
    static CelestialScheduleData plan(ServerLevel level, long time) {
        CelestialScheduleData data = CelestialScheduleData.get(level);
        data.prepare(time, level.random, CelestialConfig.chance(), CelestialConfig.weights(), CelestialConfig.noRepeat());
        return data;
    }

    @Test
    void oneRollPerCycleNeverTheLastKindAndKeptAcrossARestart() throws Exception {
        System.setProperty(StandInLauncher.EXTRA_MODS, "ascension");
        StandInLauncher launcher = TestHost.start("celestial", dir -> {
            TestHost.write("tensura_ascension_rebalanced-celestial.toml", "event-chance-per-cycle = 1.0\n");
            // Ascension's own weights: only Blood Moon (1) and Aurora (7) can be picked.
            TestHost.write("ascension-common.toml", "bloodMoonChance = 0.5\nholyDawnChance = 0.0\neclipseChance = 0.0\n"
                    + "harvestMoonChance = 0.0\nfrostMoonChance = 0.0\nvoidMoonChance = 0.0\nauroraChance = 0.5\n");
        });
        new ModConfig(ModConfig.Type.COMMON, AddonConfig.SPEC, launcher.containers().get("ascension"),
                "ascension-common.toml").load(FMLPaths.CONFIGDIR.get());
        ServerLevel level = launcher.server().overworld();

        // Dawn to dawn: cycle 5 runs from day time 119000 to 142999; later calls in it keep the first roll.
        int kind = plan(level, 119000).selected();
        assertTrue(kind == 1 || kind == 7, "kind " + kind);
        for (long time = 119000; time < 143000; time += 1000) assertEquals(kind, plan(level, time).selected());
        CelestialScheduleData data = plan(level, 132999);
        data.observed(132999);
        assertEquals(kind, data.due(133000, 13000));
        data.started(kind);
        assertEquals(0, data.due(133001, 13000));

        // The next cycle may not repeat the kind that ran.
        int next = plan(level, 143000).selected();
        assertEquals(8 - kind, next);

        launcher.stopServer();
        launcher.startServer();
        CelestialScheduleData loaded = CelestialScheduleData.get(launcher.server().overworld());
        assertEquals(next, loaded.selected());
        assertEquals(6, loaded.plannedCycle());
        assertEquals(kind, loaded.previousKind());
    }
}
