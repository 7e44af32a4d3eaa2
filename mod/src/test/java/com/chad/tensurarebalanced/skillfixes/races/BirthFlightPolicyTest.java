/*
 * Runs the birth-flight rule through real server ticks rather than calling it directly. One server
 * and two races are set up once for the class. flyer gives a survival player the race, a permanent
 * creative-flight attribute modifier and both ability flags, and flies reads the flags back. The
 * second test shows that the rule leaves other flight sources and creative players alone. It also
 * shows that a change to the race graph has no effect until tags are reloaded.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Birth flight: racial flight waits for the flight stage of the race's evolution family. The test policy
 * (zz_test/policy.json) names zz_test:wyrmling and zz_test:dragon as flight races; wyrmling evolves into dragon.
 */
class BirthFlightPolicyTest {
    static Race wyrmling;
    static Race dragon;
    static StandInLauncher launcher;

    static class Race extends ManasRace {
        /**
         * Final but mutable, so a test can cut and restore the wyrmling-to-dragon link while the
         * server runs.
         */
        final List<ManasRace> next = new ArrayList<>();

        @Override
        public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) { return next; }
    }

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("birthflight");
        wyrmling = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:wyrmling"), Race::new).get();
        dragon = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:dragon"), Race::new).get();
        // Linking after both races are registered makes wyrmling the stage below dragon, which is
        // the flight stage.
        wyrmling.next.add(dragon);
    }

    /** A survival player of the race, flying by the race's flight modifier. */
    static ServerPlayer flyer(String name, ManasRace race) {
        ServerPlayer player = launcher.login(name);
        RaceAPI.getRaceFrom(player).setRace(race);
        // Adds 1 to the attribute under the id ascension:race_flight. The tests read an attribute
        // value of 0 as this modifier having been removed.
        player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).addPermanentModifier(new AttributeModifier(
                ResourceLocation.parse("ascension:race_flight"), 1, AttributeModifier.Operation.ADD_VALUE));
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
        return player;
    }

    static boolean flies(ServerPlayer player) {
        return player.getAbilities().mayfly && player.getAbilities().flying;
    }

    @Test
    void playerBelowTheFlightStageLosesRacialFlightOnTick() {
        ServerPlayer young = flyer("Young", wyrmling);
        ServerPlayer grown = flyer("Grown", dragon);
        launcher.tick(1);
        assertFalse(young.getAbilities().mayfly || young.getAbilities().flying);
        // For the wyrmling, the racial modifier is gone along with both flags, while the dragon
        // keeps flying.
        assertEquals(0, young.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT));
        assertTrue(flies(grown));
    }

    @Test
    void otherFlightSourcesStayAndTheGraphIsReadAgainOnTagReload() {
        ServerPlayer mage = flyer("Mage", wyrmling);
        // A persistent-data flag marks another flight source for this player.
        mage.getPersistentData().putBoolean("ascension:timeless_mage_flight", true);
        ServerPlayer builder = flyer("Builder", wyrmling);
        builder.setGameMode(GameType.CREATIVE);
        ServerPlayer elder = flyer("Elder", dragon);
        launcher.tick(1);
        // Another flight source keeps the player flying; only the racial modifier goes.
        assertTrue(flies(mage));
        assertEquals(0, mage.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT));
        // The creative player is left alone, and the modifier still adds 1.
        assertEquals(1, builder.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT));
        // Without its evolution path the dragon is a lone form: grounded, but only once the per-world graph is
        // read again.
        wyrmling.next.clear();
        launcher.tick(1);
        assertTrue(flies(elder));
        launcher.reloadTags();
        launcher.tick(1);
        assertFalse(flies(elder));
        // Restoring the link and reloading again leaves the shared races as boot set them, for the
        // other test in the class.
        wyrmling.next.add(dragon);
        launcher.reloadTags();
    }
}
