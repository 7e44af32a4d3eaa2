/*
 * Exercises three race rules against races registered at runtime in one server, which is started
 * once for the class. The requirement rule takes a race and a requirement map and gives back a
 * rewritten map for the two undead races, or the map it was given for any other race. The flight
 * gate is a static handler reached by reflection and fed a CallbackInfo, which records whether it
 * cancelled the tick; the player's mayfly flag shows whether flight was taken away. The random
 * pool test changes the reincarnation config in place and compares the menu's pool with what
 * RandomRacePool.extend returns.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurarebalance.ascension.mixin.MixinRacialFlightAttribute;
import com.chad.tensurarebalanced.TestHost;
import com.simplygray.tensuraaddon.race.undead.DullahanRace;
import com.simplygray.tensuraaddon.race.undead.LichRace;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The Ascension race rules their mixins call: Dullahan/Lich requirements, corrupted-dragon flight, the random pool. */
class AscensionRaceRulesTest {
    /**
     * One server serves the whole class; each test registers its own race ids and logs in its own
     * players.
     */
    static StandInLauncher launcher;

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("ascension-races");
    }

    /**
     * Registers the supplier under the parsed id and returns the race object the registry's
     * supplier gives back.
     */
    static <T extends ManasRace> T race(String id, Supplier<T> race) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.parse(id), race).get();
    }

    @Test
    void dullahanAndLichNeedTheOrdinaryTwoMillionEp() {
        // other represents any further requirement; it must come through the rewrite with its
        // weight and its position unchanged.
        EvolutionRequirement other = entity -> true;
        Map<EvolutionRequirement, Float> addon = new LinkedHashMap<>();
        // The addon's version: 400,000 EP with weight 2, followed by other with weight 1.
        addon.put(new EvolutionRequirement.EPRequirement(400_000), 2f);
        addon.put(other, 1f);
        Map<EvolutionRequirement, Float> ordinary = new LinkedHashMap<>();
        ordinary.put(new EvolutionRequirement.EPRequirement(2_000_000), 2f);
        ordinary.put(other, 1f);
        // LinkedHashMap keeps insertion order, and comparing entry lists checks order as well as
        // content. So the EP entry must become 2,000,000 in the same place, and its weight of 2
        // must be kept.
        for (ManasRace undead : List.of(race("ascension:dullahan", DullahanRace::new), race("ascension:lich", LichRace::new))) {
            assertEquals(List.copyOf(ordinary.entrySet()), List.copyOf(RaceBalanceRules.ordinaryRequirements(undead, addon).entrySet()));
        }
        // A race outside the two undead gets back the very map that was passed in, not a copy.
        assertSame(addon, RaceBalanceRules.ordinaryRequirements(race("ascension:ghoul", ManasRace::new), addon));
    }

    /** The test policy makes zz_test:wyrmling and zz_test:dragon flight races; a wyrmling evolves into a dragon. */
    @Test
    void corruptedDragonFlightTickStopsForARaceBelowItsFlightStage() throws Exception {
        // Dragon is registered first so that the wyrmling's evolution list can refer to it.
        ManasRace dragon = race("zz_test:dragon", ManasRace::new);
        // The anonymous race overrides getNextEvolutions to point at dragon, returning a fresh
        // mutable list on each call.
        ManasRace wyrmling = race("zz_test:wyrmling", () -> new ManasRace() {
            @Override
            public List<ManasRace> getNextEvolutions(io.github.manasmods.manascore.race.api.ManasRaceInstance instance,
                    net.minecraft.world.entity.LivingEntity entity) {
                return new ArrayList<>(List.of(dragon));
            }
        });
        // Looked up by its exact parameter types and invoked statically with the player and a
        // cancellable callback.
        Method gate = MixinRacialFlightAttribute.class.getDeclaredMethod("tensuraRebalanced$flightStage", ServerPlayer.class, CallbackInfo.class);
        gate.setAccessible(true);
        List<Boolean> cancelled = new ArrayList<>(), flying = new ArrayList<>();
        for (ManasRace race : List.of(wyrmling, dragon)) {
            ServerPlayer player = launcher.login(race.getRegistryName().getPath());
            RaceAPI.getRaceFrom(player).setRace(race);
            // Both flags start true, so the gate's effect shows up as mayfly turning false.
            player.getAbilities().mayfly = player.getAbilities().flying = true;
            // A cancellable callback; isCancelled afterwards reports whether the gate stopped the
            // tick.
            CallbackInfo tick = new CallbackInfo("tickPlayer", true);
            gate.invoke(null, player, tick);
            cancelled.add(tick.isCancelled());
            flying.add(player.getAbilities().mayfly);
        }
        // Wyrmling, below its flight stage, has its tick cancelled and mayfly cleared; dragon has
        // neither.
        assertEquals(List.of(true, false), cancelled);
        assertEquals(List.of(false, true), flying);
    }

    @Test
    void randomRollsAlsoPickTheListedRacesOfThePickPool() {
        ManasRace human = race("tensura:human", ManasRace::new);
        ManasRace frog = race("ascension:frog", ManasRace::new);
        ManasRace angel = race("ascension:angel", ManasRace::new);
        race("ascension:gazer", ManasRace::new);
        // The section is changed in place, so later reads of the config in this server see these
        // lists.
        ReincarnationConfig.RacesSection races = ConfigRegistry.<ReincarnationConfig>getConfig(ReincarnationConfig.class).Races;
        races.startingRaces = List.of("tensura:human", "ascension:angel", "ascension:frog");
        races.randomRaces = List.of("tensura:human", "ascension:angel");
        ServerPlayer player = launcher.login("Rimuru");
        // A menu opened for the player; getRandomRacePool gives the stock pool that extend adds
        // to.
        ReincarnationMenu menu = new ReincarnationMenu(0, player.getInventory(), player, false, 0, 0, 0);
        // The listed frog joins; angel is not doubled; gazer is listed but not in the pick pool.
        assertEquals(List.of(human, angel, frog), RandomRacePool.extend(menu, menu.getRandomRacePool()));

        // With only human in startingRaces, extend has nothing to add and hands back the same list
        // object.
        races.startingRaces = List.of("tensura:human");
        List<ManasRace> stock = menu.getRandomRacePool();
        assertSame(stock, RandomRacePool.extend(menu, stock));
    }
}
