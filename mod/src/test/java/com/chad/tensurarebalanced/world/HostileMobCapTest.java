package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import net.minecraft.world.entity.MobCategory;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The monster cap MixinHostilePopulationCap hands to PopulationControl.cap (MONSTER only). Not driven: needsRefill,
 * whose SpawnState cast needs the AccessorNaturalSpawnState invoker applied (and which nothing calls).
 */
class HostileMobCapTest {
    @Test
    void populationTomlReplacesTheVanillaMonsterCap() {
        StandInLauncher launcher = TestHost.start("hostile_cap");
        int vanilla = MobCategory.MONSTER.getMaxInstancesPerChunk();
        assertEquals(60, PopulationControl.cap(vanilla));
        TestHost.edit("tensura_rebalanced/population.toml", "hostile-cap = 60", "hostile-cap = 45");
        launcher.reloadConfigs();
        assertEquals(45, PopulationControl.cap(vanilla));
        TestHost.edit("tensura_rebalanced/population.toml", "enabled = true", "enabled = false");
        launcher.reloadConfigs();
        assertEquals(vanilla, PopulationControl.cap(vanilla));
    }
}
