/*
 * Checks two things this module starts. The first is the SERVER config it registers. The second is
 * the spawn-profile migration, run against the same old file in two separate boots: one without
 * and one with the nightmareutils mod id. The file is written in the prepare callback, ahead of
 * boot, so it is already in place when start runs.
 */
package com.chad.tensurarebalance.trnightmare.entrypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.trnightmare.config.SpawnProfileDefaults;
import com.chad.tensurarebalanced.TestHost;

import dev.shadowako.nightmareutils.config.SpawnProfileConfig;

import java.nio.file.Files;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** What RebalanceTrnightmare starts: the spacetime SERVER config and Nightmare Utils' spawn-profile migration. */
class NightmaresStartTest {
    static final String PROFILES = "nightmareutils/spawn_profiles.json";
    /**
     * This is the old format: the wildcard entry is enabled with random spells, and the zombie
     * entry is enabled with an explicit fireball spell. After migration the wildcard is off, while
     * the zombie entry and its spell survive.
     */
    static final String OLD = """
            {"profiles": {"*": {"enabled": true, "randomSpells": true},
                          "minecraft:zombie": {"enabled": true, "spells": ["fireball"]}}}""";

    @Test
    void spacetimeServerConfigIsWrittenWhenTheServerStarts() {
        StandInLauncher launcher = TestHost.start("nightmares-spacetime");
        ModConfig config = launcher.containers().get("tensura_nightmares_rebalanced").getConfigs().getFirst();
        assertEquals(ModConfig.Type.SERVER, config.getType());
        assertTrue(Files.exists(TestHost.config("tensura_nightmares_rebalanced/spacetime.toml")));
    }

    @Test
    void oldSpawnProfileIsMigratedOnceAndOnlyWithNightmareUtils() throws Exception {
        TestHost.start("nightmares-absent", dir -> TestHost.write(PROFILES, OLD));
        assertEquals(OLD, TestHost.read(PROFILES));

        // The property is set only after the first start, so the first boot sees no Nightmare
        // Utils and leaves the file exactly as written.
        System.setProperty(StandInLauncher.EXTRA_MODS, "nightmareutils");
        TestHost.start("nightmares-present", dir -> TestHost.write(PROFILES, OLD));
        String migrated = TestHost.read(PROFILES);
        assertFalse(SpawnProfileConfig.profile("*").get("enabled").getAsBoolean());
        assertTrue(SpawnProfileConfig.profile("minecraft:zombie").get("enabled").getAsBoolean());
        assertTrue(migrated.contains("fireball"), migrated);
        // The rewritten file is current: a second pass leaves it alone.
        assertFalse(SpawnProfileDefaults.migrate(TestHost.gameDir.resolve("config")));
        assertEquals(migrated, TestHost.read(PROFILES));
    }
}
