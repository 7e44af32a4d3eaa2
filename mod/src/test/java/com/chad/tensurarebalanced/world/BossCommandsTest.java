/*
 * Tests the bosses subcommand for operators. Two monster types with boss ids are registered before
 * the host starts. The player first gets a parse error, then, once opped, lists an empty registry,
 * spawns both bosses and lists two entries. It then clears an unknown id, one type, and
 * everything, ending with an empty registry and a nothing-to-clear reply.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** /trb bosses, registered by part 008's BossSightingHandler: list, clear by type or all, permission 2. */
class BossCommandsTest {
    /**
     * A minimal hostile mob whose only purpose is to carry one of the registered boss type ids.
     */
    static class Boss extends Monster {
        Boss(EntityType<Boss> type, Level level) { super(type, level); }
    }

    /**
     * Registers a MONSTER-category entity type under the given id in the built-in registry and
     * returns it.
     */
    static EntityType<Boss> register(String id) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id),
                EntityType.Builder.of(Boss::new, MobCategory.MONSTER).build(id));
    }

    @Test
    void listsAndClearsTrackedBossesForOperatorsOnly() {
        EntityType<Boss> veldora = register("trnightmare:sentient_boss_veldora");
        EntityType<Boss> vert = register("trnightmare:sentient_boss_vert");
        StandInLauncher launcher = TestHost.start("bosscommands");
        ServerLevel level = launcher.server().overworld();
        ServerPlayer player = launcher.login("Alex");
        // Below permission level 2 the bosses branch is unavailable, so the reply is the vanilla
        // parse error.
        assertTrue(launcher.runCommand(player, "/trb bosses").getFirst().startsWith("Unknown or incomplete command"));

        launcher.op(player);
        assertEquals(List.of("No tracked bosses are alive."), launcher.runCommand(player, "/trb bosses"));
        // Both bosses are created at the default position 0 0 0 in the overworld. Adding them is
        // enough for the next listing to show them as tracked.
        level.addFreshEntity(veldora.create(level));
        level.addFreshEntity(vert.create(level));
        List<String> list = launcher.runCommand(player, "/trb bosses");
        assertEquals("Tracked bosses (2):", list.getFirst());
        // Each entry line holds the id, a short name in brackets, coordinates, dimension and load
        // state, separated by two spaces.
        assertTrue(list.get(1).contains("trnightmare:sentient_boss_veldora  [veldora]  0 0 0 in minecraft:overworld  loaded"),
                list.get(1));

        // An id with no tracked entry is reported by name rather than as zero cleared.
        assertEquals(List.of("No registry entry for zz_test:nothing."),
                launcher.runCommand(player, "/trb bosses clear zz_test:nothing"));
        // Clearing vert removes one of the two entries, so clear all then removes veldora alone,
        // also 1.
        assertTrue(launcher.runCommand(player, "/trb bosses clear trnightmare:sentient_boss_vert").getFirst()
                .startsWith("Cleared 1 registry entry."));
        assertTrue(launcher.runCommand(player, "/trb bosses clear all").getFirst().startsWith("Cleared 1 registry entry."));
        assertTrue(BossRegistry.get(launcher.server()).isEmpty());
        // Clear all on an empty registry gives its own message.
        assertEquals(List.of("Nothing to clear."), launcher.runCommand(player, "/trb bosses clear all"));
    }
}
