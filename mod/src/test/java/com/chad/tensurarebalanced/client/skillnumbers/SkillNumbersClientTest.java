/*
 * Runs a client host with the ascension mod, two test starting races, the numbers-dump flags, and
 * minimal resistance and reincarnation configs. It checks that the numbers source is LOCAL until a
 * login switches it to SERVER and back on logout. It checks that the /trbclient numbers and obtain
 * commands answer and write files under logs. It checks that the dump flag writes the numbers file
 * after 200 ticks in a world and then stops the client. The tests share the launcher and the log
 * folder.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurachunks.client.ChunksClient;
import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.world.net.BossMarker;
import com.chad.tensurarebalanced.world.net.BossMarkersPayload;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's Skill Numbers: server sync on join and leave, the /trbclient dumps, the launch-flag dump. */
class SkillNumbersClientTest {
    /** A starting race of another mod whose members are born with Magic Resistance. */
    static final class Salamander extends ManasRace {
        /**
         * Returning Magic Resistance as intrinsic is what the obtain text reports as a race that
         * finishes it.
         */
        @Override
        public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
            return List.of(ResistanceSkills.MAGIC_RESISTANCE.get());
        }
    }

    /** A starting Tensura race that can learn Magic Resistance; with ascension loaded it hands it out finished. */
    static final class Undine extends TensuraRace {
        /**
         * Offered as learnable; the obtain text reports that becoming this race maxes it at once.
         */
        @Override
        public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
            return List.of(ResistanceSkills.MAGIC_RESISTANCE.get());
        }
    }

    static StandInLauncher launcher;
    static final ResourceLocation MAGIC_RESISTANCE = ResourceLocation.parse("tensura:magic_resistance");

    @BeforeAll
    static void boot() {
        // Both flags and the extra mod are set before start: the dump waits for ticks in a world,
        // and the exit flag stops the client once it has written.
        System.setProperty("tensura_rebalanced.numbersDump", "true");
        System.setProperty("tensura_rebalanced.numbersDumpExit", "true");
        System.setProperty("standin.mods", "ascension");
        // Registered before start so the race scan sees them; the reincarnation config below lists
        // both as starting races, which gives the two reachable races in the full obtain file.
        RaceAPI.getRaceRegistry().register(ResourceLocation.parse("testraces:salamander"), Salamander::new);
        RaceAPI.getRaceRegistry().register(ResourceLocation.parse("testraces:undine"), Undine::new);
        launcher = TestHost.start("skillnumbers-client", Dist.CLIENT, dir -> {
            TestHost.write("resistanceconfig.json", "{}");
            // Only Magic Resistance is listed as a learnable resistance.
            TestHost.write("reincarnationconfig.json", "{\"Races\": {\"startingRaces\": [\"testraces:salamander\", \"testraces:undine\"]},"
                    + " \"Skills\": {\"learnableResistances\": [\"tensura:magic_resistance\"]}}");
        });
    }

    private static Path log(String file) { return TestHost.gameDir.resolve("logs").resolve(file); }

    @Test
    void joinTakesTheServersNumbersAndLeavingDropsThem() {
        // With no login yet, the numbers are local.
        assertEquals(SkillNumbersClient.Source.LOCAL, SkillNumbersClient.source());
        ServerPlayer player = launcher.login("Dev");
        assertEquals(SkillNumbersClient.Source.SERVER, SkillNumbersClient.source());
        // The label is null while the source is SERVER and non-null again once it is LOCAL.
        assertNull(SkillNumbersClient.sourceLabel());
        // One tick is needed before the server's gamerule value, 100.0, is readable on the client.
        launcher.tick(1);
        assertEquals(100.0, SkillNumbersClient.playerValue("gamerule.mpSkillCost"));
        // Without the Chunks map, received boss markers go nowhere.
        PacketDistributor.sendToPlayer(player, new BossMarkersPayload(List.of(new BossMarker(UUID.randomUUID(),
                ResourceLocation.parse("tensura:orc_disaster"), ResourceLocation.parse("minecraft:overworld"), new BlockPos(0, 64, 0), 1))));
        assertEquals(0, ChunksClient.bossMarkers().size());
        launcher.logout(player);
        assertEquals(SkillNumbersClient.Source.LOCAL, SkillNumbersClient.source());
        // Logout drops the server values, leaving none for the gamerule.
        assertNull(SkillNumbersClient.playerValue("gamerule.mpSkillCost"));
        assertNotNull(SkillNumbersClient.sourceLabel());
    }

    @Test
    void clientCommandsDumpNumbersAndObtainText() throws Exception {
        ServerPlayer player = launcher.login("Dev");
        // The first reply line begins with the dump's counts and names SERVER as the source.
        assertTrue(launcher.runClientCommand("/trbclient numbers all").getFirst().startsWith("Skill Numbers dump: 1 skills"
                + " with an entry (1 entries in the data files), 1 text lines, 6 block lines, 1 summaries, source SERVER"));
        // The numbers file holds the summary, the text line and an indented block line for each
        // skill.
        assertTrue(Files.readString(log("tensura_rebalanced_numbers.txt")).contains("""
                [tensura:magic_resistance] summary: Lowers magic damage taken
                  Lowers the magic damage you take.
                    # Mobs, bosses, the world and other players all deal 50% of the hit."""));
        // The race grant scan found the modded starting race that is born with it, and the one that
        // learns it finished at once, as ascension hands it out.
        List<String> obtain = launcher.runClientCommand("/trbclient obtain tensura:magic_resistance");
        assertTrue(obtain.contains("Races that finish it for you (switched off): the starting race Salamander."));
        assertTrue(obtain.contains("Becoming Undine maxes it at once (switched off, free)."));
        // The all form answers with one line naming the count and the file written.
        assertEquals(List.of("Wrote the obtain text of 3 skills to " + log("tensura_rebalanced_obtain.txt")),
                launcher.runClientCommand("/trbclient obtain all"));
        assertTrue(Files.readString(log("tensura_rebalanced_obtain_full.txt")).contains("source: SERVER, 2 reachable races"));
        // The compact copy comes from skill_compact/, before the live lines.
        assertEquals("Lowers the magic damage you take.", SkillNumbers.compact(null, MAGIC_RESISTANCE, 0, null).getFirst());
        launcher.logout(player);
    }

    @Test
    void numbersDumpFlagDumpsAfterTwoHundredTicksInTheWorldThenStops() throws Exception {
        // Any numbers file left by the earlier test is removed, so the checks see only this run's
        // dump.
        launcher.tick(1);
        Files.deleteIfExists(log("tensura_rebalanced_numbers.txt"));
        ServerPlayer player = launcher.login("Dev");
        // After 200 ticks nothing is written yet and the client still runs; one more tick writes
        // the file, and the exit flag stops the client.
        launcher.tick(200);
        assertFalse(Files.exists(log("tensura_rebalanced_numbers.txt")));
        assertTrue(launcher.client().isRunning());
        launcher.tick(1);
        assertTrue(Files.readString(log("tensura_rebalanced_numbers.txt")).contains("source SERVER"));
        assertFalse(launcher.client().isRunning());
        launcher.logout(player);
    }
}
